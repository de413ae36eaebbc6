/*
 * Resolves a location for the listener set beforehand. connect tries the cached fix, then checks
 * permission, then takes the newest last-known fix of the enabled providers, and only then asks
 * for one live update. Every successful path goes through update, which stamps the fix and shares
 * it with LocationHelper. listener and forceRefresh are read when connect starts, so the setters
 * must be called before it. location and locationTime live on the instance, so only reusing the
 * same helper lets the TTL cache take effect.
 */
package com.bellavia.lorbebex.Location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

/**
 * Finds the device location: a fix younger than the TTL is reused unless a refresh is forced;
 * otherwise the newest last-known fix of the enabled providers, else one new fix, waited for up
 * to the timeout given to connect (0 waits without limit). A new fix is also handed to
 * LocationHelper for the logging calls.
 */
public class GoogleApiClientHelper {

    private GoogleApiClientListener listener;
    private boolean forceRefresh;
    /**
     * Defaults to 0, and with a TTL of 0 the age test in connect can never pass, so the cache is
     * only used once a positive TTL is set.
     */
    private long ttlMillisecond;
    private Location location;
    private long locationTime;

    public Location getLocation() {
        return location;
    }

    public GoogleApiClientHelper setListener(GoogleApiClientListener listener) {
        this.listener = listener;
        return this;
    }

    public GoogleApiClientHelper setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public void setTtlMillisecond(long ttlMillisecond) {
        this.ttlMillisecond = ttlMillisecond;
    }

    public void connect(Context context, long timeoutMillisecond) {
        // Captured once, so a later setListener does not redirect the callbacks still pending from
        // this call.
        final GoogleApiClientListener target = listener;
        // Age is measured on elapsed realtime. For example, with a TTL of 60000 and a fix stamped
        // 20000 ms ago, 20000 < 60000, so the cached fix is returned without asking any provider.
        if (!forceRefresh && location != null && SystemClock.elapsedRealtime() - locationTime < ttlMillisecond) {
            target.onAlreadyRequest(location);
            return;
        }
        // Either permission is enough. The call fails only when both are missing, and it hands
        // back whatever fix is cached, possibly null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            target.onFail(location);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // true limits the list to enabled providers.
        List<String> providers = manager.getProviders(true);
        Location last = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            // Compares the fixes' own timestamps, so the newest fix across all providers wins, not
            // the first provider listed.
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        if (last != null) {
            update(last, target);
            return;
        }
        // Reached only when no provider has a last-known fix. With no enabled provider there is
        // nothing to ask, so the call fails at once.
        if (providers.isEmpty()) {
            target.onFail(location);
            return;
        }
        // This main-looper handler holds only the timeout runnable, so clearing its callbacks when
        // a fix arrives cancels the pending timeout.
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener fixListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                handler.removeCallbacksAndMessages(null);
                update(fix, target);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Prefers the first non-passive provider, because the passive provider only relays fixes
        // that others request. If every provider is passive, the first one is used.
        String source = providers.get(0);
        for (String provider : providers) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                source = provider;
                break;
            }
        }
        manager.requestSingleUpdate(source, fixListener, Looper.getMainLooper());
        // With a timeout of zero or less no runnable is posted, and the listener hears nothing
        // until a fix arrives.
        if (timeoutMillisecond > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(fixListener);
                    // The timeout hands over the previously cached fix, which may be null.
                    target.onTimeout(location);
                }
            }, timeoutMillisecond);
        }
    }

    /**
     * The only place a new fix is recorded. It is stamped with elapsedRealtime, so changes to the
     * wall clock do not shift the TTL expiry.
     */
    private void update(Location fix, GoogleApiClientListener target) {
        location = fix;
        locationTime = SystemClock.elapsedRealtime();
        LocationHelper.getInstance().setLocationValues(fix);
        target.onSuccess(fix);
    }
}
