/*
 * Holds a linear video ad: its duration, tracking events, click-throughs and media files, each
 * null until set. Duration stays a string such as 00:00:20.000, so callers must parse it.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Linear {
    @JvmField
    var Duration //广告的持续时间[00:00:20.000
            : String? = null
    @JvmField
    var TrackingEvents //影音广告跟踪——该元素中定义了视频跟踪的相关参数
            : TrackingEvents? = null
    @JvmField
    var VideoClicks //影音广告点击跟踪
            : VideoClicks? = null
    @JvmField
    var MediaFiles //媒体文件
            : MediaFiles? = null

}
