/*
 * Shows the terms-and-conditions page in a full-window WebView. It loads the URL stored by
 * AccountSettings, or the default when none is stored, and hides a progress bar once loading
 * reaches 100 percent. The confirm handler just closes the screen, and onDestroy tears the WebView
 * down.
 */
package com.lorbebex.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorbebex.account.data.AccountSettings;

public class TnCActivity extends Activity {

    private final static String classTag = "LayoutWeb";

    WebView webView;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tnc);
        this.progressBar = (ProgressBar)this.findViewById(R.id.tnc_progressbar);
        this.webView = (WebView)this.findViewById(R.id.tnc_webview);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is only hidden and never shown again, so later loads in the same view
                // show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
        this.webView.loadUrl(AccountSettings.getInstance(this).getTnC());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // Child views are removed first so the WebView is destroyed with nothing attached to
            // it.
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    /**
     * The View parameter matches the signature Android needs for an XML onClick handler; the
     * method only finishes the activity.
     */
    public void onConfirm(View v) {
        this.finish();
    }

}
