/*
 * Reports a VAST request's outcome: a parsed VAST object or a failure.
 */
package com.nd.vast

import com.nd.vast.model.response.VAST

interface VastCallback {

    fun onVastLoaded(vast: VAST)

    fun onVastFailed(throwable: Throwable?)
}
