package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

public class LikeObject {

    @SerializedName("code")
    public String code;

    /**
     * Valid only when code is "0". A null code gives false.
     */
    public boolean isValid() {
        return code != null && code.equals("0");
    }
}
