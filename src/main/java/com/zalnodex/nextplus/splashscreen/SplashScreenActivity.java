/*
 * Shows the launch screen and decides where the app goes next. onCreate picks a target path from
 * the launching intent and hands it to initActionURL. If no startup values or category list are
 * held yet, it downloads them while a slow-network dialog timer runs, and the results come back
 * through downloadDetailsFinished. Once the data is present, it checks Play Services, push
 * permission and the app version in turn. It then registers push settings and tries to show a
 * splash ad before opening the main screen. A force-skip timer and the slow-dialog timer are
 * posted on separate handlers and are cancelled at different points in the lifecycle.
 */
package com.zalnodex.nextplus.splashscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdTagHelper;
import com.zalnodex.nextplus.ad.SplashAdActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.UrbanAirshipHelper;
import com.zalnodex.nextplus.util.Util;
import com.urbanairship.UAirship;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreenActivity extends Activity implements
		DownloadListener {
	/**
	 * Delay in milliseconds (ten seconds) before the force-skip runnable opens the main screen.
	 */
	public static final int FORCE_SKIP_TIME_OUT = 10000;
	public static final String TAG = "SplashScreenActivity";
	
	ProgressBar progressBar;
	/**
	 * Holds only the force-skip runnable; it is cleared in startNextPage and onDestroy.
	 */
	private Handler forceSkipAdHandler = new Handler();
	/**
	 * Holds only the slow-dialog runnable; it is cleared in onPause and stopSlowTimer.
	 */
	private Handler mHandler = new Handler();
	private boolean isNotificationClick;

	/**
	 * Starts empty and is replaced by initActionURL; the force-skip runnable forwards it only when
	 * it is non-empty.
	 */
	private String urlPath;
	private String notificationTitle;
	private AlertDialog slowAlert;
	private Runnable slowCheckThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logI(TAG, "onCreate");

		urlPath = "";

		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.splash);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The download reports progress steps through addProgress, so the bar runs from 0 to 3.
		progressBar.setMax(3);
		setBackgroundImage();

		isNotificationClick = getIntent().getBooleanExtra("is_notification_click", false);
		notificationTitle = getIntent().getStringExtra("is_notification_title");
		String actionURL = getIntent().getStringExtra("splashscreen_key");
		String action = getIntent().getDataString();

		// Precedence for the path: the explicit "splashscreen_key" extra, then the intent's data
		// string mapped through the category data, then "/home" when neither is present.
		if (actionURL == null) {
			if (action == null) {
				actionURL = "/home";
			} else {
				actionURL = CategoriesData.getCategoriesDataObject().getActionUrl(action);
			}
		}

		initActionURL(actionURL);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending slow-network dialog so it cannot be shown after the activity has left
		// the foreground.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending force-skip so it cannot start MainActivity after this activity is
		// gone.
		forceSkipAdHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void startForceSkipThread() {
		// Posted from checkVersion; when it fires it opens MainActivity directly, whatever the
		// device type, unless startNextPage has already removed it.
		forceSkipAdHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle mainBundle = new Bundle();
						if (!urlPath.equalsIgnoreCase("")) {
							if (isNotificationClick) {
								mainBundle.putBoolean("is_notification_click", true);
								mainBundle.putString("is_notification_title", notificationTitle);
							}
							mainBundle.putString("mainactivity_key", urlPath);
						}
						Intent i = new Intent(getApplicationContext(),
								MainActivity.class);
						i.putExtras(mainBundle);
						startActivity(i);
						LogUtil.logI(TAG, "Force Skip Start Main Activity");
						finish();
					}
				}, FORCE_SKIP_TIME_OUT);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logI(TAG, "onNewIntent");

		setIntent(intent);
		isNotificationClick = getIntent().getBooleanExtra("is_notification_click", false);
		notificationTitle = getIntent().getStringExtra("is_notification_title");
		// This local variable is separate from the field of the same name; the field changes only
		// through initActionURL.
		String urlPath = getIntent().getStringExtra("splashscreen_key");
		
		// A new intent without the key leaves the current flow and path untouched.
		if (urlPath != null) {
			initActionURL(urlPath);
		}
	}
	
	private void initActionURL(String actionURL) {
		this.urlPath = actionURL;
		StartupValue startupVal = StartupData.getStartupVal();
		ArrayList<Categories> catucsj = CategoriesData.getCategoriesDataObject().getCategoriesList();

		// Both cached objects must exist to skip the download; if either is null, everything is
		// fetched again.
		if (startupVal == null || catucsj == null) {//start up.
			initLoadingContentFromAPI();
		} else {//go back to splash screen
			// Short-circuit order matters: each check may show its own dialog, and a failed check
			// stops the later ones, so no further dialog is stacked on top.
			if (checkGooglePlayServiceAvaialble() && checkHavePushPermission() && checkVersion(startupVal.getMinVer(),startupVal.getCurVer())) {
				regGCM();
				loadSplashAd();
			}
		}
	}

	private void initLoadingContentFromAPI() {
		startSlowTimer();
		(new DownloadTask(this)).execute();
	}

	private void regGCM() {
		try {
			// Urban Airship
			boolean needNotification = getSharedPreferences("NotificationCountKey", MODE_PRIVATE).getBoolean("needNotification", true);
			UAirship.shared().getPushManager().setUserNotificationsEnabled(needNotification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Kept in its own try so a failure while enabling notifications does not skip the cleanup
		// of old messages.
		try {
			UrbanAirshipHelper.performAutoDeleteOutDatedMessage(
					StartupData.getStartupDataObject().getCheckPushMessageDayOfMonth(),
					StartupData.getStartupDataObject().getPushMessageExpireTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadSplashAd() {
		if (checkGooglePlayServiceAvaialble()) {
			final AdManager adManager = new AdManager(this, null);
			
			final ArrayList<PublisherAdView> splashAdViews = adManager.getAdViews(
					AdTagHelper.getStartupSplashAds(), AdManager.AD_TYPE_SPLASH_AD);
			// With no configured splash ad views, the ad step is skipped and the main screen opens
			// at once.
			if (splashAdViews.size() == 0) {
				startMainActivity();
			} else {
				PublisherAdView publisherAdView = splashAdViews.get(0);
				publisherAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						LogUtil.logV(TAG, "SplashAd onAdLoaded");
						// If the activity is already finishing when the ad arrives, the path is
						// cleared before the page is started.
						if (isFinishing()) {
							urlPath = null;
						}

						// The loaded view is handed to SplashAdActivity through the shared
						// SplashAdList holder instead of the intent.
						SplashAdList.setSplashAdView(splashAdViews.get(0));
						startNextPage(SplashAdActivity.class);

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						LogUtil.logV(TAG, "SplashAd Fail: " + errorCode);
						startMainActivity();
					}
				});
				LogUtil.logV(TAG, "SplashAd loadAd");
			    publisherAdView.loadAd(adManager.getAdRequest());
			}
		} else {
			startMainActivity();
		}
	}
		
	private void startMainActivity() {
		// Phones get the wrapper activity and tablets get MainActivity, based on the same
		// is_tablet flag used for orientation.
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			startNextPage(MainPhoneWrapperActivity.class);
		} else {
			startNextPage(MainActivity.class);
		}
	}

	private void startNextPage(@SuppressWarnings("rawtypes") Class nextPageClass) {
		//Stop another startup page
		LogUtil.logI(TAG, "startNextPage" + nextPageClass.getCanonicalName());
		// Prevents the force-skip timer from launching a second main screen after this page has
		// been chosen.
		forceSkipAdHandler.removeCallbacksAndMessages(null);

		Bundle mainBundle = new Bundle();
		Intent intent = new Intent(getApplicationContext(), nextPageClass);
		// The path is always forwarded, even when it is null or empty; the notification extras are
		// added only for notification launches.
		mainBundle.putString("mainactivity_key", urlPath);
		if (isNotificationClick) {
		    mainBundle.putBoolean("is_notification_click", true);
		    mainBundle.putString("is_notification_title", notificationTitle);
		}
		intent.putExtras(mainBundle);
		startActivity(intent);
		finish();
	}

	private boolean checkGooglePlayServiceAvaialble() {
		boolean result = true;
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		
		// The error dialog is null when the status is SUCCESS, so a dialog appears only for a
		// problem, and dismissing it closes the splash screen.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
		if (errorDialog != null) {
			errorDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
			errorDialog.show();
		}

		// On Android TV the result stays true even when Play Services is unavailable, although the
		// error dialog may still have been shown.
		if (resultCode != ConnectionResult.SUCCESS && !Util.isAndroidTV(this)) {
			result = false;
		}
		return result;
	}

	private boolean checkVersion(int minVer, int curVer) {
		boolean result = false;

		final int appVer = Util.getAppVersionCode();
		
		LogUtil.logI(TAG, "minVer:" + minVer + " curVer:" + curVer + " appVer:" + appVer);
		
		// Example with appVer 10: curVer 12 and minVer 11 give the forced dialog with Quit, curVer
		// 12 and minVer 9 give the optional dialog with Cancel, and curVer 10 skips both and
		// returns true.
		if (curVer > appVer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update_title);
			builder.setPositiveButton(R.string.button_update,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://play.google.com/store/apps/details?id="
											+ getPackageName())));
							// The store page is opened for this package, and the splash screen
							// closes instead of continuing.
							SplashScreenActivity.this.finish();
							LogUtil.logI(TAG,
									"link:https://play.google.com/store/apps/details?id="
											+ getPackageName());
						}
					});
			if (minVer > appVer) {
				builder.setMessage(getString(R.string.update_msg_must)
						.replace("_appname_",
								getString(com.lorbebex.account.R.string.app_name)));
				builder.setNegativeButton(R.string.button_quit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(
										SplashScreenActivity.this,
										SplashScreenActivity.this
												.getString(R.string.update_cancel)
												.replace(
														"_appname_",
														SplashScreenActivity.this
																.getString(com.lorbebex.account.R.string.app_name)),
										Toast.LENGTH_LONG).show();
								SplashScreenActivity.this.finish();
							}
						});
			} else {
				builder.setMessage(getString(R.string.update_msg).replace(
						"_appname_", getString(com.lorbebex.account.R.string.app_name)));
				builder.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(
										SplashScreenActivity.this,
										SplashScreenActivity.this
												.getString(R.string.update_cancel)
												.replace(
														"_appname_",
														SplashScreenActivity.this
																.getString(com.lorbebex.account.R.string.app_name)),
										Toast.LENGTH_LONG).show();
								// Cancelling an optional update resumes the flow that the false
								// return value stopped, including the force-skip timer.
								startForceSkipThread();
								regGCM();
								loadSplashAd();
							}
						});
			}
			// The dialog cannot be dismissed with Back, so the user must choose one of the
			// buttons.
			builder.setCancelable(false);
			builder.create().show();
		} else {
			// The force-skip timer starts only once the version check passes or the update is
			// declined.
			startForceSkipThread();
			result = true;
		}

		return result;
	}


	

	private boolean checkHavePushPermission() {
		boolean result = false;
		if (UrbanAirshipHelper.getInstance().havePermissionForTakeOff(this)) {
			// The push service is started with the application object, not this activity.
			UrbanAirshipHelper.getInstance().takeOff(NextPlusApplication.getInstance());
			result = true;
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(R.string.permission_alert_title);
			builder.setMessage(R.string.permission_alert_content);
			builder.setPositiveButton(R.string.button_setting,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							// Both buttons finish the activity, and the caller sees false, so the
							// splash flow stops here.
							startActivityForResult(intent, 0);
							SplashScreenActivity.this.finish();
						}
					});
			builder.setNegativeButton(R.string.button_quit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SplashScreenActivity.this.finish();
						}
					});
			builder.create().show();
		}
		return result;
	}

	private void startSlowTimer() {

		slowCheckThread = new Runnable() {
			@Override
			public void run() {
				View dialoglayout = getLayoutInflater().inflate(
						R.layout.progress_slow_dialog, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashScreenActivity.this);
				builder.setView(dialoglayout);
				slowAlert = builder.show();
				View btn = slowAlert
						.findViewById(R.id.slow_progress_close);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slowAlert.dismiss();
					}
				});
			}
		};
		// The delay comes from a resource, and the dialog appears only if stopSlowTimer does not
		// run first.
		mHandler.postDelayed(slowCheckThread, getResources().getInteger(
				R.integer.slow_dialog_show_time));

	}

	private void stopSlowTimer() {
		if (mHandler != null && slowCheckThread != null) {
			mHandler.removeCallbacks(slowCheckThread);
		}
		// Dismisses the dialog if it has already been shown, for example when the download
		// finishes after the delay.
		if (slowAlert != null) {
			slowAlert.dismiss();
		}
	}
	
	@Override
	public void downloadDetailsFinished(ArrayList<Categories> categoriesList, StartupValue startupVal, int resultCode) {
		LogUtil.logI("SplashScreen", "resultCode:" + resultCode);
		stopSlowTimer();
		final View noConnectionView = findViewById(R.id.article_details_no_connection);
		// Hidden first so that a successful retry clears the error view shown by an earlier
		// failure.
		noConnectionView.setVisibility(View.GONE);
		if(resultCode == HttpURLConnection.HTTP_OK) {
			// The results are stored globally before the checks run, so a later initActionURL call
			// finds them and skips the download.
			StartupData.setStartupVal(startupVal);

			CategoriesData.getCategoriesDataObject().setCategoriesList(categoriesList);

			if (checkGooglePlayServiceAvaialble()
					&& checkHavePushPermission()
					&& checkVersion(startupVal.getMinVer(),
							startupVal.getCurVer())) {
				regGCM();
				loadSplashAd();
			}
		}
		else{
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
			
			noConnectionView.setVisibility(View.VISIBLE);
			final View retryBtn = noConnectionView.findViewById(R.id.no_network_retry_button);
			retryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retrying restarts both the slow timer and the download.
					initLoadingContentFromAPI();
					noConnectionView.setVisibility(View.GONE);
				}
			});
		}
	}
	@Override
	public void addProgress(int resultCode) {
		// The value passed by the download is used as the absolute position, not added to the
		// current one.
		progressBar.setProgress(resultCode);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The current progress is read before the layout is inflated again, then restored on the
		// new bar with the same maximum.
		int progress = progressBar.getProgress();
		setContentView(R.layout.splash);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setMax(3);
		progressBar.setProgress(progress);
		setBackgroundImage();
	}

	private void setBackgroundImage() {
		LinearLayout bg = (LinearLayout) findViewById(R.id.splash_bg);
		ImageView logoImage = (ImageView) findViewById(R.id.splash_Image);
		// Minutes since midnight: 05:59 gives 359 and 18:00 gives 1080, both night, while 12:30
		// gives 750 and keeps the layout's default images.
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
		
		LogUtil.logV(TAG, "time: " + time + " hour: " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
		if (time < 360 || time >= 1080) {
			bg.setBackgroundResource(R.drawable.night_gradient_mask);	
			logoImage.setImageResource(R.drawable.night_logo);
		} 
	}
}
