/*
 * Wraps the array of creatives of an ad; the array and its entries may be null.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Creatives {
    @JvmField
    var Creative //广告素材配置
            : Array<Creative?>? = null
}
