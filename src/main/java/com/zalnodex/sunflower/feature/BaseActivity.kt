package com.zalnodex.sunflower.feature

import android.app.Activity

import com.zalnodex.activity.base.BaseFragmentActivity

/**
 * Base of the sunflower screens; it gives them the activity's Dagger component.
 */
abstract class BaseActivity : BaseFragmentActivity() {

    fun toPreviousScreen(activity: Activity) {
        activity.finish()
    }
}
