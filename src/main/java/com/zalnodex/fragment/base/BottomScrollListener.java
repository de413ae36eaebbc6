/*
 * Starts paged loading when the list reaches its bottom, locking the bottom first so another
 * onBottom cannot request until the callback unlocks it.
 */
package com.zalnodex.fragment.base;

import com.zalnodex.baseinterface.OnRcvScrollListener;

public class BottomScrollListener extends OnRcvScrollListener {
    protected final BaseArticleListFragment fragment;

    public BottomScrollListener(BaseArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBottom() {
        if (!isBottomLocked()) {
            setBottomLocked(true);

            fragment.requestLoadMoreItem(new LoadMoreCallback(this));
        }
    }
}
