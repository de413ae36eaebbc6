/*
 * When auto height is on and a positive height has been given, measuring forces that exact height;
 * otherwise the pager measures as ViewPager does. With flipping off, both touch methods return
 * false, so the pager neither takes nor handles swipes.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The article pager: it can take the height of the page shown (setCurrentHeight) instead of its
 * parent's, and swiping between pages can be turned off.
 */
public class AutoHeightViewPager extends ViewPager {

    private boolean enableAutoHeight;
    private boolean enableFlip = true;
    private int currentHeight;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableAutoHeight(boolean enableAutoHeight) {
        this.enableAutoHeight = enableAutoHeight;
    }

    public void setEnableFlip(boolean enableFlip) {
        this.enableFlip = enableFlip;
    }

    /**
     * Only stores the value and requests no layout; it takes effect at the next measure pass.
     */
    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (enableAutoHeight && currentHeight > 0) {
            // EXACTLY fixes the pager to this height whatever the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so ViewPager's own handling isn't called at all while flipping is off.
        return enableFlip && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableFlip && super.onTouchEvent(ev);
    }
}
