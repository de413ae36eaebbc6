package com.zalnodex.sunflower.feature.billing

import com.android.billingclient.api.BillingResult
import com.zalnodex.sunflower.common.exception.Failure

/**
 * Google Play Billing answered with another code than OK.
 */
class GooglePlayFailure(val responseCode: Int, message: String?) : Failure.FeatureFailure(Exception(message)) {
    constructor(billingResult: BillingResult) : this(billingResult.responseCode, billingResult.debugMessage)
}

/**
 * The IAP server refused a call, with its error code and message.
 */
class ServerFailure(val code: String?, message: String?) : Failure.FeatureFailure(Exception(message))
