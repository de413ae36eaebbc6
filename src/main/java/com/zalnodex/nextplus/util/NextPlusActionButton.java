/*
 * Implements a press-and-release button that shows an icon and a label inside a FrameLayout. The
 * constructor inflates a layout holding a background LinearLayout, a TextView and an ImageView,
 * then reads the label and two icons from XML attributes. onTouchEvent drives the look:
 * ACTION_DOWN switches to the "on" background, white text and the on icon. ACTION_UP runs the
 * stored listener and then restores the off look, and ACTION_CANCEL only restores it.
 * setOnClickListener keeps the listener for onTouchEvent instead of registering it with the
 * framework.
 */
package com.zalnodex.nextplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Custom action button which has an icon and text
 *
 */
@SuppressLint("NewApi")
public class NextPlusActionButton extends FrameLayout {

    /**
     * The label is white while pressed and black otherwise; toggleState switches between these two
     * colours.
     */
    private final int textOnColor = Color.WHITE;
    private final int textOffColor = Color.BLACK;

    private LinearLayout ll;
    private TextView textView;
    private ImageView imageView;
    private LinearLayout backgroundLl;
    private Drawable backgroundOn;
    private Drawable backgroundOff;
    private Drawable imageOn;
    private Drawable imageOff;
    private View.OnClickListener listener;
    /**
     * Read once per instance; toggleState compares it against API 16 to pick between
     * setBackgroundDrawable and setBackground.
     */
    int sdkInt = Build.VERSION.SDK_INT;

    /**
     * True only from an ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL; getToggleState
     * exposes it.
     */
    private boolean toogleState = false;

    public NextPlusActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout is attached explicitly by addView at the end of
        // the constructor.
        ll = (LinearLayout) inflater.inflate(R.layout.nextplus_action_button, null);

        backgroundLl = (LinearLayout) ll.findViewById(R.id.nextplus_action_button_bg);
        textView = (TextView) ll.findViewById(R.id.nextplus_action_button_text);
        imageView = (ImageView) ll.findViewById(R.id.nextplus_action_button_image);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NextPlusActionButton, 0, 0);

        // Both backgrounds come from fixed drawables rather than from attributes, so every
        // instance shares the same pressed and unpressed look.
        backgroundOn = context.getResources().getDrawable(R.drawable.nextplus_action_button_checked_backgound);
        backgroundOff = context.getResources().getDrawable(R.drawable.nextplus_action_button_no_backgound);

        // attribute indices: 0 = text, 1 = off icon, 2 = on icon
        try {
            textView.setText(a.getString(0));
            imageOff = a.getDrawable(1);
            // Only the off icon is applied here, and toggleState is not called, so background and
            // text colour keep the layout's values until the first touch.
            imageView.setImageDrawable(imageOff);
            imageOn = a.getDrawable(2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }

        addView(ll);
    }

    private void toggleState(boolean mode) {

        if (mode) {
            if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundLl.setBackgroundDrawable(backgroundOn);
            } else {
                backgroundLl.setBackground(backgroundOn);
            }
            textView.setTextColor(textOnColor);
            imageView.setImageDrawable(imageOn);
            toogleState = true;
        } else {
            if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundLl.setBackgroundDrawable(backgroundOff);
            } else {
                backgroundLl.setBackground(backgroundOff);
            }
            textView.setTextColor(textOffColor);
            imageView.setImageDrawable(imageOff);
            toogleState = false;
        }

        // Requests a redraw after the background, colour and icon have been swapped.
        invalidate();
    }

    public boolean getToggleState() {
        return toogleState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Any other action, such as ACTION_MOVE, leaves the look unchanged, so sliding off the
        // button keeps it pressed until release.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                toggleState(true);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // The listener receives null rather than this view, and it fires on every
                    // ACTION_UP, even when the finger lifts outside the button's bounds.
                    listener.onClick(null);
                }
                // Restoring the off look after the callback means any look the listener sets on
                // this button is overwritten.
                toggleState(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                toggleState(false);
                break;
        }
        // Consuming every event keeps the rest of the gesture, including the up event, coming to
        // this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        listener = onClickListener;
    }


}
