/*
 * Holds the app's CyPhy settings, and getCyPhyConfig turns them into a new CyPhyConfig on every
 * call. Scanning, drag-sensing, network and notification values are fixed there, and only the
 * scanning mode and the custom-domain fields are copied from this object. Changing a field after
 * the call does not touch a config that was already built. The ad fields, domain key and beacon
 * group path and product are not read by getCyPhyConfig.
 */
package com.nd.cyphybeacon

import com.pelvinor.sdk.controller.CyPhyConfig
import com.nd.cyphybeacon.model.request.BeaconAdConfig
import java.util.HashMap

data class CyPhyManagerConfig(
    var cyPhyManagerScanningMode: CyPhyManagerScanningMode = CyPhyManagerScanningMode.FOREGROUND
) {
    var enableDebug: Boolean = false
    // CyPhy Ad Config
    var adid: String? = null
    var beaconAdConfigs: Array<BeaconAdConfig>? = null
    var vastCustomParams: HashMap<String, String> = HashMap()
    var adLimitTracking: Boolean? = false

    // CyPhy SDK Config Setting
    var enableCustomDomain: Boolean = false
    var cyPhyApiDomain: String? = null
    var cyPhyCloudDomain: String? = null
    var cyPhyShareDomain: String? = null
    var cyPhyDomainKey: String = "nextxcyphy" //default

    var beaconGroupApiPath: String? = null  //beacon grouping api path, {BID} is replaced with the beacon id
    var beaconGroupProduct: String = "ADAILY"   //default


    fun getCyPhyConfig() : CyPhyConfig {
        val cyPhyConfig = CyPhyConfig()

        cyPhyConfig.mBeaconScanningConfig.apply {
            setScanningStartOffsetMax(5000)
            setScanningStartOffsetMin(1000)

            setBackgroundBetweenScanInterval(0)
            setBackgroundScanInterval(3000)

            setForegroundBetweenScanInterval(0)
            setForegroundScanInterval(3000)

            setBeaconTimeoutInterval(3000)
            setOffscreenScanInterval(3000)
            setBleRepairCount(12)
            // This is the only scanning value taken from this object; the enum supplies the SDK's
            // ScanningMode.
            setScanningMode(cyPhyManagerScanningMode.mode)
        }

        cyPhyConfig.mDragSensingConfig.setDragDelay(1000)

        cyPhyConfig.mNetworkConfig.apply {
            setFailureLimit(0)
            // 3 * 60 * 60 * 1000L is 10,800,000, which is three hours in milliseconds; the L makes
            // the product a Long.
            setFailureRetryTimeout(3 * 60 * 60 * 1000L)
            setNetworkCycle(5000)
            // These values are passed through unchanged, so the three domains can reach the SDK as
            // null.
            enableCustomDomain(enableCustomDomain)
            setApiDomain(cyPhyApiDomain)
            setCloudDomain(cyPhyCloudDomain)
            setShareDomain(cyPhyShareDomain)
        }

        cyPhyConfig.mExtraConfig.apply {
            setAutoNotification(false)
        }

        return cyPhyConfig
    }
}
