package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import omo.redsteedstudios.sdk.internal.OmoUserManager;

/**
 * Google sign-in: a successful result signs in the Google account's address; a failed one changes
 * nothing.
 */
public class GoogleLoginManager {
    public static final GoogleLoginManager INSTANCE = new GoogleLoginManager();

    public void handleSignInResult(AppCompatActivity activity, GoogleSignInResult result) {
        if (result == null || !result.isSuccess()) {
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        if (account != null && account.getEmail() != null) {
            OmoUserManager.login(activity, account.getEmail());
        }
    }
}
