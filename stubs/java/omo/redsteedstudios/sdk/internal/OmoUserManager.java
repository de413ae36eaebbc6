// Stands in for the OMO sign-in SDK's OmoUserManager: the signed-in account, kept in the SDK's
// account store (app.ui.AccountRealmStore). Signed out at start; login(name) signs in an account
// of that name (there is no password check) and logout() clears it; each tells the app through the
// local broadcasts "omoLoginNotificationKey" / "omoLogoutNotificationKey". A signed-in profile's
// picture is <imageBaseUrl><name>.png (on the replacement: "<url>/news/img/").
package omo.redsteedstudios.sdk.internal;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.UUID;

import app.ui.AccountRealmStore;
import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;
import omo.redsteedstudios.sdk.response_model.TokenModel;

public class OmoUserManager {

    public static final String LOGIN_NOTIFICATION = "omoLoginNotificationKey";
    public static final String LOGOUT_NOTIFICATION = "omoLogoutNotificationKey";
    private static final long TOKEN_LIFETIME = 24L * 60 * 60 * 1000;

    private static AccountModel account;

    /** Where profile pictures are served; a profile's picture is this plus "<name>.png". */
    public static String imageBaseUrl;

    private OmoUserManager() {
    }

    public static synchronized boolean hasActiveAccount() {
        return AccountRealmStore.hasAccount();
    }

    public static synchronized AccountModel getAccount() {
        if (!AccountRealmStore.hasAccount()) {
            account = null;
            return null;
        }
        if (account == null) {
            account = AccountRealmStore.getAccount();
        }
        return account;
    }

    public static AccountModel login(Context context, String name) {
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME;
        ProfileModel profile = new ProfileModel.Builder().profileId(name + "-profile").accountId(name)
                .displayName(name).imageUrl(imageBaseUrl + name + ".png")
                .accessToken(new TokenModel.Builder().token(UUID.randomUUID().toString()).timestamp(expiry).build())
                .build();
        AccountModel signedIn = new AccountModel.Builder().accountId(name).activeProfileId(profile.getProfileId())
                .refreshToken(new TokenModel.Builder().token(UUID.randomUUID().toString()).timestamp(expiry).build())
                .profiles(Collections.singletonList(profile)).firstName(name).lastName("").build();
        synchronized (OmoUserManager.class) {
            if (AccountRealmStore.hasAccount()) {
                AccountRealmStore.clearAccount(true);
            }
            AccountRealmStore.saveAccount(signedIn, true);
            account = signedIn;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOGIN_NOTIFICATION));
        return signedIn;
    }

    public static void logout(Context context) {
        synchronized (OmoUserManager.class) {
            AccountRealmStore.clearAccount(true);
            account = null;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOGOUT_NOTIFICATION));
    }
}
