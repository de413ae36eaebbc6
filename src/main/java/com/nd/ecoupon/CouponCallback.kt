/*
 * Receives the result of a coupon request: parsed coupon data or the failure's throwable.
 */
package com.nd.ecoupon

import com.nd.ecoupon.model.response.CouponDateModel

interface CouponCallback {
    fun onCouponLoaded(couponDateModel : CouponDateModel)
    fun onCouponFailed(throwable : Throwable?)
}
