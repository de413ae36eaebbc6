package com.zalnodex.nextplus.view.v3;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on the items of a RecyclerView into item clicks: the item under
 * the touch, its adapter position (-1 if it has none) and its id.
 */
public abstract class ClickItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public ClickItemTouchListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        return child != null && performItemClick(recyclerView, child,
                                recyclerView.getChildAdapterPosition(child), recyclerView.getChildItemId(child));
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            performItemLongClick(recyclerView, child, recyclerView.getChildAdapterPosition(child),
                                    recyclerView.getChildItemId(child));
                        }
                    }
                });
    }

    public abstract boolean performItemClick(RecyclerView recyclerView, View view, int position, long id);

    public abstract boolean performItemLongClick(RecyclerView recyclerView, View view, int position, long id);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Taps are seen here but left to the items and the list as well.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
