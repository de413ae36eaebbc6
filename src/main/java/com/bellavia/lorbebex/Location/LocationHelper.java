package com.bellavia.lorbebex.Location;

import android.location.Location;

/**
 * Holds the latest location fix for the logging calls; null until one is set.
 */
public class LocationHelper {

    private static final LocationHelper instance = new LocationHelper();

    private Location location;

    public static LocationHelper getInstance() {
        return instance;
    }

    public Location getLocationValues() {
        return location;
    }

    public void setLocationValues(Location location) {
        this.location = location;
    }
}
