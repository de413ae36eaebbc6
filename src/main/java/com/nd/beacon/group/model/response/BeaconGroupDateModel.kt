/*
 * Gson-mapped beacon group payload: error code and message, a beacon id under "BID" and a string
 * list under "BLOC", each null when absent.
 */
package com.nd.beacon.group.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BeaconGroupDateModel {
    @SerializedName("error_code")
    @Expose
    var error_code: String? = null

    @SerializedName("error_message")
    @Expose
    var error_message: String? = null

    @SerializedName("BID")
    @Expose
    var bid: String? = null

    @SerializedName("BLOC")
    @Expose
    var bloc: List<String>? = null
}
