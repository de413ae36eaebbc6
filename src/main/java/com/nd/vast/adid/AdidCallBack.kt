/*
 * Receives the advertising ID and the limit-tracking flag; both may be null.
 */
package com.nd.vast.adid

interface AdidCallBack {

    fun onAdidLoaded(adid: String?, adLimit: Boolean?)
}
