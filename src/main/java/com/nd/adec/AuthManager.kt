/*
 * Sends the auth POST built by AuthRequest through one shared OkHttp client and hands the parsed
 * data block to an AuthCallback. Only the latest call is kept in apiCall, so a new request or
 * stopRequest cancels the one before it. OkHttp reports a canceled call through that call's own
 * onFailure, so the earlier caller gets onAuthFailed.
 */
package com.nd.adec

import com.google.gson.Gson
import com.nd.adec.model.request.AuthRequest
import com.nd.adec.model.response.AuthResponseModel
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

object AuthManager {

    private var okHttpClient: OkHttpClient = OkHttpClient()
    private var apiCall: Call? = null

    @JvmStatic
    fun requestAuth(authRequest: AuthRequest, authCallback: AuthCallback) {
        try {
            apiCall?.cancel()
            apiCall = okHttpClient.newCall(authRequest.toRequest())
            apiCall?.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    authCallback.onAuthFailed(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    try {
                        val gson = Gson()
                        authCallback.onAuthLoaded(
                            gson.fromJson(
                                response!!.body()?.string(),
                                AuthResponseModel::class.java
                            ).data!!
                        )
                    } catch (e: Exception) {
                        // A null response body, malformed JSON or a missing data key all end here
                        // as one IOException that names the response.
                        authCallback.onAuthFailed(IOException("Unexpected code $response"))
                    }
                }
            })
        } catch (e: Exception) {
            // Errors raised before enqueue, such as an unparsable host in toURL, are reported at
            // once on the caller's thread.
            authCallback.onAuthFailed(e)
        }
    }

    @JvmStatic
    fun stopRequest() {
        apiCall?.cancel()
    }
}
