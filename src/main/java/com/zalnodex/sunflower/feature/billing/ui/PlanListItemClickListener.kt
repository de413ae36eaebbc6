/*
 * Acts on a tap on a plan list row according to the row's concrete type. Status rows open their
 * link through an ACTION_VIEW intent, and restore rows ask the fragment's view model to restore.
 * Web rows open an in-app web page and log an analytics event by type, and product rows start the
 * billing flow for their SKU details. It works through the fragment's internal viewModel and
 * showAlertDialog members.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.zalnodex.fragment.page.web.WebViewFragment
import com.zalnodex.logging.provider.GoogleAnalyticsManager
import com.zalnodex.sunflower.feature.billing.PlanListItem
import com.zalnodex.sunflower.feature.billing.domain.ProductPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.RestorePlanListItem
import com.zalnodex.sunflower.feature.billing.domain.StatusPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.WebUrlPlanListItem

internal class PlanListItemClickListener(private val fragment: PlanListFragment) : PlanListItem.ItemClickListener {
  override fun onClickPlanListItem(planListItem: PlanListItem) {
    // A row of any other type does nothing.
    when (planListItem) {
      is StatusPlanListItem -> {
        fragment.startActivity(
            Intent(Intent.ACTION_VIEW).apply {
              data = Uri.parse(planListItem.link)
            }
        )
      }

      is RestorePlanListItem -> {
        fragment.viewModel.restore()
      }

      is WebUrlPlanListItem -> {
        // The new web fragment gets the row's url and title as arguments under arg_url and
        // arg_title.
        fragment.mMainActivity.switchFragment(
            WebViewFragment().apply {
              arguments = Bundle().apply {
                putString("arg_url", planListItem.url)
                putString("arg_title", planListItem.title)
              }
            },
            0
        )

        // Only these four web types are tracked; any other type opens the page without an event.
        when (planListItem.type) {
          PlanListItem.Type.WEB_TNC -> GoogleAnalyticsManager.trackerIAPClickWebTnc()
          PlanListItem.Type.WEB_PRIVACY -> GoogleAnalyticsManager.trackerIAPClickWebPrivacy()
          PlanListItem.Type.WEB_DISCLAIMER -> GoogleAnalyticsManager.trackerIAPClickWebDisclaimer()
          PlanListItem.Type.WEB_FAQ -> GoogleAnalyticsManager.trackerIAPClickWebFaqHk()
          else -> {
          }
        }
      }

      is ProductPlanListItem -> {
        val skuDetail = planListItem.skuDetail
        // When the fragment has no activity, the tap is ignored entirely, including the error
        // dialog.
        fragment.activity?.let { activity ->
          if (skuDetail != null) {
            fragment.viewModel.launchBillingFlow(skuDetail, activity)
            GoogleAnalyticsManager.trackerIAPSelectPlan(skuDetail.title)
          } else {
            // A product row without SKU details can't start a purchase, so an Error dialog is
            // shown instead.
            fragment.showAlertDialog(DialogType.Error())
          }
        }
      }
    }
  }
}
