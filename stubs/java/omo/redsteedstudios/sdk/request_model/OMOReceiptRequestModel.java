// Stands in for the OMO sign-in SDK's OMOReceiptRequestModel: a purchase receipt to send.
package omo.redsteedstudios.sdk.request_model;

public class OMOReceiptRequestModel {

    public final String orderId;
    public final String packageName;
    public final String productId;
    public final int purchaseState;
    public final long purchaseTime;
    public final String signature;
    public final String token;
    public final String payload;

    OMOReceiptRequestModel(Builder builder) {
        orderId = builder.orderId;
        packageName = builder.packageName;
        productId = builder.productId;
        purchaseState = builder.purchaseState;
        purchaseTime = builder.purchaseTime;
        signature = builder.signature;
        token = builder.token;
        payload = builder.payload;
    }

    public static class Builder {
        private String orderId;
        private String packageName;
        private String productId;
        private int purchaseState;
        private long purchaseTime;
        private String signature;
        private String token;
        private String payload;

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder purchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        public Builder purchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public OMOReceiptRequestModel build() {
            return new OMOReceiptRequestModel(this);
        }
    }
}
