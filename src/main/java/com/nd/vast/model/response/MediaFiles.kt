/*
 * Wraps the media file array of a linear ad; it stays null until set.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class MediaFiles {
    @JvmField
    var MediaFile //媒体元素
            : Array<MediaFile>? = null
}
