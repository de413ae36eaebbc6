/*
 * Turns device angles into full-screen calls using the isLandscape field. Entering a landscape
 * band opens full screen once, and returning upright closes it. Angles in neither band change
 * nothing, so tilting near a band edge doesn't toggle.
 */
package com.zalnodex.baseinterface;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Turns the video to full screen when the device is held sideways and back when upright. While
 * full screen was closed by hand, turning sideways again does nothing until the device has been
 * upright once.
 */
public class FullScreenOrientationEventListener extends OrientationEventListener {

    public interface OrientationCallBack {
        void showFullScreen();

        void closeFullScreen();
    }

    private OrientationCallBack orientationCallBack;
    private boolean allowFullScreenRotate = true;
    private boolean closeAllowFullScreenRotate = true;
    private boolean isLandscape;

    public FullScreenOrientationEventListener(Activity activity) {
        super(activity);
    }

    public void setOrientationCallBack(OrientationCallBack orientationCallBack) {
        this.orientationCallBack = orientationCallBack;
    }

    public void setAllowFullScreenRotate(boolean allow) {
        allowFullScreenRotate = allow;
    }

    public void setCloseAllowFullScreenRotate(boolean allow) {
        closeAllowFullScreenRotate = allow;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown orientation (flat device) or no callback leaves all state untouched.
        if (orientation == ORIENTATION_UNKNOWN || orientationCallBack == null) {
            return;
        }
        // Bands are open intervals: 61 to 119 and 241 to 299 degrees. For example, 90 is landscape
        // while 60 or 130 is neither.
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        // Upright means 0 to 19 or 341 to 359 degrees.
        boolean portrait = orientation < 20 || orientation > 340;
        // Fires once per landscape entry; further landscape readings skip this since isLandscape
        // is already true.
        if (landscape && !isLandscape && allowFullScreenRotate) {
            isLandscape = true;
            orientationCallBack.showFullScreen();
        } else if (portrait && isLandscape) {
            isLandscape = false;
            if (closeAllowFullScreenRotate) {
                orientationCallBack.closeFullScreen();
            }
        } else if (portrait) {
            // An upright reading re-enables rotation, so a false set by the owner lasts only until
            // the device is upright again.
            allowFullScreenRotate = true;
        }
    }
}
