/*
 * Drives the plan page from a ViewModel that outlives its fragment. Use cases run on the io
 * scheduler through execute, and their results come back on the main thread into LiveData or into
 * the two UI hooks the fragment installs. launchBillingFlow starts a purchase, but the listener
 * subscribed in init finishes it by feeding each bought Purchase into subscribe. One
 * CompositeDisposable holds every subscription until onCleared.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zalnodex.logging.provider.GoogleAnalyticsManager
import com.zalnodex.manager.SettingManager
import com.zalnodex.manager.contentblock.UserEntitlementManager
import com.zalnodex.manager.contentblock.UserEntitlementStatus
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.flatMapRight
import com.zalnodex.sunflower.feature.billing.GooglePlayFailure
import com.zalnodex.sunflower.feature.billing.ServerFailure
import com.zalnodex.sunflower.feature.billing.domain.PlanList
import com.zalnodex.sunflower.feature.billing.usecase.GetBillingClient
import com.zalnodex.sunflower.feature.billing.usecase.planlist.GetPlanList
import com.zalnodex.sunflower.feature.billing.usecase.productlist.AcknowledgePurchaseList
import com.zalnodex.sunflower.feature.billing.usecase.productlist.GetPurchasedList
import com.zalnodex.sunflower.feature.billing.usecase.productlist.ListenProductPurchaseStatus
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostRestore
import com.zalnodex.sunflower.feature.billing.usecase.subscribe.PostSubscribe
import com.zalnodex.sunflower.feature.omo.GetUserEntitlementStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import omo.redsteedstudios.sdk.internal.OmoUserManager

/**
 * The plan page: loads the plans, runs a purchase through Google Play and the IAP server, and
 * restores a subscription. Failures become dialogs; a missing OMO token opens the login page.
 */
class BillingViewModel(
    private val getBillingClient: GetBillingClient,
    private val listenProductPurchaseStatus: ListenProductPurchaseStatus,
    private val getPlanList: GetPlanList,
    private val postSubscribe: PostSubscribe,
    private val postRestore: PostRestore,
    private val acknowledgePurchaseList: AcknowledgePurchaseList,
    private val getPurchasedList: GetPurchasedList,
    private val getUserEntitlementStatus: GetUserEntitlementStatus
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Both UI hooks start as no-ops, so a dialog or login request raised before the fragment sets
     * them is dropped.
     */
    private var showAlertDialog: (DialogType) -> Unit = {}
    private var showOmoLoginPage: () -> Unit = {}

    private val planList = MutableLiveData<PlanList>()
    val planListLiveData: LiveData<PlanList> get() = planList
    /**
     * Shared by subscribe and restore: each sets it true before its chain starts and false in its
     * result callback.
     */
    private val loadingSubscribeApi = MutableLiveData<Boolean>()
    private val loadingPlanListApi = MutableLiveData<Boolean>()

    /**
     * Subscribed at construction and kept until onCleared. Every Purchase in a Right list goes to
     * subscribe, and a listener failure shows a Google Play dialog.
     */
    init {
        disposables.add(
            listenProductPurchaseStatus.buildUseCaseObservable(Unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    result.either(
                        { showFailure(it, DialogType::GooglePlayFailure, DialogType::GooglePlayFailure) },
                        { purchases -> purchases.forEach { subscribe(it) } }
                    )
                }
        )
    }

    fun setShowAlertDialog(showAlertDialog: (DialogType) -> Unit) {
        this.showAlertDialog = showAlertDialog
    }

    fun setShowOmoLoginPage(showOmoLoginPage: () -> Unit) {
        this.showOmoLoginPage = showOmoLoginPage
    }

    fun isLoadingSubscribeApi(): LiveData<Boolean> = loadingSubscribeApi

    fun isLoadingPlanListApi(): LiveData<Boolean> = loadingPlanListApi

    /**
     * The Retry dialog and a successful OMO login both call this again. A ServerFailure shows
     * Error, and any other failure shows Retry.
     */
    fun getPlanList() {
        loadingPlanListApi.value = true
        execute(getPlanList.buildUseCaseObservable(Unit)) { result ->
            loadingPlanListApi.value = false
            result.either(
                { showFailure(it, DialogType::Error, DialogType::Retry) },
                { planList.setValue(it) }
            )
        }
    }

    /**
     * Opens Google Play's purchase screen; its outcome arrives through ListenProductPurchaseStatus.
     */
    fun launchBillingFlow(skuDetails: SkuDetails, activity: Activity) {
        // The client is fetched first, and only the immediate launch result is checked here; for
        // example, USER_CANCELED returned at once shows CancelPayment through showFailure.
        execute(getBillingClient.buildUseCaseObservable(Unit)) { result ->
            result.either(
                { showFailure(it, DialogType::GooglePlayFailure, DialogType::GooglePlayFailure) },
                { client ->
                    val billingResult = client.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                    )
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        showFailure(GooglePlayFailure(billingResult), DialogType::GooglePlayFailure, DialogType::GooglePlayFailure)
                    }
                }
            )
        }
    }

    /**
     * A purchase made: the server registers it, Google Play has it acknowledged, and the
     * entitlement is taken as on until the entitlement service confirms it.
     */
    private fun subscribe(purchase: Purchase) {
        loadingSubscribeApi.value = true
        // The order matters. Play acknowledgement of this one purchase comes only after the server
        // has registered it. The local flags are set only after both steps, just before the forced
        // entitlement refresh whose status ends the chain.
        val subscribed = postSubscribe.buildUseCaseObservable(purchase)
            .flatMapRight { acknowledgePurchaseList.buildUseCaseObservable(listOf(purchase)) }
            .flatMapRight {
                // These flags are set before the refresh is subscribed, and they stay set even if
                // the refresh then fails.
                UserEntitlementManager.setForceEnableUserEntitlement(true)
                SettingManager.getInstance().setJustSubscribeSuccess(true)
                refreshEntitlement()
            }
        execute(subscribed) { result ->
            loadingSubscribeApi.value = false
            result.either(
                {
                    // A ServerFailure here means the purchase already exists on Play but the
                    // server refused it, hence ContactUsLink. Other failures show
                    // SubscribeFailure, except the Play, timeout and login cases that showFailure
                    // handles itself.
                    GoogleAnalyticsManager.trackerIAPSubscribeFailure()
                    showFailure(it, DialogType::ContactUsLink, DialogType::SubscribeFailure)
                },
                {
                    // The account id is passed as null when getAccount returns no account.
                    GoogleAnalyticsManager.trackerIAPSubscribeSuccess(OmoUserManager.getAccount()?.accountId)
                    showAlertDialog(DialogType.SubscribeSuccess())
                }
            )
        }
    }

    fun restore() {
        loadingSubscribeApi.value = true
        // Restore sends every owned subscription purchase to the server. entitled=false becomes a
        // ServerFailure holding the server's message, so it shows the RestoreFailure dialog just
        // as a refusal does.
        val restored = getPurchasedList.buildUseCaseObservable(Unit)
            .flatMapRight { postRestore.buildUseCaseObservable(it) }
            .flatMapRight { response ->
                if (response.entitled) refreshEntitlement()
                else Observable.just<Either<Failure, UserEntitlementStatus>>(Either.Left(ServerFailure(null, response.message)))
            }
        execute(restored) { result ->
            loadingSubscribeApi.value = false
            result.either(
                { showFailure(it, DialogType::RestoreFailure, DialogType::RestoreFailure) },
                { showAlertDialog(DialogType.RestoreSuccess()) }
            )
        }
    }

    private fun refreshEntitlement() =
        getUserEntitlementStatus.buildUseCaseObservable(GetUserEntitlementStatus.Params(isForceRefresh = true))

    /**
     * Every use case result passes through here. Work is subscribed on io and delivered on main,
     * and a stream error is wrapped as ThrowableError so that onResult runs for it too and the
     * loading flag is reset.
     */
    private fun <T> execute(observable: Observable<Either<Failure, T>>, onResult: (Either<Failure, T>) -> Unit) {
        disposables.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, { onResult(Either.Left(Failure.ThrowableError(it))) })
        )
    }

    /**
     * A server refusal shows [onServer]'s dialog and any other error [onOther]'s; Google Play's
     * cancel, a timeout and a missing OMO token have their own.
     */
    private fun showFailure(
        failure: Failure,
        onServer: (String?, String?) -> DialogType,
        onOther: (String?, String?) -> DialogType
    ) {
        val message = failure.throwable?.message
        // The when takes the first matching branch. In getPlanList, a ServerFailure with code E01
        // becomes DialogType.Error(E01, message). A GooglePlayFailure with SERVICE_UNAVAILABLE
        // shows code 2, and USER_CANCELED shows CancelPayment whatever the caller passed.
        when (failure) {
            is ServerFailure -> showAlertDialog(onServer(failure.code, message))
            is GooglePlayFailure ->
                if (failure.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) showAlertDialog(DialogType.CancelPayment())
                else showAlertDialog(DialogType.GooglePlayFailure(failure.responseCode.toString(), message))
            is Failure.Timeout -> showAlertDialog(DialogType.Timeout(Failure.Timeout.ERROR_CODE, message))
            is Failure.FeatureFailure -> showOmoLoginPage()
            else -> showAlertDialog(onOther(Failure.UnknownError.ERROR_CODE, message))
        }
    }

    override fun onCleared() {
        // clear disposes the purchase listener and any call in flight, so no result reaches the UI
        // hooks after the ViewModel ends.
        disposables.clear()
    }
}
