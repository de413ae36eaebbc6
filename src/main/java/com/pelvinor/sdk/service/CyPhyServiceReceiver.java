/*
 * Receives the beacon broadcast that NewBeaconJobService sends and decodes each JSON string in it
 * back into a CyPhyBeacon. It wraps each one in a ScannedBeacon and hands the resulting set to
 * onReceivedBeacons, which subclasses implement.
 */
package com.pelvinor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinor.sdk.model.ScannedBeacon;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashSet;

/**
 * CyPhy Service broadcast receiver
 */
abstract public class CyPhyServiceReceiver extends BroadcastReceiver {

    /**
     * Refreshed on every onReceive so the subclass callback can use the current context.
     */
    public Context context;

    @SuppressWarnings("unused")
    public interface CyPhyServiceReceiverCallback {
        void outMediaNotify(int imgEventCount);
    }

    public static Gson mGson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Only this action is handled; the job service sends it as its second intent, with the
        // array nested in a bundle under the ACTION2 key.
        if (intent.getAction().equals("com.pelvinor.service.CyPhy.BEACON_RECEIVED")) {

            if (intent.getExtras() == null) return;
            Bundle device = intent.getExtras().getBundle("com.pelvinor.service.CyPhy.ACTION2");
            if (device == null) return;

            String devices[] = device.getStringArray("com.pelvinor.service.CyPhyBeacon.ADVERTISEMENT");

            // A missing or empty array ends here, so onReceivedBeacons never receives an empty
            // collection.
            if (null == devices || devices.length <= 0) {
                return;
            }

            // A HashSet, so repeated entries collapse according to ScannedBeacon's equality.
            Collection<ScannedBeacon> beacons = new HashSet<>();

            for (String deviceJson : devices) {
                ScannedBeacon beacon = new ScannedBeacon(mGson.fromJson(deviceJson, CyPhyBeacon.class));
                beacons.add(beacon);
            }

            onReceivedBeacons(beacons);
        }
    }
    abstract public void onReceivedBeacons(Collection<ScannedBeacon> devices);

}
