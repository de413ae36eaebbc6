// Stands in for Crashlytics (com.crashlytics.sdk.android), which the registry doesn't serve: keeps
// the keys and the logged exceptions in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final Map<String, Object> KEYS = new HashMap<>();
    private static final List<Throwable> EXCEPTIONS = new ArrayList<>();

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setBool(String key, boolean value) {
        KEYS.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        EXCEPTIONS.add(throwable);
    }
}
