/*
 * Reads whether the GPS provider is enabled and shows a confirm or cancel dialog. Confirm opens
 * the system location settings; cancel just dismisses the dialog.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.zalnodex.R;

/**
 * Whether location (GPS) is on, and a dialog that leads to the location settings.
 */
public class GPSManager {

    private static GPSManager instance;

    public static synchronized GPSManager getInstance() {
        if (instance == null) {
            instance = new GPSManager();
        }
        return instance;
    }

    public boolean isGPSTurnOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If the system returns no location service, the result is false, the same as when GPS is
        // off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void requestGPSTurnOnDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ecoupon_location_permission)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system settings screen only. The result is not reported back
                        // here, so callers have to check isGPSTurnOn again afterwards.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}
