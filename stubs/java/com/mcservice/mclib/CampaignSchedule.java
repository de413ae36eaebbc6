// Stand-in for mclib's CampaignSchedule: the timers that take campaign buttons down.
package com.mcservice.mclib;

import android.os.Handler;
import android.os.Looper;

public class CampaignSchedule {

    private static final CampaignSchedule instance = new CampaignSchedule();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CampaignSchedule getInstance() {
        return instance;
    }

    void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void cancelAllCampaignSchedule() {
        handler.removeCallbacksAndMessages(null);
    }
}
