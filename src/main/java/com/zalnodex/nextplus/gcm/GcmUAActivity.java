/*
 * Entry activity for notification taps and VIEW links: it shows the splash layout without its
 * progress view, makes sure the category list is loaded, then turns the launching intent's URI
 * into a scheme string and forwards to SplashScreenActivity before finishing. The category list is
 * shared through the CategoriesData singleton; when it is still null, a DownloadCategoryTask fills
 * it first and init() runs from the listener callback. If that download fails, only a toast is
 * shown and no redirect happens, so the user stays on this splash screen.
 */
package com.zalnodex.nextplus.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.UrbanAirshipHelper;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushManager;
import com.urbanairship.richpush.RichPushMessage;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class GcmUAActivity extends Activity {

	private static final String TAG = "GcmUAActivity";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logI(TAG, "onCreate");
		// Phones are held in portrait; the tablet resource flag leaves rotation free.
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			// Lock screen orientation in activity.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.splash);
		findViewById(R.id.progress).setVisibility(View.GONE);
		setBackgroundImage();
		// A null list means the categories have not been fetched yet in this process; getActionUrl
		// in redirect() relies on this list being present.
		ArrayList<Categories> categoriesList = CategoriesData
				.getCategoriesDataObject().getCategoriesList();
		if (categoriesList != null) {
			init();
		} else {
			// The listener runs from onPostExecute on the main thread, so init() can start the
			// next activity; context, msg and serverActionUrl are passed as null and the callback
			// ignores them.
			new DownloadCategoryTask(new DownloadCategoryListener() {

				@Override
				public void downloadDetailsFinished(
						ArrayList<Categories> categoriesList, Context context,
						String msg, String serverActionUrl, int resultCode) {
					if (resultCode == DownloadCategoryTask.RESULT_OK) {
						CategoriesData.getCategoriesDataObject()
								.setCategoriesList(categoriesList);
						init();
					} else {
						Toast.makeText(getBaseContext(),
								R.string.error_network, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}, this, null, null).execute();

		}

	}

	/**
	 * init view
	 */
	public void init() {

		Intent intent = getIntent();
		String urlScheme = null;
		// Two actions are handled: a rich push message open and a plain ACTION_VIEW; any other
		// action leaves urlScheme null. An exception here, such as a missing action or data URI,
		// is only logged, so redirect() still runs with a null scheme.
		if (intent != null)
			try {
				if (intent.getAction().compareTo(
						"com.urbanairship.VIEW_RICH_PUSH_MESSAGE") == 0) {
					Uri uri = intent.getData();
					RichPushManager richPushManager = UAirship.shared()
							.getRichPushManager();
					RichPushInbox inbox = richPushManager.getRichPushInbox();
					// The scheme-specific part of the data URI is used as the inbox message id; an
					// unknown id gives null and the scheme stays null.
					RichPushMessage message = inbox.getMessage(uri
							.getSchemeSpecificPart());
					if (message != null) {
						message.markRead();
						Bundle extras = message.getExtras();
						// The link to open comes from the message extras, not from the intent, and
						// is converted the same way as a VIEW URI.
						String url = UrbanAirshipHelper.getUrlFromBundle(extras);
						uri = Uri.parse(url);
						urlScheme = parseToNextPlusUrlScheme(uri);
					}
				} else if (intent.getAction().compareTo(
						Intent.ACTION_VIEW) == 0) {
					Uri uri = intent.getData();
					urlScheme = parseToNextPlusUrlScheme(uri);
				}
			} catch (Exception e) {
				Log.e(TAG, "Error in uri");
			}
		redirect(urlScheme);
	}

	/**
	 * parse to NextPlusUri
	 */
	public String parseToNextPlusUrlScheme(Uri uri) {
		String urlScheme = null;
		try {
			String appId = uri.getAuthority();
			String category = uri.getPath();
			String param = uri.getQuery();
			urlScheme = appId + ":/" + category
					+ (param != null ? "?" + param : "");
			LogUtil.logI(TAG, urlScheme);
		} catch (Exception e) {
			Log.e(TAG, "Error in uri");
		}
		return urlScheme;
	}

	/**
	 * Redirect to splash screen activity
	 */
	public void redirect(String urlScheme) {
		Intent intentNew = new Intent(this, SplashScreenActivity.class);

		// Existing extras are reused so whatever the launching intent carried reaches the splash
		// screen too. Only a non-empty scheme adds the action URL, the click flag and the
		// task-clearing flags; otherwise a plain intent is started.
		if (getIntent() != null) {
			Bundle bundle = null;
			if (getIntent().getExtras() == null) {
				bundle = new Bundle();
			} else {
				bundle = getIntent().getExtras();
			}

			if (!TextUtils.isEmpty(urlScheme)) {
				String serverActionUrl = CategoriesData
						.getCategoriesDataObject().getActionUrl(urlScheme);
				LogUtil.logI(TAG, serverActionUrl);
				bundle.putString("splashscreen_key", serverActionUrl);
				bundle.putBoolean("is_notification_click", true);
				intentNew.putExtras(bundle);
				intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}

		}

		startActivity(intentNew);
		// Finishing removes this activity so Back does not return to it.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflating the layout again discards the old views, so the night background has to be
		// applied again, and the progress view hidden again.
		setContentView(R.layout.splash);
		findViewById(R.id.progress).setVisibility(View.GONE);
		setBackgroundImage();
	}

	private void setBackgroundImage() {
		LinearLayout bg = (LinearLayout) findViewById(R.id.splash_bg);
		ImageView logoImage = (ImageView) findViewById(R.id.splash_Image);
		// Day mode: 6:00~17:59...
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
				+ Calendar.getInstance().get(Calendar.MINUTE);
		LogUtil.logV(TAG, "time: " + time + " hour: "
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		if (time < 360 || time >= 1080) { // Night mode: 18:00~05:59...
			bg.setBackgroundResource(R.drawable.night_gradient_mask);
			logoImage.setImageResource(R.drawable.night_logo);
		}
	}
}
