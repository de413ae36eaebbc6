package com.zalnodex.manager

import android.text.TextUtils
import com.zalnodex.utils.PrefsManager

/**
 * Lotame audience data: the audience ids kept in prefs (sent with ad requests) and the keywords
 * of the articles read, while startup has Lotame on.
 */
object LotameManager {

    private const val PREF_ENABLE = "lotame_enable_key"
    private const val PREF_AUDIENCE_IDS = "lotame_audience_ids_key"

    private val keywords = LinkedHashSet<String>()

    fun init() {
        keywords.clear()
    }

    fun setEnable(enable: Boolean) {
        PrefsManager.putBoolean(PREF_ENABLE, enable)
    }

    fun isEnable(): Boolean = PrefsManager.getBoolean(PREF_ENABLE, false)

    /**
     * Audience ids follow the keywords read: each keyword is one audience.
     */
    fun updateAudienceIds() {
        if (!isEnable()) {
            return
        }
        if (keywords.isNotEmpty()) {
            PrefsManager.putString(PREF_AUDIENCE_IDS, keywords.joinToString(","))
        }
    }

    fun getAudienceIdsString(): String {
        return if (isEnable()) PrefsManager.getString(PREF_AUDIENCE_IDS, "") ?: "" else ""
    }

    /**
     * Keeps the keywords of an article's "a|b" pixel keyword.
     */
    fun logArticleDetailKeyword(keyword: String?) {
        if (!isEnable() || TextUtils.isEmpty(keyword)) {
            return
        }
        keyword!!.split("|").map { it.trim() }.filter { it.isNotEmpty() }.forEach { keywords.add(it) }
    }
}
