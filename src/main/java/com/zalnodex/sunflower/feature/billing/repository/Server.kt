/*
 * Talks to the IAP server through Retrofit, adding a Bearer header and building request bodies
 * from Play purchases. toEither folds each HTTP answer and any stream error into an Either, so a
 * caller gets a Right body, a ServerFailure, a Timeout or a ThrowableError.
 */
package com.zalnodex.sunflower.feature.billing.repository

import android.content.Context

import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.zalnodex.sunflower.common.dependency.dagger2.Name
import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either
import com.zalnodex.sunflower.feature.billing.ServerFailure
import com.zalnodex.sunflower.feature.billing.ServerRepository
import com.zalnodex.sunflower.feature.billing.domain.EntitlementResponse
import com.zalnodex.sunflower.feature.billing.domain.PlanList

import io.reactivex.Observable

import java.net.SocketTimeoutException

import javax.inject.Inject
import javax.inject.Named

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

class Server @Inject constructor(
    @Named(Name.CONTEXT_APP) private val context: Context,
    @Named(Name.RETROFIT_IAP) retrofit: Retrofit
) : ServerRepository {

    /**
     * The Retrofit proxy is made once per Server, so every call uses the base URL and client of
     * the injected Retrofit.
     */
    private val api = retrofit.create(Api::class.java)

    override fun getPlanList(token: String): Observable<Either<Failure, PlanList>> =
        api.getPlanList(bearer(token)).toEither()

    override fun postSubscribe(token: String, purchase: Purchase): Observable<Either<Failure, EntitlementResponse>> =
        api.subscribe(bearer(token), purchase.toRequest()).toEither()

    override fun postRestore(token: String, purchaseList: List<Purchase>): Observable<Either<Failure, EntitlementResponse>> =
        api.restore(bearer(token), RestoreRequest(context.packageName, purchaseList.map { it.toRequest() })).toEither()

    /**
     * For example, token abc123 becomes Bearer abc123 in the Authorization header.
     */
    private fun bearer(token: String) = "Bearer $token"

    /**
     * Subscribe and restore entries both carry this app's package name beside the Play token;
     * orderId may be null.
     */
    private fun Purchase.toRequest() = PurchaseRequest(sku, purchaseToken, orderId, context.packageName)

    /**
     * A 2xx answer with a body is the result; else the server's {code, message}, a timeout, or
     * the error met on the way.
     */
    private fun <T> Observable<Response<T>>.toEither(): Observable<Either<Failure, T>> =
        map<Either<Failure, T>> { response ->
            val body = response.body()
            // A 2xx answer with no body, such as 204, falls to the failure branch and becomes a
            // ServerFailure with code 204.
            if (response.isSuccessful && body != null) {
                Either.Right(body)
            } else {
                // A body that is not this JSON makes Gson throw a RuntimeException, which is
                // caught here so the HTTP status is used instead.
                val error = try {
                    Gson().fromJson(response.errorBody()?.string(), ServerError::class.java)
                } catch (e: RuntimeException) {
                    null
                }
                // Server fields win over HTTP ones. A 401 with {code: E01, message: x} gives
                // ServerFailure(E01, x), while a 401 with an HTML body gives ServerFailure(401,
                // status message).
                Either.Left(ServerFailure(error?.code ?: response.code().toString(), error?.message ?: response.message()))
            }
        }.onErrorReturn {
            // Errors thrown by the call become values, so they reach subscribers as a Left rather
            // than through onError.
            Either.Left(if (it is SocketTimeoutException) Failure.Timeout(it) else Failure.ThrowableError(it))
        }

    data class PurchaseRequest(val productId: String, val purchaseToken: String, val orderId: String?, val packageName: String)

    data class RestoreRequest(val packageName: String, val purchaseList: List<PurchaseRequest>)

    data class ServerError(val code: String?, val message: String?)

    interface Api {
        @GET("v1/planList")
        fun getPlanList(@Header("Authorization") authorization: String): Observable<Response<PlanList>>

        @POST("v1/subscribe")
        fun subscribe(@Header("Authorization") authorization: String, @Body request: PurchaseRequest): Observable<Response<EntitlementResponse>>

        @POST("v1/restore")
        fun restore(@Header("Authorization") authorization: String, @Body request: RestoreRequest): Observable<Response<EntitlementResponse>>
    }
}
