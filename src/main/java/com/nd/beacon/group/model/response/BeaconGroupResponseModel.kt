/*
 * Outer Gson wrapper that maps the JSON "data" object onto BeaconGroupDateModel; data stays null
 * when missing.
 */
package com.nd.beacon.group.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BeaconGroupResponseModel {

    @SerializedName("data")
    @Expose
    var data: BeaconGroupDateModel? = null

}
