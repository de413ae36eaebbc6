/*
 * Top of the parsed response: the version string and one Ad, not a list.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class VAST {
    @JvmField
    var version
            : String? = null
    @JvmField
    var Ad //广告
            : Ad? = null
}
