// Stand-in for the Facebook Android SDK 3 com.facebook.Settings (the served 3.23.1 needs the support library).
package com.facebook;

import android.content.Context;

public final class Settings {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
