// Stand-in for Gigya's socialize.android.GSWebBridge: gsapi:// URLs of an attached WebView are
// the page's plugin events (gsapi://EVENT?key=value...).
package com.gigya.socialize.android;

import android.net.Uri;
import android.webkit.WebView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSWebBridgeListener;

import java.util.Map;
import java.util.WeakHashMap;

public class GSWebBridge {

    private static final Map<WebView, GSWebBridgeListener> bridges = new WeakHashMap<>();

    public static synchronized void attach(WebView webView, GSWebBridgeListener listener) {
        bridges.put(webView, listener);
    }

    public static synchronized void detach(WebView webView) {
        bridges.remove(webView);
    }

    public static boolean handleUrl(WebView webView, String url) {
        if (url == null || !url.startsWith("gsapi://")) {
            return false;
        }
        GSWebBridgeListener listener;
        synchronized (GSWebBridge.class) {
            listener = bridges.get(webView);
        }
        if (listener != null) {
            Uri uri = Uri.parse(url);
            GSObject params = new GSObject();
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
            listener.onPluginEvent(webView, params, uri.getHost());
        }
        return true;
    }
}
