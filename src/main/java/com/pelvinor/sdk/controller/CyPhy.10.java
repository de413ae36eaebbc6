package com.pelvinor.sdk.controller;

import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ScannedBeacon;

import java.util.Collection;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{	
    /**
     * The server base URLs used when sending requests
     */
	public static String [] domainName = new String [] {
		"https://api.service.example/",
		"https://dev-api.service.example/",
		"https://api-cn.partner.example/",
	};
	
	/**
	 * Listener interface to receive callback event from {@link CyPhy}.
	 */
	public interface CyPhyListener
	{	
		/**
		 * <p>
		 * Invoked when authentication finishes, this event indicates whether
		 * current pair of SDK and APP key are valid or not.
		 * </p>
		 *
		 * @param status {@link AuthenticateStatus#ValidAuthentication} when authenticated, otherwise {@link AuthenticateStatus#InvalidAuthentication}
		 * @param exception The cause of a failed authentication, or null when authenticated
		 */
		public void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception exception);
		
		/**
		 * <p>
		 * Indicates whether the device is ready to perform drag.
		 * </p>
		 *
		 * @param motionSensorStatus The motion sensor status
		 * @param deviceReadyStatus Whether the device is ready
		 */
		public void CyPhyReadyToDrag(int motionSensorStatus, boolean deviceReadyStatus);
		
		/**
		 * <p>
		 * Invoked when a drag on a beacon is performed.
		 * </p>
		 *
		 * @param scannedBeacon The dragged beacon
		 */
		public void CyPhyBeaconDrag(ScannedBeacon scannedBeacon);
		
		/**
		 * <p>
		 * Invoked when a drag on a media is performed.
		 * </p>
		 *
		 * @param draggedMedia The dragged media
		 */
		public void CyPhyWifiDrag(DraggedMedia draggedMedia);
		
		/**
		 * Delivers the received beacons
		 * @param beacons The received beacons
		 */
		public void onReceivedBeacons(Collection<ScannedBeacon> beacons);
		
		/**
		 * Delivers the beacon data to push.
		 *
		 * @param list Collection of {@link CyPhyDat} to push
		 * @param mode The scanning mode
		 */
		public void CyPhyBeaconPush(Collection<CyPhyDat> list, CyPhyConfig.ScanningMode mode);
		
		/**
		 * Reports an exception raised inside the SDK.
		 *
		 *  @param e The exception raised
		 */
		public void CyPhyFunctionException(Exception e);
	}

}
