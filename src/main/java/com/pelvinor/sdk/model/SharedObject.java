/*
 * Holds a Gson-mapped response: a status code, an error message, an after value, a list of image
 * records and a header URL. isValid reads the status code, and each image record is an inner Img
 * object with identifiers, links and a height scale.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SharedObject {

    @SerializedName("code")
    public String code;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("after")
    public Integer after;

    /**
     * Starts as an empty list, so a freshly constructed object has no images rather than null.
     */
    @SerializedName("imgs")
    public List<Img> imgs = new ArrayList<>();

    @SerializedName("imgHeaderUrl")
    public String imgHeaderUrl;

    /**
     * True only when code equals "0"; code must be non-null before calling, since equals is
     * invoked on it.
     */
    public boolean isValid() {
        return code.equals("0");
    }

    public class Img {

        @SerializedName("url")
        public String url;
        @SerializedName("shareid")
        public String shareid;

        @SerializedName("userid")
        public String userid;
        @SerializedName("eventId")
        public String eventId;

        @SerializedName("imageid")
        public String imageid;

        @SerializedName("heightScale")
        public Float heightScale;

        @SerializedName("bigurl")
        public String bigurl;
    }
}
