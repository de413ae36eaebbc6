/*
 * Asks Google Play, through the billing client from BillingRepository, for the subscription
 * products the server names and for the subscriptions this account already holds. Each query runs
 * only once the client observable yields a client. Both queries turn the billing response code
 * into an Either: OK gives the list, and any other code gives a GooglePlayFailure carrying the
 * BillingResult.
 */
package com.zalnodex.sunflower.feature.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.flatMapRight

import io.reactivex.Observable

/**
 * What Google Play knows of the plans: their products and the subscriptions the user owns.
 */
class GoogleRepository(private val billingRepository: BillingRepository) {

    fun getSkuDetailList(skuList: List<String>): Observable<Either<Failure, List<SkuDetails>>> =
        billingRepository.getBillingClient().flatMapRight { client ->
            Observable.create<Either<Failure, List<SkuDetails>>> { emitter ->
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
                // The answer arrives in a callback, so this Observable emits nothing until Play
                // calls back; on OK, a null list becomes an empty one.
                client.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                    emitter.onNext(
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) Either.Right(skuDetailsList ?: emptyList())
                        else Either.Left(GooglePlayFailure(billingResult))
                    )
                    emitter.onComplete()
                }
            }
        }

    fun getPurchasedList(): Observable<Either<Failure, List<Purchase>>> =
        billingRepository.getBillingClient().flatMapRight { client ->
            val result = client.queryPurchases(BillingClient.SkuType.SUBS)
            // queryPurchases answers at once, so its result is wrapped with just instead of going
            // through a callback emitter.
            Observable.just<Either<Failure, List<Purchase>>>(
                if (result.responseCode == BillingClient.BillingResponseCode.OK) Either.Right(result.purchasesList ?: emptyList())
                else Either.Left(GooglePlayFailure(result.billingResult))
            )
        }
}
