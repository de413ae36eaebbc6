/*
 * Wraps android.util.Log, adding a common "NextPlus " prefix to every tag. Only logE and
 * logProduction write anything. logI, logD, logV and logTime have empty bodies, so calls to them,
 * including the two in logPIDAndUID, produce no output.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class LogUtil {
	public static final String MASTER_TAG = "NextPlus ";
	public static final String SEP_LINE = "++++++++++++++++++";
	static long time;


	public static void logI(String tag, String msg) {
	}

	public static void logD(String tag, String msg) {
	}
	
	public static void logV(String tag, String msg) {
	}

	public static void logE(String tag, String msg) {
		Log.e(MASTER_TAG + tag, msg);
	}
	
	/**
	 * The throwable goes both to Log and to printStackTrace, so its trace appears twice.
	 */
	public static void logE(String tag, String msg, Throwable t) {
		Log.e(MASTER_TAG + tag, msg, t);
		t.printStackTrace();
	}

	public static void logProduction(String tag, String msg) {
		Log.i(MASTER_TAG + tag, msg);
	}


	public static void logTime(String tag, String msg) {

	}

	// For logging the UID or PID
	public static void logPIDAndUID(Context context) {

		int pid = android.os.Process.myPid();
		// Remains -1 when the app's own package is not found among the installed applications.
		int UID = - 1;
		List<ApplicationInfo> packages
				= context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		// Scans every installed application to find the entry matching this app's package name and
		// reads its uid.
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(context.getPackageName())) {
				UID = packageInfo.uid;
				break;
			}
		}

		LogUtil.logI("Check UID", "(UID) UID is: " + String.valueOf(UID));
		LogUtil.logI("Check PID", "(UID) PID is: " + String.valueOf(pid));
	}
}
