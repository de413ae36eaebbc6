/*
 * Starts the login flow from an article detail page and then records an analytics event with the
 * article title. The flow is tagged with fixed UTM campaign, medium and source values, plus a
 * content value that identifies the current article or video.
 */
package app.article.detail;

import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.GoogleAnalyticsManager;
import com.zalnodex.manager.OmoManagerDeprecated;

public class ArticleLoginClickListener implements View.OnClickListener {
    public final ArticleDetailFragment fragment;

    public void onClick(View view) {
        LoggingCentralTracker.LogTrackerInfo logTrackerInfo = new LoggingCentralTracker.LogTrackerInfo();
        logTrackerInfo.utmCampaign = "example_content_block";
        logTrackerInfo.utmMedium = "internal";
        logTrackerInfo.utmSource = "example_app";
        // Stays empty while the article detail is not loaded. Video pages use the video id and
        // other pages use the brand article id.
        String utmContent = "";
        if (this.fragment.articleDetail != null) {
            if (!this.fragment.isVideoPage) {
                utmContent = this.fragment.articleDetail.getBrandArticleId();
            } else {
                utmContent = this.fragment.articleDetail.getVideoId();
            }
        }
        logTrackerInfo.utmContent = utmContent;
        // The login screen is launched from the main activity held by the parent fragment, which
        // must be an ArticleDetailContainerFragment or the cast throws.
        OmoManagerDeprecated.getInstance().loginActivity(((ArticleDetailContainerFragment) this.fragment.getParentFragment()).mMainActivity, logTrackerInfo);
        GoogleAnalyticsManager.trackerIAPClickLoginButtonInArticleDetail(this.fragment.getArticleDetailModel().getTitle());
    }

    public ArticleLoginClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
