/*
 * Wraps one BillingClient and turns its callbacks into RxJava observables of Either, with a
 * Failure on the left. getBillingClient connects on demand. onPurchasesUpdated pushes each
 * purchase-flow result to the subject that listenProductPurchaseStatus exposes.
 * acknowledgePurchaseList first gets a connected client, then acknowledges purchases one by one.
 */
package com.zalnodex.sunflower.feature.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.flatMapRight

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Owns the app's one BillingClient: its connection, the purchases it reports and their
 * acknowledgement.
 */
class BillingRepository(billingClientBuilder: BillingClient.Builder) : PurchasesUpdatedListener {

    /**
     * A PublishSubject replays nothing: only observers subscribed when onPurchasesUpdated fires
     * get that result. It is declared before billingClient, so it already exists when the client
     * is built with this object as its listener.
     */
    private val purchaseStatus = PublishSubject.create<Either<Failure, List<Purchase>>>()

    private val billingClient: BillingClient =
        billingClientBuilder.setListener(this).enablePendingPurchases().build()

    /**
     * The client, connected first when it is not ready.
     */
    fun getBillingClient(): Observable<Either<Failure, BillingClient>> = Observable.defer {
        // Checked at subscription time because of defer, so a client that lost its connection
        // takes the connect path again on the next subscribe.
        if (billingClient.isReady) {
            Observable.just<Either<Failure, BillingClient>>(Either.Right(billingClient))
        } else {
            Observable.create { emitter ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        emitter.onNext(
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) Either.Right(billingClient)
                            else Either.Left(GooglePlayFailure(billingResult))
                        )
                        emitter.onComplete()
                    }

                    // A disconnect before setup finishes is reported as code -1; one that arrives
                    // after onBillingSetupFinished has no effect, because the emitter has already
                    // completed.
                    override fun onBillingServiceDisconnected() {
                        emitter.onNext(Either.Left(GooglePlayFailure(-1, "Billing service disconnected")))
                        emitter.onComplete()
                    }
                })
            }
        }
    }

    /**
     * Every result of a purchase flow: the purchases made, or the failure (a cancel included).
     */
    fun listenProductPurchaseStatus(): Observable<Either<Failure, List<Purchase>>> = purchaseStatus

    /**
     * OK with null purchases becomes Right of an empty list; any other code, a user cancel
     * included, becomes Left.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        purchaseStatus.onNext(
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) Either.Right(purchases ?: emptyList())
            else Either.Left(GooglePlayFailure(billingResult))
        )
    }

    /**
     * Acknowledges those not acknowledged yet, one after another; the first refusal ends it.
     */
    fun acknowledgePurchaseList(purchaseList: List<Purchase>): Observable<Either<Failure, List<Purchase>>> =
        getBillingClient().flatMapRight { client ->
            Observable.fromIterable(purchaseList.filter { !it.isAcknowledged })
                .concatMap { purchase -> acknowledge(client, purchase, purchaseList) }
                .filter { it.isLeft }
                .first(Either.Right(purchaseList))
                .toObservable()
        }

    /**
     * Emits Right of the whole purchaseList on OK, so acknowledgePurchaseList can drop it and keep
     * only Lefts. Example: with A and C unacknowledged and B acknowledged, A is acknowledged, then
     * C. If A fails, first takes that Left and C is never sent. If both succeed, nothing passes
     * the filter and first returns Right of all three. An empty or fully acknowledged list gives
     * that Right at once.
     */
    private fun acknowledge(client: BillingClient, purchase: Purchase, purchaseList: List<Purchase>): Observable<Either<Failure, List<Purchase>>> =
        Observable.create { emitter ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The observable completes only inside this callback, and concatMap waits for that
            // before it starts the next purchase.
            client.acknowledgePurchase(params) { billingResult ->
                emitter.onNext(
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) Either.Right(purchaseList)
                    else Either.Left(GooglePlayFailure(billingResult))
                )
                emitter.onComplete()
            }
        }
}
