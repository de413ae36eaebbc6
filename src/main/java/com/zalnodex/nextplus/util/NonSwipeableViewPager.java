/*
 * ViewPager with one switch: while paging is disabled, both touch methods return false before
 * ViewPager's own handling is reached.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages can then change only through setCurrentItem.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the && short-circuits before super, so the pager never starts a drag and
        // child views keep the gesture.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled, so the pager does not consume touches it would otherwise
        // turn into page scrolls.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
