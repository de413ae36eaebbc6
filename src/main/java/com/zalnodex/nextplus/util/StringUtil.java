package com.zalnodex.nextplus.util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splitting of the comma lists in the ad settings, and time labels for the player.
 */
public class StringUtil {

    /**
     * "320x50, 300x250" gives {"320x50", "300x250"}. Blank entries are left out, so null or ""
     * gives an empty array.
     */
    public static String[] splitInString(String list) {
        ArrayList<String> values = new ArrayList<String>();
        if (list != null) {
            for (String part : list.split(",")) {
                if (part.trim().length() > 0) {
                    values.add(part.trim());
                }
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * "3, 8" gives {3, 8}. Entries that are not numbers are left out.
     */
    public static int[] splitInInt(String list) {
        String[] parts = splitInString(list);
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (String part : parts) {
            try {
                values.add(Integer.parseInt(part));
            } catch (NumberFormatException e) {
                LogUtil.logE("StringUtil", "not a number: " + part);
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * 65000 ms gives "1:05", 3725000 ms gives "1:02:05". Negative times count as 0.
     */
    public static String milliSecondsToTimer(int milliseconds) {
        int totalSeconds = Math.max(milliseconds, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
