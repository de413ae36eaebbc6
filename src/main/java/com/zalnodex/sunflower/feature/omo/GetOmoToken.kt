/*
 * A use case that fetches an OMO access token, or a refreshed one when asked. It wraps the outcome
 * in Either, so failures reach subscribers as values.
 */
package com.zalnodex.sunflower.feature.omo

import com.zalnodex.manager.OmoManager
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import io.reactivex.Observable
import javax.inject.Inject

class GetOmoToken @Inject constructor() : UseCase<Either<Failure, String>, GetOmoToken.Params>() {

    override fun buildUseCaseObservable(params: Params): Observable<Either<Failure, String>> {
        // onErrorReturn turns an upstream error into Left(FeatureFailure) and then completes the
        // stream, so a failed fetch emits one Left item.
        return (if (params.isRefreshToken) OmoManager.getRefreshAccessToken()
        else OmoManager.getAccessToken()).map<Either<Failure, String>> { Either.Right(it) }
            .onErrorReturn { Either.Left(Failure.FeatureFailure(it)) }
    }

    /**
     * Defaults to false, which requests the plain access token.
     */
    open class Params(val isRefreshToken: Boolean = false)
}
