/*
 * Ends a load-more cycle by clearing the scroll listener's bottom lock; when everything is loaded
 * it first sets the loaded count to the total so later requests stop at once.
 */
package com.zalnodex.fragment.base;

public class LoadMoreCallback implements BaseArticleListFragment.OnViewPagerLoadMoreListener {
    private final BottomScrollListener scrollListener;

    public LoadMoreCallback(BottomScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onAllItemLoaded() {
        scrollListener.fragment.lastResponseArticleCount = scrollListener.fragment.totalCatArticleCount;
        scrollListener.setBottomLocked(false);

    }

    @Override
    public void onFinishLoadMoreItem() {
        scrollListener.setBottomLocked(false);
    }
}
