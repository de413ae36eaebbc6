/*
 * Declares a class that serves as a drag-motion, multicast and multi-beacon callback, and holds a
 * shared array of base URLs.
 */
package com.pelvinor.sdk.controller;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
		CPMultiBeaconDetector.CPMultiBeaconCallback {

	/**
	 * Static and non-final, so all instances share one array that any code can reassign or edit.
	 */
	public static String[] domainName = {
			"https://api.sdk-service.example/",
			"https://rabbit-api.sdk-service.example/",
			"https://api2.partner-service.example/"
	};
}
