/*
 * Gson model of a recommendation response: code and errMsg, an after value, a header image URL and
 * a list of Img entries, each with its own list of User entries. toRecommendObject copies the top
 * level into a RecommendObject that shares the same Img instances. Img offers setters for the
 * collect and comment counts, the like state and the url, so callers can update an entry in place.
 */
package com.pelvinor.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendResponseObject {
    /**
     * The numeric and boolean fields are boxed, so a missing key leaves null instead of 0 or
     * false.
     */
    public class Img {
        @SerializedName("bigurl")
        public String bigurl;
        @SerializedName("collectCount")
        public Integer collectCount;
        @SerializedName("commentNum")
        public Integer commentNum;
        @SerializedName("desc")
        public String desc;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("dist")
        public String dist;
        @SerializedName("event")
        public String event;
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("hash")
        public String hash;

        @SerializedName("heightScale")
        public Float heightScale;

        @SerializedName("imageid")
        public String imageid;
        @SerializedName("isLike")
        public Boolean isLike;
        @SerializedName("location")
        public String location;
        @SerializedName("nearbymedistance")
        public Double nearbymedistance;
        @SerializedName("shareid")
        public String shareid;
        @SerializedName("time")
        public Integer time;
        @SerializedName("url")
        public String url;
        @SerializedName("userid")
        public String userid;
        @SerializedName("users")
        public List<User> users = new ArrayList<User>();

        public String getBigurl() {
            return bigurl;
        }

        public Integer getCollectCount() {
            return collectCount;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public String getDesc() {
            return desc;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDist() {
            return dist;
        }

        public String getEvent() {
            return event;
        }

        public String getEventId() {
            return eventId;
        }

        public String getImageid() {
            return imageid;
        }

        public Boolean getIsLike() {
            return isLike;
        }

        public String getLocation() {
            return location;
        }

        public Double getNearbymedistance() {
            return nearbymedistance;
        }

        public String getShareid() {
            return shareid;
        }

        public Integer getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public String getUserid() {
            return userid;
        }

        public List<User> getUsers() {
            return users;
        }

        /**
         * These setters change only this in-memory Img; because the imgs list is shared after
         * toRecommendObject, the change shows through both objects.
         */
        public void setCollectCount(Integer collectCount) {
            this.collectCount = collectCount;
        }

        public void setCommentNum(Integer commentNum) {
            this.commentNum = commentNum;
        }

        public void setIsLike(Boolean isLike) {
            this.isLike = isLike;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString(){
            // Builds a new Gson on each call; the output uses the key names from @SerializedName,
            // not the field names.
            return new Gson().toJson(this);
        }
    }

    public class User {
        @SerializedName("profileImgURL")
        public String profileImgURL;
        @SerializedName("userid")
        public String userid;
        @SerializedName("username")
        public String username;

        public String getProfileImgURL() {
            return profileImgURL;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        @Override
        public String toString(){
            return new Gson().toJson(this);
        }
    }

    @SerializedName("code")
    public String code;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("after")
    public Integer after;
    @SerializedName("imgHeaderUrl")
    public String imgHeaderUrl;
    @SerializedName("imgs")
    public List<Img> imgs = new ArrayList<Img>();

    /**
     * The returned object reads the same imgs list and Img instances as this one.
     */
    public RecommendObject toRecommendObject(){
        return new RecommendObject(this);
    }
    public RecommendResponseObject(RecommendResponseObject obj){
        this.code = obj.code;
        this.errMsg = obj.errMsg;
        this.after = obj.after;
        this.imgHeaderUrl = obj.imgHeaderUrl;
        // Takes the list itself, not a copy, so adding or removing entries through either object
        // changes the other.
        this.imgs = obj.imgs;
    }

    public boolean isValid(){
        // True only when code is exactly "0". code is dereferenced directly, so it must be
        // non-null here.
        return this.code.equals("0");
    }

    public Integer getAfter() {
        return after;
    }

    public String getImgHeaderUrl() {
        return imgHeaderUrl;
    }

    public List<Img> getImgs() {
        return imgs;
    }
}
