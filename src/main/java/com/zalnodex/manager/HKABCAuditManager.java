/*
 * Keeps an ordered list of the simple class name of every activity that comes to the front,
 * recorded through the application's lifecycle callbacks. Nothing is recorded until init has
 * registered it. The list is read as a snapshot.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Audience audit (HK ABC) of the HK builds: counts the screens shown.
 */
public class HKABCAuditManager implements Application.ActivityLifecycleCallbacks {

    private static HKABCAuditManager instance;
    private final List<String> screens = new ArrayList<>();

    public static synchronized HKABCAuditManager getInstance() {
        if (instance == null) {
            instance = new HKABCAuditManager();
        }
        return instance;
    }

    public void init(Application application) {
        // Unregistering first makes repeated init calls harmless. Being registered twice would
        // record each screen twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized List<String> getScreens() {
        // Returns a copy, so callers can iterate it while later resumes keep appending.
        return new ArrayList<>(screens);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Each resume appends a name, so returning to the same screen adds it again and duplicates
        // stay in order.
        screens.add(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
