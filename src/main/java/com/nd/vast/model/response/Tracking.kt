package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * 影音广告跟踪
 * */
class Tracking {
    /**
     * offset is kept raw, so a percentage like 70% must be told apart from a time.
     */
    @JvmField
    var event //事件类型 R
            : String? = null
    @JvmField
    var offset //事件时间出发点 70% 70秒之后 偏移量   缺失则表示没有相应时间
            : String? = null
    @JvmField
    var content //目标跟踪URL，调用时需要进行url编码
            : String? = null
}
