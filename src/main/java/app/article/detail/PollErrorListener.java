/*
 * Implements Volley's error callback for a poll detail request; its handler takes no action on the
 * VolleyError it receives.
 */
package app.article.detail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;

public class PollErrorListener implements Response.ErrorListener {
    public void onErrorResponse(VolleyError volleyError) {
    }

    public PollErrorListener(ArticleDetailFragment.PollDetailListener pollDetailListener) {
    }
}
