package app.ui.listener;

import com.zalnodex.activity.SplashScreenActivity;

import omo.redsteedstudios.sdk.callback.OmoResultCallback;
import omo.redsteedstudios.sdk.exception.OmoException;

/**
 * On success the splash flow moves on to the entitlement check; on failure it shows a retry dialog
 * for InitOmo.
 */
public class SplashOmoCallback implements OmoResultCallback<Void> {
    public final SplashScreenActivity activity;

    public SplashOmoCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        activity.checkUserEntitlement();
    }


    @Override
    public void onError(OmoException error) {
        activity.showRetryDialog(SplashScreenActivity.RetryStep.InitOmo);
    }
}
