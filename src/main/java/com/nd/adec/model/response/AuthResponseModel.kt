/*
 * Gson target for the auth reply. AuthManager reads only data, and when the data key is missing,
 * data stays null and the request fails.
 */
package com.nd.adec.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthResponseModel {

    @Expose
    @SerializedName("data")
    var data: AuthDateModel? = null

    @Expose
    @SerializedName("error_msg")
    var error_msg: String? = null

    @Expose
    @SerializedName("error_code")
    var error_code: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
