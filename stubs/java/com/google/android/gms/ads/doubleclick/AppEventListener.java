// Stands in for Google Mobile Ads' doubleclick.AppEventListener (play-services-ads).
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

    void onAppEvent(String name, String info);
}
