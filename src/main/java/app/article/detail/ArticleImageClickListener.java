package app.article.detail;

import android.text.TextUtils;
import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.Utils;

public class ArticleImageClickListener implements View.OnClickListener {
    public final ArticleDetailFragment fragment;

    /**
     * Only views tagged with a String image path react to the click.
     */
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof String)) {
            String imagePath = (String) tag;
            int i = 0;
            if (this.fragment.photoList != null) {
                // Finds the photo whose zoom path matches; the last match wins, and index 0 is
                // used when none matches or photoList is null.
                for (int i2 = 0; i2 < this.fragment.photoList.size(); i2++) {
                    if (TextUtils.equals(this.fragment.photoList.get(i2).getImagePathZoom(), imagePath)) {
                        i = i2;
                    }
                }
            }
            LoggingCentralTracker instance = LoggingCentralTracker.getInstance();
            ArticleDetailModel articleDetailModel = this.fragment.articleDetail;
            SideMenuModel sideMenuLoggingModel = this.fragment.getSideMenuLoggingModel();
            ArticleDetailFragment articleDetailFragment = this.fragment;
            boolean isDeepLink = articleDetailFragment.isDeepLink;
            boolean isRelatedArticle = articleDetailFragment.isRelatedArticle;
            // Page type is "MPM" for MPM pages, otherwise null.
            String pageType = articleDetailFragment.isMpm ? "MPM" : null;
            ArticleDetailFragment articleDetailFragment2 = this.fragment;
            instance.loggingPage(articleDetailModel, sideMenuLoggingModel, isDeepLink, isRelatedArticle, pageType, articleDetailFragment2.searchKeyword, articleDetailFragment2.utmParams, articleDetailFragment2.isVideoPage, true, false);
            // The page view is logged on every click, but the full-screen viewer opens only on
            // HKN.
            if (Utils.isHKN()) {
                ArticleDetailFragment articleDetailFragment3 = this.fragment;
                articleDetailFragment3.startFullScreenImageActivity(articleDetailFragment3.photoList, i, articleDetailFragment3.sideMenuId, articleDetailFragment3.articleDetail.getTitle());
            }
        }
    }

    public ArticleImageClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
