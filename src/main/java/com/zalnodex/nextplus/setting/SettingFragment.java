/*
 * Builds the settings screen. It inflates setting_fragment, wires each row to a click handler, and
 * styles the host SettingActivity's header. onViewCreated sets up the rows, using contact values
 * from StartupData, and the toggles read and write SharedPreferences or the Urban Airship push
 * manager. onActivityCreated then finds the Categories entry whose action URL is "/settings" and
 * highlights the side menu. onResume logs a view with that entry's id, so it depends on
 * onActivityCreated having run first. The listener fields are created with the fragment instance,
 * so they already exist when onViewCreated attaches them.
 */
package com.zalnodex.nextplus.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.fb.WebDialog;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.userguide.UserGuide;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.MNCPermissionHelper;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.UAirship;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SettingFragment extends Fragment {

    private static final String TAG = "SettingFragment";
    /**
     * Read from StartupData in onViewCreated and reused by the dial dialog, so the title and the
     * tel: URI show the same number.
     */
    private String phoneNo;
    /**
     * Read in onViewCreated and reused by the email handler to build the mailto: URI.
     */
    private String email;
    private SettingActivity settingActivity;
    private Resources res;
    private ActionBar actionBar;
    /**
     * Set in onActivityCreated and read by logView for its id.
     */
    Categories categories;
    /**
     * In-memory copy of the stored auto-play flag. The toggle flips this copy and writes it back,
     * so it must be loaded before the first click.
     */
    private boolean needAutoStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Initialize */
        initNotification();
        initVideoAutoStart();
        initClearCacheAction();

        /* get version number */
        RelativeLayout versionLayout = (RelativeLayout) getView().findViewById(R.id.settings_version);
        versionLayout.setOnClickListener(versionLayoutOnClcik);

        TextView settingVersionName = (TextView) getView().findViewById(R.id.settings_version_name);
        settingVersionName.setText(Util.getVersionName());

        TextView settingTc = (TextView) getView().findViewById(R.id.setting_tc);
        settingTc.setOnClickListener(tcOnClick);

        TextView phoneNoTv = (TextView) getView().findViewById(R.id.settings_ad_phone);
        phoneNo = StartupData.getStartupDataObject().getContact();
        // The string resource holds a "_value_" placeholder that is replaced with the contact
        // number. String.replace throws NullPointerException when the number is null.
        phoneNoTv.setText(getString(R.string.settings_ad_phone).replace("_value_", phoneNo));
        phoneNoTv.setOnClickListener(phoneNoOnClick);

        TextView emailTv = (TextView) getView().findViewById(R.id.settings_ad_email);
        email = StartupData.getStartupDataObject().getEmail();
        emailTv.setText(getString(R.string.settings_ad_email).replace("_value_", email));
        emailTv.setOnClickListener(emailOnClick);

        TextView userguideTv = (TextView) getView().findViewById(R.id.userguide_click);
        userguideTv.setOnClickListener(userguideOnClick);

        /* Tapping ten times triggers a test crash */
        TextView settingGroupAppTv = (TextView) getView().findViewById(R.id.setting_group_app);
        // The null check lets a layout without this view skip the tap counter.
        if (settingGroupAppTv != null) {
            settingGroupAppTv.setOnClickListener(settingGroupAppClick);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // SettingActivity is the activity that adds this fragment, and its hasActionBar and
        // tab-bar methods are used below.
        settingActivity = (SettingActivity) getActivity();
        res = getResources();
        CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
        ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
        // The loop does not break, so with duplicate "/settings" entries the last one wins; with
        // no match, categories stays null.
        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/settings")) {
                categories = categoriesList.get(i);
            }
        }

        // Two header styles are used: the support action bar when the activity has one, otherwise
        // the inherited horizontal tab bar.
        if (settingActivity.hasActionBar()) {
            actionBar = settingActivity.getSupportActionBar();

            // Any failure while styling, for example while loading the drawable XML, is printed,
            // and the bar settings after the failing call are not applied.
            try {
                actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res.getXml(R.drawable.actionbar_bg_style_2)));
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowCustomEnabled(false);
                // The icon is the drawer indicator combined with the total badge count from
                // BadgeHelper.
                actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // Html.fromHtml is used only to colour the title #2f9bd6. The escaped text is the
                // same title passed to the tab bar and the side menu below.
                actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>\u8a2d\u5b9a</font>"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This screen shows no back button on the tab bar; it only sets the title and shows
            // the bar.
            settingActivity.setTabHorizontalActionBarBackEnabled(false);
            settingActivity.setTabHorizontalActionBarTitle("\u8a2d\u5b9a");
            settingActivity.showTabHorizontalActionBar();
        }

        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem("\u8a2d\u5b9a", "");
        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the dialer, mail or web screens, so each
        // return is logged again.
        logView();
    }

    private void logView() {
        // Marks this category as the last one visited before logging the pixel.
        CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(categories.getId());
        PixelTrackerHelper.log(null);
    }

    private void initClearCacheAction() {
        View clearCacheButton = getView().findViewById(R.id.settings_clear_cache);
        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearCache();
            }
        });
    }

    private void initNotification() {
        final TextView gcmText = (TextView) getView().findViewById(R.id.settings_gcm);
        // The right-hand drawable mirrors the current push state: checked when user notifications
        // are enabled.
        gcmText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings_gcm, 0, UAirship.shared().getPushManager().getUserNotificationsEnabled() ? R.drawable.ic_settings_checked : R.drawable.ic_settings_check, 0);
        gcmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is the inverse of the push manager's current value, not a cached
                // flag, so the toggle follows any change made elsewhere.
                boolean needNotification = false;
                if (UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
                    needNotification = false;
                } else {
                    needNotification = true;
                }
                try {
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(needNotification);

                    // The choice is also mirrored into the "NotificationCountKey" preferences;
                    // apply writes asynchronously.
                    SharedPreferences notice = getActivity().getSharedPreferences("NotificationCountKey", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = notice.edit();
                    edit.putBoolean("needNotification", needNotification);
                    edit.apply();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This runs even if the block above threw, so the icon follows needNotification
                // rather than the stored state.
                int i = needNotification ? R.drawable.ic_settings_checked : R.drawable.ic_settings_check;
                gcmText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings_gcm, 0, i, 0);
            }
        });
    }

    private void initVideoAutoStart() {
        final TextView autoPlayText = (TextView) getView().findViewById(R.id.settings_auto_play);
        // When Util.isOverHONEYCOMB() is false, the row is hidden and needAutoStart keeps its
        // default of false.
        if (Util.isOverHONEYCOMB()) {
            final SharedPreferences notice = getActivity().getSharedPreferences("AutoStartKey", Context.MODE_PRIVATE);
            // A missing key counts as true, so auto-play starts enabled until the user turns it
            // off.
            needAutoStart = notice.getBoolean("needAutoStart", true);
            LogUtil.logI(getClass().getSimpleName(), "needAutoStart:" + needAutoStart);
            autoPlayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video, 0, needAutoStart ? R.drawable.ic_settings_checked : R.drawable.ic_settings_check, 0);
            autoPlayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    needAutoStart = !needAutoStart;
                    SharedPreferences.Editor PE = notice.edit();
                    // commit writes synchronously on the main thread, unlike the apply used by the
                    // notification toggle.
                    PE.putBoolean("needAutoStart", needAutoStart).commit();

                    int i = needAutoStart ? R.drawable.ic_settings_checked : R.drawable.ic_settings_check;
                    autoPlayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video, 0, i, 0);
                }
            });
        } else {
            autoPlayText.setVisibility(View.GONE);
        }
    }

    private void onClearCache() {
        try {
            // The size is summed from each file's length before deletion, so the toast reports
            // freed space. Any exception, including listFiles returning null, only logs, and no
            // toast is shown.
            File[] files = null;
            long fileSize = 0;
            files = getActivity().getCacheDir().listFiles();
            // Only top-level entries are counted and deleted; File.delete does not remove a
            // non-empty subdirectory.
            for (File file : files) {
                fileSize += file.length();
                file.delete();
            }
            // The image loader's disk cache is measured before clearDiskCache empties it, so its
            // bytes are included in the total.
            files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
            for (File file : files) {
                fileSize += file.length();
            }
            ImageLoader.getInstance().clearDiskCache();

            // Bytes are converted to megabytes with two decimals; for example, 3,670,016 bytes
            // divided by 1,048,576 gives ": 3.50MB", appended to the settings_cache text.
            Toast.makeText(getActivity(), getString(R.string.settings_cache) + String.format(": %.2fMB", (double) fileSize / (1024 * 1024)), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogUtil.logE(TAG, "Fail: onClearCache");
        }
    }

    private String getDeviceIdOrNull(TelephonyManager telMgr) {
        try {
            // Only SecurityException is turned into null; any other exception reaches the caller's
            // catch.
            return telMgr.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Builds one diagnostic message from Build fields, display metrics, package info and
     * TelephonyManager values, all read at click time.
     */
    private View.OnClickListener versionLayoutOnClcik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Any exception only prints, and no dialog is shown. Without phone-state
                // permission the device ID is shown as null instead.
                PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                DisplayMetrics displayMgr = getResources().getDisplayMetrics();
                TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.settings_version);

                // The dashed lines split the message into device, display, package and identifier
                // groups. The install and update times are epoch milliseconds shown through
                // Date.toString in the default time zone.
                builder.setMessage(
                        "Manufacturer: " + Build.MANUFACTURER + "\n" +
                                "Model: " + Build.MODEL + "\n" +
                                "Product: " + Build.PRODUCT +
                                "\n-----------------------------\n" +
                                "Resolution: " + displayMgr.widthPixels + " x " + displayMgr.heightPixels + "\n" +
                                "DPI Scale: " + displayMgr.densityDpi +
                                "\n-----------------------------\n" +
                                "Package Name: " + pkgInfo.packageName + "\n" +
                                "Version Name: " + pkgInfo.versionName + "\n" +
                                "Version Code: " + pkgInfo.versionCode + "\n" +
                                "First Install: " + new Date(pkgInfo.firstInstallTime).toString() + "\n" +
                                "Last Update: " + new Date(pkgInfo.lastUpdateTime).toString() +
                                "\n-----------------------------\n" +
                                "Android ID: " + Settings.Secure.getString(getActivity().getContentResolver(), "android_id") + "\n" +
                                "Device ID: " + getDeviceIdOrNull(telMgr) + "\n" +
                                "SIM Operator: " + telMgr.getSimOperatorName() + "\n" +
                                "SIM Country: " + telMgr.getSimCountryIso() + "\n" +
                                "Network Country: " + telMgr.getNetworkCountryIso()
                );

                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener tcOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The terms URL is passed to WebDialog as the "path" extra.
            String tcUrl = StartupData.getStartupDataObject().getTncUrl();
            Intent mIntent = new Intent(getActivity(), WebDialog.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("path", tcUrl);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    };

    private View.OnClickListener phoneNoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the helper's version check is true and CALL_PHONE is not granted, the dialog
            // offers the general system settings screen. Otherwise it asks for confirmation before
            // dialing.
            if (MNCPermissionHelper.isAndroidVersion511() && !MNCPermissionHelper.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.permission_alert_title);
                builder.setMessage(R.string.permission_alert_phone_call_content);
                builder.setPositiveButton(R.string.button_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request code 0 is not handled by an onActivityResult in this class.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, null);
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.settings_ad_phone).replace("_value_", phoneNo));
                builder.setPositiveButton(getActivity().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // ACTION_CALL starts the call without the dialer's own confirmation,
                            // so this dialog is the user's only chance to cancel. Failures are
                            // printed.
                            Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
                            startActivity(intentDial);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    };
    private View.OnClickListener emailOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that scheme;
            // the subject and the chooser title both use settings_ad.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_ad));
            startActivity(Intent.createChooser(intent, getString(R.string.settings_ad)));
        }
    };

    private View.OnClickListener userguideOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserGuide.class);
            // The extra "is_setting_clickin" is set to true for launches from this screen.
            intent.putExtra("is_setting_clickin", true);
            startActivity(intent);
        }
    };

    private View.OnClickListener settingGroupAppClick = new View.OnClickListener() {
        // The counter lives in this listener instance, so taps accumulate for the life of the
        // fragment object.
        int i = 0;

        @Override
        public void onClick(View v) {
            i++;
            // On the tenth tap the counter resets to zero and the RuntimeException escapes the
            // click handler, since nothing here catches it.
            if (i == 10) {
                i = 0;
                throw new RuntimeException("Testing crash");
            }
        }
    };

}
