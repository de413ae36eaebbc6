/*
 * Extends the app's Timer with a listener that is told when the countdown finishes, and adds
 * static helpers that turn numeric timestamp strings into a minute-based comparison and into
 * display text. onTick is empty, so the listener is reached only through onFinish. The static
 * helpers keep no state and need no timer instance.
 */
package com.zalnodex.manager;

import android.text.TextUtils;

import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Timer;
import com.zalnodex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Warning, because of this class maybe reference some object,
 * so it will cause memory leak on some case, you manage your own object reference
 */
public class TimerManager extends Timer {

    public static final String TAG = "TimerManager";

    public TimerOnFinishInterface onFinishListener;

    @Override
    public void onTick() {
    }

    /**
     * Calls the listener without a null check, so a timer built with a constructor that takes no
     * listener needs onFinishListener assigned before it finishes.
     */
    @Override
    public void onFinish() {
        onFinishListener.onFinish();
    }

    public TimerManager() {
        super();
    }

    public TimerManager(long millisInFuture, long countDownInterval, TimerOnFinishInterface onFinishListener) {
        super(millisInFuture, countDownInterval);
        this.onFinishListener = onFinishListener;
    }

    public TimerManager(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public interface TimerOnFinishInterface {
        void onFinish();
    }

    /**
     * Returns true when start lies at least geo after end, compared in whole minutes, with start
     * and end taken as epoch milliseconds. Empty or non-digit arguments (a minus sign counts as
     * non-digit), an unknown type, or a parse failure give false, while digit strings too large
     * for a long throw from Long.valueOf, which runs outside the try.
     */
    public static boolean calDateTimeDiff(String start, String end, String geo, int type) {
        boolean checkDateTime = false;
        if (isValidDigitsString(start) && isValidDigitsString(end) && isValidDigitsString(geo)) {
            long startTime = Long.valueOf(start);
            long endTime = Long.valueOf(end);
            long expectSecond = Long.valueOf(geo);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Formatting to second precision and parsing back drops the milliseconds, so 1999 ms
            // and 1000 ms both become 1000 before the difference is taken.
            String outputLastDate = dateFormat.format(new Date(endTime));
            String outputLastTime = dateFormat.format(new Date(startTime));
            try {
                Date endDate = dateFormat.parse(outputLastDate);
                Date startDate = dateFormat.parse(outputLastTime);
                long different = startDate.getTime() - endDate.getTime();
                //different second
                long seconds = different / 1000;
                // Type 0 treats geo as seconds: start 600000, end 0 and geo 600 give 600 seconds,
                // so 10 minutes against 10 and true; start 599000 gives 9 against 10 and false.
                if (type == 0) {
                    LogUtil.DEBUG(TAG, "calDateTimeDiff geo (second) : " + seconds);
                    expectSecond = expectSecond / 60;
                    seconds = seconds / 60;
                    if (seconds >= expectSecond) {
                        checkDateTime = true;
                    } else {
                        checkDateTime = false;
                    }
                } else if (type == 1) {
                    LogUtil.DEBUG(TAG, "calDateTimeDiff ad (second) : " + seconds);
                    expectSecond = expectSecond / (60 * 1000);
                    seconds = seconds / 60;
                    if (seconds >= expectSecond) {
                        checkDateTime = true;
                    } else {
                        checkDateTime = false;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checkDateTime;
    }

    /**
     * Reads the string as epoch seconds and formats it to the minute in the device time zone, with
     * slashes when Utils.isHKN() is true and dots otherwise. An empty or non-numeric string throws
     * from Long.valueOf.
     */
    public static String convertTimeStampForDetailPageReference(String timestamp) {

        long sec = Long.valueOf(timestamp);
        SimpleDateFormat formatter = null;

        if (Utils.isHKN()) {
            formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        } else {
            formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        }

        String dateString = formatter.format(new Date(sec * 1000));

        return dateString;
    }

    /**
     * Treats the timestamp as epoch seconds; empty input or 0 gives an empty string. With
     * isOnlyDay the result is the yyyy-MM-dd date; otherwise an age under one minute, future times
     * included, gives the just-now text, under 60 minutes the minutes text, under 24 hours the
     * hours text, and anything older the date. For example, 90 minutes ago gives min 90 and hr 1,
     * so the hours text with _value_ replaced by 1.
     */
    public static String convertTimeStampForListingPage(boolean isOnlyDay, String timestamp) {

        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }

        long ts = 0;
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        ts = Long.valueOf(timestamp) * 1000;

        if (ts == 0) {
            return "";
        }

        date = new Date(ts);

        long systemDate = new Date().getTime();
        long elapsed = systemDate - ts;
        long min = elapsed / 60000;
        long hr = min / 60;

        String dateString = format.format(date);
        if (!isOnlyDay) {
            if (min <= 0) {
                dateString = MainApplication.getInstance().getString(R.string.common_time_just_now);
            } else if (min < 60) {
                dateString = MainApplication
                        .getInstance()
                        .getString(R.string.common_time_minutes_ago)
                        .replace("_value_", String.valueOf(min));
            } else if (hr < 24) {
                dateString = MainApplication
                        .getInstance()
                        .getString(R.string.common_time_hours_ago)
                        .replace("_value_", String.valueOf(hr));
            }
        }

        return dateString;
    }

    public static boolean isValidDigitsString(String source) {
        return !TextUtils.isEmpty(source) && TextUtils.isDigitsOnly(source);
    }

}
