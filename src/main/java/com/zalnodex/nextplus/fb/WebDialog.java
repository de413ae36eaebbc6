/*
 * Activity that shows the page at the path passed in its intent and closes itself once the flow
 * reaches a URL containing close_popup. It returns that URL as the path extra with RESULT_OK, and
 * checks for it both on link navigation and when a page finishes loading. A link containing
 * postToProfileChecked reloads the original path, and any other link loads in the same view.
 */
package com.zalnodex.nextplus.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class WebDialog extends Activity {

	/**
	 * The key of the intent extra in the calling intent that contains the path of th article.
	 */
	public static final String EXTRA_KEY_PATH = "path";

	WebView wv;
	String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.path = getIntent().getStringExtra(EXTRA_KEY_PATH);
		// With no path, only a toast is shown: no layout is set and the activity is not finished.
		if(path == null) {
			// don't continue the activity
			Toast.makeText(this, "Unknown error", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_fbdialog);
			wv = (WebView) findViewById(R.id.web_dialog_webview);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.setWebViewClient(new MyWebViewClient());
			wv.loadUrl(path);
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.logV("WebDialog", "WebViewClient Url: " + url);

			if(url.contains("close_popup")) {
				Intent intent = new Intent();
				intent.putExtra(WebDialog.EXTRA_KEY_PATH, url);
				setResult(RESULT_OK, intent);

				LogUtil.logV("WebDialog", "close_popup");
				finish();
			} else if(url.contains("postToProfileChecked")) {
				view.loadUrl(path);
			} else {
				view.loadUrl(url);
			}

			// Returning true keeps navigation under this client's control, since each branch has
			// already loaded, reloaded or finished.
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(url.contains("close_popup")) {
				Intent intent = new Intent();
				intent.putExtra(WebDialog.EXTRA_KEY_PATH, url);
				setResult(RESULT_OK, intent);

				LogUtil.logV("WebDialog", "close_popup");
				finish();
			}
		}
	}
}
