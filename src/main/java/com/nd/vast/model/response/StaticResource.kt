package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * creativeType is the MIME type; check it before treating content as an image.
 */
class StaticResource {
    @JvmField
    var creativeType //静态资源类型 Mime类型 "image/jpg"
            : String? = null
    @JvmField
    var content //静态图片链接 R
            : String? = null
}
