/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class. It logs
 * the stack trace and returns false instead of crashing.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UrlImageViewerViewPager extends ViewPager {
	
	public UrlImageViewerViewPager(Context context) {
		super(context);
    }

	public UrlImageViewerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    try {
	        return super.onTouchEvent(ev);
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
	    // Returning false after a caught exception reports the event as not consumed, so that
	    // touch event is dropped by this pager.
	    return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    try {
	        return super.onInterceptTouchEvent(ev);
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
	    return false;
	}
}
