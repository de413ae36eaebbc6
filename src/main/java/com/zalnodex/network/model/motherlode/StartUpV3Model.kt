package com.zalnodex.network.model.motherlode

/**
 * Answer of startup v3.
 */
data class StartUpV3Model(
    val yourPrivilegeBanner: YourPrivilege? = null,
    val service: Service? = null
)
