package com.zalnodex.manager.contentblock

import com.zalnodex.manager.StartUpV3Repository
import omo.redsteedstudios.sdk.internal.OmoUserManager

/**
 * Decides how much of a paid article a reader sees. Subscription off (IAP disabled, or a free
 * article) shows all; an entitled user sees all; "hard" content is blocked; "trial" content shows
 * the trial cover; metered content is opened by the meter while it lasts.
 */
object ContentBlockManager {

    sealed class ViewLevel {
        object SubscriptionOff : ViewLevel()
        object EntitlementStatusChanged : ViewLevel()
        object UserEntitled : ViewLevel()
        object HardBlock : ViewLevel()
        object TrialBlock : ViewLevel()
        class MeterBlock(val isShowLoginButton: Boolean) : ViewLevel()
        class ConsumeMeter(val contentId: String, val meterType: MeterType) : ViewLevel()
    }

    fun getViewLevel(contentId: String?, subscriptionType: String?, meterType: MeterType, status: UserEntitlementStatus?): ViewLevel {
        val type = subscriptionType?.toLowerCase() ?: ""
        if (!StartUpV3Repository.isIapEnable() || type.isEmpty() || type == "free") {
            return ViewLevel.SubscriptionOff
        }
        if (status is UserEntitlementStatus.CHANGED) {
            return ViewLevel.EntitlementStatusChanged
        }
        if (status == UserEntitlementStatus.ENTITLED) {
            return ViewLevel.UserEntitled
        }
        return when (type) {
            "hard" -> ViewLevel.HardBlock
            "trial" -> ViewLevel.TrialBlock
            else -> {
                val id = contentId ?: ""
                if (MeterWallManager.isConsumed(id, meterType) || MeterWallManager.getRemainingMeterCount(meterType) > 0) {
                    ViewLevel.ConsumeMeter(id, meterType)
                } else {
                    ViewLevel.MeterBlock(!OmoUserManager.hasActiveAccount())
                }
            }
        }
    }

    /**
     * The meter counter is shown while an article is read on the meter.
     */
    fun isShowMeterCounter(viewLevel: ViewLevel?): Boolean = viewLevel is ViewLevel.ConsumeMeter
}
