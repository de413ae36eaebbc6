/*
 * Stores the app token with an absolute expiry time in private shared preferences, where mode 0 is
 * MODE_PRIVATE, and returns the token only while it is unexpired. clearAppToken writes expiry 0,
 * and getAppToken reads that as no token.
 */
package com.nd.adec

import android.content.Context
import com.nd.adec.model.response.AuthDateModel
import java.util.Calendar

object AuthTokenManager {

    private const val PREFERENCES_NAME = "com.nd.adec.prefs"
    private const val APP_TOKEN = "app-token"
    private const val APP_TOKEN_EXPIRY = "app-token-expiry"

    @JvmStatic
    fun clearAppToken(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, 0)!!.edit()
            .putString(APP_TOKEN, null)
            .putLong(APP_TOKEN_EXPIRY, 0)
            .apply()
    }

    @JvmStatic
    fun saveAppToken(context: Context, authDateModel: AuthDateModel, tokenExpiry: Long) {
        context.getSharedPreferences(PREFERENCES_NAME, 0)!!.edit()
            .putString(APP_TOKEN, authDateModel.appToken)
            .putLong(APP_TOKEN_EXPIRY, tokenExpiry)
            .apply()
    }

    @JvmStatic
    fun getAppToken(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, 0)
        val expiry = sharedPreferences!!.getLong(APP_TOKEN_EXPIRY, 0)
        // Expiry is compared with the current epoch milliseconds. With expiry 5000, a read at 4999
        // or 5000 returns the token, and a read at 5001 returns null.
        if (expiry != 0L) {
            val c = Calendar.getInstance()
            if (c.timeInMillis <= expiry) return sharedPreferences.getString(
                APP_TOKEN,
                null
            )
        }
        return null
    }
}
