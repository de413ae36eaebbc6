// Stand-in for Urban Airship's google.PlayServicesUtils.
package com.urbanairship.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {

    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows Google's dialog when Play services is missing or outdated and the user can fix it. */
    public static void handleAnyPlayServicesError(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS && availability.isUserResolvableError(code)) {
            Dialog dialog = availability.getErrorDialog(activity, code, 1000);
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
