/*
 * A singleton that keeps a copy of the startup model's live schedule list. For a given menu id, it
 * finds the first entry that is on air now and reports whether one exists and which image it
 * shows.
 */
package com.zalnodex.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The live schedule of startup (menu, on-air image, start and end in epoch seconds): tells which
 * menus are on air now.
 */
public class LiveScheduleHelper {

    private static LiveScheduleHelper instance;

    private List<StartUpModel.ActionLiveSchedule> schedules = new ArrayList<>();
    private WeakReference<Activity> activity;

    public static synchronized LiveScheduleHelper getInstance() {
        if (instance == null) {
            instance = new LiveScheduleHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void updateSchedule(StartUpModel startUpModel) {
        if (startUpModel != null && startUpModel.actionliveSchedule != null) {
            // Copying the list means later changes to the model's list do not alter the schedule.
            // A null model or a null list empties the schedule.
            schedules = new ArrayList<>(startUpModel.actionliveSchedule);
        } else {
            schedules = new ArrayList<>();
        }
    }

    public void clearContent() {
        // Only the Activity reference is dropped; the schedules stay in place until the next
        // updateSchedule.
        activity = null;
    }

    public boolean isItemOnAir(String menuId) {
        return getOnAirSchedule(menuId) != null;
    }

    public String getItemOnAirImage(String menuId) {
        StartUpModel.ActionLiveSchedule schedule = getOnAirSchedule(menuId);
        return schedule == null ? null : schedule.displayImage;
    }

    private StartUpModel.ActionLiveSchedule getOnAirSchedule(String menuId) {
        if (TextUtils.isEmpty(menuId)) {
            return null;
        }
        // Times are compared in epoch seconds, with the start inclusive and the end exclusive. For
        // example, start 100 and end 200 match at now = 100 but not at now = 200.
        long now = System.currentTimeMillis() / 1000;
        for (StartUpModel.ActionLiveSchedule schedule : schedules) {
            if (TextUtils.equals(schedule.menuId, menuId)
                    && toLong(schedule.startTime) <= now && now < toLong(schedule.endTime)) {
                return schedule;
            }
        }
        return null;
    }

    private static long toLong(String value) {
        try {
            // A null or non-numeric time becomes -1. A bad start still passes the start check, but
            // a bad end means the entry is never on air.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
