/*
 * Displays an ad view already prepared by SplashAdManager, scaled to fit the screen on a black
 * background with a close button in the top right corner. The activity takes the view from the
 * manager and clears the manager's reference to it. It then wraps the ad's listener so that a
 * close restores the original listener, passes the close on to it and finishes. Pause, resume and
 * destroy are forwarded to the manager.
 */
package com.zalnodex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.utils.Utils;

public class SplashAdActivity extends BaseFragmentActivity {
	public static final String TAG = "SplashAdActivity";
	public PublisherAdView adView;

	@Override
	public void onBackPressed() {
		// Back is handled only when the screen was launched with isFromSplash; otherwise the press
		// is swallowed and the ad stays on screen.
		if (getIntent().getBooleanExtra("isFromSplash", false)) {
			showQuitDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adView = SplashAdManager.getInstance().getPublisherAdView();
		if (adView == null) {
			finish();
			return;
		}
		// The manager's reference is cleared once this activity holds the view, while releasing
		// the view still goes through the manager in onDestroy.
		SplashAdManager.getInstance().setPublisherAdView(null);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Ad size is in dp, so the pixel ratio is divided by density; for example 1080x1920 px at
		// density 3 with a 320x480 ad gives 1.125 and 1.333, and the smaller 1.125 keeps the whole
		// ad visible without distortion.
		float scaleX = ((float) outMetrics.widthPixels / adView.getAdSize().getWidth()) / outMetrics.density;
		float scaleY = ((float) outMetrics.heightPixels / adView.getAdSize().getHeight()) / outMetrics.density;
		float scale = Math.min(scaleX, scaleY);
		adView.setScaleX(scale);
		adView.setScaleY(scale);

		RelativeLayout contentView = new RelativeLayout(this);
		contentView.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentView.addView(adView, adLayoutParams);

		ImageView imageView = new ImageView(this);
		imageView.setFocusable(true);
		imageView.setClickable(true);
		imageView.setImageResource(R.drawable.general_close);
		imageView.setPadding(5, 5, 5, 5);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This calls the wrapping listener set below, so a tap on close takes the same
				// path as a close reported by the ad.
				adView.getAdListener().onAdClosed();
				finish();
			}
		});

		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentView.addView(imageView, closeLayoutParams);

		if(Utils.isMatchRuleForOpenDFPMenu()) {
			RelativeLayout.LayoutParams debugMenuLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			debugMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			SplashAdManager.getInstance().trackingDFPDebugMenuMode(contentView, adView, debugMenuLayoutParams);
		}

		// The listener is captured before it is replaced, so the wrapper can put it back and pass
		// the close event on.
		final AdListener originalListener = adView.getAdListener();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				adView.setAdListener(originalListener);
				adView.getAdListener().onAdClosed();
				finish();
			}
		});

		setContentView(contentView);
	}

	@Override
	public void onDestroy() {
		SplashAdManager.getInstance().releasePublisherAdView();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		SplashAdManager.getInstance().pausePublisherAdView();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SplashAdManager.getInstance().resumePublisherAdView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
