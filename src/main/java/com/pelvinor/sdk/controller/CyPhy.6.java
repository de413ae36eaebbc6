/*
 * Declares a class that receives drag-motion, multicast and multi-beacon detector callbacks and
 * exposes two static three-entry lists of base URLs.
 */
package com.pelvinor.sdk.controller;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {
    public static String[] cloudName = new String[] {
            "https://cloud.sdk-vendor.example/",
            "https://rabbit-cloud.sdk-vendor.example/",
            "https://alt-cloud.partner.example/"
    };
    /**
     * Like cloudName, each entry ends with a slash, so paths are appended directly.
     */
    public static String[] domainName = new String[] {
            "https://api.sdk-vendor.example/",
            "https://rabbit-api.sdk-vendor.example/",
            "https://alt-api.partner.example/"
    };

}
