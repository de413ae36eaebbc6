// Stands in for the OMO sign-in SDK's ProfileModel: one profile of an account.
package omo.redsteedstudios.sdk.response_model;

import java.io.Serializable;

public class ProfileModel implements Serializable {

    private final String profileId;
    private final String accountId;
    private final String displayName;
    private final String imageUrl;
    private final TokenModel accessToken;

    ProfileModel(Builder builder) {
        profileId = builder.profileId;
        accountId = builder.accountId;
        displayName = builder.displayName;
        imageUrl = builder.imageUrl;
        accessToken = builder.accessToken;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TokenModel getAccessToken() {
        return accessToken;
    }

    public static class Builder {
        private String profileId;
        private String accountId;
        private String displayName;
        private String imageUrl;
        private TokenModel accessToken;

        public Builder profileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder accessToken(TokenModel accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public ProfileModel build() {
            return new ProfileModel(this);
        }
    }
}
