/*
 * Holds one creative of an ad: its sequence number and id, plus a linear or non-linear part. Any
 * part that is not set stays null.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Creative {
    @JvmField
    var sequence //广告序号
            : String? = null
    @JvmField
    var id //广告唯一标识
            : String? = null
    @JvmField
    var Linear //线性广告
            : Linear? = null
    @JvmField
    var NonLinearAds //非线性广告
            : NonLinearAds? = null
}
