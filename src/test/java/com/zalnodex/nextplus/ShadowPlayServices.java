package com.zalnodex.nextplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with Google Play services (Robolectric's has none): the check answers SUCCESS, for which
 * there is no error dialog. Use with @Config(shadows = ShadowPlayServices.class,
 * instrumentedPackages = "com.google.android.gms.common").
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
