/*
 * WebView client that opens any link containing "login" in a WebDialog activity, for a result, and
 * keeps the WebView itself from following links. It also hides the view after load errors and
 * decides when to show it again.
 */
package com.zalnodex.nextplus.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FbWebViewClient extends WebViewClient {

	private Context mContext;

	private boolean mErrorShown = false;

	public final int FB_LIKE_REQUEST_CODE = 2000;

	public FbWebViewClient(Context context) {
		mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The context must be an Activity, because it is cast to start WebDialog with request code
		// 2000.
		if (url.contains("login")) {
			Intent mIntent = new Intent(mContext, WebDialog.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("path", url);
			mIntent.putExtras(mBundle);
			((Activity) mContext).startActivityForResult(mIntent, FB_LIKE_REQUEST_CODE);

		}
		// Returning true means the WebView never navigates on a clicked link itself, login links
		// included.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The view is hidden and blanked on error; onPageFinished shows it again after the next
		// load other than the blank one.
		mErrorShown = true;
		view.setVisibility(View.GONE);
		view.loadData("", "text/html", "UTF-8");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The blank page loaded after an error has a data: URL, so its start must not clear the
		// flag; otherwise onPageFinished would show the hidden view again.
		if (url == null || !url.startsWith("data:")) {
			mErrorShown = false;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!mErrorShown) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
