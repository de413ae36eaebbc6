/*
 * Declares CyPhy as a receiver for three callback interfaces, holding a shared list of base URLs.
 */
package com.pelvinor.sdk.controller;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate,CPMulticastDetector.CPMulticastCallback,CPMultiBeaconDetector.CPMultiBeaconCallback{

    /**
     * Public, static and non-final, so every caller shares and can replace these three
     * slash-terminated addresses.
     */
    public static String[] domainName = new String[]{
                "https://api.beacon-service.example/",
                "https://rabbit-api.beacon-service.example/",
                "https://api.partner-service.example/"
    };
}
