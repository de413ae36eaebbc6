/*
 * Wraps a list of custom tracking entries; the array and each entry may be null.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class CustomTracking {
    @JvmField
    var Tracking //自定义跟踪(1)R
            : Array<Tracking?>? = null
}
