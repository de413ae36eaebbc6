// Stands in for the Facebook Android SDK 4 com.facebook.appevents.AppEventsLogger: activations are kept in memory.
package com.facebook.appevents;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> activated = new ArrayList<>();

    public static void activateApp(Application application) {
        activated.add(application.getPackageName());
    }
}
