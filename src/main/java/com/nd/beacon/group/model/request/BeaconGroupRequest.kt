/*
 * Holds a beacon grouping request; toString substitutes beaconId for each "{BID}" in apiPath and
 * leaves product out.
 */
package com.nd.beacon.group.model.request

data class BeaconGroupRequest(
        val apiPath:String,
        val beaconId:String,
        val product:String
){
    override fun toString(): String {
        return apiPath.replace("{BID}", beaconId)
    }
}
