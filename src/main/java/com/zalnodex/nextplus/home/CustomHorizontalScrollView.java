package com.zalnodex.nextplus.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal row of a tablet home section that tells its listener when it is scrolled and when
 * the right end of its content is reached.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollToEndListener {
        void onScrollToEnd();

        void onScrollDetected();
    }

    private ScrollToEndListener scrollToEndListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollToEndListener(ScrollToEndListener scrollToEndListener) {
        this.scrollToEndListener = scrollToEndListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollToEndListener == null || l == oldl) {
            return;
        }
        scrollToEndListener.onScrollDetected();
        View content = getChildAt(0);
        // The end is reached when the visible right edge meets the content's right edge.
        if (content != null && l + getWidth() >= content.getRight()) {
            scrollToEndListener.onScrollToEnd();
        }
    }
}
