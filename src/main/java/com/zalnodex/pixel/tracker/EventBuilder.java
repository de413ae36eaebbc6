/*
 * Collects the named fields of one tracking request in insertion order, starting with the device
 * id and a manufacturer-plus-model label. Each setter stores one field under a fixed query key and
 * returns the builder for chaining, and setting a key again replaces its value but keeps its first
 * position. buildUri then appends the caller's tracker fields, then these fields, then any custom
 * pairs.
 */
package com.zalnodex.pixel.tracker;

import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one pixel request. Null values are left out of the query.
 */
public class EventBuilder {

    /**
     * LinkedHashMap keeps query parameters in the order their keys were first put, so did and
     * device lead this builder's part of the URL.
     */
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    /**
     * Null until setCustomEventParis is called; the list is kept as passed, so changes the caller
     * later makes to it show up in the built URL.
     */
    private ArrayList<CustomEventPair<String, String>> customEventPairs;

    public EventBuilder(String did) {
        fields.put("did", did);
        fields.put("device", Build.MANUFACTURER + " " + Build.MODEL);
    }

    /**
     * Putting null keeps the key but leaves it out of the query in buildUri, so a field set
     * earlier can be dropped again this way.
     */
    private EventBuilder set(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public String getDid() {
        return fields.get("did");
    }

    public String getDevice() {
        return fields.get("device");
    }

    public EventBuilder setCategory(String value) { return set("category", value); }

    public EventBuilder setChannel(String value) { return set("channel", value); }

    public EventBuilder setSection(String value) { return set("section", value); }

    public EventBuilder setSubSection(String value) { return set("subSection", value); }

    public EventBuilder setSubSubSection(String value) { return set("subSubSection", value); }

    public EventBuilder setMenu(String value) { return set("menu", value); }

    public EventBuilder setIssueId(String value) { return set("issueId", value); }

    public EventBuilder setMedia(String value) { return set("media", value); }

    public EventBuilder setContent(String value) { return set("content", value); }

    public EventBuilder setContentId(String value) { return set("contentId", value); }

    public EventBuilder setArtid(String value) { return set("artid", value); }

    public EventBuilder setTitle(String value) { return set("title", value); }

    public EventBuilder setAuth(String value) { return set("auth", value); }

    public EventBuilder setNews(String value) { return set("news", value); }

    public EventBuilder setEdm(String value) { return set("edm", value); }

    public EventBuilder setAction(String value) { return set("action", value); }

    public EventBuilder setDepth(String value) { return set("depth", value); }

    public EventBuilder setVideoPlayId(String value) { return set("videoPlayId", value); }

    public EventBuilder setVideoLength(String value) { return set("videoLength", value); }

    public EventBuilder setVideoDuration(String value) { return set("videoDuration", value); }

    public EventBuilder setVideoPath(String value) { return set("videoPath", value); }

    public EventBuilder setSrc(String value) { return set("src", value); }

    public EventBuilder setLang(String value) { return set("lang", value); }

    public EventBuilder setKeyword(String value) { return set("keyword", value); }

    public EventBuilder setAbt(String value) { return set("abt", value); }

    public EventBuilder setBloc(String value) { return set("bloc", value); }

    public EventBuilder setBid(String value) { return set("bid", value); }

    public EventBuilder setAuto(String value) { return set("auto", value); }

    public EventBuilder setGender(String value) { return set("gender", value); }

    public EventBuilder setAge(String value) { return set("age", value); }

    public EventBuilder setSeg(String value) { return set("seg", value); }

    public EventBuilder setCustomEventParis(ArrayList<CustomEventPair<String, String>> pairs) {
        customEventPairs = pairs;
        return this;
    }

    /**
     * Appends the tracker's own values and this builder's fields to the request URL.
     */
    Uri buildUri(String requestUrl, Map<String, String> trackerFields) {
        Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
        // Tracker fields are not merged with this builder's fields, so if both use the same key,
        // both appear in the query in that order.
        for (Map.Entry<String, String> entry : trackerFields.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (customEventPairs != null) {
            for (CustomEventPair<String, String> pair : customEventPairs) {
                // A pair with a null key or value is skipped on its own, and the other pairs are
                // still appended.
                if (pair.key != null && pair.value != null) {
                    builder.appendQueryParameter(pair.key, pair.value);
                }
            }
        }
        // Each key and value is percent-encoded as it is appended, so a title of "a b" is sent as
        // title=a%20b.
        return builder.build();
    }

    @Override
    public String toString() {
        // For logs it prints the map with nulls shown as null and only counts the custom pairs,
        // for example EventBuilder{did=x, device=y} +2 custom.
        return "EventBuilder" + fields + (customEventPairs == null ? "" : " +" + customEventPairs.size() + " custom");
    }
}
