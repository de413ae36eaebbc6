/*
 * Holds one click-through entry of a linear ad's video clicks: an optional id and the target URL
 * text.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * 点击跳转链接
 * */
class ClickThrough {
    @JvmField
    var id: String? = null
    @JvmField
    var content //非线性   点击跳转——该元素包含了一个与用户点击相关联的广告跳转URL，如果此元素为空，表示视频广告无需跳转
            : String? = null
}
