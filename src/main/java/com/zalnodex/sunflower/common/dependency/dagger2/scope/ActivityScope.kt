package com.zalnodex.sunflower.common.dependency.dagger2.scope

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Scope of the objects that live as long as one ActivityComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
