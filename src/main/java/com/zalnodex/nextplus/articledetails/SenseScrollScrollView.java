/*
 * A ScrollView that passes each scroll change to one optional listener, after the superclass has
 * handled it.
 */
package com.zalnodex.nextplus.articledetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to a listener.
 */
public class SenseScrollScrollView extends ScrollView {

	public interface OnScrollListener {
		/**
		 * The arguments are the new and old horizontal and vertical scroll offsets, in the order
		 * View.onScrollChanged gives them.
		 */
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollListener onScrollListener;

	public SenseScrollScrollView(Context context) {
		super(context);
	}

	public SenseScrollScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Passing null stops the reports, because onScrollChanged checks for it.
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
