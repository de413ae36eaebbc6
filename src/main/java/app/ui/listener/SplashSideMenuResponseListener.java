/*
 * Response listener for the splash screen's side-menu request: a successful response string is
 * handed to loadHotTags, while a Volley error makes the activity show its retry dialog for the
 * RequestSideMenu step.
 */
package app.ui.listener;

import com.android.volley.VolleyError;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.network.APIDataResponseInterface;

public class SplashSideMenuResponseListener implements APIDataResponseInterface {
    public final SplashScreenActivity activity;

    public SplashSideMenuResponseListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadHotTags(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showRetryDialog(SplashScreenActivity.RetryStep.RequestSideMenu);
    }
}
