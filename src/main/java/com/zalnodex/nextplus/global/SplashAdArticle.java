package com.zalnodex.nextplus.global;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.util.LogUtil;

/**
 * Static holder for the splash ad view and the count of screen changes since the splash;
 * synchronized accessors keep increments from concurrent callers from being lost.
 */
public class SplashAdArticle {

    public static final String TAG = "SplashAdArticle";

    private static PublisherAdView splashAdView = null;
    private static int screenChangeCounter = 0;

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
        // Counting restarts from 0, so the next notifyScreenChanged yields 1.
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
