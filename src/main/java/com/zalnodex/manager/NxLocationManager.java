/*
 * Singleton over a GoogleApiClientHelper. requestLocation gives the helper a GeoLocationListener
 * bound to this manager and connects. getLocationValues reads the helper's location, and
 * setTtlMillisecond passes a time-to-live straight through.
 */
package com.zalnodex.manager;

import android.content.Context;
import android.location.Location;

import com.bellavia.lorbebex.Location.GoogleApiClientHelper;

import app.manager.callback.GeoLocationListener;

public class NxLocationManager {

    public final static NxLocationManager instance = new NxLocationManager();
    public GoogleApiClientHelper locationHelper = new GoogleApiClientHelper();

    public static NxLocationManager getInstance() {
        return instance;
    }

    public Location getLocationValues() {
        return locationHelper.getLocation();
    }

    public void requestLocation(Context context, boolean force) {
        locationHelper
                .setListener(new GeoLocationListener(this))
                .setForceRefresh(force)
                .connect(context, 0L);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public NxLocationManager setTtlMillisecond(long ttl) {
        locationHelper.setTtlMillisecond(ttl);
        return this;
    }

}
