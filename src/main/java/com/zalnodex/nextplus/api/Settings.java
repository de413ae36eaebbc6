package com.zalnodex.nextplus.api;

/**
 * Settings of the Next Plus API calls.
 */
public class Settings {

    /**
     * What a follow list holds. Its lower-case name is the list's key on the NGS server.
     */
    public enum FollowingType {
        TOPIC, COLUMN
    }
}
