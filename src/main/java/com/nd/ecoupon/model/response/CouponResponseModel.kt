/*
 * Gson-mapped response envelope: a status string, an error code and message, and the coupon
 * payload under data, which is null when absent.
 */
package com.nd.ecoupon.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponResponseModel {

    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("error_code")
    @Expose
    var error_code: String? = null
    @SerializedName("error_msg")
    @Expose
    var error_msg: String? = null
    @SerializedName("data")
    @Expose
    var data: CouponDateModel? = null
}
