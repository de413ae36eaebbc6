/*
 * Holds three base server address strings in a class that implements one drag-motion delegate and
 * two detector callback interfaces.
 */
package com.pelvinor.sdk.controller;

public class CyPhy  implements DragMotionManager.DragMotionManagerDelegate, 
	CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback
{
	/**
	 * The array is static and not final, so it is shared by all instances and can be reassigned.
	 */
	public static String[] domainName = {"https://api.sdkhost.example/", "https://alt-api.sdkhost.example/", "https://partner-api.partnerhost.example/"};

}
