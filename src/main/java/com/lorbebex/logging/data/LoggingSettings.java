/*
 * Reads and writes logging settings in the app-private "NgsAccount" shared preferences, falling
 * back to the constants in Settings when a key has never been stored. Each setter writes one key
 * and commits synchronously, so the matching getter returns the new value straight afterwards.
 * getInstance hands out one lazily created shared object.
 */
package com.lorbebex.logging.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorbebex.logging.config.Settings;

public class LoggingSettings {
	Context mContext;
	static LoggingSettings instance;

	public LoggingSettings(Context context) {
		mContext = context;
	}

	public SharedPreferences getPreference() {
		return mContext.getSharedPreferences("NgsAccount", Context.MODE_PRIVATE);
	}

	public String getApiBaseUrl() {
		return getPreference().getString("BaseUrl", Settings.apiDefaultBaseURL);
	}

	public void setApiBaseUrl(String apiBaseURL) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putString("BaseUrl", apiBaseURL);
		editor.commit();
	}

	public String getNgsAppName() {
		return Settings.apiName;
	}

	public String getAppName() {
		String appName = getPreference().getString("AppName", Settings.apiName);
		// The warning fires both when no name is stored and when the stored name equals the
		// default.
		if (appName.equals(Settings.apiName)) {
			Log.e("NgsLogging", "You may need to update app name. NgsLoggingHelper.getSettings().setXXX()");
		}
		return appName;
	}

	public void setAppName(String appName) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putString("AppName", appName);
		editor.commit();
	}

	public String getPackageVerName() {
		PackageManager pkgMgr = mContext.getPackageManager();
		// Stays "Unknown" if the package lookup throws, because every exception is caught and
		// ignored.
		String ver = "Unknown";
		try {
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(mContext.getPackageName(), 0);
			ver = pkgInfo.versionName;
		} catch (Exception e) {
		}
		return ver;
	}

	public String getTnC() {
		return getPreference().getString("TnC", Settings.defaultTnC);
	}

	public void setTnC(String tnc) {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.putString("TnC", tnc);
		editor.commit();
	}

	static public LoggingSettings getInstance(Context context) {
		// Only the first call's context is kept; later calls reuse it and ignore their argument.
		if (instance == null)
			instance = new LoggingSettings(context);
		return instance;
	}
}
