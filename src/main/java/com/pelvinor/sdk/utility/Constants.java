/*
 * Holds shared values for the SDK: three beacon UUID strings, intent action names, log tag
 * strings, a debug flag and file path settings. The final fields are compile-time constants. The
 * non-final static fields can be reassigned at runtime, and every reader then sees the new value.
 */
package com.pelvinor.sdk.utility;

public class Constants {
    public static final String  BEACON_UUID1                 = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    public static final String  BEACON_UUID2                 = "43795068-794D-6564-6961-426561636F6E";
    public static final String  BEACON_UUID3                 = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";
    public static final String INTENT_ACTION_ACTION      = ".CyPhy.ACTION";
    public static final String INTENT_ACTION_ACTION2      = "com.pelvinor.service.CyPhy.ACTION2";
    public static final String INTENT_ACTION_NOTIFY      = ".CyPhy.NOTIFICATION";
    public static final String INTENT_ACTION_BEACON_RECEIVED      = "com.pelvinor.service.CyPhy.BEACON_RECEIVED";
    public static final String INTENT_ACTION_RECEIVED      = "com.pelvinor.service.CyPhyBeacon.RECEIVED";
    public static final String INTENT_ACTION_PARCEL_BEACON = "com.pelvinor.service.CyPhyBeacon.ADVERTISEMENT";
    public      static String CYPHY_TAG = "CyPhySDK";
    public      static String CYPHY_DRAG_SENSOR = "CyPhyDragSensor";
    public      static String CYPHY_BEACON = "CyPhyBeacon";
    public      static String CYPHY_WIFI = "CyPhyWifi";
    public static boolean DEBUG = true;

    /**
     * Both path fields start as empty strings. Because they are not final, they can be assigned at
     * runtime before use.
     */
    public static String PATH_FILES = "";
    public static String PATH_DRAG = "";

    public static final String NON_CACHE_PATH = "/com.pelvinor.sdk/";
}
