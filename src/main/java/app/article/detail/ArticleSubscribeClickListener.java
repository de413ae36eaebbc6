/*
 * On a tap, opens the subscription plan list and then records an analytics event carrying the
 * current article title. getArticleDetailModel must return a model, or the title lookup throws.
 */
package app.article.detail;

import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.logging.provider.GoogleAnalyticsManager;

public class ArticleSubscribeClickListener implements View.OnClickListener {
    public final ArticleDetailFragment fragment;

    public void onClick(View view) {
        this.fragment.openPlanList();
        GoogleAnalyticsManager.trackerIAPClickSubscribeButtonInArticleDetail(this.fragment.getArticleDetailModel().getTitle());
    }

    public ArticleSubscribeClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
