package com.zalnodex.sunflower.common.dependency.dagger2

import com.zalnodex.sunflower.common.dependency.dagger2.component.ActivityComponent

/**
 * Implemented by activities whose fragments take their dependencies from an ActivityComponent.
 */
interface DaggerActivityComponentProvider {
    val daggerActivityComponent: ActivityComponent
}
