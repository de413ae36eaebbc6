/*
 * Handles a poll results response by parsing the JSON with Gson into PDPollResults. If the parsed
 * results carry no demands, the fragment's vote layout is hidden. Otherwise the poll view is built
 * from the demands given at construction together with the parsed results.
 */
package app.article.detail;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.network.model.polling.PDPollDetail;
import com.zalnodex.network.model.polling.PDPollResults;

import org.json.JSONObject;

public class PollResponseListener implements Response.Listener {
    public final ArticleDetailFragment.PollDetailListener owner;
    public final PDPollDetail.Demands demands;

    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // Nothing is done when the fragment has no activity or the response body is null.
        if (this.owner.articleDetailFragment.getActivity() != null && json != null) {
            PDPollResults pollResults = new Gson().fromJson(json.toString(), PDPollResults.class);
            if (pollResults.getPdResponse().getDemands() == null) {
                this.owner.articleDetailFragment.voteLayout.setVisibility(View.GONE);
            } else {
                this.owner.articleDetailFragment.buildPollView(this.demands, pollResults);
            }
        }
    }

    public PollResponseListener(ArticleDetailFragment.PollDetailListener pollDetailListener, PDPollDetail.Demands demands) {
        this.owner = pollDetailListener;
        this.demands = demands;
    }
}
