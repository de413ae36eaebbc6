package com.zalnodex.sunflower.common.dependency.dagger2

import com.zalnodex.sunflower.common.dependency.dagger2.component.AppComponent

/**
 * Implemented by the Application, which owns the one AppComponent.
 */
interface DaggerAppComponentProvider {
    val daggerAppComponent: AppComponent
}
