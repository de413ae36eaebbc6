/*
 * Holds one parsed ad: its identifier and, when present, its inline content.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Ad {
    @JvmField
    var InLine: InLine? = null
    @JvmField
    var id //(1) R	广告的唯一标识
            : String? = null
}
