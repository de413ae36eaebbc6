/*
 * A Runnable that starts the pull-refresh layout's refresh animation on its refresh view; both are
 * read from the layout at the moment it runs.
 */
package app.ui.view;

import com.zalnodex.customview.PullRefreshLayout;

public class PullRefreshAnimator implements Runnable {
    public final PullRefreshLayout layout;

    public void run() {
        this.layout.refreshView.startAnimation(this.layout.refreshAnimation);
    }

    public PullRefreshAnimator(PullRefreshLayout pullRefreshLayout) {
        this.layout = pullRefreshLayout;
    }
}
