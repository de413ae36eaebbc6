/*
 * Contract through which collections of pushed data, scanned beacons and two lists of project
 * beacons are delivered; every parameter is nullable, so implementers must handle null.
 */
package com.nd.cyphybeacon.callback

import com.pelvinor.sdk.model.CyPhyDat
import com.pelvinor.sdk.model.ProjectBeaconData
import com.pelvinor.sdk.model.ScannedBeacon

interface CyPhyDirectCallback {
    fun onCyPhyBeaconPush(cyPhyDat: Collection<CyPhyDat>?)
    fun onReceivedBeacons(beaconList: Collection<ScannedBeacon>?)
    fun onFetchProjectDragBeacon(beaconList: List<ProjectBeaconData.ProjectBeacon>?)
    fun onFetchProjectPushBeacon(beaconList: List<ProjectBeaconData.ProjectBeacon>?)
}
