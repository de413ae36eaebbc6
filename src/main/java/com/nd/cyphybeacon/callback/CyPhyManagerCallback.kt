/*
 * Contract a host implements to supply a beacon category string and to receive errors, scan
 * readiness and BeaconDataModel events to present or record.
 */
package com.nd.cyphybeacon.callback

import com.nd.cyphybeacon.model.BeaconDataModel

interface CyPhyManagerCallback {
    val userInterestBeaconCategory: String

    fun presentError(error: Throwable?)
    fun presentScreenDialog(beacon: BeaconDataModel)
    fun presentNotification(beacon: BeaconDataModel)
    fun presentNoAdvert(beacon: BeaconDataModel)
    fun onReceiveBeaconTouch(beacon: BeaconDataModel)
    fun onReceiveBeaconAdCall(beacon: BeaconDataModel)
    fun onReadyToScan()
}
