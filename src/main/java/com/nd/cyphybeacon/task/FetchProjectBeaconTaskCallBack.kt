/*
 * Receives the outcome of a project beacon list refresh; failure carries a throwable.
 */
package com.nd.cyphybeacon.task

interface FetchProjectBeaconTaskCallBack {
    fun onFetchProjectBeaconFail(throwable: Throwable?)
    fun onFetchProjectBeaconSuccess()
}
