/*
 * Gson fills each field from the JSON key named by its SerializedName annotation. isValid looks
 * only at code, so imgs and imgHeaderUrl may still be null when it returns true.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeObject {

    @SerializedName("code")
    public String code;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("after")
    public Integer after;
    @SerializedName("imgHeaderUrl")
    public String imgHeaderUrl;
    @SerializedName("imgs")
    public List<RecommendResponseObject.Img> imgs = null;

    /**
     * Valid only when code is "0". A null code gives false.
     */
    public boolean isValid() {
        return code != null && code.equals("0");
    }
}
