/*
 * Implements every CyPhyDirectCallback method shown with an empty body. The class is open so a
 * caller can subclass it and override only the beacon events it needs, silently ignoring the rest.
 */
package com.nd.cyphybeacon.simple

import com.pelvinor.sdk.model.CyPhyDat
import com.pelvinor.sdk.model.ProjectBeaconData
import com.pelvinor.sdk.model.ScannedBeacon
import com.nd.cyphybeacon.callback.CyPhyDirectCallback

open class CyPhyDirectSimpleCallback : CyPhyDirectCallback {
    override fun onFetchProjectDragBeacon(projectBeacons: List<ProjectBeaconData.ProjectBeacon>?) {

    }

    override fun onFetchProjectPushBeacon(projectBeacons: List<ProjectBeaconData.ProjectBeacon>?) {

    }

    override fun onReceivedBeacons(scannedBeacons: Collection<ScannedBeacon>?) {

    }

    override fun onCyPhyBeaconPush(cyPhyDats: Collection<CyPhyDat>?) {

    }
}
