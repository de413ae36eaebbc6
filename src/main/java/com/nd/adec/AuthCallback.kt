/*
 * Reports an auth request's result: the parsed token data, or the cause of the failure.
 */
package com.nd.adec

import com.nd.adec.model.response.AuthDateModel

interface AuthCallback {

    fun onAuthLoaded(authDateModel: AuthDateModel)

    fun onAuthFailed(throwable: Throwable?)
}
