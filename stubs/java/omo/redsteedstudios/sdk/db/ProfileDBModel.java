// Stands in for the OMO sign-in SDK's ProfileDBModel: a stored profile and its access token.
package omo.redsteedstudios.sdk.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProfileDBModel extends RealmObject {

    @PrimaryKey
    private String profileId;
    private TokenDBModel accessToken;

    public String getProfileId() {
        return profileId;
    }

    public TokenDBModel getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(TokenDBModel accessToken) {
        this.accessToken = accessToken;
    }
}
