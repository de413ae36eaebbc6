/*
 * Decides once at init whether leak watching is on, based on whether this is a development build.
 * isWatching stays false until init runs.
 */
package com.zalnodex.manager;

import android.app.Application;

import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

/**
 * Memory-leak watching, for development builds only.
 */
public class LeakCanaryManager {

    private static LeakCanaryManager instance;
    private boolean watching;

    public static synchronized LeakCanaryManager getInstance() {
        if (instance == null) {
            instance = new LeakCanaryManager();
        }
        return instance;
    }

    public void init(Application application) {
        watching = Utils.isDevelopmentBuild();
        LogUtil.DEBUG("LeakCanaryManager", "watching=" + watching);
    }

    public boolean isWatching() {
        return watching;
    }
}
