package com.zalnodex.utils;

import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * Drops the pressed/selected look a reused drawable may still show.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
