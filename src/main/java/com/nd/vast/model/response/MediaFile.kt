package com.nd.vast.model.response

import kotlin.jvm.JvmField

/**
 * 媒体元素
 *
 *
 * attribute 描述
 * id [(O) 素材ID]
 * delivery [(R) 播放触发方式 progressive 后台进行预加载  streaming流式加载，只但事件触发时播放]
 * type [(R) MIME类型 "video/mp4" 狩猎是H.264格式的MP4视频  或"video/vpaid"]
 * bitrate [(O) 比特率]
 * width [(R) 视频播放区域的宽度像素]
 * height [(R) 视频播放区域的高度像素]
 * scalable [(N/A) ]
 * maintainAspectRatio [(N/A) ]
 *
 *
 */
class MediaFile {
    /**
     * Every attribute, bitrate, width and height included, is kept as a string and is null when
     * absent; convert before comparing sizes.
     */
    @JvmField
    var id: String? = null
    @JvmField
    var delivery: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var bitrate: String? = null
    @JvmField
    var width: String? = null
    @JvmField
    var height: String? = null
    @JvmField
    var scalable: String? = null
    @JvmField
    var maintainAspectRatio: String? = null
    @JvmField
    var content //视频链接(媒体文件或其他东西) R
            : String? = null
}
