package app.ui.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.zalnodex.customview.SlidingTabLayout;

public class TextEllipsizer implements Runnable {
    public final TextView textView;

    public void run() {
        TextView textView2 = this.textView;
        // Truncates the text with a trailing ellipsis to the measured width minus horizontal
        // padding, so it only gives a useful width after layout.
        textView2.setText(TextUtils.ellipsize(textView2.getText(), this.textView.getPaint(), (float) ((this.textView.getMeasuredWidth() - this.textView.getPaddingRight()) - this.textView.getPaddingLeft()), TextUtils.TruncateAt.END));
    }

    public TextEllipsizer(SlidingTabLayout slidingTabLayout, TextView textView2) {
        this.textView = textView2;
    }
}
