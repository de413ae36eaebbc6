package com.zalnodex.logging.provider;

import android.content.Context;

/**
 * comScore measurement of the news app: whether a video is being measured, and how many video
 * sessions were measured.
 */
public class ComScoreHelper {

    private static ComScoreHelper instance;

    private boolean started;
    private boolean videoLogging;
    private int videoSessions;

    public static synchronized ComScoreHelper getInstance() {
        if (instance == null) {
            instance = new ComScoreHelper();
        }
        return instance;
    }

    public void init(Context context) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void startVideoLogging() {
        if (!videoLogging) {
            videoLogging = true;
            videoSessions++;
        }
    }

    public void stopVideoLogging() {
        videoLogging = false;
    }

    /**
     * Ends the measured video, so the next play counts as a new session.
     */
    public void resetVideoLog() {
        videoLogging = false;
    }

    public boolean isVideoLogging() {
        return videoLogging;
    }

    public int getVideoSessions() {
        return videoSessions;
    }
}
