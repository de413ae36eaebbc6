package com.pelvinor.sdk.controller;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {
    //Cloud (CMS) server base urls, selected by mDomain
    public static String[] cloudName = {"https://cloud.vendor.example/", "https://cloud2.vendor.example/",
            "https://cloud.partner.example/"};
    //API server base urls, selected by mDomain
    public static String[] domainName = {"https://api.vendor.example/", "https://api2.vendor.example/",
            "https://api.partner.example/"};
}
