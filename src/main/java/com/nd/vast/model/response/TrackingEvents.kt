/*
 * Wraps the array of tracking entries for a linear or non-linear ad.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class TrackingEvents {
    @JvmField
    var Tracking: Array<Tracking>? = null
}
