/*
 * Wraps a single key for Gson, written under the JSON name key, which stays null until set.
 */
package omo.redsteedstudios.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class KeyInput {
    @SerializedName("key") public String key = null;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
