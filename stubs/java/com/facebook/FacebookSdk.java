// Stands in for the Facebook Android SDK 4 com.facebook.FacebookSdk as the news app calls it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
