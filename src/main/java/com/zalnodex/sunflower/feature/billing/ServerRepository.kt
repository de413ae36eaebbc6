/*
 * Declares the three IAP server calls the plan page makes; each takes the OMO token as given and
 * returns its outcome as an Either of Failure or value.
 */
package com.zalnodex.sunflower.feature.billing

import com.android.billingclient.api.Purchase
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.feature.billing.domain.EntitlementResponse
import com.zalnodex.sunflower.feature.billing.domain.PlanList

import io.reactivex.Observable

/**
 * The IAP server; every call carries the OMO access token.
 */
interface ServerRepository {
    fun getPlanList(token: String): Observable<Either<Failure, PlanList>>
    fun postSubscribe(token: String, purchase: Purchase): Observable<Either<Failure, EntitlementResponse>>
    /**
     * Restore sends all owned purchases in one request.
     */
    fun postRestore(token: String, purchaseList: List<Purchase>): Observable<Either<Failure, EntitlementResponse>>
}
