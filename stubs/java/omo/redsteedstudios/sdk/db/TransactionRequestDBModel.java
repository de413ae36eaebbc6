// Stands in for the OMO sign-in SDK's TransactionRequestDBModel: a stored purchase receipt.
package omo.redsteedstudios.sdk.db;

import io.realm.RealmObject;

public class TransactionRequestDBModel extends RealmObject {

    private String orderId;
    private String packageName;
    private String productId;
    private int purchaseState;
    private long purchaseTime;
    private String signature;
    private String token;
    private String payload;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public String getPayload() {
        return payload;
    }
}
