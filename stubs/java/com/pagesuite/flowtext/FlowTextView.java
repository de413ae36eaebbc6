// Stand-in for PageSuite's FlowText library (com.pagesuite.flowtext.FlowTextView): a
// RelativeLayout whose text flows line by line around its child views (images), with tappable
// links reported to an OnLinkClickListener.
package com.pagesuite.flowtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowTextView extends RelativeLayout {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private static final class Line {
        final Layout layout;
        final float x;
        final float top;

        Line(Layout layout, float x, float top) {
            this.layout = layout;
            this.x = x;
            this.top = top;
        }
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<Line> lines = new ArrayList<>();
    private CharSequence text = "";
    private OnLinkClickListener onLinkClickListener;
    private float textBottom;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public float getTextsize() {
        return paint.getTextSize();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        onLinkClickListener = listener;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return onLinkClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // places the children where the layout pass will put them, so the text can avoid them
        super.onLayout(false, 0, 0, width, getMeasuredHeight());
        flow(width);
        int height = Math.max(getMeasuredHeight(), (int) Math.ceil(textBottom) + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /** Breaks the text into lines, each as wide as the room left beside the children at its height. */
    private void flow(int width) {
        lines.clear();
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        float minWidth = paint.getTextSize() * 4;
        float y = getPaddingTop();
        int start = 0;
        int length = text.length();
        while (start < length && right - left > 0) {
            float estimate = Math.max(paint.getFontSpacing(), 1f);
            int from = left;
            int to = right;
            float nextFree = Float.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child.getBottom() <= y || child.getTop() >= y + estimate) {
                    continue;
                }
                nextFree = Math.min(nextFree, child.getBottom());
                if (child.getLeft() + child.getRight() < left + right) {
                    from = Math.max(from, child.getRight());
                } else {
                    to = Math.min(to, child.getLeft());
                }
            }
            if (to - from < Math.min(minWidth, right - left)) {
                y = nextFree;
                continue;
            }
            Layout rest = StaticLayout.Builder.obtain(text, start, length, paint, to - from).build();
            int end = Math.max(rest.getLineEnd(0), start + 1);
            Layout line = StaticLayout.Builder.obtain(text, start, end, paint, to - from).build();
            lines.add(new Line(line, from, y));
            y += line.getLineBottom(0);
            start = end;
        }
        textBottom = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            canvas.save();
            canvas.translate(line.x, line.top);
            line.layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String url = linkAt(event.getX(), event.getY());
        if (url == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (onLinkClickListener != null) {
                onLinkClickListener.onLinkClick(url);
            }
        }
        return true;
    }

    private String linkAt(float x, float y) {
        if (!(text instanceof Spanned)) {
            return null;
        }
        for (Line line : lines) {
            Layout layout = line.layout;
            if (y < line.top || y >= line.top + layout.getLineBottom(0)
                    || x < line.x || x > line.x + layout.getLineWidth(0)) {
                continue;
            }
            int offset = layout.getOffsetForHorizontal(0, x - line.x);
            URLSpan[] spans = ((Spanned) text).getSpans(offset, offset, URLSpan.class);
            return spans.length > 0 ? spans[0].getURL() : null;
        }
        return null;
    }
}
