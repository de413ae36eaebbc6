/*
 * Builds a horizontal bar of three equal glyph buttons that drive the CustomNestWebView given to
 * setWebView. Back and forward are enabled at full opacity only while the web view can go that
 * way, and are dimmed to 30% otherwise. updateBottomController recomputes this when the web view
 * is set and after each back or forward tap; after other navigation it has to be called from
 * outside.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Back, forward and reload buttons under a web page; back and forward are on only when the page
 * can go that way.
 */
public class WebViewControlBar extends LinearLayout {

    /**
     * Final and created in the constructor, so updateBottomController can already run there.
     */
    private final TextView backButton;
    private final TextView forwardButton;
    private final TextView reloadButton;
    private CustomNestWebView webView;

    public WebViewControlBar(Context context) {
        this(context, null);
    }

    public WebViewControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        backButton = addButton(context, "‹");
        forwardButton = addButton(context, "›");
        reloadButton = addButton(context, "⟳");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                // Refreshed even when nothing moved, so a tap also picks up history that changed
                // elsewhere.
                updateBottomController();
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
                updateBottomController();
            }
        });
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload keeps the back and forward history, so the buttons are not refreshed
                // here.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        // With no web view yet, both buttons start disabled and dimmed.
        updateBottomController();
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        // The one-argument setTextSize takes sp units.
        button.setTextSize(22);
        button.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the bar into three equal parts.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setWebView(CustomNestWebView webView) {
        this.webView = webView;
        updateBottomController();
    }

    public void updateBottomController() {
        // A null web view counts as unable to go either way.
        boolean back = webView != null && webView.canGoBack();
        boolean forward = webView != null && webView.canGoForward();
        backButton.setEnabled(back);
        backButton.setAlpha(back ? 1f : 0.3f);
        forwardButton.setEnabled(forward);
        forwardButton.setAlpha(forward ? 1f : 0.3f);
    }
}
