// Stand-in for Urban Airship's analytics.Analytics: keeps what it is given in memory.
package com.urbanairship.analytics;

import android.app.Activity;

public class Analytics {

    private static int startedActivities;

    private boolean enabled = true;
    private String screen;
    private final AssociatedIdentifiers identifiers = new AssociatedIdentifiers();

    public static synchronized void activityStarted(Activity activity) {
        startedActivities++;
    }

    public static synchronized void activityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only the latest screen name is kept, and only while enabled; nothing is recorded or sent,
     * unlike Urban Airship, which records a screen-tracking event for its analytics.
     */
    public void trackScreen(String screen) {
        if (enabled) {
            this.screen = screen;
        }
    }

    public AssociatedIdentifiers.Editor editAssociatedIdentifiers() {
        return identifiers.new Editor();
    }
}
