package com.zalnodex;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowApplication;

/**
 * MainApplication as the news app runs it: the shared manifest also registers the Next Plus
 * program's receivers, which belong to the other program and are taken off first.
 */
public class NewsTestApplication extends MainApplication {

    @Override
    public void onCreate() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(this).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().startsWith("com.zalnodex.nextplus.")) {
                unregisterReceiver(wrapper.getBroadcastReceiver());
            }
        }
        super.onCreate();
    }
}
