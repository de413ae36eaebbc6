/*
 * Fetches the plan list in two steps. First it gets a token from GetOmoToken with default Params,
 * then it passes that token to ServerRepository.getPlanList, so the server call waits on the
 * token.
 */
package com.zalnodex.sunflower.feature.billing.usecase.planlist

import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.common.interactor.flatMapRight
import com.zalnodex.sunflower.feature.billing.ServerRepository
import com.zalnodex.sunflower.feature.billing.domain.PlanList
import com.zalnodex.sunflower.feature.omo.GetOmoToken

import io.reactivex.Observable

import javax.inject.Inject

/**
 * The signed-in user's plan list from the IAP server.
 */
class GetPlanListResponse @Inject constructor(
    private val server: ServerRepository,
    private val getOmoToken: GetOmoToken
) : UseCase<Either<Failure, PlanList>, Unit>() {

    /**
     * The lambda receives the token carried by a Right of the token step, and the observable from
     * server.getPlanList supplies the result.
     */
    override fun buildUseCaseObservable(params: Unit): Observable<Either<Failure, PlanList>> =
        getOmoToken.buildUseCaseObservable(GetOmoToken.Params())
            .flatMapRight { token -> server.getPlanList(token) }
}
