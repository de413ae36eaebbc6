/*
 * Turns a tap on a link of a text view into a click on that link, found by mapping the lifted
 * finger to a character offset in the text layout. One shared instance serves every text view.
 * Events other than a lift on a link return false and are not passed on to the LinkMovementMethod
 * handling.
 */
package com.zalnodex.customview;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the links of selectable article text on a tap, while keeping the text selectable.
 */
public class CustomMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static CustomMovementMethod instance;

    public static CustomMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Moves the touch into text-layout coordinates: the padding is taken off and the
            // view's scroll is added.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            if (widget.getLayout() != null) {
                int line = widget.getLayout().getLineForVertical(y);
                int offset = widget.getLayout().getOffsetForHorizontal(line, x);
                // A zero-width range at the offset finds the spans covering that character; only
                // the first one found is clicked.
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length > 0) {
                    links[0].onClick(widget);
                    // The selection is cleared after the click, so the tap does not leave text
                    // selected.
                    Selection.removeSelection(buffer);
                    return true;
                }
            }
        }
        return false;
    }
}
