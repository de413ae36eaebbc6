/*
 * Turns the ViewModel's two UI hooks into Android behaviour for a PlanListFragment: an AlertDialog
 * for each DialogType, and the OMO login screen. Both reach back into fragment.viewModel for
 * follow-up actions, so a dialog button or a finished login can reload the plans the ViewModel
 * holds.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.app.AlertDialog

import com.zalnodex.manager.AppRestartManager
import com.zalnodex.manager.OmoManager
import com.zalnodex.sunflower.feature.billing.PlanListItem
import com.zalnodex.sunflower.feature.billing.domain.WebUrlPlanListItem

import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler
import omo.redsteedstudios.sdk.internal.OMOAuthActionResult

/**
 * Shows the dialog of a DialogType on the fragment's activity and reports it. Retry loads the
 * plans again, ContactUsLink offers the FAQ page, and a success restarts the app so every page
 * takes the new entitlement.
 */
fun createShowAlertDialog(fragment: PlanListFragment): (DialogType) -> Unit = { dialogType ->
    fragment.sendNonFatalLog(dialogType)
    fragment.activity?.let { activity ->
        val text = when (dialogType) {
            is DialogType.Timeout -> "連線逾時，請稍後再試。"
            is DialogType.GooglePlayFailure -> "Google Play 付款服務未能完成要求。"
            is DialogType.ContactUsLink -> "付款已完成，但未能確認你的訂閱，請聯絡我們。"
            is DialogType.Retry -> "未能載入訂閱計劃。"
            is DialogType.Error -> "發生錯誤，請稍後再試。"
            is DialogType.SubscribeFailure -> "未能完成訂閱。"
            is DialogType.RestoreFailure -> "未能恢復訂閱。"
            is DialogType.CancelPayment -> "已取消付款。"
            is DialogType.SubscribeSuccess -> "訂閱成功。"
            is DialogType.RestoreSuccess -> "已恢復訂閱。"
        }
        // The code goes in brackets after the message, so message timeout with code E01 gives
        // "timeout (E01)"; with neither, only the fixed text is shown.
        val detail = listOfNotNull(dialogType.message, dialogType.code?.let { "($it)" }).joinToString(" ")
        // The dialog can't be cancelled, so the user must press a button; on success that button
        // is the only way on, and it restarts the app.
        val builder = AlertDialog.Builder(activity)
            .setMessage(if (detail.isEmpty()) text else "$text\n$detail")
            .setCancelable(false)
        when (dialogType) {
            is DialogType.Retry -> builder
                .setPositiveButton("重試") { _, _ -> fragment.viewModel.getPlanList() }
                .setNegativeButton(android.R.string.cancel, null)
            is DialogType.ContactUsLink -> builder
                .setPositiveButton("聯絡我們") { _, _ ->
                    fragment.viewModel.planListLiveData.value?.let {
                        // Reuses the page's click handling with a FAQ row built from the loaded
                        // plan's faqUrl; before any plan has loaded, the button does nothing.
                        PlanListItemClickListener(fragment)
                            .onClickPlanListItem(WebUrlPlanListItem(PlanListItem.Type.WEB_FAQ, "常見問題", it.faqUrl))
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
            is DialogType.SubscribeSuccess, is DialogType.RestoreSuccess -> builder
                .setPositiveButton(android.R.string.ok) { _, _ -> AppRestartManager.getInstance().restartApp(activity) }
            else -> builder.setPositiveButton(android.R.string.ok, null)
        }
        builder.show()
    }
}

/**
 * Opens the OMO login; once signed in the plans are loaded again.
 */
fun createShowOmoLoginPage(fragment: PlanListFragment): () -> Unit = {
    OmoManager.loginActivity(
        fragment.activity,
        object : OMOAuthActionHandler {
            override fun onSuccess(result: OMOAuthActionResult?) {
                // Only a result carrying an account reloads the plans; a null result or account,
                // or onError, leaves the page as it is.
                if (result?.omoLoginResult?.account != null) {
                    fragment.viewModel.getPlanList()
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }
    )
}
