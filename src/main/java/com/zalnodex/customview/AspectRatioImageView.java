/*
 * Lets the parent measure the width as usual, then replaces the height with the width divided by
 * the ratio.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a fixed ratio (16:9 unless set).
 */
public class AspectRatioImageView extends AppCompatImageView {

    private float ratio = 16f / 9f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ratio is width over height, and it takes effect through the layout request.
     */
    public void setRatio(float widthToHeight) {
        ratio = widthToHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // A zero width or a non-positive ratio keeps the height the super measure gave.
        if (width > 0 && ratio > 0) {
            // For example, 1080 wide at 16:9 gives 607, as the cast drops the fraction of 607.5.
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
