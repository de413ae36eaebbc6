package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows an icon glyph of the side menu.
 */
public class TextAwesome extends AppCompatTextView {

    public TextAwesome(Context context) {
        super(context);
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
