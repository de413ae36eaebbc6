package com.zalnodex.logging.gtm

import com.google.android.gms.tagmanager.ContainerHolder

/**
 * The Tag Manager container holder last loaded.
 */
object ContainerHolderSingleton {

    @JvmStatic
    var containerHolder: ContainerHolder? = null
}
