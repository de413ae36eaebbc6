/*
 * A web view that takes part in nested scrolling. Once initConfig has run, it runs JavaScript with
 * DOM storage, reports page progress, moves full-screen content into a video container and hands
 * file-field requests to its listener. initConfig installs both the CustomWebViewClient and the
 * chrome client, so it has to run before pages load. listener, the two layouts and
 * filePathCallback are fields shared with the anonymous chrome client. As a lifecycle observer,
 * onResume and onPause follow the owner's ON_RESUME and ON_PAUSE events.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalnodex.fragment.page.web.CustomWebViewClient;
import com.zalnodex.fragment.page.web.CustomerWebViewListener;

/**
 * The web view of web pages: JavaScript and storage on, links handled by CustomWebViewClient,
 * full-screen video moved into the video container, file fields answered through the fragment
 * (camera for image capture, gallery otherwise). It pauses and resumes with the page that
 * observes it.
 */
public class CustomNestWebView extends WebView implements LifecycleObserver {

    /**
     * Receives progress and file-chooser requests; while it is null, progress is dropped and file
     * fields are refused.
     */
    private CustomerWebViewListener listener;
    /**
     * The ordinary content, hidden while a full-screen view is up.
     */
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    /**
     * The full-screen view currently in videoLayout, or null.
     */
    private View customView;
    /**
     * Replaced on each file-field request and held until the listener's side answers it through
     * getFilePathCallback.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public CustomNestWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public CustomNestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    /**
     * The annotations make the lifecycle owner call these methods, which tie WebView's own pause
     * and resume to the page.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        super.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onPause() {
        super.onPause();
    }

    public void setCustomerWebViewListener(CustomerWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * The file callback of the last file field, for the fragment to answer.
     */
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    /**
     * Stores the layouts used for full-screen video and sets up settings and clients; url reaches
     * CustomWebViewClient through setOriginalUrl.
     */
    public void initConfig(View nonVideoLayout, ViewGroup videoLayout, String url) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with a wide viewport fits the page width to the view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setWebViewClient(new CustomWebViewClient().setOriginalUrl(url));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChange(view, newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Without a container the full-screen request is declined at once, by telling the
                // page its view was hidden.
                if (CustomNestWebView.this.videoLayout == null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                if (CustomNestWebView.this.nonVideoLayout != null) {
                    CustomNestWebView.this.nonVideoLayout.setVisibility(GONE);
                }
                // The page's own view goes into the container; onHideCustomView removes that same
                // view.
                CustomNestWebView.this.videoLayout.addView(view);
                CustomNestWebView.this.videoLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                // Both are checked because the page can ask to hide when nothing was shown.
                if (customView != null && CustomNestWebView.this.videoLayout != null) {
                    CustomNestWebView.this.videoLayout.removeView(customView);
                    CustomNestWebView.this.videoLayout.setVisibility(GONE);
                }
                customView = null;
                if (CustomNestWebView.this.nonVideoLayout != null) {
                    CustomNestWebView.this.nonVideoLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stored even when there is no listener, so getFilePathCallback returns the
                // callback of the latest request.
                filePathCallback = callback;
                if (listener == null) {
                    // Returning false tells the WebView no chooser was shown.
                    return false;
                }
                // Capture-enabled fields go to onPressFileChoseFirst and all others to
                // onPressFileChoseSecond; returning true means the callback will be answered
                // later.
                if (params != null && params.isCaptureEnabled()) {
                    listener.onPressFileChoseFirst();
                } else {
                    listener.onPressFileChoseSecond();
                }
                return true;
            }
        });
    }
}
