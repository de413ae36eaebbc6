/*
 * Turns a view intent carrying an http or https link into an in-app article deep link, or returns
 * null when the intent does not qualify. The outer function filters on ACTION_VIEW, non-null data,
 * a web scheme and a host suffix. The nested getUniversalLink then maps the path by scheme. For
 * http it wraps the last segment in a fixed prefix and suffix, and for https it passes the second
 * path segment through as the id.
 */
package com.zalnodex.manager

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.util.regex.Pattern

object UniversalLinkManager {

    const val SCHEME_HTTP = "http"
    const val SCHEME_HTTPS = "https"
    const val TAG = "UniversalLinkManager"

    fun parseUniversalLink(intent: Intent): String? {
        fun getUniversalLink(uri: Uri):String? {
            val list = uri.pathSegments
            return when(uri.scheme) {
                SCHEME_HTTP->{
                    Log.d(TAG, "parseUniversalLink belongs to HTTP OLD Article")
                    // The path must end in two word-character segments after at least two other
                    // segments; for example /x/y/abc/123 matches and yields a=2_123_0 from the
                    // last segment.
                    val isMatch = Pattern.matches("^/\\S+/\\S+/\\w+/\\w+$", uri.path)
                    if(isMatch) {
                        "motherlodenext://article?a=2_${uri.lastPathSegment}_0"
                    } else {
                        Log.d(TAG, "parseUniversalLink return null")
                        null
                    }
                }
                SCHEME_HTTPS->{
                    Log.d(TAG, "parseUniversalLink belongs to HTTPS New Article")
                    val isMatch = Pattern.matches("^/article/\\S+$", uri.path)
                    // The path must start with /article/, and the second segment becomes the id,
                    // so /article/555 yields article?a=555; the size check guards the list[1]
                    // read.
                    if(isMatch && list.size > 1) {
                        StringBuilder("motherlodenext://article?").apply {
                            append("a")
                            append("=")
                            append(list[1])
                        }.let {
                            Log.d(TAG, "parseUniversalLink result: - ${it.toString()}")
                            it.toString()
                        }
                    } else {
                        Log.d(TAG, "parseUniversalLink return null")
                        null
                    }
                }
                else->{
                    Log.d(TAG, "parseUniversalLink No any matching - data:$uri")
                    null
                }
            }
        }
        // Every rejecting branch logs and returns null, so callers can treat null as not a
        // universal link.
        return if (TextUtils.equals(Intent.ACTION_VIEW, intent.action)) {
            val uri = intent.data
            uri?.let {
                Log.d(TAG, "parseUniversalLink data: $it")

                if (it.scheme == SCHEME_HTTP || it.scheme == SCHEME_HTTPS) {
                    // Match current domain or not
                    if (it.authority.orEmpty().endsWith("hk.nextmgz.com") || it.authority.orEmpty().endsWith("nextplus.zalnodex.com")) {
                        getUniversalLink(it)
                    } else {
                        Log.d(TAG, "parseUniversalLink return null")
                        null
                    }
                } else {
                    // Other scheme
                    Log.d(TAG, "parseUniversalLink return null")
                    null
                }
            } ?: run {
                Log.d(TAG, "parseUniversalLink return null")
                null
            }
        } else {
            Log.d(TAG, "parseUniversalLink return null")
            null
        }
    }
}
