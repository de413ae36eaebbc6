/*
 * Holds one SSP-defined extension from the ad response: a type attribute plus a nullable field for
 * each known type, such as Country or AdEventId, as in the sample block below.
 */
package com.nd.vast.model.response

import kotlin.jvm.JvmField

class Extension {
    @JvmField
    var type: String? = null

    /*
    <Extensions>
    <Extension type="AdEventId">K3YAnjnaEQFyZlLkEzPmAAAH</Extension>
    <Extension type="FeEventId">a425bb18-a8e7-4b1d-5377-e9bc3284c7ff</Extension>
    <Extension type="Bandwidth">0</Extension>
    <Extension type="BandwidthKbps">0</Extension>
    <Extension type="Country">cn</Extension>
    <Extension type="SkippableAdType">SkippableVideo</Extension>
    </Extensions>
    */
    @JvmField
    var Country: String? = null
    @JvmField
    var AdEventId: String? = null
    @JvmField
    var FeEventId: String? = null
    /**
     * Bandwidth and BandwidthKbps are kept as text, not numbers, so callers must parse them.
     */
    @JvmField
    var Bandwidth: String? = null
    @JvmField
    var BandwidthKbps: String? = null
    @JvmField
    var SkippableAdType: String? = null
}
