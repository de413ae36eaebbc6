/*
 * Provides fallbacks for empty or null strings and a lowercase hex SHA-256 digest.
 */
package com.zalnodex.extension

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.setIfEmpty(value: String): String {
    return when {
        this.isEmpty() -> value
        else -> this
    }
}

fun String?.setIfEmptyOrNull(value: String): String? {
    return when {
        this == null || this.isEmpty() -> value
        else -> this
    }
}

fun String.toSHA256(): String {
    val hash: String
    try {
        val md = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8 by default.
        md.update(this.toByteArray())
        val digestBytes = md.digest()

        val hexString = StringBuffer()
        for (i in digestBytes.indices) {
            // Masks the signed byte to 0..255 and pads single digits with a zero, so each byte
            // gives two characters and the digest gives 64.
            val hex = Integer.toHexString(0xff and digestBytes[i].toInt())
            if (hex.length == 1) hexString.append('0')
            hexString.append(hex)
        }
        hash = hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        // If SHA-256 is unavailable, the input comes back unhashed.
        return this
    }

    return hash
}
