// Stand-in for the Facebook Android SDK 3 com.facebook.android.Facebook (the served 3.23.1 needs the support library).
package com.facebook.android;

public class Facebook {

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
