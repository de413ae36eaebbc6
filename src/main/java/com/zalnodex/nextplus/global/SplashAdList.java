package com.zalnodex.nextplus.global;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Same static holder as SplashAdArticle, plus the time the splash ad was last shown.
 */
public class SplashAdList {

    public static final String TAG = "SplashAdList";

    private static PublisherAdView splashAdView = null;
    private static int screenChangeCounter = 0;

    /**
     * Starts at the Calendar epoch, so before any show the elapsed time since the last show is
     * always large.
     */
    private static Calendar lastSplashAdShowTime = new GregorianCalendar(1970, Calendar.JANUARY, 1);

    public static synchronized void setLastSplashAdShowTime() {
        lastSplashAdShowTime = Calendar.getInstance();
    }

    /**
     * Returns the stored Calendar itself, not a copy; changing it changes the recorded time.
     */
    public static synchronized Calendar getLastSplashAdShowTime() {
        return lastSplashAdShowTime;
    }

    /**
     * return the count of screen being selected after the splash screen
     *
     * @return the count of screen being selected after the splash screen
     */
    public static synchronized int getScreenChangeCount() {
        return screenChangeCounter;
    }

    /**
     * notify that the screen has been selected after the splash screen
     */
    public static synchronized void notifyScreenChanged() {
        screenChangeCounter++;
        LogUtil.logD(TAG, "screenChangeCounter: " + screenChangeCounter);
    }

    /**
     * reset the screen change counter
     */
    public static synchronized void resetScreenChangeCounter() {
        screenChangeCounter = 0;
    }

    /**
     * return the splash ad view
     *
     * @return the splash ad view
     */
    public static synchronized PublisherAdView getSplashAdView(){
        return splashAdView;
    }

    /**
     * set splash ad view
     * @param adView the splash ad view
     */
    public static synchronized void setSplashAdView(PublisherAdView adView){
        splashAdView = adView;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
