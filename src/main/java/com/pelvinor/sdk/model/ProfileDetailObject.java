/*
 * Gson model of a user profile response. It holds a status code with errMsg, account and contact
 * fields, follow and friend counters, and a nested Notif with a device token and its OS; isValid
 * looks only at the code.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ProfileDetailObject {
    @SerializedName("code")
    public String code;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("username")
    public String username;
    @SerializedName("location")
    public String location;
    @SerializedName("website")
    public String website;
    @SerializedName("organization")
    public String organization;
    @SerializedName("title")
    public String title;
    @SerializedName("gender")
    public String gender;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("tags")
    public String tags;
    /**
     * The counters and flags are boxed types, so a missing key leaves null, and each one needs a
     * null check before unboxing.
     */
    @SerializedName("followOtherNum")
    public Integer followOtherNum;
    @SerializedName("followMeNum")
    public Integer followMeNum;
    @SerializedName("numid")
    public String numid;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNoCtry")
    public String mobileCountryPrefix;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("profileImgBigUrl")
    public String profileImgBigUrl;
    @SerializedName("profileImgURL")
    public String profileImgURL;
    @SerializedName("imgUploaded")
    public Integer imgUploaded;
    @SerializedName("notif")
    public Notif notif;
    @SerializedName("loginEmail")
    public String loginEmail;
    @SerializedName("friendNum")
    public Integer friendNum;
    @SerializedName("friendWaitNum")
    public Integer friendWaitNum;
    @SerializedName("isFollow")
    public Boolean isFollow;
    @SerializedName("fansListLastUpdate")
    public String fansListLastUpdate;
    @SerializedName("fdListLastUpdate")
    public String fdListLastUpdate;

    public boolean isValid() {
        // True only for the exact string "0"; a null or missing code gives false rather than an
        // exception.
        return code != null && code.equals("0");
    }

    public class Notif {
        @SerializedName("devToken")
        public String devToken;
        @SerializedName("devTokenOs")
        public String devTokenOs;
    }

}
