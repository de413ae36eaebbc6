// Stands in for the OMO sign-in SDK's AccountModel: the signed-in account and its profiles.
package omo.redsteedstudios.sdk.response_model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import omo.redsteedstudios.sdk.request_model.OmoGender;

public class AccountModel implements Serializable {

    private final String accountId;
    private final String activeProfileId;
    private final TokenModel refreshToken;
    private final List<ProfileModel> profiles;
    private final String firstName;
    private final String lastName;
    private final String birthday;
    private final OmoGender omoAccountGender;

    AccountModel(Builder builder) {
        accountId = builder.accountId;
        activeProfileId = builder.activeProfileId;
        refreshToken = builder.refreshToken;
        profiles = builder.profiles;
        firstName = builder.firstName;
        lastName = builder.lastName;
        birthday = builder.birthday;
        omoAccountGender = builder.omoAccountGender;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getActiveProfileId() {
        return activeProfileId;
    }

    public TokenModel getRefreshToken() {
        return refreshToken;
    }

    public List<ProfileModel> getProfiles() {
        return profiles;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAgeGroupBirthday() {
        return birthday;
    }

    public OmoGender getOmoAccountGender() {
        return omoAccountGender;
    }

    public Builder toBuilder() {
        Builder builder = new Builder().accountId(accountId).activeProfileId(activeProfileId)
                .refreshToken(refreshToken).profiles(profiles).firstName(firstName).lastName(lastName);
        builder.birthday = birthday;
        builder.omoAccountGender = omoAccountGender;
        return builder;
    }

    public static class Builder {
        private String accountId;
        private String activeProfileId;
        private TokenModel refreshToken;
        private List<ProfileModel> profiles = new ArrayList<>();
        private String firstName;
        private String lastName;
        private String birthday;
        private OmoGender omoAccountGender = OmoGender.UNDEFINED;

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder activeProfileId(String activeProfileId) {
            this.activeProfileId = activeProfileId;
            return this;
        }

        public Builder refreshToken(TokenModel refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder profiles(List<ProfileModel> profiles) {
            this.profiles = profiles;
            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public AccountModel build() {
            return new AccountModel(this);
        }
    }
}
