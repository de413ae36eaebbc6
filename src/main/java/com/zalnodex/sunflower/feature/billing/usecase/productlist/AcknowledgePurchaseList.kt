/*
 * A use case that hands a list of Google Play Purchase objects to
 * BillingRepository.acknowledgePurchaseList and emits that repository's result, either a Failure
 * or a purchase list.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist

import com.android.billingclient.api.Purchase
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.feature.billing.BillingRepository

import io.reactivex.Observable

import javax.inject.Inject

class AcknowledgePurchaseList @Inject constructor(private val billingRepository: BillingRepository) :
    UseCase<Either<Failure, List<Purchase>>, List<Purchase>>() {

    /**
     * Nothing is filtered or checked here, so an empty list is passed to the repository as given.
     */
    override fun buildUseCaseObservable(params: List<Purchase>): Observable<Either<Failure, List<Purchase>>> =
        billingRepository.acknowledgePurchaseList(params)
}
