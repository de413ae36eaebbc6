/*
 * Registers one purchase in two steps. It gets a token from GetOmoToken with default Params, then
 * passes that token with the Purchase to ServerRepository.postSubscribe. It emits an
 * EntitlementResponse or a Failure.
 */
package com.zalnodex.sunflower.feature.billing.usecase.subscribe

import com.android.billingclient.api.Purchase
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import com.zalnodex.sunflower.common.interactor.flatMapRight
import com.zalnodex.sunflower.feature.billing.ServerRepository
import com.zalnodex.sunflower.feature.billing.domain.EntitlementResponse
import com.zalnodex.sunflower.feature.omo.GetOmoToken

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Registers a Google Play purchase with the IAP server for the signed-in user.
 */
class PostSubscribe @Inject constructor(
    private val server: ServerRepository,
    private val getOmoToken: GetOmoToken
) : UseCase<Either<Failure, EntitlementResponse>, Purchase>() {

    /**
     * The Purchase is captured as given, and the server call happens only inside the lambda, after
     * a token arrives from a Right of the token step.
     */
    override fun buildUseCaseObservable(params: Purchase): Observable<Either<Failure, EntitlementResponse>> =
        getOmoToken.buildUseCaseObservable(GetOmoToken.Params())
            .flatMapRight { token -> server.postSubscribe(token, params) }
}
