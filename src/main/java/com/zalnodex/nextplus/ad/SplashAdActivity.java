package com.zalnodex.nextplus.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.global.SplashAdArticle;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Shows the loaded splash ad full screen until it is closed. The ad view is handed over just
 * before the start: SplashAdList's, or SplashAdArticle's when loadSplashAdList is false. With
 * setLastSplashAdShowTime the showing starts the list splash cool-down. When the intent names a
 * mainactivity_key (the start-up path, or a page outside the main screen), closing goes on to the
 * main screen with that action URL and the notification extras; otherwise it returns.
 */
public class SplashAdActivity extends Activity {

    private PublisherAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loadSplashAdList = getIntent().getBooleanExtra("loadSplashAdList", true);
        adView = loadSplashAdList ? SplashAdList.getSplashAdView() : SplashAdArticle.getSplashAdView();
        if (getIntent().getBooleanExtra("setLastSplashAdShowTime", false)) {
            SplashAdList.setLastSplashAdShowTime();
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        ImageView close = new ImageView(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (getIntent().hasExtra(MainActivity.MAINACTIVITY_KEY)) {
            Intent intent = new Intent(getApplicationContext(), getResources().getBoolean(R.bool.is_tablet)
                    ? MainActivity.class : MainPhoneWrapperActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        super.onDestroy();
    }
}
