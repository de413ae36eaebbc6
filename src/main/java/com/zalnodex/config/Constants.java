package com.zalnodex.config;

import com.zalnodex.BuildConfig;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * Whether verbose logging (LogUtil, GTM, Krux) is kept; on for debug builds only.
     */
    public static boolean KEEP_LOG = BuildConfig.DEBUG;

    /**
     * Bundle key of the URI the app was opened with, handed to MainActivity for GA campaign
     * tracking.
     */
    public static final String GA_UTM_URI = "ga_utm_uri";
}
