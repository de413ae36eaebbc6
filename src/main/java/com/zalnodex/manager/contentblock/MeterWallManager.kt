package com.zalnodex.manager.contentblock

import com.zalnodex.utils.PrefsManager

/**
 * The free-article meter: a number of paid articles a reader may open each month without a
 * subscription. An article opened once stays open for the rest of the month.
 */
object MeterWallManager {

    private const val MAX_METER_COUNT = 5

    fun getMaxMeterCount(meterType: MeterType): Int = MAX_METER_COUNT

    private fun monthKey(meterType: MeterType): String {
        val calendar = java.util.Calendar.getInstance()
        return "meter_" + meterType.key + "_" + calendar.get(java.util.Calendar.YEAR) + "_" + calendar.get(java.util.Calendar.MONTH)
    }

    private fun consumedIds(meterType: MeterType): MutableSet<String> {
        val text = PrefsManager.getString(monthKey(meterType), "") ?: ""
        return text.split(",").filter { it.isNotEmpty() }.toMutableSet()
    }

    fun isConsumed(contentId: String, meterType: MeterType): Boolean = consumedIds(meterType).contains(contentId)

    fun getRemainingMeterCount(meterType: MeterType): Int =
        Math.max(0, getMaxMeterCount(meterType) - consumedIds(meterType).size)

    fun consumeOneContentMeter(contentId: String, meterType: MeterType) {
        val ids = consumedIds(meterType)
        if (ids.add(contentId)) {
            PrefsManager.putString(monthKey(meterType), ids.joinToString(","))
        }
    }
}
