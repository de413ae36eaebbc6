/*
 * Holds the SDK controller's static state and callback contract. There are three URL tables, two
 * Runnables that drop a pending beacon or multicast file path and report a cancelled drag, and the
 * listener interface that carries results to the app. The class also receives drag-motion,
 * multicast and multi-beacon callbacks through the interfaces it implements.
 */
package com.pelvinor.sdk.controller;

import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ScannedBeacon;

import java.util.Collection;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate,
        CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback {
    /**
     * The three tables each list three base URLs in the same host order.
     */
    public static String[] cloudName = {"https://cloud.vendor.example/", "https://cloud2.vendor.example/",
            "https://cloud.partner.example/"};
    public static String[] domainName = {"https://api.vendor.example/", "https://api2.vendor.example/",
            "https://api.partner.example/"};
    public static String[] shareName = {"https://share.vendor.example/", "https://share2.vendor.example/",
            "https://share.partner.example/"};

    /**
     * The beacon is cleared even when no listener is set or drag is disabled; only the cancel
     * notice, with drag type 1, is skipped.
     */
    public static Runnable cleanCPBeacon = new Runnable() {
        @Override
        public void run() {
            mBeacon = null;
            if (mCallback != null && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(1, true);
            }
        }
    };

    /**
     * Mirrors cleanCPBeacon for the multicast path, reporting drag type 0 instead.
     */
    public static Runnable cleanCPMulticast = new Runnable() {
        @Override
        public void run() {
            mMulticastFilePath = null;
            if (mCallback != null && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(0, true);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="CyPhy CallBack Interface">

    public interface CyPhyListener {

        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception ex);

        void CyPhyFunctionException(Exception e);

        void CyPhyBeaconPush(Collection<CyPhyDat> pushSet, CyPhyConfig.ScanningMode mode);

        /**
         * The two cleanup Runnables pass 0 for multicast and 1 for beacon, both with isCancel
         * true.
         */
        void CyPhyReadyToDrag(int dragType, boolean isCancel);

        void CyPhyBeaconDrag(ScannedBeacon beacon);

        void CyPhyWifiDrag(DraggedMedia media);

        void onReceivedBeacons(Collection<ScannedBeacon> beacons);
    }
    //</editor-fold>
}
