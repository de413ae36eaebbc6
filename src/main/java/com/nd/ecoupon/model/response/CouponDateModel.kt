/*
 * Gson-mapped payload holding a coupon count and its list of items.
 */
package com.nd.ecoupon.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponDateModel {

    @SerializedName("count")
    @Expose
    var count: Int = -1

    @SerializedName("items")
    @Expose
    var items: List<CouponModel>? = null
}
