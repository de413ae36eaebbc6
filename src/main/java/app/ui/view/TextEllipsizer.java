/*
 * When run, replaces the text with an end-ellipsized version that fits the measured width minus
 * left and right padding. It relies on the view already being measured, because getMeasuredWidth
 * is 0 before that.
 */
package app.ui.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.zalnodex.customview.SlidingTabLayout;

public class TextEllipsizer implements Runnable {
    public final TextView textView;

    public void run() {
        this.textView.setText(TextUtils.ellipsize(this.textView.getText(), this.textView.getPaint(), (float) ((this.textView.getMeasuredWidth() - this.textView.getPaddingRight()) - this.textView.getPaddingLeft()), TextUtils.TruncateAt.END));
    }

    public TextEllipsizer(SlidingTabLayout slidingTabLayout, TextView textView) {
        this.textView = textView;
    }
}
