/*
 * On a swipe-to-refresh gesture, reloads the article data through the fragment, then updates its
 * fade-in/out banner through the static helper, in that order.
 */
package app.article.detail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;

public class ArticleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ArticleDetailFragment fragment;

    public void onRefresh() {
        this.fragment.getData();
        ArticleDetailFragment.updateFadeInOutBanner(this.fragment);
    }

    public ArticleRefreshListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
