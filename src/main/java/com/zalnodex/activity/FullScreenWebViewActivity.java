/*
 * Shows a WebView's content full screen, taking the view to display from static fields that a
 * caller fills through init before launching the activity. The same static fields hold the current
 * instance for getInstance and are all cleared on destroy, so each launch needs a fresh init call.
 * Back closes the screen, and the WebView is paused and resumed with the activity only while
 * ScreenReceiver.wasScreenOn is false.
 */
package com.zalnodex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.receiver.ScreenReceiver;

public class FullScreenWebViewActivity extends BaseFragmentActivity {

    public static View contentView;
    public static WebView webView;
    public static FullScreenWebViewActivity activityInstance;

    public static FullScreenWebViewActivity getInstance() {
        return activityInstance;
    }


    public static void init(WebView webView, View contentView) {
        FullScreenWebViewActivity.webView = webView;
        FullScreenWebViewActivity.contentView = contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a prior init there is nothing to show, so the activity closes at once and
        // activityInstance stays unset.
        if (contentView != null) {
            activityInstance = this;
            setContentView(contentView);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        activityInstance = null;
        contentView = null;
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (webView != null && !ScreenReceiver.wasScreenOn) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && !ScreenReceiver.wasScreenOn) {
            webView.onResume();
        }
    }
}
