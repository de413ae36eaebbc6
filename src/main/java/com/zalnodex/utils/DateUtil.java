package com.zalnodex.utils;

import android.content.Context;

/**
 * Date texts.
 */
public class DateUtil {

    private static final String[] MONTHS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    /**
     * The month (1-12) in Chinese numerals, to be followed by 月.
     */
    public static String convertDate(Context context, int month) {
        if (month < 1 || month > 12) {
            return String.valueOf(month);
        }
        return MONTHS[month - 1];
    }
}
