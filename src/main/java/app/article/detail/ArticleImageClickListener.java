/*
 * Handles a tap on an article image whose view tag holds the image path. It finds that image's
 * index in the fragment's photo list and logs a page event built from the fragment's article
 * state. When Utils.isHKN() is true, it also opens the full-screen image viewer at that index. All
 * state is read from the owning fragment at click time.
 */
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

    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without a String tag are ignored, so neither the logging nor the viewer runs for
        // them.
        if (tag != null && (tag instanceof String)) {
            String imagePath = (String) tag;
            // Stays 0 when the photo list is null or no zoom path matches. The loop does not
            // break, so with duplicate paths the last match wins: matches at 1 and 3 give 3.
            int position = 0;
            if (this.fragment.photoList != null) {
                for (int i = 0; i < this.fragment.photoList.size(); i++) {
                    if (TextUtils.equals(this.fragment.photoList.get(i).getImagePathZoom(), imagePath)) {
                        position = i;
                    }
                }
            }
            LoggingCentralTracker tracker = LoggingCentralTracker.getInstance();
            ArticleDetailModel articleDetailModel = this.fragment.articleDetail;
            SideMenuModel sideMenuLoggingModel = this.fragment.getSideMenuLoggingModel();
            boolean isDeepLink = this.fragment.isDeepLink;
            boolean isRelatedArticle = this.fragment.isRelatedArticle;
            // Only an MPM page passes a page type; every other page passes null.
            String pageType = this.fragment.isMpm ? "MPM" : null;
            tracker.loggingPage(articleDetailModel, sideMenuLoggingModel, isDeepLink, isRelatedArticle, pageType, this.fragment.searchKeyword, this.fragment.utmParams, this.fragment.isVideoPage, true, false);
            if (Utils.isHKN()) {
                this.fragment.startFullScreenImageActivity(this.fragment.photoList, position, this.fragment.sideMenuId, this.fragment.articleDetail.getTitle());
            }
        }
    }

    public ArticleImageClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
