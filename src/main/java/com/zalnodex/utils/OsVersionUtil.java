/*
 * Parses a dotted version string into integer parts and compares two versions part by part,
 * treating missing trailing parts as zero. current() builds one from the device's release string,
 * and uses the SDK level when that string is not dotted digits.
 */
package com.zalnodex.utils;

import android.os.Build;

/**
 * An Android version such as "8.1" or "10", compared part by part.
 */
public class OsVersionUtil {

    private final int[] parts;

    /**
     * @throws IllegalArgumentException when the text is not a dotted version
     */
    public OsVersionUtil(String version) {
        // The trimmed text must be digits joined by single dots. "8.1" and " 10 " pass, while
        // "8.1.", "8a", "" and null throw. A part too large for an int passes this check but makes
        // parseInt throw NumberFormatException.
        if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("Not a version: " + version);
        }
        String[] items = version.trim().split("\\.");
        parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            parts[i] = Integer.parseInt(items[i]);
        }
    }

    public static OsVersionUtil current() {
        String release = Build.VERSION.RELEASE;
        try {
            return new OsVersionUtil(release);
        } catch (IllegalArgumentException e) {
            // A release name that is not dotted digits gives a one-part version equal to the API
            // level, for example 29.
            return new OsVersionUtil(String.valueOf(Build.VERSION.SDK_INT));
        }
    }

    private int compareTo(OsVersionUtil other) {
        // The shorter version is padded with zeros, so "10" equals "10.0". For "8.1" against
        // "8.0.5", index 1 compares 1 with 0 and returns 1.
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean isGreaterThan(OsVersionUtil other) {
        return compareTo(other) > 0;
    }

    public boolean isLessThan(OsVersionUtil other) {
        return compareTo(other) < 0;
    }
}
