// Stand-in for mclib's WebViewService: a WebView that reports its page's loads, links and errors
// to a WebSeviceListener.
package com.mcservice.mclib;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mcservice.mclib.util.ServiceListener.WebSeviceListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewService extends WebView {

    private WebSeviceListener listener;

    public WebViewService(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setWebSeviceListener(final WebSeviceListener listener) {
        this.listener = listener;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onWebPageLoadFinish(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme != null && !scheme.startsWith("http")) {
                    List<String> path = uri.getPathSegments();
                    String action = path.isEmpty() ? "" : path.get(0);
                    return listener.onWebPageLoadShouldFinish(uri.getHost() == null ? "" : uri.getHost(), action);
                }
                loadUrl(url);
                return true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onWebPageLoadError(errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (listener == null) {
            super.loadUrl(url);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (listener.onWebPageShouldLoadUrl(url, headers)) {
            super.loadUrl(url, headers);
        }
    }
}
