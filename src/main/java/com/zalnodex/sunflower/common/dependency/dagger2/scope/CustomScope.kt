package com.zalnodex.sunflower.common.dependency.dagger2.scope

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Annotation class use for new Scope.
 *
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomScope
