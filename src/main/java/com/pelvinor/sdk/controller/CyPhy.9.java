package com.pelvinor.sdk.controller;

import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ScannedBeacon;

import java.util.Collection;

/**
 * SDK entry point. The instance methods read static state (mContext, mDomain, locale and the
 * domain arrays), so initSDK must run before any of them.
 */
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {
    /**
     * cloudName, domainName and shareName are parallel arrays. mDomain picks the same index 0..2
     * in all three.
     */
    public static String[] cloudName = {"https://cloud.sdk-vendor.example/", "https://cloud-dev.sdk-vendor.example/", "https://cloud.partner.example/"};
    public static String[] domainName = {"https://api.sdk-vendor.example/", "https://api-dev.sdk-vendor.example/", "https://api.partner.example/"};
    public static String[] shareName = {"https://share.sdk-vendor.example/", "https://share-dev.sdk-vendor.example/", "https://share.partner.example/"};

    /**
     *
     * Callback interface
     *
     */

    public interface CyPhyListener {
        // CyPhy initialization callback
        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception e);
        // CyPhy Function Exception Callback
        void CyPhyFunctionException(Exception e);
        // This callback will be called when beacon data is pushed
        void CyPhyBeaconPush(Collection<CyPhyDat> data, CyPhyConfig.ScanningMode scanningMode);
        // This callback will be called for updating beacon display
        void CyPhyBeaconDrag(ScannedBeacon beacon);
        // This callback will be called for updating wifi display
        void CyPhyWifiDrag(DraggedMedia mediaData);
        // This callback will be called for updating beacon list
        void onReceivedBeacons(Collection<ScannedBeacon> beaconList);
        // This callback will be called when media is ready to drag
        void CyPhyReadyToDrag(int mediaMode, boolean isReady);
    }

}
