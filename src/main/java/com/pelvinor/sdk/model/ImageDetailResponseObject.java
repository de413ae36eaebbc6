/*
 * Maps an image-detail response from JSON through @SerializedName keys: share and image ids,
 * counts, media links, contact values, location, event data, the list of users and the result
 * code. Its only constructor copies every field from another instance, and toImageDetailObject
 * uses it to produce the ImageDetailObject wrapper. Numbers and flags use boxed types, so absent
 * values stay null rather than 0 or false.
 */
package com.pelvinor.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailResponseObject{

    @SerializedName("shareid")
    public String shareid;

    @SerializedName("imageid")
    public String imageid;

    @SerializedName("viewCount")
    public Integer viewCount;

    @SerializedName("commentNum")
    public Integer commentNum;

    @SerializedName("collectCount")
    public Integer collectCount;

    @SerializedName("desc")
    public String desc;

    @SerializedName("heightScale")
    public Float heightScale;

    @SerializedName("date")
    public String date;

    @SerializedName("url")
    public String url;

    @SerializedName("bigurl")
    public String bigurl;

    @SerializedName("tel")
    public String tel;

    @SerializedName("sms")
    public String sms;

    @SerializedName("relLink")
    public String relLink;

    @SerializedName("info")
    public String info;

    @SerializedName("isLike")
    public Boolean isLike;

    @SerializedName("gpsLat")
    public String gpsLat;

    @SerializedName("gpsLong")
    public String gpsLong;

    @SerializedName("event")
    public String event;

    @SerializedName("eventId")
    public String eventId;

    @SerializedName("eventType")
    public String eventType;

    @SerializedName("shMode")
    public String shMode;

    /**
     * Starts as an empty list, but the copy constructor replaces it with the source's list, which
     * can be null.
     */
    @SerializedName("users")
    public List<User> users = new ArrayList<>();

    @SerializedName("code")
    public String code;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("hash")
    public String hash;

    @SerializedName("deviceId")
    public String deviceId;

    /**
     * Shallow copy, field by field: strings and boxed values are assigned as references, and users
     * ends up as the same list object, so adding to one adds to the other. Passing null throws
     * NullPointerException on the first field read.
     */
    public ImageDetailResponseObject(ImageDetailResponseObject response) {
        shareid = response.shareid;
        imageid = response.imageid;
        viewCount = response.viewCount;
        commentNum = response.commentNum;
        collectCount = response.collectCount;
        desc = response.desc;
        heightScale = response.heightScale;
        date = response.date;
        url = response.url;
        bigurl = response.bigurl;
        tel = response.tel;
        sms = response.sms;
        relLink = response.relLink;
        info = response.info;
        isLike = response.isLike;
        gpsLat = response.gpsLat;
        gpsLong = response.gpsLong;
        event = response.event;
        eventId = response.eventId;
        eventType = response.eventType;
        shMode = response.shMode;
        users = response.users;
        code = response.code;
        errMsg = response.errMsg;
        hash = response.hash;
        deviceId = response.deviceId;
    }

    public String getBigurl() {
        return bigurl;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrMsg(){
        return errMsg;
    }

    public String getEvent(){
        return event;
    }

    public String getEventId(){
        return eventId;
    }

    public String getEventType(){
        return eventType;
    }

    public String getGpsLat(){
        return gpsLat;
    }

    public String getGpsLong(){
        return gpsLong;
    }

    public String getHash(){
        return hash;
    }

    public String getImageid() {
        return imageid;
    }

    public String getInfo() {
        return info;
    }

    public Boolean getIsLike() {
        return isLike;
    }

    /**
     * relLink is the only field with a setter; the rest are public and written directly or by the
     * copy.
     */
    public void setRelLink(String relLink) {
        this.relLink = relLink;
    }

    public String getRelLink() {
        return relLink;
    }

    public String getShareid() {
        return shareid;
    }

    public String getSms() {
        return sms;
    }

    public String getTel() {
        return tel;
    }

    public String getUrl() {
        return url;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * True only when code is exactly "0"; a null code throws NullPointerException here, so make
     * sure code was set before calling.
     */
    public boolean isValid() {
        return code.equals("0");
    }

    /**
     * The key here is lowercase userid, unlike userId in AuthenticationData, so the two responses
     * do not map the user id the same way.
     */
    public class User {
        @SerializedName("userid")
        public String userid;

        @SerializedName("username")
        public String username;

        @SerializedName("profileImgURL")
        public String profileImgURL;

        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * Builds a new wrapper through the copy constructor on each call; the result shares this
     * object's users list.
     */
    public ImageDetailObject toImageDetailObject() {
        ImageDetailObject t_imageDetailObject = new ImageDetailObject(this);
        return t_imageDetailObject;
    }
}
