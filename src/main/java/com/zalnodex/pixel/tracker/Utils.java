/*
 * Static helpers that read values from the device and system for the pixel fields: a random id per
 * call, the Android ID setting, location coordinates as strings, and Y or N flags for Wi-Fi and
 * Bluetooth.
 */
package com.zalnodex.pixel.tracker;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device and network values sent with the pixels.
 */
public class Utils {

    private static String facebookId;

    /**
     * A new id for each video playback.
     */
    public static String getVideoPlayId() {
        // A fresh random UUID on every call, so a caller must keep it to reuse the same id through
        // one playback.
        return UUID.randomUUID().toString();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setFacebookId(String id) {
        facebookId = id;
    }

    public static String getFacebookId() {
        return facebookId;
    }

    public static String getLongitude(Location location) {
        // Null when no location is set; otherwise the degrees as String.valueOf prints a double.
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    public static String getLatitude(Location location) {
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    public static String getIsUsingWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Y only when the active network is connected and is Wi-Fi; a missing manager, no active
        // network, or a mobile network all give N.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? "Y" : "N";
    }

    public static String getIsBlueToothOn(Context context) {
        // Any exception while reading the adapter gives N, so the pixel is not stopped by it.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled() ? "Y" : "N";
        } catch (Exception e) {
            return "N";
        }
    }
}
