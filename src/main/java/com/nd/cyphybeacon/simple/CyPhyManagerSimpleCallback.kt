/*
 * Gives CyPhyManagerCallback a do-nothing default for each member, so a subclass overrides only
 * the events it handles.
 */
package com.nd.cyphybeacon.simple

import com.nd.cyphybeacon.callback.CyPhyManagerCallback
import com.nd.cyphybeacon.model.BeaconDataModel

open class CyPhyManagerSimpleCallback : CyPhyManagerCallback {
    /**
     * Reports an empty category unless a subclass overrides it.
     */
    override val userInterestBeaconCategory: String get() {
        return ""
    }

    override fun onReadyToScan() {

    }

    override fun presentNotification(beaconDataModel: BeaconDataModel) {

    }

    override fun presentScreenDialog(beaconDataModel: BeaconDataModel) {

    }

    override fun presentNoAdvert(beaconDataModel: BeaconDataModel) {

    }

    override fun onReceiveBeaconAdCall(beaconDataModel: BeaconDataModel) {

    }

    override fun onReceiveBeaconTouch(beaconDataModel: BeaconDataModel) {

    }

    /**
     * By default every error, including a null throwable, is dropped without notice.
     */
    override fun presentError(throwable: Throwable?) {

    }

}
