/*
 * A use case with no input that forwards to GoogleRepository.getPurchasedList and emits its Either
 * of a Failure or a Purchase list.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist

import com.android.billingclient.api.Purchase
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.feature.billing.GoogleRepository

import io.reactivex.Observable

import javax.inject.Inject

/**
 * The subscriptions Google Play says the user owns.
 */
class GetPurchasedList @Inject constructor(private val google: GoogleRepository) :
    UseCase<Either<Failure, List<Purchase>>, Unit>() {

    /**
     * The Unit parameter is ignored, so the repository alone decides what is queried.
     */
    override fun buildUseCaseObservable(params: Unit): Observable<Either<Failure, List<Purchase>>> =
        google.getPurchasedList()
}
