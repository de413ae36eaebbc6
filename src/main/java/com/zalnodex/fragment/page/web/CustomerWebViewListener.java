package com.zalnodex.fragment.page.web;

import android.webkit.WebView;

/**
 * What a page's web view asks of its fragment: a photo for a file field (taken with the camera
 * or picked from the gallery) and the loading progress.
 */
public interface CustomerWebViewListener {

    void onPressFileChoseFirst();

    void onPressFileChoseSecond();

    void onProgressChange(WebView view, int newProgress);
}
