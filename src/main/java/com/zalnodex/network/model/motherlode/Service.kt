/*
 * Wraps a single non-null Iap value in a data class.
 */
package com.zalnodex.network.model.motherlode

data class Service(
    val iap: Iap
)
