// Stands in for Google Play Billing's AcknowledgePurchaseResponseListener (billing).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
