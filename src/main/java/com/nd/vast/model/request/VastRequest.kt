/*
 * Builds the ad request URL. Constructor values describe the slot size, custom params, device id
 * and tracking limit, and fixed fields supply the constant query parameters. toString joins them
 * all onto the server address.
 */
package com.nd.vast.model.request

/**
 * 谷歌VAST请求链接
 * **/
data class VastRequest(
    /**广告标签名称*/
    val tagName: String = "",
    /**广告尺寸*/
    val tagSize: String = "",//"266x150"
    /**自定义参数  详情见VastCustomParams  "aaa=bbb&params=test&more1=xyz%2Czzz"*/
    val custParams: String = "",
    /**设备id*/
    val adid: String = "",
    /**是否限制广告跟踪  "0" 或 “1”*/
    val is_lat: String = "0"
) {
    /**
     * Read from the companion's adServerUrl when the object is built, so a later change to
     * adServerUrl only affects requests created afterwards.
     */
    val doamin = adServerUrl
    val env = "vp"
    val gdfp_req = "1"
    val unviewed_position_start = "1"
    val output = "xml_vast3"
    val description_url = ""
    val url = ""
    /**
     * Whole seconds taken when the object is built; for example, 12345678 ms gives "12345".
     */
    val correlator = (System.currentTimeMillis() / 1000).toString()
    val idtype = "adid"
    val companionSize = ""


    /**
     * Values are inserted without further encoding, so custParams must already be escaped (for
     * example by VastCustomParams) to stay one parameter.
     */
    override fun toString(): String {
        return "$doamin?env=$env&gdfp_req=$gdfp_req&output=$output&iu=$tagName&sz=$tagSize&unviewed_position_start=$unviewed_position_start&url=$url&ciu_szs=$companionSize&description_url=$description_url&cust_params=$custParams&correlator=$correlator&rdid=$adid&idtype=$idtype&is_lat=$is_lat"
    }

    companion object {
        /** The ad server the requests go to. */
        @JvmStatic
        var adServerUrl = "https://pubads.g.doubleclick.net/gampad/ads"
    }

}
