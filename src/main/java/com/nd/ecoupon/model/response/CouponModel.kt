/*
 * Gson-mapped coupon record: captions and description, category and district names, image and logo
 * URLs, an action with a web link, and expiry and sold-out flags.
 */
package com.nd.ecoupon.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponModel {

    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("categoryName")
    @Expose
    var categoryName: String? = null
    @SerializedName("districtName")
    @Expose
    var districtName: String? = null
    @SerializedName("botCaption")
    @Expose
    var botCaption: String? = null
    @SerializedName("subCaption")
    @Expose
    var subCaption: String? = null
    @SerializedName("caption")
    @Expose
    var caption: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null
    @SerializedName("action")
    @Expose
    var action: String? = null
    @SerializedName("webURL")
    @Expose
    var webURL: String? = null
    @SerializedName("isExpired")
    @Expose
    var isExpired: Boolean = false
    @SerializedName("expiredText")
    @Expose
    var expiredText: String? = null
    @SerializedName("inApp")
    @Expose
    var inApp: Boolean = false
    @SerializedName("brandLogo")
    @Expose
    var brandLogo: String? = null
    @SerializedName("companyLogo")
    @Expose
    var companyLogo: String? = null
    @SerializedName("isSoldOut")
    @Expose
    var isSoldOut: Boolean = false

}
