/*
 * Holds an enable flag kept as a string, defaulting to "false" when omitted.
 */
package com.zalnodex.network.model.motherlode

data class Iap(
    val enable: String = "false"
)
