/*
 * Sends VAST ad requests and tracking pings over one shared OkHttp client. requestAd builds the
 * URL through VastRequest and keeps the latest call for each tag in apiQueue, keyed by the tag
 * name's hash. It parses successful XML bodies with XMLParser and reports through VastCallback on
 * OkHttp's worker thread. stopAdRequest cancels every stored ad call.
 */
package com.nd.vast

import android.util.SparseArray

import com.nd.vast.model.request.VastCustomParams
import com.nd.vast.model.request.VastRequest
import com.nd.vast.model.response.VAST
import com.nd.vast.xml.XMLParser

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object VastManager {

    @JvmStatic
    fun requestAd(tagName: String, tagSize: String, adid: String, adLimitTracking: Boolean, customParams: HashMap<String, String>, vastCallback: VastCallback) {
        // The flag is sent as the string 1 or 0.
        val adLimitTrackingInt = if (adLimitTracking) 1 else 0
        try {
            val vastRequest = VastRequest(tagName, tagSize, VastCustomParams(customParams).toString(), adid, adLimitTrackingInt.toString())
            val request = Request.Builder().url(vastRequest.toString()).build()
            val apiCallKey = tagName.hashCode()
            val cachedCall = apiQueue.get(apiCallKey)

            // A newer request for the same tag replaces any pending one
            cachedCall?.let {
                it.cancel()
                apiQueue.remove(apiCallKey)
            }

            val apiCall = okHttpClient.newCall(request)
            apiCall?.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    vastCallback.onVastFailed(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    try {
                        if (response!!.isSuccessful) {
                            // bytes() reads and closes the body; a parse error or a failed cast to
                            // VAST throws into the catch below.
                            val vast = XMLParser(VAST::class.java).fromXML(response.body()!!.bytes()) as VAST
                            vastCallback.onVastLoaded(vast)
                        } else {
                            response.body()?.close()
                            vastCallback.onVastFailed(IOException("Unexpected code $response"))
                        }
                    } catch (e: Exception) {
                        // The error is reported as an IOException naming the response, not as the
                        // caught exception.
                        vastCallback.onVastFailed(IOException("Unexpected code $response"))
                    }

                }
            })
            // The call is stored after enqueue so that a later requestAd with the same tag, or
            // stopAdRequest, can cancel it.
            apiQueue.append(apiCallKey, apiCall)
        } catch (e: Exception) {
            // An invalid URL makes Request.Builder throw; that error is reported here, on the
            // caller's thread.
            vastCallback.onVastFailed(e)
        }

    }

    @JvmStatic
    fun requestTracking(path: String) {
        try {
            val request = Request.Builder().url(path).build()
            val apiCall = okHttpClient.newCall(request)
            apiCall?.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {

                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Nothing reads the body, so it is closed to free the connection.
                    response?.body()?.close()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Tracking calls are never stored in apiQueue, so this leaves them running.
     */
    @JvmStatic
    fun stopAdRequest() {
        val length = apiQueue.size()
        for (i in 0..length - 1) {
            val apiCall = apiQueue.valueAt(i);
            apiCall.cancel()
        }
        apiQueue.clear()
    }

    @JvmField
    var okHttpClient: OkHttpClient = OkHttpClient()
    @JvmField
    var apiQueue: SparseArray<Call> = SparseArray()
}
