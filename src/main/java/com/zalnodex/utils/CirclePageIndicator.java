/*
 * A View that draws one circle for each page in a ViewPager's adapter, centred across its width.
 * It registers as that pager's page change listener so the filled circle follows the selected
 * page. Until setViewPager is called, or while the pager has no adapter, getCount returns 0 and
 * onDraw draws nothing.
 */
package com.zalnodex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, the dot of the page shown filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * The filled paint marks the current page, and the outlined stroke paint marks every other
     * page.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 4 dp, converted to pixels by the display density. The outline
        // stroke is 1 dp wide.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Removing the listener from the previous pager stops that pager from still moving the
            // filled dot.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The current item is read at once, because no onPageSelected call arrives for a page that
        // is already shown.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot plus vertical padding, plus 1 pixel. For example, a radius of 8
        // px with no padding gives 17 px. The width takes the default size from the parent's spec.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        // Dot centres are 3 radii apart and the row is centred. For example, with radius 8, width
        // 200 and 3 pages, the spacing is 24 and the centres fall at 76, 100 and 124.
        float start = getWidth() / 2f - (count - 1) * spacing / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0 to count - 1, every dot is drawn as an outline.
            canvas.drawCircle(start + i * spacing, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection change causes a redraw. The scroll callbacks are empty, so the filled
        // dot jumps to the new page rather than sliding.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
