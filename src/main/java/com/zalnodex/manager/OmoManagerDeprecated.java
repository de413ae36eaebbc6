/*
 * Keeps an older singleton API working by forwarding each call to OmoManager.INSTANCE. The one
 * exception is getAccount, which reads OmoUserManager directly. Some parameters are not forwarded:
 * init drops the activity, and loginActivity passes null as OmoManager's second argument.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import javax.annotation.Nonnull;

import omo.redsteedstudios.sdk.callback.OmoResultCallback;
import omo.redsteedstudios.sdk.internal.OmoUserManager;
import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;

@Deprecated
public class OmoManagerDeprecated {
    public static volatile OmoManagerDeprecated instance;

    @Deprecated
    public static OmoManagerDeprecated getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance. The second check inside the lock stops two threads that both saw null
        // from each creating one.
        if (instance == null) {
            synchronized (OmoManagerDeprecated.class) {
                if (instance == null) {
                    instance = new OmoManagerDeprecated();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void init(@Nullable Activity activity, @Nullable OmoResultCallback callback) {
        OmoManager.INSTANCE.init(callback);
    }

    @Deprecated
    public boolean isReady() {
        return OmoManager.INSTANCE.isReady();
    }

    @Deprecated
    public void loginActivity(@Nullable AppCompatActivity activity, @Nullable LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        OmoManager.INSTANCE.loginActivity(activity, null, logTrackerInfo);
    }

    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the request code, result code and data through unchanged.
        OmoManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-initializes OmoManager with the given callback.<br>
     * The activity and startUpModel params are unused.
     */
    @Deprecated
    public void serviceUpdate(@NonNull Activity activity, @NonNull StartUpModel startUpModel, @Nonnull OmoResultCallback callback) {
        OmoManager.INSTANCE.init(callback);
    }

    @Deprecated
    @Nullable
    public AccountModel getAccount() {
        return OmoUserManager.getAccount();
    }

    @Deprecated
    @Nullable
    public ProfileModel getActiveProfile() {
        return OmoManager.INSTANCE.getActiveProfile();
    }

    @Deprecated
    public boolean hasActiveAccount() {
        return OmoManager.INSTANCE.hasActiveAccount();
    }

}
