/*
 * Hosts the plan list fragment full screen; Builder makes the explicit intent that opens it.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zalnodex.sunflower.common.extension.addFragment
import com.zalnodex.sunflower.feature.BaseActivity

/**
 * The plan page on a screen of its own.
 */
class BillingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(PlanListFragment(), android.R.id.content)
        }
    }

    companion object {
        class Builder(private val context: Context) {
            fun build(): Intent = Intent(context, BillingActivity::class.java)
        }
    }
}
