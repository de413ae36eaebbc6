/*
 * A process-wide slot for one Tag Manager ContainerHolder; it is null until set, and each set
 * replaces the previous holder.
 */
package com.zalnodex.logging.gtm

import com.google.android.gms.tagmanager.ContainerHolder

/**
 * The Tag Manager container holder last loaded.
 */
object ContainerHolderSingleton {

    private var containerHolder: ContainerHolder? = null

    @JvmStatic
    fun getContainerHolder(): ContainerHolder? = containerHolder

    @JvmStatic
    fun setContainerHolder(holder: ContainerHolder?) {
        containerHolder = holder
    }
}
