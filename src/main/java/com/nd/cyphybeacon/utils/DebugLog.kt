/*
 * Forwards debug and error messages to Logger only while enable is true, which starts false.
 */
package com.nd.cyphybeacon.utils

import com.orhanobut.logger.Logger

object DebugLog {
    var enable = false
    fun log(string : String) {
        if(enable)Logger.d(string)
    }
    fun log(throwable : Throwable? , string : String) {
        if(enable)Logger.e(throwable, string)
    }
}
