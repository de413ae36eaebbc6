/*
 * Static platform checks: an exact match on release string 5.1.1, a test for API level M or the
 * MNC codename, and a permission check.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class MNCPermissionHelper {
    private static final String TAG = "MNCPermissionHelper";
    private static final boolean keepLog = false;

    public static boolean isAndroidVersion511() {
        // compareTo equal to 0 means exact string equality, so "5.1" or "5.1.10" do not match.
        return (android.os.Build.VERSION.RELEASE.compareTo("5.1.1") == 0);
    }


    public static boolean isAndroidMDeveloperPreview() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                || Build.VERSION.CODENAME.compareTo("MNC") == 0);
    }

    public static boolean checkSelfPermission(Context c, String permissionId)
    {
        // Grants if either the calling process or this app holds the permission.
        return c.checkCallingOrSelfPermission(permissionId) == PackageManager.PERMISSION_GRANTED;
    }
}
