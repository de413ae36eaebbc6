/*
 * A use case that loads the user's entitlement status from UserEntitlementManager and wraps it in
 * Either. Each emitted status becomes Right. If the source fails, a Left(FeatureFailure) carries
 * the error to subscribers instead of a stream error.
 */
package com.zalnodex.sunflower.feature.omo

import com.zalnodex.manager.contentblock.UserEntitlementManager
import com.zalnodex.manager.contentblock.UserEntitlementStatus
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.common.interactor.UseCase
import io.reactivex.Observable
import javax.inject.Inject

class GetUserEntitlementStatus @Inject constructor() : UseCase<Either<Failure, UserEntitlementStatus>, GetUserEntitlementStatus.Params>() {

    override fun buildUseCaseObservable(params: Params): Observable<Either<Failure, UserEntitlementStatus>> {
        // isForceRefresh is passed straight to the manager, which decides what forcing changes.
        return UserEntitlementManager.getUserEntitlementStatus(params.isForceRefresh)
            .map<Either<Failure, UserEntitlementStatus>> { Either.Right(it) }
            .onErrorReturn { Either.Left(Failure.FeatureFailure(it)) }
    }

    /**
     * Defaults to false, so Params() asks for the status without forcing a refresh.
     */
    data class Params(val isForceRefresh: Boolean = false)
}
