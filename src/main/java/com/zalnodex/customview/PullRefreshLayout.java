/*
 * A frame holding a hidden ProgressBar at the top centre. setRefreshing either shows it above the
 * other children and posts a PullRefreshAnimator, or stops its animation and hides it. refreshing
 * is only a flag, read back by isRefreshing.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.ui.view.PullRefreshAnimator;

/**
 * A frame with a spinning refresh mark on top while refreshing.
 */
public class PullRefreshLayout extends FrameLayout {

    /**
     * Added in the constructor as the first child, so it sits beneath children added later unless
     * brought to the front.
     */
    public View refreshView;
    public Animation refreshAnimation;
    private boolean refreshing;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = new ProgressBar(context);
        refreshView.setVisibility(GONE);
        addView(refreshView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
        // One full turn per second about the view's own centre, repeated without end at constant
        // speed.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(1000);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            refreshView.setVisibility(VISIBLE);
            // Without this a child added after construction would be drawn over the spinner.
            refreshView.bringToFront();
            // Posted, so PullRefreshAnimator runs on a later pass of the UI thread rather than
            // inside this call.
            post(new PullRefreshAnimator(this));
        } else {
            // clearAnimation stops any running animation before the view is hidden.
            refreshView.clearAnimation();
            refreshView.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
