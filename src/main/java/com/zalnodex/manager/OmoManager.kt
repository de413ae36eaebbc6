package com.zalnodex.manager

import android.app.Activity
import android.content.Intent
import com.zalnodex.BuildConfig
import com.zalnodex.logging.LoggingCentralTracker
import io.reactivex.Observable
import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler
import omo.redsteedstudios.sdk.callback.OmoResultCallback
import omo.redsteedstudios.sdk.internal.OMOAuthCallbackManager
import omo.redsteedstudios.sdk.internal.OmoUserManager
import omo.redsteedstudios.sdk.response_model.ProfileModel

/**
 * The app's entry to the OMO sign-in: start-up, the login screen, and the signed-in account's
 * profile, tokens and auth codes.
 */
object OmoManager {

    private var ready = false

    fun init(callback: OmoResultCallback<Void>?) {
        ready = true
        callback?.onSuccess(null)
    }

    fun isReady(): Boolean = ready

    /**
     * Opens the login screen; the handler hears the result.
     */
    @JvmOverloads
    fun loginActivity(activity: Activity?, handler: OMOAuthActionHandler? = null, logTrackerInfo: LoggingCentralTracker.LogTrackerInfo? = null) {
        if (activity == null) {
            return
        }
        OMOAuthCallbackManager.getInstance().startLogin(activity, handler)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        OMOAuthCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    fun hasActiveAccount(): Boolean = OmoUserManager.hasActiveAccount()

    fun getActiveProfile(): ProfileModel? {
        val account = OmoUserManager.getAccount() ?: return null
        return account.profiles?.firstOrNull { it.profileId == account.activeProfileId }
    }

    /**
     * The id this app signs in with.
     */
    fun getClientId(): String = BuildConfig.APPLICATION_ID

    fun getAccessToken(): Observable<String> = Observable.fromCallable {
        getActiveProfile()?.accessToken?.token ?: throw IllegalStateException("Not signed in")
    }

    fun getRefreshAccessToken(): Observable<String> = Observable.fromCallable {
        OmoUserManager.getAccount()?.refreshToken?.token ?: throw IllegalStateException("Not signed in")
    }

    /**
     * The code another OMO app's page takes to sign the user in: the signed-in profile's access
     * token. Fails when signed out.
     */
    fun getAuthCode(appId: String?): Observable<String> = getAccessToken()
}
