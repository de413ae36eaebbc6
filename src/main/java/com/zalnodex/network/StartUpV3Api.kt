/*
 * Describes the startup request for BaseApi: the host comes from the shared companion domain, the
 * path is fixed, and the parameters are whatever setParams last stored.
 */
package com.zalnodex.network

class StartUpV3Api: BaseApi() {
    private val functionName: String = "v3/startup"
    private var params: HashMap<String, String>? = null

    init {
        setMethod(0)
    }

    override fun getAPIDomain(): String {
        return domain
    }

    companion object {
        /** Host of startup v3; a local server may be set instead. */
        @JvmStatic
        var domain = "https://prd-api.news.example"
    }

    override fun getAPIFunctionName(): String {
        return functionName
    }


    override fun getRequestParams(): MutableMap<String, String> {
        // Before setParams is called, a new empty map is returned on each call, so edits to it are
        // not kept.
        return params ?: HashMap()
    }

    fun setParams(params: HashMap<String, String>) {
        this.params = params
    }

    override fun getAPIBrandNameWithVersion(): String {
        return ""
    }
}
