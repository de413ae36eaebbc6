/*
 * Fetches the start-up configuration through StartUpV3Api, parses it with Gson into a shared
 * in-memory cache, and answers feature queries from that cache. getNetworkStartUp must succeed
 * before the query methods reflect server data. Until then they return null or false. The IAP
 * override set by setForceEnableIap takes priority over the cache.
 */
package com.zalnodex.manager

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.zalnodex.network.APIDataResponseInterface
import com.zalnodex.network.StartUpV3Api
import com.zalnodex.network.model.motherlode.StartUpV3Model
import com.zalnodex.network.model.motherlode.YourPrivilege

object StartUpV3Repository {
    private var startUpV3Cache : StartUpV3Model? = null
    /**
     * Override set through setForceEnableIap; while true, isIapEnable returns true without reading
     * the cache.
     */
    private var forceEnableIap = false

    fun getNetworkStartUp(callback: APIDataResponseInterface) {
        StartUpV3Api().apply {
            val startUpParams = HashMap<String, String>()
            startUpParams["brandProduct"] = "HKN"
            setParams(startUpParams)
            apiDataResponseInterface = object: APIDataResponseInterface {
                override fun onErrorResponse(error: VolleyError) {
                    callback.onErrorResponse(error)
                }
                override fun onResponse(response: String) {
                    try {
                        // The cache is replaced only when parsing succeeds; if Gson throws, the
                        // previous cached model stays in place and the caller gets an error
                        // instead of the response.
                        startUpV3Cache = Gson().fromJson(response, StartUpV3Model::class.java)
                    } catch (e: Exception) {
                        callback.onErrorResponse(
                            VolleyError(
                                e
                            )
                        )
                        return
                    }
                    // The caller receives the raw JSON string, not the parsed model; parsed values
                    // are read through this object's getters.
                    callback.onResponse(response)
                }
            }
            getAPIData()
        }
    }

    fun getYourPrivilege(): YourPrivilege? {
        return startUpV3Cache?.yourPrivilegeBanner
    }

    fun isIapEnable() : Boolean {
        if (forceEnableIap) {
            return true
        }
        // Compares against the exact string "true", so a missing cache, service or iap, or a value
        // such as "TRUE", all give false.
        return startUpV3Cache?.service?.iap?.enable == "true"
    }

    fun isYourPrivilegeAvailable(sideMenuId: String): Boolean {
        // Requires a non-empty privilege name, and then only the side menu id "200503" returns
        // true; every other id returns false.
        return if (isYourPrivilegeNameEmpty()) false else {
            when (sideMenuId) {
                "200503" -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    fun isYourPrivilegeNameEmpty(): Boolean {
        val str = getYourPrivilege()?.name
        return str.isNullOrEmpty()
    }

    fun setForceEnableIap(isEnable: Boolean) {
        forceEnableIap = isEnable
    }

}
