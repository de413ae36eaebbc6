/*
 * Immutable data holder with four non-null fields and value-based equality.
 */
package com.zalnodex.network.model.motherlode

data class FirebaseOpenAppModel (
    val displayImage : String,
    val enable : Boolean,
    val path : String,
    val type: String
)
