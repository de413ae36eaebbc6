package com.bellavia.lorbebex.Location;

import android.location.Location;

/**
 * Outcome of one GoogleApiClientHelper.connect; each gets the latest fix known so far (may be null).
 */
public interface GoogleApiClientListener {

    void onAlreadyRequest(Location location);

    void onFail(Location location);

    void onSuccess(Location location);

    void onTimeout(Location location);
}
