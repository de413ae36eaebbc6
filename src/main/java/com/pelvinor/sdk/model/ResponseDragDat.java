/*
 * Gson model of a response whose area1 object holds a slideshow of Content events, each with steps
 * of ContentDetail that can nest further steps. Top-level fields carry the status code, a range,
 * dragX, a refresh value, the bound device and a message list. Accessors take the first element at
 * each level: Detail.getContent, then Content.getDetails, then ContentDetail.getCurrent.
 * ContentDetail also builds icon links by joining prefix with a suffix, and getUrl turns its Url
 * back into a JSON fragment.
 */
package com.pelvinor.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseDragDat {
    public class Content {
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("eventType")
        public String eventType;
        @SerializedName("eventGps")
        public String eventGps;
        @SerializedName("event")
        public String eventName;
        @SerializedName("eventTime")
        public String eventTime;
        @SerializedName("steps")
        public ContentDetail[] details;

        @Nullable
        public ContentDetail getDetails() {
            // Returns the first step, or null for an empty array; details is read without a null
            // check, so the steps key has to be present.
            if (this.details.length > 0) {
                return this.details[0];
            } else {
                return null;
            }
        }
    }

    public class ContentDetail {
        @SerializedName("desc")
        public String description;
        @SerializedName("img")
        public String detailSuffix;
        @SerializedName("drag")
        public String dragSuffix;
        @SerializedName("dragAction")
        public String dragAction;
        @SerializedName("dragActionAfterSec")
        public String dragActionAfterSec;
        @SerializedName("shTm")
        public String shTm;
        @SerializedName("allowLoc")
        public String allowLoc;
        @SerializedName("tag")
        public String tag;
        @SerializedName("tel")
        public String telNo;
        @SerializedName("loc")
        public String loc;
        @SerializedName("gps")
        public String gps;
        @SerializedName("del")
        public String del;
        @SerializedName("info")
        public String info;
        @SerializedName("format")
        public String type;

        @SerializedName("url")
        public Url url;
        @SerializedName("hash")
        public String hash;
        /**
         * Starts as "" rather than null, so it stays empty when the key is missing.
         */
        @SerializedName("hashDrag")
        public String hashDrag = "";

        @SerializedName("imgId")
        public String imgId;

        @SerializedName("mediaId")
        public String mediaId;

        @SerializedName("steps")
        public ContentDetail[] details;
        @SerializedName("prefix")
        public String prefix;
        @SerializedName("domain")
        public String domain;

        @Nullable
        public ContentDetail getCurrent() {
            // Descends one level only: with nested steps it returns the first one, otherwise the
            // detail itself stands as the current step.
            if (this.details != null && this.details.length > 0) {
                return this.details[0];
            } else {
                return this;
            }
        }

        @NonNull
        public String getDetailUrlIconLink() {
            // Plain string concatenation, so a null part appears as the text "null": prefix "p/"
            // with no img key gives "p/null". getUrlIconLink joins prefix with dragSuffix the same
            // way.
            return prefix + detailSuffix;
        }

        /**
         * Reads dragx from the enclosing ResponseDragDat, if any. It falls back to "361" like getDragx, so
         * imgId "42" with no dragX gives "42_361". Keep both defaults the same.
         */
        @NonNull
        public String getUrlIconName() {
            String x = ResponseDragDat.this != null ? dragx : null;
            return imgId + "_" + (x != null && x.length() > 0 ? x : "361");
        }

        @NonNull
        public String getUrlIconLink() {
            return prefix + dragSuffix;
        }

        @NonNull
        public String getEncryptedHash() {
            // Joins hash and mediaId with an underscore: hash "ab" and mediaId "7" give "ab_7".
            return hash + "_" + mediaId;
        }

        @NonNull
        public String getImgId() {
            return imgId;
        }

        @NonNull
        public String getUrl() {
            // Gives the fragment from Url.toString, or "" when the step has no url, so the result
            // is never null.
            if (this.url != null) {
                return this.url.toString();
            }
            return "";
        }

        /**
         * Read from the keys "_0", "_1" and "_2", but toString writes the paths back under "0",
         * "1" and "2".
         */
        public class Url {
            @SerializedName("_0")
            public String commonPath;
            @SerializedName("_1")
            public String iosPath;
            @SerializedName("_2")
            public String androidPath;

            @Override
            public String toString() {
                // A non-empty common path wins and is the only one written. Otherwise the iOS and
                // Android paths are written in that order, with a comma only when both are
                // present. With iosPath "i" and androidPath "a" the result is
                // "url":{"1":"i","2":"a"}, and with no non-empty path it is "".
                String url = "";
                if (this.commonPath != null && this.commonPath.length() > 0) {
                    url = "\"url\":{\"0\":" + "\"" + commonPath + "\"" + "}";
                } else if (this.iosPath != null && this.iosPath.length() > 0 ||
                        this.androidPath != null && this.androidPath.length() > 0) {
                    url += "\"url\":{";
                    boolean start = false;
                    if (this.iosPath != null && this.iosPath.length() > 0) {
                        url += "\"1\":" + "\"" + iosPath + "\"";
                        start = true;
                    }
                    if (this.androidPath != null && this.androidPath.length() > 0) {
                        if (start) {
                            url += ",";
                        }
                        url += "\"2\":" + "\"" + androidPath + "\"";
                    }
                    url += "}";
                }
                return url;
            }
        }
    }

    public class Detail {
        @SerializedName("slideshow")
        public Content[] contents;

        @Nullable
        public Content getContent() {
            // Returns the first slideshow entry, or null when the array is empty; contents must be
            // non-null.
            if (this.contents.length > 0) {
                return this.contents[0];
            } else {
                return null;
            }
        }
    }

    public class Message {
        @SerializedName("type")
        public String type;
        @SerializedName("period")
        public String period;
        @SerializedName("url")
        public String url;

        public String getType() {
            return type;
        }

        public String getPeriod() {
            return period;
        }

        public String getUrl() {
            return url;
        }
    }

    @SerializedName("code")
    public String state;
    @SerializedName("ibRange")
    public String range;
    @SerializedName("dragX")
    public String dragx;
    @SerializedName("ibRefresh")
    public String refresh;
    @SerializedName("device")
    public String bindedDevice;
    @SerializedName("area1")
    public Detail detail;

    @SerializedName("message")
    public List<Message> message = new ArrayList<Message>();

    @NonNull
    public boolean isValid() {
        // True only when state, the value under the code key, is "0"; state must be non-null here.
        return state.equals("0");
    }

    public List<Message> getMessage() {
        return message;
    }

    @NonNull
    public String getDragx() {
        // An empty dragX counts as missing, the same as null.
        if (this.dragx != null && this.dragx.length() > 0)
            return this.dragx;
        else
            return "361";
    }
}
