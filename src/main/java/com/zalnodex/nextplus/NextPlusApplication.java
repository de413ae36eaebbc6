package com.zalnodex.nextplus;

import android.app.Application;
import android.graphics.Bitmap;

import com.comscore.analytics.comScore;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalnodex.nextplus.util.FabricHelper;
import com.zalnodex.nextplus.util.FacebookHelper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.SplunkHelper;
import com.zalnodex.nextplus.util.UrbanAirshipHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Process-wide entry point that sets up logging, crash reporting, analytics, image loading and
 * push before any activity starts.
 */
public class NextPlusApplication extends Application {
	private static final String TAG = "NextPlusApplication";

	private static NextPlusApplication mInstance;

	private boolean isBackFromSameApp = false;

	public static NextPlusApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the helpers run, so getInstance() returns this object from here on; it stays
		// null until the framework calls onCreate.
		mInstance = this;

		SplunkHelper.onCreate(this);
		FabricHelper.getInstance().onCreate(this);

		// Installed after SplunkHelper and FabricHelper are set up, because the handler reports
		// through both.
		initErrorHandling();

		initComScore();

		initImageLoader();

		initUrbanAirship();

		PixelTrackerHelper.onCreate(this);

		GAHelper.getInstance().onCreate(this);

		FacebookHelper.getInstance().onCreate(this);

		// Logs the Play services version this app was built against, not the one installed on the
		// device.
		LogUtil.logProduction(TAG, "Google Play SDK: " + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE);
	}

	/**
	 * Image loading runs on a single low-priority thread (NORM_PRIORITY - 2 = 3) in FIFO order, so
	 * images arrive one at a time in request order. Caches are 500 MiB (524,288,000 bytes) on disk
	 * and 25 MiB (26,214,400 bytes) in memory. RGB_565 uses 2 bytes per pixel instead of 4. Files
	 * written to disk are limited to 480 by 320.
	 */
	private ImageLoader initImageLoader() {
		// Create global configuration and initialize ImageLoader with this
		// configuration
		// Create default options which will be used for every
		// displayImage(...) call if no options will be passed to this method
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).defaultDisplayImageOptions(defaultOptions)
				.denyCacheImageMultipleSizesInMemory().diskCacheSize(500 * 1024 * 1024).memoryCacheSize(25 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO).threadPoolSize(1)
				.diskCacheExtraOptions(480, 320, null).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		return imageLoader;
	}

	private void initComScore() {
		comScore.setAppContext(this.getApplicationContext());
		comScore.setLabel("ns_site", "hk-droid-nextplus");
	}

	private void initUrbanAirship() {
		// Push is started only when the helper reports permission; otherwise it stays
		// uninitialised for this process.
		if (UrbanAirshipHelper.getInstance().havePermissionForTakeOff(this)) {
			UrbanAirshipHelper.getInstance().takeOff(this);
		}
	}

	private void initErrorHandling() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Each reporter has its own try block, so a failure in Splunk still lets Fabric
				// receive the crash.
				try {
					SplunkHelper.getInstance().logException(ex);
				} catch (Exception ec) {
					LogUtil.logE(TAG, "++++++++++++++++++", ex);
				}

				try {
					FabricHelper.getInstance().logException(ex);
				} catch (Exception ec) {
					LogUtil.logE(TAG, "++++++++++++++++++", ex);
				}

				// Ends the process with status 2 once both reporters have run.
				System.exit(2);
			}
		});
	}

	/**
	 * A flag that callers set and read; nothing in this class changes it after start-up.
	 */
	public boolean isJustFinishLastActivity() {
		return isBackFromSameApp;
	}

	public void setJustFinishLastActivity(boolean isJustFinishLastActivity) {
		isBackFromSameApp = isJustFinishLastActivity;
	}

}
