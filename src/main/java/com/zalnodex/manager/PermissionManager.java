/*
 * Static helpers for Android runtime permissions. They check whether a permission is held, request
 * permissions from an Activity or Fragment under fixed codes, and show dialogs that explain a
 * refusal or open the app's settings page. Results come back in the caller's
 * onRequestPermissionsResult, where these codes tell them apart. REQUEST_CODE_LOC is shared by
 * requests for three different permission sets, so a result with that code may cover one or two
 * permissions.
 */
package com.zalnodex.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.utils.LogUtil;

public class PermissionManager {

    /**
     * These codes must not clash with other request codes used by the same Activity or Fragment,
     * because the result callback matches on them.
     */
    public static final int REQUEST_CODE_CAMERA_PHOTO = 1;
    public static final int REQUEST_CODE_CAMERA_VIDEO = 2;
    public static final int REQUEST_CODE_READ_ALBUM = 3;
    public static final int REQUEST_CODE_PHONE_CALL = 4;
    public static final int REQUEST_CODE_LOC = 5;
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static boolean isChecked;
    static final String TAG = "PermissionManager";


    public static boolean isAndroidMDeveloperPreview() {
        // True on API 23 or later, or on a preview build whose codename is exactly "MNC";
        // compareTo(...) == 0 acts as string equality here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.CODENAME.compareTo("MNC") == 0;
    }

    public static boolean isAndroidVersion511(){
        // Exact match on the release string, so "5.1" does not count.
        return (Build.VERSION.RELEASE.compareTo("5.1.1") == 0);
    }


    public static boolean checkSelfPermission(Context context, String permission) {
        // The permission state is queried twice, once for the log line and once for the result.
        LogUtil.DEBUG(TAG,permission + " checkSelfPermission:" + context.checkCallingOrSelfPermission(permission));
        // During an IPC call, this checks the calling process as well as this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPhotoPermission(Activity activity) {
        LogUtil.DEBUG(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // This form goes through ActivityCompat, so the result reaches the Activity's
        // onRequestPermissionsResult. The Fragment forms deliver the result to the fragment
        // instead.
        ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, REQUEST_CODE_CAMERA_PHOTO);
    }

    public static void requestPhotoShotPermission(Fragment fragment) {
        LogUtil.DEBUG(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // Requests camera and external-storage write together, so the result arrays hold two
        // entries in that order.
        fragment.requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA_PHOTO);
    }

    public static void requestVideoPermission(Fragment fragment) {
        LogUtil.DEBUG(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // Same permission pair as requestPhotoShotPermission; only REQUEST_CODE_CAMERA_VIDEO tells
        // the two apart.
        fragment.requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA_VIDEO);
    }

    public static void requestReadAlbumPermission(Fragment fragment) {
        LogUtil.DEBUG(TAG, "Storage permission has NOT been granted. Requesting permission.");
        fragment.requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_ALBUM);
    }


    public static void requestPhoneCallPermission(Fragment fragment) {
        LogUtil.DEBUG(TAG, "PhoneCALL permission has NOT been granted. Requesting permission.");
        // CALL_PHONE is read straight from Manifest, because no constant above holds it.
        fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PHONE_CALL);
    }

    public static void requestLocationPermission(Activity activity) {
        LogUtil.DEBUG(TAG, "Location permission has NOT been granted. Requesting permission.");
        ActivityCompat.requestPermissions(activity, new String[]{FINE_LOCATION}, REQUEST_CODE_LOC);
    }

    public static void requestLocationPermission(Fragment fragment) {
        LogUtil.DEBUG(TAG, "Location permission has NOT been granted. Requesting permission.");
        fragment.requestPermissions(new String[]{FINE_LOCATION}, REQUEST_CODE_LOC);
    }

    @Deprecated
    public static void requestReadPhoneStateAndLocationPermission(Activity activity) {
        LogUtil.DEBUG(TAG, "ReadPhoneState permission has NOT been granted. Requesting permission.");
        // Shares REQUEST_CODE_LOC with the location-only requests, so a handler for that code must
        // check which permissions the result arrays contain.
        ActivityCompat.requestPermissions(activity, new String[]{READ_PHONE_STATE, FINE_LOCATION}, REQUEST_CODE_LOC);
    }
    public static void requestLocationAndStoragePermission(Activity activity) {
        LogUtil.DEBUG(TAG, "Location + Storage permission has NOT been granted. Requesting permission.");
        ActivityCompat.requestPermissions(activity, new String[]{FINE_LOCATION, READ_EXTERNAL_STORAGE}, REQUEST_CODE_LOC);
    }

    /**
     * Shows rationale dialog for permission request
     */
    public static void showECouponLocationAlertDialog (final Fragment fragment){
        // The dialog cannot be cancelled and has only a confirm button. The user can leave it only
        // by confirming, which at once issues the fragment's location request.
        AlertDialog.Builder builder =new AlertDialog.Builder(fragment.getContext());
        builder.setMessage(fragment.getString(R.string.ecoupon_location_permission));
        builder.setCancelable(false);
        builder.setPositiveButton(fragment.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                PermissionManager.requestLocationPermission(fragment);

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showAlertMessage(final Context context, int requestCode) {
        // Cancelable form whose confirm button only dismisses the dialog.
        showAlertMessage(context, requestCode, true,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void showAlertMessageWithJumpToSettingPage(final Context context, int requestCode) {
        showAlertMessage(context, requestCode, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // This action, with a package URI built from the app's own package name, opens the
                // app's details screen in system settings, where permissions can be granted by
                // hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
    }

    public static void showAlertMessage(final Context context, int requestCode,boolean isCancelable, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.permission_alert_title));
        // Both message templates are formatted with the app name. REQUEST_CODE_PHONE_CALL picks
        // the phone-call text, and every other code, unknown ones included, gets the generic text.
        builder.setMessage(requestCode == REQUEST_CODE_PHONE_CALL ? String.format(context.getString(R.string.permission_alert_phone_call_content), context.getString(R.string.app_name)) : String.format(context.getString(R.string.permission_alert_content), context.getString(R.string.app_name)));
        builder.setPositiveButton(R.string.button_confirm,listener);
        builder.setCancelable(isCancelable);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity,final String permission){
        // Also false before the first request and after the user has chosen not to be asked again,
        // so false alone does not tell these cases apart.
        boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        LogUtil.DEBUG(TAG, permission + "shouldShowRequestPermissionRationale: " + result);
        return result;
    }
}
