/*
 * Chains two use cases. GetPlanListResponse fetches the plan list, and
 * CombinePlanListResponseWithSkuDetail fills in its product details. The result is one observable
 * of Either, with a Failure or the finished PlanList.
 */
package com.zalnodex.sunflower.feature.billing.usecase.planlist

import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.common.interactor.flatMapRight
import com.zalnodex.sunflower.feature.billing.domain.PlanList
import com.zalnodex.sunflower.feature.billing.usecase.productlist.CombinePlanListResponseWithSkuDetail

import io.reactivex.Observable

import javax.inject.Inject

/**
 * The server's plan list joined with Google Play's products.
 */
class GetPlanList @Inject constructor(
    private val getPlanListResponse: GetPlanListResponse,
    private val combinePlanListResponseWithSkuDetail: CombinePlanListResponseWithSkuDetail
) : UseCase<Either<Failure, PlanList>, Unit>() {

    /**
     * The combining step receives the PlanList carried by a Right from the first step, and its
     * observable then supplies this use case's result.
     */
    override fun buildUseCaseObservable(params: Unit): Observable<Either<Failure, PlanList>> =
        getPlanListResponse.buildUseCaseObservable(Unit)
            .flatMapRight { planList -> combinePlanListResponseWithSkuDetail.buildUseCaseObservable(planList) }
}
