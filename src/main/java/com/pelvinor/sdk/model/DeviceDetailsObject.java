/*
 * Models a device-details response as a tree of Gson-mapped classes, each field bound to the JSON
 * key in its @SerializedName. The list of devices holds messages, playlist cover and cpp
 * references, and an area whose slideshows hold steps that can nest further steps. The classes
 * carry no logic beyond constructors that preset empty lists and strings. All nested classes are
 * inner (non-static) classes of DeviceDetailsObject, so creating one by hand needs an enclosing
 * instance, as in outer.new Step().
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsObject {

    /**
     * Starts empty rather than null, so code can iterate or add before any device is set.
     */
    public List<Device> devices = new ArrayList<Device>();

    public class Device {

        /**
         * Every value, including coordinates and timings such as dragX, dragY and repushMins,
         * arrives as a string, so callers parse numbers themselves.
         */
        @SerializedName("device")
        public String device;

        @SerializedName("ibeaconId")
        public String ibeaconId;

        @SerializedName("senderName")
        public String senderName;

        @SerializedName("senderId")
        public String senderId;

        @SerializedName("domain")
        public String domain;

        /**
         * Preset to an empty list; a device may carry several messages, each with a type, url and
         * period.
         */
        @SerializedName("message")
        public List<Message> message = new ArrayList<Message>();

        @SerializedName("rePushTimes")
        public String rePushTimes;

        /**
         * Entry into the content tree: area1 holds the slideshows, and they hold the steps.
         */
        @SerializedName("area1")
        public Area1 area1;

        @SerializedName("lastUpdate")
        public String lastUpdate;

        @SerializedName("errMsg")
        public String errMsg;

        @SerializedName("code")
        public String code;

        @SerializedName("repushMins")
        public String repushMins;

        @SerializedName("ibRefresh")
        public String ibRefresh;

        @SerializedName("cpp")
        public Cpp cpp;

        @SerializedName("ibRange")
        public String ibRange;

        @SerializedName("dragX")
        public String dragX;

        @SerializedName("dragY")
        public String dragY;

        @SerializedName("pushStatus")
        public String pushStatus;

        @SerializedName("playlistCover")
        public PlaylistCover playlistCover;
    }

    public class Message {

        @SerializedName("type")
        public String type;

        @SerializedName("url")
        public String url;

        @SerializedName("period")
        public String period;
    }

    /**
     * Shares the parentPlaylistId, subPlaylistId and mediaId keys with Cpp; it adds deviceId where
     * Cpp adds playlistItem and reportedTime.
     */
    public class PlaylistCover {

        @SerializedName("parentPlaylistId")
        public String parentPlaylistId;

        @SerializedName("deviceId")
        public String deviceId;

        @SerializedName("subPlaylistId")
        public String subPlaylistId;

        @SerializedName("mediaId")
        public String mediaId;
    }

    public class Area1 {

        /**
         * Presets slideshow to an empty list, so a hand-built Area1 can take slideshows without a
         * null check.
         */
        public Area1() {
            slideshow = new ArrayList<Slideshow>();
        }

        @SerializedName("slideshow")
        public List<Slideshow> slideshow;
    }

    public class Slideshow {

        public Slideshow() {
            steps = new ArrayList<Step>();
        }

        @SerializedName("playlistId")
        public String playlistId;

        @SerializedName("GpsTriggerRange")
        public String GpsTriggerRange;

        /**
         * Boxed, so it stays null rather than 0 when not set.
         */
        @SerializedName("transitionMode")
        public Integer transitionMode;

        @SerializedName("breakTime")
        public String breakTime;

        @SerializedName("eventDragOnce")
        public String eventDragOnce;

        @SerializedName("eventType")
        public String eventType;

        @SerializedName("eventId")
        public String eventId;

        @SerializedName("eventTime")
        public String eventTime;

        @SerializedName("event")
        public String event;

        /**
         * Top level of this slideshow's step tree; each Step may hold its own child steps.
         */
        @SerializedName("steps")
        public List<Step> steps;

        @SerializedName("scheduleGps")
        public String scheduleGps;
        @SerializedName("eventGps")
        public String eventGps;
        @SerializedName("deviceGps")
        public String deviceGps;

        @SerializedName("playlistUpdatedTime")
        public String playlistUpdatedTime;
    }

    public class Step {

        /**
         * Presets child steps to an empty list and sms and destination to empty strings, so these
         * three start non-null on a hand-built Step, unlike every other field.
         */
        public Step() {
            steps = new ArrayList<Step>();
            sms = "";
            destination = "";
        }

        @SerializedName("data")
        public String data;

        @SerializedName("type")
        public String type;

        /**
         * Recursive: a Step contains Steps of the same type, so the content forms a tree of any
         * depth, and walking it needs recursion or a stack.
         */
        @SerializedName("steps")
        public List<Step> steps;

        @SerializedName("desc")
        public String desc;

        @SerializedName("gps")
        public String gps;

        @SerializedName("info")
        public String info;

        @SerializedName("loc")
        public String loc;

        /**
         * A nested object, not a string: its three slots come from the JSON keys _0, _1 and _2.
         */
        @SerializedName("url")
        public Url url;

        /**
         * Boxed like transitionMode, so an unset length is null, not 0.
         */
        @SerializedName("videoLength")
        public Integer videoLength;

        @SerializedName("tel")
        public String tel;

        @SerializedName("sms")
        public String sms;

        @SerializedName("allowLoc")
        public String allowLoc;

        @SerializedName("img")
        public String img;

        @SerializedName("imgId")
        public String imgId;

        @SerializedName("tag")
        public String tag;

        /**
         * The JSON key share_mode maps to shareMode, and prefix_social further down maps to
         * prefixSocial.
         */
        @SerializedName("share_mode")
        public String shareMode;

        @SerializedName("sh")
        public String sh;

        @SerializedName("shTm")
        public String shTm;

        @SerializedName("del")
        public String del;

        @SerializedName("hash")
        public String hash;

        @SerializedName("mediaId")
        public String mediaId;

        @SerializedName("dragAction")
        public String dragAction;

        @SerializedName("dragActionAfterSec")
        public String dragActionAfterSec;

        @SerializedName("stretch")
        public String stretch;

        @SerializedName("prefix")
        public String prefix;

        @SerializedName("prefix_social")
        public String prefixSocial;

        @SerializedName("shareid")
        public String shareid;

        @SerializedName("imageid")
        public String imageid;

        @SerializedName("destination")
        public String destination;

        @SerializedName("playlistId")
        public String playlistId;

        @SerializedName("dup")
        public String dup;

        @SerializedName("hashDrag")
        public String hashDrag;
    }

    public class Url {
        @SerializedName("_0")
        public String _0;
        @SerializedName("_1")
        public String _1;
        @SerializedName("_2")
        public String _2;
    }

    public class Cpp {
        @SerializedName("parentPlaylistId")
        public String parentPlaylistId;

        @SerializedName("subPlaylistId")
        public String subPlaylistId;

        @SerializedName("mediaId")
        public String mediaId;

        @SerializedName("playlistItem")
        public String playlistItem;

        @SerializedName("reportedTime")
        public String reportedTime;

    }

}
