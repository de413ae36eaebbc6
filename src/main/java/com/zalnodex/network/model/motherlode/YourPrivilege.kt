package com.zalnodex.network.model.motherlode

/**
 * The "your privilege" banner of startup v3: its text, image and the link it opens.
 */
data class YourPrivilege(
    val name: String? = null,
    val displayImage: String? = null,
    val action: String? = null
)
