/*
 * Holds the click-through entries of a linear ad; the array stays null until set.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class VideoClicks {
    @JvmField
    var ClickThrough: Array<ClickThrough>? = null // 点击跳转
}
