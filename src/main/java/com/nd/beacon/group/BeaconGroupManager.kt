/*
 * Fetches beacon group data with a GET to the URL given by the request's toString and passes the
 * parsed data block to a BeaconGroupCallback. Each call is enqueued on one shared OkHttp client
 * and no call is kept afterwards, so requests run independently of each other.
 */
package com.nd.beacon.group

import com.google.gson.Gson
import com.nd.beacon.group.model.request.BeaconGroupRequest
import com.nd.beacon.group.model.response.BeaconGroupResponseModel
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object BeaconGroupManager {

    private var okHttpClient: OkHttpClient = OkHttpClient()

    @JvmStatic
    fun requestBeaconGroup(
        beaconGroupRequest: BeaconGroupRequest,
        beaconGroupCallback: BeaconGroupCallback
    ) {
        try {
            val request = Request.Builder()
                .url(beaconGroupRequest.toString())
                .build()
            okHttpClient.newCall(request)?.enqueue(object : Callback {

                override fun onFailure(call: Call?, e: IOException?) {
                    beaconGroupCallback.onBeaconGroupFailed(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Marks that onBeaconGroupLoaded was reached. An exception thrown inside that
                    // callback is then rethrown rather than reported as a failure after a success.
                    var delivered = false
                    try {
                        if (response!!.isSuccessful) {
                            val gson = Gson()
                            val beaconGroupResponseModel = gson.fromJson(
                                response.body()?.string(),
                                BeaconGroupResponseModel::class.java
                            )
                            val data = beaconGroupResponseModel.data!!
                            delivered = true
                            beaconGroupCallback.onBeaconGroupLoaded(data)
                        } else {
                            // Closing the unread body releases the connection before the bad
                            // status is turned into a failure.
                            response.body()?.close()
                            throw IOException()
                        }
                    } catch (e: Exception) {
                        if (delivered) throw e
                        // A non-2xx status, a null body, malformed JSON or a missing data key all
                        // arrive here as one IOException that names the response.
                        beaconGroupCallback.onBeaconGroupFailed(IOException("Unexpected code $response"))
                    }
                }
            })
        } catch (e: Exception) {
            // Catches synchronous errors, such as a URL string from toString that cannot be
            // parsed.
            beaconGroupCallback.onBeaconGroupFailed(e)
        }
    }

    @JvmStatic
    fun stopAdRequest() {

    }
}
