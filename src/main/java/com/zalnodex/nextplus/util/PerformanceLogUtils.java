/*
 * Writes a debug log line through LogUtil with the key wrapped in dashes, for example "---load---"
 * for the key "load".
 */
package com.zalnodex.nextplus.util;

public class PerformanceLogUtils {

    public static final String TAG = "PerformanceLogUtils";

    private static long time = 0L;

    public static void log(String key) {
        LogUtil.logD(TAG, "---" + key + "---");
        PerformanceLogUtils.log();
    }

    public static void log() {
    }

}
