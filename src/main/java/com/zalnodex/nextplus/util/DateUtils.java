/*
 * Formats and parses dates in the Hong Kong time zone, turning timestamps into relative strings
 * such as minutes or hours ago, or into a formatted date after a day. The three formatters are
 * created lazily and cached in static fields. A parse failure gives 0 and a zero timestamp gives
 * an empty string, so the two parseDate methods chain without extra checks.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static final String TIME_ZONE_HONG_KONG = "GMT+08:00";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	/**
	 * HH is the 24-hour clock, so this pattern needs no AM/PM marker.
	 */
	public static final String YYYY_MM_DD_HH_MM_CHINESE="yyyy年M月dd日 HH:mm";
	public static final String YYYY_MM_DD_CHINESE = "yyyy年M月dd日";

    private static SimpleDateFormat simpleDateFormat;
    private static SimpleDateFormat chineseDateFormat;
    private static SimpleDateFormat chineseDateOnlyFormat;

    public static SimpleDateFormat getSimpleDateFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_HONG_KONG));
        }
        return simpleDateFormat;
    }

	public static SimpleDateFormat getChineseDateFormat(){
		if(chineseDateFormat == null){
			chineseDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_CHINESE);
			chineseDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_HONG_KONG));
		}
		return chineseDateFormat;
	}
	public static SimpleDateFormat getChineseDateOnlyFormat(){
		if(chineseDateOnlyFormat == null){
			chineseDateOnlyFormat = new SimpleDateFormat(YYYY_MM_DD_CHINESE);
			chineseDateOnlyFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_HONG_KONG));
		}
		return chineseDateOnlyFormat;
	}

	public static long parseDate(String date, SimpleDateFormat sdf) {
		long time;
		try {
			Date temp = sdf.parse(date);
			time = temp.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			// 0 serves as the failure value, which parseDate(Context, long, SimpleDateFormat)
			// shows as an empty string.
			time = 0;
		}
		return time;
	}

	public static String parseDate(Context c, long date, SimpleDateFormat sdf) {
		String s;
		if (date == 0) {
			s = "";

		} else {
			long today = new Date().getTime();
			// Integer division truncates toward zero: a time 90 minutes ago gives diffMin 90 and
			// diffHour 1, so the hours-ago text reads 1; a time less than a minute ahead still
			// gives 0, and only a minute or more ahead gives a negative value.
			long diffMin = (today - date) / (60 * 1000);
			long diffHour = diffMin / 60;

			if (diffMin < 60) {
				if (diffMin < 0)
					s = c.getString(R.string.time_now);
				else
					s = c.getString(R.string.time_minutes_ago).replace(
							"_value_", String.valueOf(diffMin));

			} else {
				// From 24 hours on, the absolute date is shown with the caller's formatter.
				if (diffHour < 24)
					s = c.getString(R.string.time_hours_ago).replace("_value_",
							String.valueOf(diffHour));
				else
					s = sdf.format(new Date(date));
			}

		}
		return s;

	}

    public static String parseEpochDate(Context c, long epoch){
        // Epoch values here are in seconds: 1,000 becomes 1,000,000 ms before formatting.
        return parseDate(c, getEpoch2DateLong(epoch), getSimpleDateFormat());
    }
    public static String parseEpochDate(Context c, long epoch, SimpleDateFormat sdf){
        return parseDate(c, getEpoch2DateLong(epoch), sdf);
    }
	private static String parseDateWithTime(Context c, long date, SimpleDateFormat sdf) {
		String s;
		if (date == 0) {
			s = "";

		} else {
			long today = new Date().getTime();
			long diffMin = (today - date) / (60 * 1000);
			long diffHour = diffMin / 60;

			if (diffMin < 60) {
					s = c.getString(R.string.time_minutes_ago).replace(
							"_value_", String.valueOf(diffMin));

			} else {
				if (diffHour < 24)
					s = c.getString(R.string.time_hours_ago).replace("_value_",
							String.valueOf(diffHour));
				else{
					// The calendar takes the Hong Kong zone after the instant is set, so hour and
					// minute are read in that zone; the minute is padded to two digits but the
					// hour is not, e.g. "9:05".
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(date));
					cal.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_HONG_KONG));
					s = sdf.format(new Date(date))+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+(cal.get(Calendar.MINUTE)<10?"0"+cal.get(Calendar.MINUTE):cal.get(Calendar.MINUTE));
				}
			}

		}
		return s;

	}
	private static long getEpoch2DateLong(long epoch) {
		Date updatedate = new Date(epoch * 1000);
		return updatedate.getTime();
	}

	public static String parseMs(long ms){
        // Whole seconds, truncated: 1999 gives "1".
        return String.valueOf(ms/1000);
    }

    public boolean isExpiredAfterMinute(int prevTime, int curTime, int minutes){

        // Expired when curTime is more than minutes × 60000 past prevTime, so both are read as
        // milliseconds; e.g. prev 0, cur 120001 and minutes 2 give diff 1 and true, while cur
        // 120000 gives false.
        long diff = curTime - prevTime - 60000 * minutes;

        if(diff > 0){       //expired
            return true;
        }else{
            return false;
        }
    }


}
