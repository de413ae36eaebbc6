package com.zalnodex.utils;

import android.util.Log;

import com.zalnodex.config.Constants;

import java.util.HashMap;

/**
 * Logcat wrapper. Debug and info messages are written only while Constants.KEEP_LOG is on;
 * errors always.
 */
public class LogUtil {

    public static final String MASTER_TAG = "MotherLode ";

    private static final HashMap<String, Long> timers = new HashMap<>();

    public static void init() {
        timers.clear();
    }

    public static void DEBUG(String tag, String msg) {
        if (Constants.KEEP_LOG) {
            Log.d(MASTER_TAG + tag, String.valueOf(msg));
        }
    }

    public static void INFO(String tag, String msg) {
        if (Constants.KEEP_LOG) {
            Log.i(MASTER_TAG + tag, String.valueOf(msg));
        }
    }

    public static void ERROR(String tag, String msg) {
        Log.e(MASTER_TAG + tag, String.valueOf(msg));
    }

    public static void ERROR(String tag, Throwable e, String msg) {
        Log.e(MASTER_TAG + tag, String.valueOf(msg), e);
    }

    /**
     * The first call with a tag and label starts a timer; the second logs the time since and
     * clears it.
     */
    public static void TIME(String tag, String label) {
        String key = tag + "#" + label;
        long now = System.currentTimeMillis();
        Long start;
        synchronized (timers) {
            start = timers.remove(key);
            if (start == null) {
                timers.put(key, now);
            }
        }
        if (start != null) {
            DEBUG(tag, label + " took " + (now - start) + " ms");
        }
    }
}
