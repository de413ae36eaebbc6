package com.zalnodex.nextplus.waterfall;

/**
 * Listener for onScrollChanged event
 */
public interface OnScrollListener {
    /**
     * Same arguments as View.onScrollChanged: the new and old horizontal and vertical scroll
     * positions.
     */
    void onScroll(int l, int t, int oldl, int oldt);
}
