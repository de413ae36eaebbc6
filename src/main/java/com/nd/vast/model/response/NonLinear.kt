/*
 * Holds one non-linear ad: its static image resource, click-through and click-tracking URLs, ad
 * parameters, and size and duration hints.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class NonLinear {
    @JvmField
    var id: String? = null
    @JvmField
    var StaticResource: StaticResource? = null
    @JvmField
    var NonLinearClickThrough: String? = null
    @JvmField
    var NonLinearClickTracking: String? = null
    @JvmField
    var AdParameters: String? = null

    /**
     * Size, scaling and duration values are all kept as strings, so callers must parse them before
     * use.
     */
    @JvmField
    var width: String? = null
    @JvmField
    var height: String? = null
    @JvmField
    var scalable: String? = null
    @JvmField
    var maintainAspectRatio: String? = null
    @JvmField
    var minSuggestedDuration: String? = null
}
