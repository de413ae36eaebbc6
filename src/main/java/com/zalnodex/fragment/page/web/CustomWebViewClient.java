package com.zalnodex.fragment.page.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomWebViewClient extends WebViewClient
{
    /**
     * History is cleared after loadUrl so that the pages before the reload cannot be reached by
     * going back.
     */
    public static void loadOriginalUrl(CustomWebViewClient webViewClient, WebView view) {
        view.loadUrl(webViewClient.originalUrl);
        view.clearHistory();
    }

    public String originalUrl;

    /**
     * Built without a Looper, so it runs on the thread that constructs this client; this moves
     * work off the background thread that calls shouldInterceptRequest.
     */
    public Handler redirectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both messages from shouldInterceptRequest have what 0, but the empty one has a null
            // obj and is skipped here, so only the message carrying the view schedules a reload.
            if (msg.what == 0) {
                // The message is recycled once handled, so the view is read now
                final WebView targetView = (WebView) msg.obj;
                if (targetView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadOriginalUrl(CustomWebViewClient.this, targetView);
                        }
                    }, 3000);
                }
            }
            // Returning true marks the message as consumed, so Handler does not fall through to
            // its own handleMessage.
            return true;
        }
    });

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                  String failingUrl) {
        // Failures are only logged; the page is not reloaded or replaced.
        LogUtil.ERROR("CustomWebViewClient", ": onReceivedError @ "+description);
    }

    public CustomWebViewClient setOriginalUrl(String url) {
        this.originalUrl = url;
        return this;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // Any request whose URL contains this path, subresources included, starts the delayed
        // return to originalUrl.
        if (url.toString().contains("async/confirm/publish/?")) {
            redirectHandler.sendEmptyMessage(0);
            Message message = new Message();
            message.obj = view;
            redirectHandler.sendMessage(message);
        }

        // The request itself still goes ahead through the default handling.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        LogUtil.DEBUG("CustomWebViewClient", ": shouldOverrideUrlLoading()"+url);

        if(url.startsWith("triggerlogin://"))
        {
            try{
                url.substring(15, url.length());
            }catch(Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        else if(url.startsWith("launchintent://"))
        {
            try {
                if (15 == url.length()) {
                    return false;
                }

                String jsonObjectString = url.substring(15, url.length());
                JSONObject jsonObject = new JSONObject(jsonObjectString);
                // "url" may be a nested object naming an app package or a plain string;
                // optJSONObject returns null for the string form.
                JSONObject urlJsonObject = jsonObject.optJSONObject("url");
                if(urlJsonObject == null)
                {
                    // optString gives "" for a missing key, which the length check filters out.
                    String urlString = jsonObject.optString("url");
                    if (urlString != null) {
                        try {
                            if (urlString.length() > 0)
                            {
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
                            }
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    JSONObject appJsonObject = urlJsonObject.optJSONObject("package");
                    if (appJsonObject != null) {
                        Utils.launchExternalApp(view.getContext(), appJsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Parse and launch errors are swallowed, and the URL is then handed back to the
            // WebView.
            return false;
        }
        else if(url.startsWith("tel:"))
        {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from trying to load the tel: URL itself.
            return true;
        }
        else if(url.startsWith("https://www.facebook.com/plugins/close_popup"))
        {
            LogUtil.DEBUG("CustomWebViewClient", "facebook oauth+ redirect:"+originalUrl);
            // Same reload as loadOriginalUrl, done right away instead of after a delay.
            view.loadUrl(originalUrl);
            view.clearHistory();
            return true;
        }
        else
        {
            List<String> intentKeys = new ArrayList<>();
            intentKeys.add("mailto:");
            intentKeys.add("whatsapp://");
            intentKeys.add("market://");

            if(url.matches(String.format("(%s).*", TextUtils.join("|", intentKeys)))) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        // Every other URL keeps the default WebView behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
