package com.zalnodex.manager.contentblock

import com.zalnodex.utils.PrefsManager
import io.reactivex.Observable

/**
 * The user's entitlement. It is kept in prefs (set after a purchase is confirmed); a forced
 * entitlement (just subscribed) counts as entitled until it is turned off.
 */
object UserEntitlementManager {

    private const val PREF_ENTITLED = "user_entitlement_entitled"

    private var forceEnable = false
    var statusCache: UserEntitlementStatus? = null
        private set

    /**
     * The cached status, or the kept one when there is no cache or a refresh is asked for; a
     * refresh that finds another status than the cached one answers CHANGED.
     */
    fun getUserEntitlementStatus(forceRefresh: Boolean): Observable<UserEntitlementStatus> {
        return Observable.fromCallable {
            val cached = statusCache
            if (cached != null && !forceRefresh) {
                cached
            } else {
                val current = readStatus()
                statusCache = current
                if (cached != null && cached !is UserEntitlementStatus.CHANGED && cached != current) {
                    UserEntitlementStatus.CHANGED(current)
                } else {
                    current
                }
            }
        }
    }

    private fun readStatus(): UserEntitlementStatus {
        return if (forceEnable || PrefsManager.getBoolean(PREF_ENTITLED, false)) {
            UserEntitlementStatus.ENTITLED
        } else {
            UserEntitlementStatus.NOT_ENTITLED
        }
    }

    fun setUserEntitled(entitled: Boolean) {
        PrefsManager.putBoolean(PREF_ENTITLED, entitled)
    }

    fun setForceEnableUserEntitlement(enable: Boolean) {
        forceEnable = enable
    }

    fun clearStatusCache() {
        statusCache = null
    }

    fun isUserEntitled(): Boolean = readStatus() == UserEntitlementStatus.ENTITLED
}
