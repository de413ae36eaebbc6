/*
 * Gson model of a user recommendation response: code, errMsg, an after value and a list of User
 * entries with follow state, match code, rating, tags and profile image.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendUserObject {
    public class User {
        @SerializedName("isFollow")
        public Boolean isFollow;
        @SerializedName("matchCode")
        public String matchCode;
        @SerializedName("profileImgURL")
        public String profileImgURL;
        @SerializedName("rating")
        public String rating;
        @SerializedName("tags")
        public String tags;
        @SerializedName("userId")
        public String userId;
        /**
         * userId and userid are separate keys filled independently, so either may be null
         * depending on which one the response sends.
         */
        @SerializedName("userid")
        public String userid;
        @SerializedName("username")
        public String username;
    }

    @SerializedName("code")
    public String code;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("after")
    public Integer after;
    /**
     * Starts null, not empty, so a response without users leaves it null, unlike the list fields
     * in the other models.
     */
    @SerializedName("users")
    public List<User> users = null;

    public boolean isValid(){
        return code != null && code.equals("0");
    }
}
