// Stands in for the OMO sign-in SDK's OMOAuthCallbackManager: opens the login screen and hands its
// result to the caller's handler once (a cancelled login is an error); signed in, it offers logout.
package omo.redsteedstudios.sdk.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.exception.OmoException;
import omo.redsteedstudios.sdk.response_model.AccountModel;

public class OMOAuthCallbackManager {

    public static final int LOGIN_REQUEST_CODE = 9001;
    public static final String EXTRA_RESULT = "omoAuthActionResult";
    public static final String EXTRA_ERROR = "omoAuthActionError";
    private static final OMOAuthCallbackManager INSTANCE = new OMOAuthCallbackManager();

    private OMOAuthActionHandler pendingHandler;

    public static OMOAuthCallbackManager getInstance() {
        return INSTANCE;
    }

    /** Signed out: the login screen. Signed in: the account's name, with a logout button. */
    public void startLogin(Activity activity, OMOAuthActionHandler handler) {
        AccountModel account = OmoUserManager.getAccount();
        if (account != null) {
            new AlertDialog.Builder(activity).setMessage(account.getFirstName())
                    .setPositiveButton(R.string.omo_logout, (dialog, which) -> OmoUserManager.logout(activity))
                    .setNegativeButton(R.string.omo_close, null).show();
            return;
        }
        pendingHandler = handler;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    /** The stand-in has no registration screen of its own: the registration page signs in directly. */
    public void startRegistration(LoginActivity activity, OmoRegistrationActivity.RegistrationState state,
                                  OMOAuthActionHandler handler) {
        activity.showRegistration();
    }

    /** Ends a login whose screen closed without telling its handler (back, or a cancelled result). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || pendingHandler == null) {
            return;
        }
        OMOAuthActionResult result = data == null ? null : (OMOAuthActionResult) data.getSerializableExtra(EXTRA_RESULT);
        deliver(result, data == null ? null : (Throwable) data.getSerializableExtra(EXTRA_ERROR));
    }

    private void deliver(OMOAuthActionResult result, Throwable throwable) {
        OMOAuthActionHandler handler = pendingHandler;
        pendingHandler = null;
        if (handler == null) {
            return;
        }
        if (throwable != null) {
            handler.onError(throwable);
        } else if (result == null || result.getOmoLoginResult() == null || result.getOmoLoginResult().isCancelled()) {
            handler.onError(new OmoException("Login cancelled"));
        } else {
            handler.onSuccess(result);
        }
    }

    public static Intent createResultIntent(OMOAuthActionResult result, Throwable throwable) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, result);
        if (throwable != null) {
            intent.putExtra(EXTRA_ERROR, throwable);
        }
        return intent;
    }

    public static void dispatchResult(LoginActivity activity, OMOAuthActionResult result, Throwable throwable) {
        INSTANCE.deliver(result, throwable);
    }
}
