package com.zalnodex.manager.contentblock

/**
 * Which meter an article counts against.
 */
sealed class MeterType(val key: String) {
    object General : MeterType("general")
}
