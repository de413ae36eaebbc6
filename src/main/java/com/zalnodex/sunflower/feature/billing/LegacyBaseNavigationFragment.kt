package com.zalnodex.sunflower.feature.billing

import android.view.View

import com.zalnodex.fragment.base.BaseNavigationFragment

/**
 * Puts a fragment that makes its own view in onCreateView into MainActivity's navigation, behind
 * the action bar's back arrow. BaseFragment's layout and data hooks are not used.
 */
abstract class LegacyBaseNavigationFragment : BaseNavigationFragment() {

    override fun getLayoutResID(): Int = 0

    override fun onViewCreated(target: View?) {
    }

    override fun updateDataByNetwork() {
    }

    override fun updateDataByLocal() {
    }

    override fun isShowActionbarBackArrow(): Boolean = true
}
