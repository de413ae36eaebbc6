package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a scroll view that is not its direct child: pulling starts only when that
 * scroll view is at its top.
 */
public class NestedScrollViewSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollView scrollView;

    public NestedScrollViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NestedScrollViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollView != null) {
            return scrollView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
