package com.zalnodex.sunflower.feature.billing

import android.view.View
import com.zalnodex.fragment.base.BaseNavigationFragment

/**
 * A navigation page that makes its view in onCreateView and onViewCreated(View, Bundle) itself,
 * instead of through BaseFragment's layout id and one-argument view hook.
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
