/*
 * Response listener for a splash-screen API call that treats success and failure alike: either way
 * the response body or error is dropped and the activity goes on to requestAdTags.
 */
package app.ui.listener;

import com.android.volley.VolleyError;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.network.APIDataResponseInterface;

public class SplashAdTagsResponseListener implements APIDataResponseInterface {
    public final SplashScreenActivity activity;

    public SplashAdTagsResponseListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.requestAdTags();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.requestAdTags();
    }
}
