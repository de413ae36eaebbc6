/*
 * Static helpers. The flavour and environment checks compare BuildConfig constants, and the others
 * wrap platform services (connectivity, package manager, activity manager, resources, assets) or
 * start share, camera and gallery intents. onShare and onShareResult share two static fields:
 * onShare stores the menu and article, and the activity must pass its activity result to
 * onShareResult, which logs the share and clears them.
 */
package com.zalnodex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import com.zalnodex.BuildConfig;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Build flavour checks and small helpers shared by the screens.
 */
public class Utils {

    /**
     * onShare sends this code and onShareResult matches it, so an activity's other requests must
     * use another code.
     */
    public static final int SHARE_REQUEST_CODE = 3001;

    /**
     * These hold the share pending between onShare and onShareResult. A second onShare before the
     * result arrives replaces the first.
     */
    private static SideMenuModel shareMenu;
    private static ArticleListModel shareArticle;

    public static boolean isHKN() {
        // TextUtils.equals treats two nulls as equal and one null as unequal, so none of these
        // checks needs a null test.
        return TextUtils.equals(BuildConfig.FLAVOR_APPLICATION_TYPE, BuildConfig.FLAVOR_APPLICATION_TYPES_HKN);
    }

    public static boolean isHKML() {
        return TextUtils.equals(BuildConfig.FLAVOR_APPLICATION_TYPE, BuildConfig.FLAVOR_APPLICATION_TYPES_HKML);
    }

    public static boolean isTWN() {
        return TextUtils.equals(BuildConfig.FLAVOR_APPLICATION_TYPE, BuildConfig.FLAVOR_APPLICATION_TYPES_TWN);
    }

    public static boolean isTWML() {
        return TextUtils.equals(BuildConfig.FLAVOR_APPLICATION_TYPE, BuildConfig.FLAVOR_APPLICATION_TYPES_TWML);
    }

    public static boolean isSalesBuild() {
        return TextUtils.equals(BuildConfig.FLAVOR_ENVIRONMENT_TYPE, BuildConfig.FLAVOR_ENVIRONMENT_TYPES_SALES);
    }

    public static boolean isQaBuild() {
        return TextUtils.equals(BuildConfig.FLAVOR_ENVIRONMENT_TYPE, BuildConfig.FLAVOR_ENVIRONMENT_TYPES_QA);
    }

    public static boolean isDevelopmentBuild() {
        return TextUtils.equals(BuildConfig.FLAVOR_ENVIRONMENT_TYPE, BuildConfig.FLAVOR_ENVIRONMENT_TYPES_DEVELOPMENT);
    }

    /**
     * The DFP debug menu and the ad SDK start only when the DFP debug setting is on.
     */
    public static boolean isMatchRuleForOpenDFPMenu() {
        return SettingManager.getInstance().isAllowOpenDFPDebugMenu();
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the package lookup fails, the version code compiled into the build is used.
            return BuildConfig.VERSION_CODE;
        }
    }

    /**
     * Appends a "key=value" query pair to a URI that may already have a query.
     */
    public static String appendUri(String uri, String appendQuery) {
        // The extra pair goes in as already-encoded text, so callers must encode it. For example,
        // "/news?x=1" with "y=2" gives "/news?x=1&y=2", and "/news" alone gives "/news?y=2".
        Uri oldUri = Uri.parse(uri);
        String query = oldUri.getEncodedQuery();
        String newQuery = TextUtils.isEmpty(query) ? appendQuery : query + "&" + appendQuery;
        return oldUri.buildUpon().encodedQuery(newQuery).build().toString();
    }

    public static int dp2px(float dp, Context context) {
        // The float result is truncated, so 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(dp, context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the answer is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected network of type TYPE_WIFI counts. Any other connected type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app named by "androidPackage" (or "package"), or its store page when it is not
     * installed.
     */
    public static void launchExternalApp(Context context, JSONObject appJsonObject) {
        // "androidPackage" wins, and "package" is read only when it is absent. If both are absent,
        // optString yields "" and nothing is launched.
        String packageName = appJsonObject.optString("androidPackage", appJsonObject.optString("package"));
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // If the package has no launch intent, the store page is opened through the market scheme.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Counts of 10000 and more are shown in units of 萬 with one decimal, e.g. 12345 → 1.2萬.
     */
    public static String formatNumberCount(String count) {
        try {
            // For example, "12345" becomes 1.2345, and "0.#" formats it as "1.2萬". 15000 becomes
            // "1.5萬". Text that is not a number, or null, is returned unchanged through the catch.
            // A negative value never reaches the 萬 form.
            long value = Long.parseLong(count.trim());
            if (value < 10000) {
                return String.valueOf(value);
            }
            return new DecimalFormat("0.#").format(value / 10000d) + "萬";
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Drawable id by resource name, 0 when there is none.
     */
    public static int getImageId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // getIdentifier also returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String readTextfileFromAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line, the last included, ends with '\n', so the original line endings are
                // not kept. On failure, the text read so far is returned, which may be empty.
                builder.append(line).append('\n');
            }
        } catch (Exception e) {
            LogUtil.ERROR("Utils", e, "readTextfileFromAssets " + fileName);
        }
        return builder.toString();
    }

    /**
     * True when no task of this app is in front, i.e. the app runs in the background.
     */
    public static boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or an empty task list counts as background.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A task with no top activity also counts as background.
            return topActivity == null || !topActivity.getPackageName().equals(context.getPackageName());
        }
        return true;
    }

    /**
     * Opens the share chooser for an article; the result comes back through onShareResult.
     */
    public static void onShare(Activity activity, SideMenuModel menu, ArticleListModel article) {
        if (activity == null || article == null) {
            return;
        }
        shareMenu = menu;
        shareArticle = article;
        // The title is run through fromHtml to drop markup, and a null title becomes "".
        String title = article.getTitle() == null ? "" : android.text.Html.fromHtml(article.getTitle()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + article.getSharingUrl());
        // The chooser's result arrives in the activity's onActivityResult with SHARE_REQUEST_CODE,
        // which must be passed on to onShareResult.
        activity.startActivityForResult(Intent.createChooser(intent, title), SHARE_REQUEST_CODE);
    }

    /**
     * Logs the share of the article last handed to onShare, once its chooser returns.
     */
    public static void onShareResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != SHARE_REQUEST_CODE || shareArticle == null) {
            return;
        }
        // This is the package of the chosen app when the result carries a component, and ""
        // otherwise.
        String app = data != null && data.getComponent() != null ? data.getComponent().getPackageName() : "";
        // Without a menu nothing is logged, but the stored article is still cleared below.
        if (shareMenu != null) {
            LoggingCentralTracker.getInstance().logArticleShareEvent(app, shareMenu, shareArticle);
        }
        shareMenu = null;
        shareArticle = null;
    }

    public static void startCamera(Activity activity, File output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, so the caller reads the file rather than
        // the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGalleryPicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A null title lets the chooser use its default heading.
        fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
