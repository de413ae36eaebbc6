/*
 * Holds the app token that Gson reads from the JSON key app-token.
 */
package com.nd.adec.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthDateModel {
    @Expose
    @SerializedName("app-token")
    var appToken: String? = null
}
