/*
 * Wraps the array of extensions of an inline ad; it stays null until set.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Extensions {
    @JvmField
    var Extension: Array<Extension>? = null
}
