/*
 * Holds a key and an app id for Gson under the JSON names key and appId; both stay null until set.
 */
package omo.redsteedstudios.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class KeyMediaInput {
    @SerializedName("key") public String key = null;
    @SerializedName("appId") public String appId = null;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
