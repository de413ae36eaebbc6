/*
 * Holds the request state for one ad type and turns a parsed VAST response into a BeaconDataModel.
 * onSuccess and onFail clear the in-flight flag and move the next allowed request time forward by
 * their interval. isValidInterval then reports whether that time has arrived. toBeaconDataModel
 * reads only the first creative's non-linear ad plus beacon and group fields, and unset fields
 * give null values.
 */
package com.nd.cyphybeacon.model.request

import com.pelvinor.sdk.model.ScannedBeacon
import com.nd.beacon.group.model.response.BeaconGroupDateModel
import com.nd.cyphybeacon.model.BeaconDataModel
import com.nd.cyphybeacon.utils.DebugLog
import com.nd.vast.model.response.InLine
import com.nd.vast.model.response.VAST
import java.net.URLDecoder
import java.util.Calendar

data class BeaconAdConfig(
        val adType: AdType
) {
    var scannedBeacon: ScannedBeacon? = null
    var beaconGroupDateModel: BeaconGroupDateModel? = null
    var adTagName: String? = null
    var adTagSize: String = "480x270"
    var isRequestingAd: Boolean = false
    /**
     * Despite the name, after onSuccess or onFail this holds the earliest time the next request is
     * allowed, not the time of the last one. The default 0 lets the first request through.
     */
    var lastRequestTimeMillSecond: Long = 0L
    /**
     * Both intervals default to 300000 ms, which is five minutes.
     */
    var successIntervalMillSecond: Int = 1000 * 60 * 5
    var failIntervalMillSecond: Int = 1000 * 60 * 5
    var vast: VAST? = null

    enum class AdType(val value: String) {
        ADEC("R"),
        NMI("E")
    }

    fun isValidInterval(): Boolean {
        // This is positive once the stored time has passed. Integer division truncates toward
        // zero, so a gap of -999 ms gives 0 and already counts as valid.
        val nextRequestTime = Calendar.getInstance().timeInMillis - this@BeaconAdConfig.lastRequestTimeMillSecond
        DebugLog.log("Next Advert Call: ${nextRequestTime/1000} seconds")
        return nextRequestTime / 1000 >= 0
    }

    fun onFail() {
        this@BeaconAdConfig.isRequestingAd = false
        this@BeaconAdConfig.lastRequestTimeMillSecond = Calendar.getInstance().timeInMillis + this@BeaconAdConfig.failIntervalMillSecond
    }

    fun onSuccess() {
        this@BeaconAdConfig.isRequestingAd = false
        this@BeaconAdConfig.lastRequestTimeMillSecond = Calendar.getInstance().timeInMillis + this@BeaconAdConfig.successIntervalMillSecond
    }

    fun toBeaconDataModel(): BeaconDataModel {
        val bid = scannedBeacon?.bid
        val distance = scannedBeacon?.distance
        val battery = scannedBeacon?.battery
        val type = this@BeaconAdConfig.adTagName
        // This is null when there is no group or bloc list; otherwise the entries are joined with
        // commas and no spaces.
        val blox = this@BeaconAdConfig.beaconGroupDateModel?.bloc?.joinToString(",")

        val inLine: InLine? = this@BeaconAdConfig.vast?.Ad?.InLine
        val title = inLine?.AdTitle

        var clickThrough = inLine?.Creatives?.Creative?.firstOrNull()?.NonLinearAds?.NonLinear?.NonLinearClickThrough
        clickThrough?.let {
            // If "&adurl=" is absent, lastIndexOf returns -1 and substring throws, so the catch
            // keeps the undecoded click-through.
            try {
                // a wrapped click-through such as "...&adurl=<target>" yields the decoded <target>
                clickThrough = URLDecoder.decode(it.substring(it.lastIndexOf("&adurl=")), "UTF-8").replace("&adurl=", "")
            } catch (e: Exception) {
                clickThrough = inLine?.Creatives?.Creative?.firstOrNull()?.NonLinearAds?.NonLinear?.NonLinearClickThrough
            }
        }

        val image = inLine?.Creatives?.Creative?.firstOrNull()?.NonLinearAds?.NonLinear?.StaticResource?.content

        val eventTracking = inLine?.Creatives?.Creative?.firstOrNull()?.NonLinearAds?.NonLinear?.NonLinearClickTracking
        val vastId = inLine?.Creatives?.Creative?.firstOrNull()?.id

        return BeaconDataModel(
                beaconId = bid,
                url = clickThrough,
                beaconDistance = distance,
                beaconBattery = battery,
                message = title,
                image = image,
                beaconGroup = blox,
                adType = adType.value,
                adTagName = type,
                creativeId = vastId,
                creativeClickTracking = eventTracking
        )
    }
}
