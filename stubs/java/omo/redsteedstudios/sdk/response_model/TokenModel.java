// Stands in for the OMO sign-in SDK's TokenModel: a token and the time it runs out (ms).
package omo.redsteedstudios.sdk.response_model;

import java.io.Serializable;

public class TokenModel implements Serializable {

    private final String token;
    private final long timestamp;

    TokenModel(Builder builder) {
        token = builder.token;
        timestamp = builder.timestamp;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class Builder {
        private String token;
        private long timestamp;

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TokenModel build() {
            return new TokenModel(this);
        }
    }
}
