/*
 * A repeating count-down on the main looper. start() records an end time against elapsedRealtime
 * and posts a runnable that calls onTick each interval and onFinish once the time is up. cancel()
 * sets a flag and removes the pending runnable. start() clears both, so a timer can be restarted,
 * and callbacks run on the main thread whichever thread starts it.
 */
package com.zalnodex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down: onTick every interval until the time is up, then onFinish. A timer made without
 * times does nothing until it is given them.
 */
public abstract class Timer {

    private long millisInFuture;
    private long countDownInterval;
    private long stopTimeInFuture;
    private boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // The time left is measured against the clock, so a late post does not push the finish
            // back.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick();
                // The last wait is cut to what remains. For 1000 ms at 300 ms, ticks come at 300,
                // 600 and 900, and onFinish comes at 1000.
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public Timer() {
    }

    public Timer(long millisInFuture, long countDownInterval) {
        setTime(millisInFuture, countDownInterval);
    }

    public void setTime(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        // An interval of zero or less becomes the whole time. The first run then finds no time
        // left and calls onFinish with no onTick.
        this.countDownInterval = countDownInterval > 0 ? countDownInterval : millisInFuture;
    }

    public abstract void onTick();

    public abstract void onFinish();

    public synchronized Timer start() {
        cancelled = false;
        // Removing a pending tick keeps a restart from running two chains at once.
        handler.removeCallbacks(tick);
        // With no time set, or zero, start() schedules nothing and onFinish never comes.
        if (millisInFuture <= 0) {
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.postDelayed(tick, Math.min(millisInFuture, countDownInterval));
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
