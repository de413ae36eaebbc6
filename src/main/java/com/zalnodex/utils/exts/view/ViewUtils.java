package com.zalnodex.utils.exts.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Whether the point (in the parent's coordinates) lies inside the view, moved as it is drawn.
     */
    public static boolean hitTest(View v, int x, int y) {
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * Sets a "#rrggbb" background; an empty or unreadable colour leaves the view as it is.
     */
    public static void setBackgroundColor(TextView textView, String color) {
        if (textView == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            textView.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour
        }
    }
}
