/*
 * Records in a flag whether the active connection is Wi-Fi, and isFast reports that flag. The flag
 * changes only when init runs, so it reflects the network at that moment.
 */
package com.zalnodex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnodex.MainApplication;
import com.zalnodex.utils.LogUtil;

public class NetworkSpeedManager {
    public static final String TAG = "NetworkSpeedManager";
    public static NetworkSpeedManager instance;
    public boolean fast;

    public static NetworkSpeedManager getInstance() {
        if (instance == null) {
            instance = new NetworkSpeedManager();
        }
        return instance;
    }

    public void init() {
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reset first, so a missing, disconnected or non-Wi-Fi network leaves the flag false.
        fast = false;

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int netType = info.getType();
            int netSubtype = info.getSubtype();

            // Only a Wifi connection counts as fast
            if (netType == ConnectivityManager.TYPE_WIFI) {
                LogUtil.DEBUG(TAG, "CONNECTED VIA WIFI");
                fast = true;
            }
        }
    }

    public boolean isFast() {
        return fast;
    }

    @SuppressLint("NewApi")
    public int sizeOf(Bitmap data) {
        // Byte size of the bitmap's pixel data; for example, a 100x100 ARGB_8888 bitmap gives
        // 40000.
        return data.getByteCount();
    }
}
