package omo.redsteedstudios.sdk.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Request body whose JSON keys come from SerializedName. Unset fields stay null, and Gson leaves
 * null fields out by default.
 */
public class KeyCommentInput {
    @SerializedName("key") public String key = null;
    @SerializedName("commentId") public String commentId = null;
    @SerializedName("appId") public String appId = null;
    @SerializedName("poi") public String poi = null;

    public String getKey() {
        return this.key;
    }

    public void setKey(String str) {
        this.key = str;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public void setCommentId(String str) {
        this.commentId = str;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public String getPoi() {
        return this.poi;
    }

    public void setPoi(String str) {
        this.poi = str;
    }
}
