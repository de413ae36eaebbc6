/*
 * On each scroll event that isn't upward it finds the last visible position and calls onBottom
 * when that is the final item. The lock is not checked here; subclasses read it in onBottom.
 */
package com.zalnodex.baseinterface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onBottom when a list is scrolled down to its last item. The lock is for subclasses that
 * must not start a second load while one runs.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    private boolean bottomLocked;

    public boolean isBottomLocked() {
        return bottomLocked;
    }

    public void setBottomLocked(boolean locked) {
        bottomLocked = locked;
    }

    public abstract void onBottom();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Upward scrolls are skipped. A dy of 0 is still checked, so a list short enough to fit on
        // screen can reach onBottom.
        if (layoutManager == null || dy < 0) {
            return;
        }
        int lastVisible;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One entry per span; the largest wins, so spans ending at 18 and 19 give 19.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        int total = layoutManager.getItemCount();
        // For example, with 20 items and the last visible at 19 this fires. It fires again on each
        // scroll event while at the bottom, which is why subclasses use the lock. An empty list
        // never fires.
        if (total > 0 && lastVisible >= total - 1) {
            onBottom();
        }
    }
}
