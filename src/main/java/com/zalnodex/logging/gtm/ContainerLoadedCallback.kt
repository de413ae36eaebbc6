/*
 * Receives the Tag Manager container once it becomes available and passes it to the companion's
 * registerCallbacksForContainer, which can also be called directly.
 */
package com.zalnodex.logging.gtm

import com.google.android.gms.tagmanager.Container
import com.google.android.gms.tagmanager.ContainerHolder

class ContainerLoadedCallback : ContainerHolder.ContainerAvailableListener {
    override fun onContainerAvailable(containerHolder: ContainerHolder, containerVersion: String) {
        val container = containerHolder.container
        registerCallbacksForContainer(container)
    }

    companion object {
        fun registerCallbacksForContainer(container: Container) {
        }
    }
}
