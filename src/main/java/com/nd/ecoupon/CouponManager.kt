/*
 * Sends coupon requests through one shared OkHttpClient and turns each JSON reply into a
 * CouponDateModel for a CouponCallback. requestCoupon enqueues the call, so both callback methods
 * normally run on an OkHttp worker thread rather than the caller's. apiCall holds only the latest
 * call, so stopRequest cancels just that one.
 */
package com.nd.ecoupon

import com.google.gson.Gson
import com.nd.adec.AuthorizedException
import com.nd.adec.ServerErrorException
import com.nd.ecoupon.model.request.CouponRequest
import com.nd.ecoupon.model.response.CouponDateModel
import com.nd.ecoupon.model.response.CouponResponseModel

import java.io.IOException

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

object CouponManager {
    private var okHttpClient = OkHttpClient()

    @JvmStatic
    fun requestCoupon(couponRequest : CouponRequest, couponCallback: CouponCallback) {
        try {
            apiCall = okHttpClient.newCall(couponRequest.toRequest())
            apiCall?.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    couponCallback.onCouponFailed(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    try {
                        couponCallback.onCouponLoaded(response!!.toCouponDataModel())
                    } catch (e : Exception) {
                        couponCallback.onCouponFailed(e)
                    }
                }

            })
        } catch (e : Exception) {
            // Synchronous failures, such as toRequest throwing while building the URL, reach the
            // callback on the caller's thread.
            couponCallback.onCouponFailed(e)
        }

    }

    private var apiCall: Call? = null
    @JvmStatic
    fun stopRequest() {
        apiCall?.cancel()
    }
    @Throws(AuthorizedException::class, ServerErrorException::class, IOException::class)
    fun Response.toCouponDataModel(): CouponDateModel {
        var gson = Gson()
        var couponResponseModel = gson.fromJson(body()!!.string(), CouponResponseModel::class.java)
        when(couponResponseModel.error_code) {
            "0" -> return couponResponseModel.data!!
            "1" -> throw ServerErrorException("ServerError")
            "2" -> throw AuthorizedException("Unauthorized")
            else -> throw IOException("Unexpected " + this)
        }
    }
}
