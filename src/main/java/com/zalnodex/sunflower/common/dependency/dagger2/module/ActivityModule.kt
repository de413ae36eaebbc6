/*
 * Supplies the Activity it was constructed with in three ways: as itself, as a Context qualified
 * CONTEXT_ACTIVITY, and as its content root ViewGroup qualified VIEW_ROOT. Each binding is cached
 * for the life of one ActivityComponent.
 */
package com.zalnodex.sunflower.common.dependency.dagger2.module

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.zalnodex.sunflower.common.dependency.dagger2.Name
import com.zalnodex.sunflower.common.dependency.dagger2.scope.ActivityScope

import dagger.Module
import dagger.Provides

import javax.inject.Named

//Provide objects which need by injection, only in activityScope
@Module
class ActivityModule(private val activity: Activity) {
    @ActivityScope
    @Provides
    @Named(Name.CONTEXT_ACTIVITY)
    fun provideContext(): Context {
        return activity
    }

    @ActivityScope
    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @ActivityScope
    @Provides
    @Named(Name.VIEW_ROOT)
    fun provideRootView(): ViewGroup {
        // The non-null cast throws if the lookup returns null. Because of @ActivityScope, the
        // first result is reused for the rest of this component's life.
        return activity.findViewById<View>(android.R.id.content) as ViewGroup
    }
}
