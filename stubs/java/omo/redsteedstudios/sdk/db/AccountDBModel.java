// Stands in for the OMO sign-in SDK's AccountDBModel: the stored account.
package omo.redsteedstudios.sdk.db;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccountDBModel extends RealmObject {

    @PrimaryKey
    private String accountId;
    private String activeProfileId;
    private TokenDBModel refreshToken;
    private RealmList<ProfileDBModel> profileList;

    public String getAccountId() {
        return accountId;
    }

    public String getActiveProfileId() {
        return activeProfileId;
    }

    public void setActiveProfileId(String activeProfileId) {
        this.activeProfileId = activeProfileId;
    }

    public TokenDBModel getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(TokenDBModel refreshToken) {
        this.refreshToken = refreshToken;
    }

    public RealmList<ProfileDBModel> getProfileList() {
        return profileList;
    }

    public void setProfileList(RealmList<ProfileDBModel> profileList) {
        this.profileList = profileList;
    }
}
