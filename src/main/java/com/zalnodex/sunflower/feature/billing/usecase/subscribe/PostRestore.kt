/*
 * Restores a subscription in two steps. It gets a token from GetOmoToken with default Params, then
 * sends that token with the given Purchase list to ServerRepository.postRestore. It emits the
 * server's EntitlementResponse or a Failure.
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
 * Asks the IAP server to restore the signed-in user's subscription from the purchases Google Play
 * holds.
 */
class PostRestore @Inject constructor(
    private val server: ServerRepository,
    private val getOmoToken: GetOmoToken
) : UseCase<Either<Failure, EntitlementResponse>, List<Purchase>>() {

    /**
     * The purchase list is captured and sent unchanged. The server call is built only inside the
     * lambda, once a token arrives from a Right of the token step.
     */
    override fun buildUseCaseObservable(params: List<Purchase>): Observable<Either<Failure, EntitlementResponse>> =
        getOmoToken.buildUseCaseObservable(GetOmoToken.Params())
            .flatMapRight { token -> server.postRestore(token, params) }
}
