// Stands in for the OMO sign-in SDK's TokenDBModel: a stored token and its expiry (ms).
package omo.redsteedstudios.sdk.db;

import io.realm.RealmObject;

public class TokenDBModel extends RealmObject {

    private String token;
    private long expireDate;

    public static TokenDBModel create(String token, long expireDate) {
        TokenDBModel model = new TokenDBModel();
        model.token = token;
        model.expireDate = expireDate;
        return model;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }
}
