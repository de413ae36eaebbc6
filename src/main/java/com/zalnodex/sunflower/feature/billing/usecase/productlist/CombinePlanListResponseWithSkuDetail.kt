/*
 * Asks GetSkuDetailList for the productIds of a PlanList, then writes the matching SkuDetails into
 * the products of that same PlanList. It emits the updated list or the lookup's Failure.
 */
package com.zalnodex.sunflower.feature.billing.usecase.productlist

import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.feature.billing.domain.PlanList

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Gives each product of the plan list the Google Play details of its productId (none when Google
 * Play does not offer it).
 */
class CombinePlanListResponseWithSkuDetail @Inject constructor(private val getSkuDetailList: GetSkuDetailList) :
    UseCase<Either<Failure, PlanList>, PlanList>() {

    /**
     * A Left from the details lookup is emitted unchanged, and in that case the products'
     * skuDetail fields are not touched.
     */
    override fun buildUseCaseObservable(params: PlanList): Observable<Either<Failure, PlanList>> =
        getSkuDetailList.buildUseCaseObservable(params.productList.map { it.productId })
            .map<Either<Failure, PlanList>> { result ->
                when (result) {
                    is Either.Left -> result
                    is Either.Right -> {
                        // Products are matched by sku equal to productId, and the first match
                        // wins. For example, products a and b with details only for a leave b's
                        // skuDetail null.
                        params.productList.forEach { product ->
                            product.skuDetail = result.b.firstOrNull { it.sku == product.productId }
                        }
                        // The input PlanList is changed in place and returned; no copy is made.
                        Either.Right(params)
                    }
                }
            }
}
