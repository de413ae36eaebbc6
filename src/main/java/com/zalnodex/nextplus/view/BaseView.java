/*
 * Bare View subclass with only a context constructor, adding no behavior.
 */
package com.zalnodex.nextplus.view;

import android.content.Context;
import android.view.View;

public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}

}
