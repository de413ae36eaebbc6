/*
 * Gson fills this tree from a beacon card's JSON by the @SerializedName keys. The top level holds
 * the push settings, a playlist cover, timed messages and area1. Each slideshow entry in area1
 * carries a playlist, an event and a list of steps. Step holds a list of Step, so steps nest as
 * deep as the JSON does. Every leaf is a String, numbers included, so readers parse values
 * themselves. Keys absent from the JSON leave their fields null.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A beacon's stored card: the JSON of a {@link DeviceDetailsObject.Device} read back with the
 * fields the push and drag code needs.
 */
public class NewBeaconData {

    /**
     * Some Java names differ from their JSON keys (repushMins is pushPeriod, rePushTimes is
     * counter, pushStatus is mode), so search by the key string when tracing a value from the
     * payload.
     */
    @SerializedName("domain")
    public String domain;
    /** Minutes between two pushes of the card. */
    @SerializedName("repushMins")
    public String pushPeriod;
    /** Pushes a day. */
    @SerializedName("rePushTimes")
    public String counter;
    @SerializedName("ibRange")
    public String ibRange;
    /** "0" drag, "1" push. */
    @SerializedName("pushStatus")
    public String mode;
    @SerializedName("lastUpdate")
    public String lastUpdate;
    @SerializedName("dragX")
    public String dragX;
    @SerializedName("playlistCover")
    public PlaylistCover playlistCover;
    @SerializedName("message")
    public List<Message> message;
    @SerializedName("area1")
    public Area1 area1;

    /**
     * Only mediaId is read from the cover object; Gson skips any other keys in it.
     */
    public static class PlaylistCover {
        @SerializedName("mediaId")
        public String mediaId;
    }

    public static class Message {
        @SerializedName("period")
        public String period;
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;
    }

    public static class Area1 {
        @SerializedName("slideshow")
        public List<Slideshow> slideshow;
    }

    /**
     * One entry of area1's slideshow; all its scalar values stay strings exactly as sent, GPS and
     * time fields included.
     */
    public static class Slideshow {
        @SerializedName("playlistId")
        public String playlistId;
        @SerializedName("breakTime")
        public String breakTime;
        @SerializedName("eventType")
        public String eventType;
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("event")
        public String event;
        @SerializedName("scheduleGps")
        public String scheduleGps;
        @SerializedName("eventGps")
        public String eventGps;
        @SerializedName("playlistUpdatedTime")
        public String playlistUpdatedTime;
        @SerializedName("steps")
        public List<Step> steps;
    }

    public static class Step {
        @SerializedName("desc")
        public String desc;
        @SerializedName("del")
        public String del;
        @SerializedName("prefix")
        public String prefix;
        @SerializedName("drag")
        public String drag;
        @SerializedName("img")
        public String img;
        @SerializedName("destination")
        public String destination;
        @SerializedName("mediaId")
        public String mediaId;
        @SerializedName("imgId")
        public String imgId;
        @SerializedName("url")
        public Url url;
        /**
         * Recursive: a step may carry its own steps, and a null here marks a leaf step.
         */
        @SerializedName("steps")
        public List<Step> steps;
    }

    public static class Url {
        @SerializedName("_0")
        public String _0;
        @SerializedName("_2")
        public String _2;
    }
}
