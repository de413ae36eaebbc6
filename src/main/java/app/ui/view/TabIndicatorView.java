/*
 * Draws the tab strip's selection indicator and the dividers between the child tab views. Callers
 * set selectedPosition and selectionOffset, and optionally a custom colorizer and tabStep, before
 * a redraw. onDraw colors a bar under each tab that shares the selected position modulo tabStep,
 * sliding and blending it toward the next tab by the offset. It then draws a divider after each
 * tab except the last. Colors come from the custom colorizer when one is set, otherwise from the
 * default one.
 */
package app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnodex.customview.SlidingTabLayout;

public class TabIndicatorView extends LinearLayout {
    public int selectedPosition;
    public float selectionOffset;
    public SlidingTabLayout.TabColorizer customColorizer;
    /**
     * Groups tabs for the indicator. With tabStep 3 and selectedPosition 4, tabs 1, 4 and 7 get a
     * bar, and with 1 every tab does. A value of 0 makes onDraw throw ArithmeticException.
     */
    public int tabStep;
    public final int indicatorHeight;
    /**
     * The share of the view height used for divider length; onDraw clamps it to the range 0 to 1.
     */
    public final float heightFraction;
    public final Paint indicatorPaint;
    public final Paint underlinePaint;
    public final Paint dividerPaint;
    public final SimpleTabColorizer defaultColorizer;
    /**
     * When true, indicator colors are still computed but no bar is drawn.
     */
    public boolean indicatorHidden = false;

    public void onDraw(Canvas canvas) {
        SlidingTabLayout.TabColorizer tabColorizer;
        int height = getHeight();
        int childCount = getChildCount();
        // With heightFraction 0.5 on a 48px-high strip, dividers are 24px long. The constructor
        // sets the fraction to 0, which gives zero-length dividers.
        int dividerHeightPx = (int) (Math.min(Math.max(0.0f, this.heightFraction), 1.0f) * height);
        if (this.customColorizer != null) {
            tabColorizer = this.customColorizer;
        } else {
            tabColorizer = this.defaultColorizer;
        }
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Draw the indicator under every tab in the same group as the selected one
                if (this.selectedPosition % this.tabStep == i % this.tabStep) {
                    View child = getChildAt(i);
                    int left = child.getLeft();
                    int right = child.getRight();
                    int indicatorColor = tabColorizer.getIndicatorColor(this.selectedPosition);
                    // Blending and sliding happen only while a scroll is under way (offset above
                    // 0) and not from the last tab.
                    if (this.selectionOffset > 0.0f && this.selectedPosition < getChildCount() - 1) {
                        int nextColor = tabColorizer.getIndicatorColor(i + 1);
                        if (indicatorColor != nextColor) {
                            // Blend towards the next tab's color by the scroll offset
                            float offset = this.selectionOffset;
                            float remaining = 1.0f - offset;
                            // Each channel is a weighted mean: at offset 0.25, red 200 blending
                            // toward red 0 gives 200*0.75 + 0*0.25 = 150. Color.rgb makes the
                            // result fully opaque.
                            indicatorColor = Color.rgb((int) ((Color.red(indicatorColor) * remaining) + (Color.red(nextColor) * offset)), (int) ((Color.green(indicatorColor) * remaining) + (Color.green(nextColor) * offset)), (int) ((Color.blue(indicatorColor) * remaining) + (Color.blue(nextColor) * offset)));
                        }
                        View neighbor = getChildAt(i + 1);
                        if (neighbor == null) {
                            neighbor = getChildAt(i - 1);
                        }
                        float offset = this.selectionOffset;
                        // The bar's edges move linearly toward the neighbor's edges: offset 0.5,
                        // left 0 and neighbor left 100 give 50.
                        left = (int) (((1.0f - offset) * left) + (offset * neighbor.getLeft()));
                        right = (int) (((1.0f - this.selectionOffset) * right) + (offset * neighbor.getRight()));
                        this.indicatorPaint.setColor(indicatorColor);
                        if (!this.indicatorHidden) {
                            canvas.drawRect((float) left, (float) (height - this.indicatorHeight), (float) right, (float) height, this.indicatorPaint);
                        }
                    }
                    this.indicatorPaint.setColor(indicatorColor);
                    if (!this.indicatorHidden) {
                        canvas.drawRect((float) left, (float) (height - this.indicatorHeight), (float) right, (float) height, this.indicatorPaint);
                    }
                }
            }
        }
        // Centres the dividers vertically by splitting the leftover height evenly above and below.
        int dividerTop = (height - dividerHeightPx) / 2;
        // Stops one short so that no divider follows the last tab.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            this.dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine((float) child.getRight(), (float) dividerTop, (float) child.getRight(), (float) (dividerTop + dividerHeightPx), this.dividerPaint);
        }
    }

    public TabIndicatorView(Context context) {
        super(context, null);
        setWillNotDraw(false);
        // Density converts dp values to pixels for this screen.
        float density = getResources().getDisplayMetrics().density;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        int foregroundColor = typedValue.data;
        this.defaultColorizer = new SimpleTabColorizer();
        this.defaultColorizer.setIndicatorColors(Color.WHITE);
        // Dividers default to the theme's foreground color at alpha 32 out of 255.
        this.defaultColorizer.dividerColors = new int[]{Color.argb(32, Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor))};
        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(Color.WHITE);
        // 4dp in pixels, for example 12px at density 3.
        this.indicatorHeight = (int) (4.0f * density);
        this.indicatorPaint = new Paint();
        this.heightFraction = 0.0f;
        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth((int) (0.0f * density));
    }

    /**
     * Cycles through its color arrays by position modulo their length, so a single color applies
     * to every tab. Both arrays must be set and non-empty before any lookup.
     */
    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] dividerColors;
        public int[] indicatorColors;

        public SimpleTabColorizer() {
        }

        public final int getIndicatorColor(int position) {
            return this.indicatorColors[position % this.indicatorColors.length];
        }

        public final int getDividerColor(int position) {
            return this.dividerColors[position % this.dividerColors.length];
        }

        public void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }
    }
}
