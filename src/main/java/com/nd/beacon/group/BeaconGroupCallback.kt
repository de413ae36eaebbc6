/*
 * Delivers a beacon group request's result: the parsed group data, or the cause of the failure.
 */
package com.nd.beacon.group

import com.nd.beacon.group.model.response.BeaconGroupDateModel

interface BeaconGroupCallback {

    fun onBeaconGroupLoaded(beaconGroupDateModel: BeaconGroupDateModel)

    fun onBeaconGroupFailed(throwable: Throwable?)

}
