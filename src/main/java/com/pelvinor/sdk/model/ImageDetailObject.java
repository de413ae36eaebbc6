/*
 * Wraps an image-detail response by copying its fields through the parent's copy constructor.
 * Every getter just calls the parent's, so values and nulls match the response's. The class adds
 * only toString, which serializes the copied fields with Gson.
 */
package com.pelvinor.sdk.model;

import com.google.gson.Gson;

import java.util.List;

public class ImageDetailObject extends ImageDetailResponseObject{

    /**
     * The response must be non-null, since the parent constructor reads its fields; the users list
     * is shared, not copied.
     */
    public ImageDetailObject(ImageDetailResponseObject response) {
        super(response);
    }

    public String getBigurl() {
        return super.getBigurl();
    }

    public Integer getCollectCount() {
        return super.getCollectCount();
    }

    public String getDate() {
        return super.getDate();
    }

    public String getDesc() {
        return super.getDesc();
    }

    public String getDeviceId() {
        return super.getDeviceId();
    }

    public String getErrMsg(){
        return super.getErrMsg();
    }

    public String getEvent(){
        return super.getEvent();
    }

    public String getEventId(){
        return super.getEventId();
    }

    public String getEventType(){
        return super.getEventType();
    }

    public String getGpsLat(){
        return super.getGpsLat();
    }

    public String getGpsLong(){
        return super.getGpsLong();
    }

    public String getHash(){
        return super.getHash();
    }

    public String getImageid() {
        return super.getImageid();
    }

    public String getInfo() {
        return super.getInfo();
    }

    public Boolean getIsLike() {
        return super.getIsLike();
    }

    public String getRelLink() {
        return super.getRelLink();
    }

    public String getShareid() {
        return super.getShareid();
    }

    public String getSms() {
        return super.getSms();
    }

    public String getTel() {
        return super.getTel();
    }

    public String getUrl() {
        return super.getUrl();
    }

    public List<User> getUsers() {
        return super.getUsers();
    }

    /**
     * Same as the parent: true only for code "0", and code must be non-null.
     */
    public boolean isValid() {
        return super.isValid();
    }

    public String toString() {
        // Creates a new Gson on each call; the output uses the parent's @SerializedName keys for
        // every field.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
