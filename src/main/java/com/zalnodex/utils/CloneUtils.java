/*
 * Copies an object by writing it to JSON with Gson and reading it back as its runtime class. A
 * null input returns null.
 */
package com.zalnodex.utils;

import com.google.gson.Gson;

/**
 * Deep copies through JSON.
 */
public class CloneUtils {

    @SuppressWarnings("unchecked")
    public static <T> T useGson(T original) {
        if (original == null) {
            return null;
        }
        Gson gson = new Gson();
        return (T) gson.fromJson(gson.toJson(original), original.getClass());
    }
}
