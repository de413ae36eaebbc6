package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import omo.redsteedstudios.sdk.internal.LoginActivity;
import omo.redsteedstudios.sdk.internal.OMOAuthActionResult;
import omo.redsteedstudios.sdk.internal.OMOLoginResult;

/**
 * Ends the login screen on each login its pages finish: a cancelled one closes it, any other
 * returns the account.
 */
public class LoginEventObserver implements Observer<OMOLoginResult> {
    public final LoginActivity activity;

    public LoginEventObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable OMOLoginResult result) {
        if (result == null) {
            return;
        }
        if (result.isCancelled()) {
            activity.onClose(OMOAuthActionResult.loginFactory(result));
        } else {
            activity.onLoginCallback(result.getAccount(), result.getLoginSource(), null);
        }
    }
}
