/*
 * Maps MALE and FEMALE to one-letter codes, and every other value gives null.
 */
package com.zalnodex.extension

import omo.redsteedstudios.sdk.request_model.OmoGender

fun OmoGender.toGtmGender(): String? {
    return when (this) {
        OmoGender.FEMALE -> "F"
        OmoGender.MALE -> "M"
        else -> null
    }
}
