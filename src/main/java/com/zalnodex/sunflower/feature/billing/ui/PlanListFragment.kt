/*
 * Shows the billing plan list by filling a RecyclerView from the view model's planListLiveData,
 * with a blocking spinner dialog while the subscribe call loads and an inline progress bar while
 * the plan list loads. The view model is built lazily for this fragment and is handed the
 * alert-dialog and login-page callbacks once, on first use. While started, the fragment replaces
 * the host activity's action-bar and hardware-back listeners with its own, which log an exit event
 * and go back. It saves the earlier listeners and puts them back on stop or on exit. Row taps go
 * to PlanListItemClickListener, which uses viewModel and showAlertDialog.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.zalnodex.R
import com.zalnodex.activity.base.BaseNavigationFragmentActivity
import com.zalnodex.logging.provider.GoogleAnalyticsManager
import com.zalnodex.manager.contentblock.UserEntitlementManager
import com.zalnodex.sunflower.common.extension.daggerActivityComponent
import com.zalnodex.sunflower.common.extension.toPlanListItems
import com.zalnodex.sunflower.feature.billing.LegacyBaseNavigationFragment
import com.zalnodex.sunflower.feature.billing.domain.PlanList

import omo.redsteedstudios.sdk.internal.OmoUserManager

class PlanListFragment : LegacyBaseNavigationFragment() {

  /**
   * These hold the listeners the host activity had before onStart replaced them, so
   * resetActivityListeners can restore them; either may be null.
   */
  private var activityOnActionBarItemClickListener: BaseNavigationFragmentActivity.OnActionBarItemClickListener? = null
  private var activityOnHardwareBackPressListener: BaseNavigationFragmentActivity.OnHardwareBackPressListener? = null

  /**
   * Being lazy, the dialog is built only when the subscribe loading flag first turns true. It
   * can't be cancelled, so the user can't dismiss it while that call runs.
   */
  private val progressDialog by lazy {
    ProgressDialog(activity).apply {
      setMessage(getString(R.string.iap_dialog_please_wait))
      setProgressStyle(ProgressDialog.STYLE_SPINNER)
      setCancelable(false)
      setCanceledOnTouchOutside(false)
    }
  }

  /**
   * This is internal so PlanListItemClickListener can show an Error dialog when a product has no
   * SKU details.
   */
  internal val showAlertDialog = createShowAlertDialog(this)
  private val showOmoLoginPage = createShowOmoLoginPage(this)
  private val planListAdapter by lazy { PlanListAdapter(PlanListItemClickListener(this)) }
  /**
   * The view model is scoped to this fragment through the injected factory, and the callbacks are
   * set only on first access. It is internal so the click listener can call restore and
   * launchBillingFlow.
   */
  internal val viewModel by lazy {
    ViewModelProviders
        .of(
            this,
            daggerActivityComponent.billingViewModelFactory()
        )
        .get(BillingViewModel::class.java)
        .apply {
          setShowAlertDialog(this@PlanListFragment.showAlertDialog)
          setShowOmoLoginPage(this@PlanListFragment.showOmoLoginPage)
        }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The layout is inflated with no parent, so the container's layout params are not applied to
    // its root.
    return View.inflate(activity, R.layout.fragment_billing, null)
  }

  override fun onStart() {
    super.onStart()

    setFragmentTitle(getString(R.string.plan_list_title))

    (activity as? BaseNavigationFragmentActivity)?.run {
      // The current listeners must be saved before being replaced; swapping the order would save
      // this fragment's own listener and leave nothing to restore.
      activityOnActionBarItemClickListener = onActionBarItemClickListener
      activityOnHardwareBackPressListener = onHardwareBackPressListener

      setOnActionBarItemClickListener(object : BaseNavigationFragmentActivity.OnActionBarItemClickListener {
        override fun onActionBarItemClicked(resId: Int) {
          // Restoring first means the back press that follows is handled by the activity's earlier
          // listener rather than re-entering this one.
          resetActivityListeners()
          GoogleAnalyticsManager.trackerIAPClickExit()
          activity?.onBackPressed()
        }
      })

      setOnHardwareBackPressListener(object : BaseNavigationFragmentActivity.OnHardwareBackPressListener {
        override fun onHardwareBackPressed() {
          resetActivityListeners()
          GoogleAnalyticsManager.trackerIAPClickExit()
          activity?.onBackPressed()
        }
      })
    }
  }

  override fun onStop() {
    super.onStop()
    // After stop the fragment no longer intercepts back or action-bar taps.
    resetActivityListeners()
  }

  private fun resetActivityListeners() {
    activity?.let {
      if (it is BaseNavigationFragmentActivity) {
        it.setOnActionBarItemClickListener(activityOnActionBarItemClickListener)
        it.setOnHardwareBackPressListener(activityOnHardwareBackPressListener)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = planListAdapter

    // The observer is tied to the fragment's lifecycle; a null list shows a toast and leaves the
    // current rows unchanged.
    viewModel.planListLiveData.observe(
        this,
        androidx.lifecycle.Observer<PlanList> { list ->
          if (list == null) {
            Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show()
          } else {
            planListAdapter.planListItems = list.toPlanListItems()
            planListAdapter.notifyDataSetChanged()
          }
        }
    )

    // The plan list is requested on each view creation, after the list observer is registered.
    viewModel.getPlanList()

    viewModel.isLoadingSubscribeApi().observe(
        this,
        androidx.lifecycle.Observer { isLoading ->
          if (isLoading == true) {
            progressDialog.show()
          } else {
            progressDialog.dismiss()
          }
        }
    )

    viewModel.isLoadingPlanListApi().observe(
        this,
        androidx.lifecycle.Observer { isLoading ->
          if (isLoading == true) {
            requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.VISIBLE
          } else {
            requireView().findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
          }
        }
    )
  }

  // Reports error dialogs to Crashlytics as non-fatal exceptions.
  internal fun sendNonFatalLog(dialogType: DialogType) {

    // Only these dialog types are reported; any other type returns without logging.
    if (dialogType is DialogType.Timeout
        || dialogType is DialogType.GooglePlayFailure
        || dialogType is DialogType.ContactUsLink
        || dialogType is DialogType.Retry
        || dialogType is DialogType.Error
        || dialogType is DialogType.SubscribeFailure
        || dialogType is DialogType.RestoreFailure
        || dialogType is DialogType.CancelPayment
    ) {
      // Empty strings stand in when there is no account, code or message, so every key is still
      // written.
      val accountId = OmoUserManager.getAccount()?.accountId ?: ""
      Crashlytics.setString("OmoAccountId", accountId)
      Crashlytics.setString("ErrorCode", dialogType.code ?: "")
      Crashlytics.setString("ErrorMessage", dialogType.message ?: "")
      Crashlytics.setBool("isUserEntitled", UserEntitlementManager.isUserEntitled())
      // An Exception built from a Throwable takes the cause's toString as its message, so the
      // report carries the dialog type's text.
      Crashlytics.logException(Exception(Throwable(dialogType.toString())))
      Log.d(
          "sendNonFatalLog",
          "sendNonFatalLog errorCode:${dialogType.code} errorMessage:${dialogType.message} e: ${Exception(
              Throwable(
                  dialogType.toString()
              )
          )}"
      )
    }
  }
}
