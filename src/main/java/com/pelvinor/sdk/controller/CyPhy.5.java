/*
 * Controller that takes drag-motion, multicast and multi-beacon callbacks and exposes two static
 * base-URL arrays.
 */
package com.pelvinor.sdk.controller;

public class CyPhy implements 
        DragMotionManager.DragMotionManagerDelegate, 
        CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{
    /**
     * Not final, so any code may reassign or edit these three API base URLs.
     */
    public static String[] domainName = {
            "https://api.sdkhost.example/", 
            "https://api2.sdkhost.example/", 
            "https://api.partnerhost.example/"};

    /**
     * Three share base URLs, which any code can change in the same way.
     */
    public static String[] shareName = {
            "https://share.sdkhost.example/",
            "https://share2.sdkhost.example/",
            "https://share.partnerhost.example/"};

}
