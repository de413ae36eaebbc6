package com.zalnodex.sunflower.common.extension

import androidx.fragment.app.Fragment

import com.zalnodex.sunflower.common.dependency.dagger2.DaggerActivityComponentProvider
import com.zalnodex.sunflower.common.dependency.dagger2.DaggerAppComponentProvider
import com.zalnodex.sunflower.common.dependency.dagger2.component.ActivityComponent
import com.zalnodex.sunflower.common.dependency.dagger2.component.AppComponent

/**
 * Add fragment function for fragment.
 *
 * @param fragment The fragment which need to add.
 * @param containerId The container ID.
 */
fun Fragment.addFragment(fragment: Fragment, containerId: Int) {
    // Does nothing when the fragment is not attached to an activity.
    this.activity?.addFragment(fragment, containerId)
}

/**
 * The activity component of the hosting activity, which must implement [DaggerActivityComponentProvider].
 */
val Fragment.daggerActivityComponent: ActivityComponent
    get() = (this.activity as DaggerActivityComponentProvider).daggerActivityComponent

/**
 * Throws if the fragment is detached (activity is null) or the application does not implement
 * DaggerAppComponentProvider.
 */
val Fragment.daggerAppComponent: AppComponent
    get() = (this.activity?.application as DaggerAppComponentProvider).daggerAppComponent

/**
 * Replace fragment function for fragment.
 *
 * @param fragment The fragment which need to replace.
 * @param containerId The container ID.
 */
fun Fragment.replaceFragment(fragment: Fragment, containerId: Int) {
    // Like addFragment, this is a no-op when there is no hosting activity.
    this.activity?.replaceFragment(fragment, containerId)
}
