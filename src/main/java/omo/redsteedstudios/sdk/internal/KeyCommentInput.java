/*
 * Holds a key, comment id, app id and poi for Gson serialization, each mapped to a JSON field of
 * the same name.
 */
package omo.redsteedstudios.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class KeyCommentInput {
    /**
     * Every field starts as null, and by default Gson omits null fields when serializing, so any
     * value never set is left out of the JSON.
     */
    @SerializedName("key") public String key = null;
    @SerializedName("commentId") public String commentId = null;
    @SerializedName("appId") public String appId = null;
    @SerializedName("poi") public String poi = null;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPoi() {
        return this.poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }
}
