/*
 * On a worker thread, doInBackground fetches the startup value and turns any failure into null. On
 * the UI thread, onPostExecute stores a non-null result and compares its minimum version with the
 * app's version code to decide whether to build the update dialog.
 */
package com.zalnodex.nextplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Run when the app comes back from the background: reloads the startup value and, when its
 * minimum version is above this app's, asks for the update (Update opens the store, Quit closes
 * the screen). A failed reload keeps the stored startup value and asks nothing.
 */
public class CheckMinVerTask extends AsyncTask<Void, Void, StartupValue> {

    private static final String TAG = "CheckMinVerTask";

    private final Activity activity;

    public CheckMinVerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected StartupValue doInBackground(Void... params) {
        // Catching Throwable means a network error or a parse failure ends as null instead of
        // escaping the worker thread.
        try {
            return API.getStartUpValue();
        } catch (Throwable e) {
            LogUtil.logE(TAG, "startup reload failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(StartupValue startupValue) {
        // The screen may have closed while the request ran, so nothing is stored or shown for it.
        if (startupValue == null || activity.isFinishing()) {
            return;
        }
        // The new value is stored before the version test, so it replaces the old one even when no
        // update is needed.
        StartupData.setStartupVal(startupValue);
        // For example, a minimum version of 42 with version code 42 returns here, while 43 with
        // code 42 goes on to the dialog.
        if (startupValue.getMinVer() <= Util.getAppVersionCode()) {
            return;
        }
        String appName = activity.getString(com.lorbebex.account.R.string.app_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.update_title);
        builder.setMessage(activity.getString(R.string.update_msg_must).replace("_appname_", appName));
        // Back and taps outside the dialog do not close it, so the user must press Update or Quit.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.finish();
            }
        });
        builder.show();
    }
}
