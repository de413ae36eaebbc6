package com.nd.adec.model.request

import java.net.URL
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request

data class AuthRequest @JvmOverloads constructor(
    var host: String = HOST_DEV
) {

    /**
     * This is not a constructor property, so the data-class equals, hashCode and copy ignore it.
     */
    var packageValue: String = "com.example.ad"

    /**
     * scheme lives here, so it is shared by every instance, and changing it redirects all later
     * requests.
     */
    companion object {
        const val HOST_DEV = "auth-api-dev.company.example"
        const val HOST_UAT = "auth-api-uat.company.example"
        const val HOST_PRD = "auth-api-prod.company.example"

        /** Scheme of the auth URL; host may carry a port. */
        @JvmStatic
        var scheme = "https"
    }

    fun toRequest(): Request {
        val formBody = FormBody.Builder()
            .add("package", packageValue)
            .build()
        return Request.Builder()
            .url(toURL())
            .post(formBody)
            .build()
    }

    fun toURL(): URL {
        return HttpUrl.get("$scheme://$host").newBuilder()
            .addPathSegments("v1")
            .addPathSegments("auth")
            .build()
            .url()
    }
}
