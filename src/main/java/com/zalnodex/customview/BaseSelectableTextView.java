/*
 * Both constructors turn on text selection, so views made in code and views inflated from XML
 * behave alike.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Article text whose words can be selected and copied.
 */
public class BaseSelectableTextView extends AppCompatTextView {

    public BaseSelectableTextView(Context context) {
        super(context);
        setTextIsSelectable(true);
    }

    public BaseSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(true);
    }
}
