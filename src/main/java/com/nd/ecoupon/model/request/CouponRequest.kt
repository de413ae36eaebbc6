/*
 * Holds the parameters of a coupon query and builds an OkHttp request carrying the app-token
 * header. toURL joins scheme, host, v1/beacon and a segment chosen by PATH, then appends the from
 * and size paging parameters.
 */
package com.nd.ecoupon.model.request

import java.io.IOException
import java.net.URL

import okhttp3.HttpUrl
import okhttp3.Request

data class CouponRequest(var path: PATH) {

    var appTokenValue : String = ""
    var host : String = ""
    var beaconIds : Array<String> = arrayOf()
    var from : Int = 0
    var size : Int = 20
    var lat: String? = null
    var lng : String? = null
    @Throws(IOException::class)
    fun toRequest() : Request {
        var request = Request.Builder()
                .header("app-token", appTokenValue)
                .url(toURL())
                .build()
        return request
    }

    @Throws(IOException::class)
    fun toURL(): URL {
        // HttpUrl.get throws IllegalArgumentException when scheme and host do not form a valid
        // URL.
        var urlBuilder = HttpUrl.get("$scheme://$host").newBuilder()
        urlBuilder.addPathSegments("v1")
        urlBuilder.addPathSegments("beacon")
        when(path) {
            PATH.COUPON -> {
                urlBuilder.addPathSegments("coupon")
                // Only the first beacon id becomes a segment; with none the path ends at coupon.
                // For id b1 and defaults: v1/beacon/coupon/b1?from=0&size=20.
                if(beaconIds.size > 0) urlBuilder.addPathSegment(beaconIds[0])

            }
            PATH.INTEGRATED -> {
                urlBuilder.addPathSegments("integrated")
                // All ids are joined, so a and b give beaconId=a,b.
                urlBuilder.addQueryParameter("beaconId",beaconIds.joinToString ( "," ))
                // A null lat or lng adds the parameter name without a value.
                urlBuilder.addQueryParameter("lat", lat)
                urlBuilder.addQueryParameter("lng", lng)
            }
        }
        urlBuilder.addQueryParameter("from", from.toString())
        urlBuilder.addQueryParameter("size", size.toString())
        var url = urlBuilder.build().url()
        return url
    }

    companion object {
        /** Scheme of the coupon URL; host may carry a port. */
        @JvmStatic
        var scheme = "https"
    }

    enum class PATH(val path : String) {
        COUPON("coupon"),INTEGRATED("integrated")
    }
}
