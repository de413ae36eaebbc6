/*
 * Draws a horizontal divider drawable under every attached RecyclerView child, spanning the list's
 * width inside its left and right padding. The drawable comes from a resource id, from a ready
 * Drawable, or from a default resource. It is drawn after the children, so it is painted on top of
 * them.
 */
package com.zalnodex.customview.staggergridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration
{
    public Drawable divider;

    public SimpleDividerItemDecoration(Context context, int dividerDrawableRes)
    {
        divider = ContextCompat.getDrawable(context, dividerDrawableRes);
    }

    public SimpleDividerItemDecoration(Context context, Drawable drawable)
    {
        divider = drawable;
    }

    public SimpleDividerItemDecoration(Context context)
    {
        this(context, R.drawable.default_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. For example, a child bottom of 200, a bottomMargin of 8 and an
            // intrinsic height of 2 give bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
