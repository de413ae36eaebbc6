/*
 * Groups a non-linear ad with its tracking events; both may be null.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * 非线性广告
 * */
class NonLinearAds {
    @JvmField
    var TrackingEvents //非线性广告跟踪——包含播放非线性广告素材事件的跟踪URL
            : TrackingEvents? = null
    @JvmField
    var NonLinear //非线性广告  R
            : NonLinear? = null
}
