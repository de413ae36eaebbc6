// Stand-in for Gigya's socialize.android.event.GSWebBridgeListener.
package com.gigya.socialize.android.event;

import android.webkit.WebView;

import com.gigya.socialize.GSObject;

public interface GSWebBridgeListener {
    void onPluginEvent(WebView webView, GSObject params, String eventName);
}
