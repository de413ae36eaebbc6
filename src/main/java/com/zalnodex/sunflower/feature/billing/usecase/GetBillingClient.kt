/*
 * Wraps BillingRepository's client observable as a use case with no parameter, so the ViewModel
 * reaches the billing client through buildUseCaseObservable(Unit) like its other steps.
 */
package com.zalnodex.sunflower.feature.billing.usecase

import com.android.billingclient.api.BillingClient
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.feature.billing.BillingRepository

import io.reactivex.Observable

import javax.inject.Inject

class GetBillingClient @Inject constructor(private val billingRepository: BillingRepository) :
    UseCase<Either<Failure, BillingClient>, Unit>() {

    override fun buildUseCaseObservable(params: Unit): Observable<Either<Failure, BillingClient>> =
        billingRepository.getBillingClient()
}
