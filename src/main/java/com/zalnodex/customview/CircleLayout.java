/*
 * Places every child on a circle around the centre of a square view and, while rotating is on,
 * turns that circle by the angle a drag sweeps. onMeasure makes the view square and caps each
 * child at a quarter of the side. onLayout spreads the children evenly, starting from the
 * firstChildPosition angle plus angleOffset. onTouchEvent adds to angleOffset on each move and
 * asks for a new layout, so firstChildPosition, angleOffset and lastTouchAngle together decide
 * where every child sits.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on a circle, the first one at the chosen side; while rotating is on, a
 * drag turns the circle.
 */
public class CircleLayout extends ViewGroup {

    public enum FirstChildPosition {
        /**
         * Angles are in degrees and run clockwise on screen because the y axis points down, so
         * SOUTH at 90 puts the first child below the centre.
         */
        EAST(0), SOUTH(90), WEST(180), NORTH(270);

        public final float angle;

        FirstChildPosition(float angle) {
            this.angle = angle;
        }
    }

    private FirstChildPosition firstChildPosition = FirstChildPosition.NORTH;
    private boolean rotating;
    /**
     * Degrees added to every child's angle by dragging; it starts at 0 and nothing here resets it.
     */
    private float angleOffset;
    /**
     * Angle in degrees of the previous touch around the centre, kept to take the difference on the
     * next move.
     */
    private double lastTouchAngle;

    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstChildPosition(FirstChildPosition position) {
        firstChildPosition = position;
        requestLayout();
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is the smaller of the two offered sizes, e.g. 1080 by 1920 gives 1080; when the
        // height is unbounded its size says nothing, so the width alone is used.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Each child may be at most a quarter of the side (270 for 1080), whatever its own layout
        // params ask.
        int childSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        // The radius is 70% of half the shorter side, e.g. 1080 gives 378, which leaves room for
        // children centred on the circle.
        float radius = Math.min(width, height) / 2f * 0.7f;
        // With 4 children the step is 90, so starting from NORTH (270) they sit at 270, 360, 450
        // and 540 degrees, that is north, east, south and west.
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(firstChildPosition.angle + angleOffset + i * step);
            int cx = (int) (width / 2f + radius * Math.cos(angle));
            int cy = (int) (height / 2f + radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred on its point; an odd size loses a pixel because w / 2
            // truncates.
            child.layout(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotating) {
            return super.onTouchEvent(event);
        }
        // atan2 of the touch relative to the centre gives the angle in degrees, from -180 to 180.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a move turns the circle; a down event just records its angle below, so the
            // first move adds no jump.
            angleOffset += (float) (angle - lastTouchAngle);
            requestLayout();
        }
        lastTouchAngle = angle;
        // Every event is consumed while rotating, so the move events keep arriving.
        return true;
    }
}
