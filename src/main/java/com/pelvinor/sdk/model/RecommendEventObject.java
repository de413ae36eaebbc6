/*
 * Gson reads a recommended-events reply into this class: a status code with its error message, an
 * after value and a list of events, each an eventId and event string. isValid tells a success
 * reply by its code.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendEventObject {
    public class Event {
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("event")
        public String event;
    }

    @SerializedName("code")
    public String code;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("after")
    public Integer after;
    /**
     * Stays null when the reply has no events key, so check it before iterating.
     */
    @SerializedName("events")
    public List<Event> events = null;

    /**
     * Valid only when code is "0". A null code gives false.
     */
    public boolean isValid() {
        return code != null && code.equals("0");
    }
}
