/*
 * A clickable text span that opens its stored string as a URI, using an ACTION_VIEW intent started
 * from the clicked view's context.
 */
package com.zalnodex.nextplus.util.pattern;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalURLSpan extends ClickableSpan{
	private String clickedSpan;

	public InternalURLSpan(String clickedString) {
		clickedSpan = clickedString;
	}

	public String getClickedSpan() {
		return clickedSpan;
	}

	@Override
	public void onClick(View textView) {
		try {
			Uri uri = Uri.parse(clickedSpan.toString());
			textView.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception ex) {
			// Parse or launch errors, such as no activity being able to handle the URI, are only
			// printed and never reach the caller.
			ex.printStackTrace();
		}
	}
}
