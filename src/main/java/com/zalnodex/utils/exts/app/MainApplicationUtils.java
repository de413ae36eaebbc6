package com.zalnodex.utils.exts.app;

import com.zalnodex.MainApplication;

/**
 * Application state as the pixel events report it.
 */
public class MainApplicationUtils {

    /**
     * "FG" while one of the app's screens is visible, else "BG".
     */
    public static String getPixelMode() {
        return MainApplication.isActivityVisible() ? "FG" : "BG";
    }
}
