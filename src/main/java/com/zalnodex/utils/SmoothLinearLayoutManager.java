/*
 * A LinearLayoutManager whose programmatic smooth scroll uses a LinearSmoothScroller with a fixed,
 * slower speed per pixel. It does not use the default one.
 */
package com.zalnodex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout whose smoothScrollToPosition scrolls slowly (for the breaking news ticker).
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    /**
     * The time one inch of scrolling takes. A larger value scrolls more slowly.
     */
    private static final float MILLISECONDS_PER_INCH = 500f;

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. At 480 dpi this is 500 / 480 ≈ 1.04 ms, so 1000 px
                // takes about 1.04 s. The speed per inch stays the same on any density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target must be set before startSmoothScroll, or the scroller has nowhere to go.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
