/*
 * A use case that turns a list of product id strings into Google Play SkuDetails by forwarding the
 * list to GoogleRepository.getSkuDetailList.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist

import com.android.billingclient.api.SkuDetails
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.feature.billing.GoogleRepository

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Google Play's details of the given subscription ids.
 */
class GetSkuDetailList @Inject constructor(private val google: GoogleRepository) :
    UseCase<Either<Failure, List<SkuDetails>>, List<String>>() {

    /**
     * The ids go to the repository as given, so duplicates or an empty list are handled there, not
     * here.
     */
    override fun buildUseCaseObservable(params: List<String>): Observable<Either<Failure, List<SkuDetails>>> =
        google.getSkuDetailList(params)
}
