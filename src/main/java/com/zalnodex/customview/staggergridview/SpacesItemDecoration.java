/*
 * Gives every RecyclerView item left, right and bottom offsets of the given space, and a top
 * offset only in the first row, so rows are separated by one gap. The first row is worked out from
 * the layout manager: span group 0 for a grid, the first span-count positions for a staggered
 * grid, and otherwise position 0.
 */
package com.zalnodex.customview.staggergridview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Leaves the same space around every item of a list or grid.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Lower rows get no top space because the bottom space of the row above already separates
        // them.
        outRect.top = isInFirstRow(parent, parent.getChildAdapterPosition(view)) ? space : 0;
    }

    private static boolean isInFirstRow(RecyclerView parent, int position) {
        // A view with no adapter position (NO_POSITION, -1) gets no top space.
        if (position < 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // With 2 spans, positions 0 and 1 count as the first row.
            return position < ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return position == 0;
    }
}
