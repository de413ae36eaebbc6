package com.zalnodex.nextplus.waterfall;

/**
 * Listener for scroll bottom
 *
 */
public interface ScrollToBottomListener {
    /**
     * Fired on every scroll change while the view is at or past the bottom, so it can repeat for
     * one gesture.
     */
    void onScrollToBottom();
}
