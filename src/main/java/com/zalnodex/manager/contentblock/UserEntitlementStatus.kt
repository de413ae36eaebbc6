package com.zalnodex.manager.contentblock

/**
 * Whether the signed-in user may read paid content. CHANGED is reported once when a refresh finds
 * a status other than the one shown so far.
 */
sealed class UserEntitlementStatus {
    object ENTITLED : UserEntitlementStatus()
    object NOT_ENTITLED : UserEntitlementStatus()
    class CHANGED(val newStatus: UserEntitlementStatus) : UserEntitlementStatus()
}
