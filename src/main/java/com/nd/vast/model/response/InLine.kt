package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * Fields marked R are required by the format but still nullable here, so check them before use.
 */
class InLine {
    @JvmField
    var AdSystem //广告发布系统 R
            : String? = null
    @JvmField
    var AdTitle //广告标题 R
            : String? = null
    @JvmField
    var Description //广告描述
            : String? = null
    @JvmField
    var Creatives //广告素材配置
            : Creatives? = null
    @JvmField
    var Impression //广告有效的监测跟踪  R
            : String? = null
    @JvmField
    var Error //触发错误时请求的URL
            : String? = null
    @JvmField
    var Extensions //扩展  由各个SSP自定义
            : Extensions? = null
}
