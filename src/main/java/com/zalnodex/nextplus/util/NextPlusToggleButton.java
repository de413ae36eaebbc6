/*
 * Implements a two-state toggle button that shows a label and an optional icon. The constructor
 * reads the initial checked flag, separate on and off texts, and on and off icons from XML
 * attributes, then applies the matching look. toggleState only paints: it sets background, text
 * colour, text and icon for a state. The stored flag changes only through setChecked, and there is
 * no touch handling here.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Custom toggle button which has an icon and text
 * 
 *
 */
@SuppressLint("NewApi")
public class NextPlusToggleButton extends FrameLayout {

	private final int textOnColor = Color.WHITE;
	private final int textOffColor = Color.BLACK;

	/**
	 * Holds the state; toggleState paints from it but never writes to it.
	 */
	private boolean checked;

	private LinearLayout ll;
	private TextView textView;
	private ImageView imageView;
	private LinearLayout backgroundLl;
	private String textOn;
	private String textOff;
	private Drawable backgroundOn;
	private Drawable backgroundOff;
	private Drawable imageOn;
	private Drawable imageOff;
	/**
	 * Compared against 16, the API level where setBackground becomes available.
	 */
	int sdkInt = Build.VERSION.SDK_INT;

	public NextPlusToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) inflater.inflate(R.layout.nextplus_toggle_button,
				null);

		backgroundLl = (LinearLayout) ll
				.findViewById(R.id.nextplus_toggle_button_bg);
		textView = (TextView) ll.findViewById(R.id.nextplus_toggle_button_text);
		imageView = (ImageView) ll
				.findViewById(R.id.nextplus_toggle_button_image);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.NextPlusToggleButton, 0, 0);

		backgroundOn = context.getResources().getDrawable(
				R.drawable.nextplus_toggle_button_checked_backgound);
		backgroundOff = context.getResources().getDrawable(
				R.drawable.nextplus_toggle_button_no_backgound);

		// attribute indices: 0 = checked, 1 = on text, 2 = off text, 3 = on icon, 4 = off icon
		try {
			// An absent checked attribute yields false, so the button starts unchecked.
			checked = a.getBoolean(0, false);

			textOn = a.getString(1);
			textOff = a.getString(2);

			imageOn = a.getDrawable(3);
			imageOff = a.getDrawable(4);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.recycle();
		}
		// The icon is hidden only when both icons are absent; with just one supplied, the
		// ImageView stays visible and shows nothing in the other state.
		if (imageOn == null && imageOff == null) {
			imageView.setVisibility(View.GONE);
		}

		// Painted before addView so the button first appears in the state given by the attribute.
		toggleState(checked);

		addView(ll);
	}

	private void toggleState(boolean mode) {

		if (mode) {
			if (sdkInt < 16) {
				backgroundLl.setBackgroundDrawable(backgroundOn);
			} else {
				backgroundLl.setBackground(backgroundOn);
			}
			textView.setTextColor(textOnColor);
			// Unlike the action button, the label text changes with the state as well as its
			// colour.
			textView.setText(textOn);
			imageView.setImageDrawable(imageOn);
		} else {
			if (sdkInt < 16) {
				backgroundLl.setBackgroundDrawable(backgroundOff);
			} else {
				backgroundLl.setBackground(backgroundOff);
			}
			textView.setTextColor(textOffColor);
			textView.setText(textOff);
			imageView.setImageDrawable(imageOff);
		}

		invalidate();
	}

	/**
	 * Setting the same value again still repaints, because toggleState runs unconditionally.
	 */
	public void setChecked(boolean mode) {
		checked = mode;
		toggleState(checked);
	}

	public boolean isChecked() {
		return checked;
	}

}
