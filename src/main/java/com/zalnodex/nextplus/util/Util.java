/*
 * Static helpers shared across the app: app metadata cached in static fields, unit conversions,
 * API-level checks, formatting, network and URL checks, view and bitmap tweaks, lookups in the
 * category tree, and screen measurements. The metadata getters read lazily from
 * NextPlusApplication.getInstance(), so they need the application to exist first. The caches are
 * plain static fields with no synchronization. getAdTagMap and getSectionType walk the same
 * Categories, SubSections and SubSubSections hierarchy, matching numeric ids level by level.
 */
package com.zalnodex.nextplus.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.lorbebex.account.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Util {

    public static final String TAG = Util.class.getSimpleName();

    /**
     * 0 serves as the "not yet read" marker; a failed lookup leaves it at 0, so the next call
     * tries again.
     */
    private static int appVersion = 0;
    private static String versionName;
    private static String appName;
    private static String packageName;

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = NextPlusApplication.getInstance().getPackageName();
        }
        return packageName;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageManager packageManager = NextPlusApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(Util.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = NextPlusApplication.getInstance().getResources().getString(R.string.app_name);
        }
        return appName;
    }

    public static int getAppVersionCode() {
        // Once a non-zero code has been read, the package manager is not asked again.
        if (appVersion == 0) {
            try {
                PackageManager packageManager = NextPlusApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(Util.getPackageName(), 0);
                appVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * applyDimension multiplies by the display density, and the int cast truncates; for example,
     * 7.5 dp at density 1.5 gives 11.25, returned as 11.
     */
    public static int getPixels(Context context, float dipValue) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    public static float getDp(Context context, int pxValue) {
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        // The pixel value is divided by densityDpi/160 with no rounding; for example, 48 px at 320
        // dpi gives 24.0.
        return pxValue / (dpi / 160f);
    }

    public static float getSpToPixel(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = sp * metrics.scaledDensity;
        // Only scaledDensity is applied, e.g. 10 sp with scaledDensity 2 at
        // 320 dpi returns 20.
        return fpixels;
    }

    /**
     * Below ECLAIR it is false, and from HONEYCOMB on it is true; levels in between keep the false
     * default, so the result is true exactly when SDK_INT >= HONEYCOMB.
     */
    public static boolean isOverHONEYCOMB() {
        boolean sIsAtLeastHONEYCOMB = false;
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            sIsAtLeastHONEYCOMB = false;
        }
        else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            sIsAtLeastHONEYCOMB = true;
        }
        return sIsAtLeastHONEYCOMB;
    }

    /**
     * True exactly when SDK_INT >= JELLY_BEAN.
     */
    public static boolean isOverJELLY_BEAN() {
        boolean sIsAtLeastJELLY_BEAN = false;
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            sIsAtLeastJELLY_BEAN = false;
        }
        else {
            sIsAtLeastJELLY_BEAN = true;
        }
        return sIsAtLeastJELLY_BEAN;
    }

    public static String getViewCountString(final int countNum) {
        // Groups digits in threes using the default locale's separator; in an English locale
        // 1234567 becomes "1,234,567". A new formatter is built on every call.
        NumberFormat viewCountFormatter = new DecimalFormat("###,###,###");
        return viewCountFormatter.format(countNum);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Needs a non-null active network that is both available and connected; no active network
        // gives false.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isHtmlUrl(String url) {
        boolean isHtmlUrl = true;
        if (url != null && !url.toLowerCase().startsWith("http://")
                && !url.toLowerCase().startsWith("https://")) isHtmlUrl = false;
        return isHtmlUrl;
    }

    public static void setAlphaForView(View v, float alpha) {
        // A zero-length AlphaAnimation held by setFillAfter draws the view at the given alpha
        // without changing the view's own alpha property; a later animation on the view replaces
        // it.
        AlphaAnimation animator = new AlphaAnimation(alpha, alpha);
        animator.setDuration(0);
        animator.setFillAfter(true);
        v.startAnimation(animator);
    }

    public static int stringConvertToInteger(String number, int defaultVal) {
        int result = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input,
            // and each of these returns defaultVal.
            result = Integer.parseInt(number);
        }
        catch (NumberFormatException e) {
            result = defaultVal;
        }
        return result;
    }

    /**
     * A url with no query makes getQuery return null, and split then throws. A pair without "="
     * gives indexOf -1, and substring then throws. Keys keep their query order in the
     * LinkedHashMap, and a repeated key keeps its last value.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // Both sides are URL-decoded as UTF-8, so "a=1&b=x%20y+z" yields a→"1" and b→"x y z".
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    public static void writeToSDFile(String where, boolean disableWriteFile) {
        Environment.getExternalStorageDirectory();
    }

    public static String getCurrentTimeStamp() {
        String currentTimeStamp = null;

        try {
            // Formats the current time in the device's default time zone as year-month-day
            // hour:minute:second with a 24-hour clock.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            currentTimeStamp = dateFormat.format(now);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return currentTimeStamp;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive; if the model already starts with the manufacturer, only the
        // model is used, so the manufacturer name does not appear twice.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is uppercased; null or empty input returns an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * drawing must be a BitmapDrawable, or the cast throws ClassCastException. The bound value
     * goes straight into the scale math as a pixel count.
     */
    public static void scaleImage(ImageView view, int boundBoxInDp, ViewGroup.LayoutParams param, Drawable drawing) {
        // Get current dimensions AND the desired bounding box
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        // Example: a 200x100 bitmap with a bound of 100 gives xScale 0.5 and yScale 1.0, so the
        // scale is 0.5 and the result is 100x50.
        int bounding = boundBoxInDp;

        // Determine how much to scale: the smaller scale keeps the image inside
        // the bounding box while one axis touches it.
        float xScale = ((float) bounding) / width;

        float yScale = ((float) bounding) / height;

        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);

        // Create a new scaled bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        width = scaledBitmap.getWidth(); // re-use

        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        view.setImageDrawable(result);

        // The layout params take the scaled bitmap's pixel size, so the view is exactly as large
        // as the shown image.
        param.width = width;

        param.height = height;

        view.setLayoutParams(param);

    }

    public static void setLayoutToUnRead(View itemLayout) {
        // Full opacity through the same held zero-length animation, which also replaces a dimming
        // applied by setLayoutToRead.
        AlphaAnimation unReadAnimator = new AlphaAnimation(1.0F, 1.0F);
        unReadAnimator.setDuration(0);
        unReadAnimator.setFillAfter(true);
        itemLayout.startAnimation(unReadAnimator);
    }

    public static void setLayoutToRead(View itemLayout) {
        // Read items are drawn at 65% opacity.
        final AlphaAnimation readAnimator = new AlphaAnimation(0.65F, 0.65F);
        readAnimator.setDuration(0);
        readAnimator.setFillAfter(true);
        itemLayout.startAnimation(readAnimator);
    }

    /**
     * The decoded resource is copied to a mutable ARGB_8888 bitmap because Canvas needs a mutable
     * bitmap to draw on. Positions are fixed dp offsets from the top-left corner, not scaled to
     * the bitmap's size.
     */
    public static BitmapDrawable getActionBarDrawerIndicatorWithBadge(Context context, int unReadCount, String imageId) {
        Bitmap bm = null;
        if (imageId.equals("app_logo")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher).copy(Bitmap.Config.ARGB_8888,
                    true);
        }
        else {
            bm = BitmapFactory
                    .decodeResource(context.getResources(),
                            hk.com.zalnodex.magazine.nextmediaplus.R.drawable.action_bar_drawer_indicator_white)
                    .copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);


        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        // Any non-zero count draws the red dot, including negative counts, which get no text.
        if (unReadCount != 0) {
            canvas.drawCircle(getPixels(context, 38), getPixels(context, 11), getPixels(context, 7), paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        paint.setTextSize(getPixels(context, 13));
        // Counts above 99 show "N". Counts from 10 to 99 start 3 dp further left so that two
        // digits fit inside the 7 dp circle, and counts from 1 to 9 start at 34 dp.
        if (unReadCount > 99) {
            canvas.drawText("N", getPixels(context, 34), getPixels(context, 15), paint);
        }
        else if (unReadCount > 9) {
            canvas.drawText("" + unReadCount, getPixels(context, 31), getPixels(context, 15), paint);
        }
        else if (unReadCount > 0) {
            canvas.drawText("" + unReadCount, getPixels(context, 34), getPixels(context, 15), paint);
        }
        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Walks the category list for adCateID. A subsection id of -1 returns the category's own map;
     * otherwise the matching subsection's map is returned when the sub-subsection id is -1, or
     * else the matching sub-subsection's map. For example, (3, -1, -1) returns category 3's map
     * and (3, 7, 9) returns sub-subsection 9 under subsection 7. Null is returned when any
     * requested level has no match or its list is null.
     */
    public static HashMap<String, HashMap<String, ArrayList<AdTag>>> getAdTagMap(int adCateID, int adSubSectionID,
            int adSubSubSectionID) {
        ArrayList<Categories> categoriesList = CategoriesData.getCategoriesDataObject().getCategoriesList();
        Categories mCategoriesObj = null;
        ArrayList<SubSections> mSubSectionsList = null;

        ArrayList<SubSubSections> mSubSubSectionList = null;
        for (int i = 0; i < categoriesList.size(); i++) {

            if (categoriesList.get(i).getId() == adCateID) {

                if (adSubSectionID == -1) {
                    mCategoriesObj = categoriesList.get(i);
                    return mCategoriesObj.getAdtagMap();
                }
                else {
                    mSubSectionsList = categoriesList.get(i).getSubSectionsList();

                    if (mSubSectionsList != null) {

                        for (int j = 0; j < mSubSectionsList.size(); j++) {
                            if (mSubSectionsList.get(j).getId() == adSubSectionID) {
                                if (adSubSubSectionID == -1) {
                                    return mSubSectionsList.get(j).getAdtagMap();
                                }
                                else {
                                    mSubSubSectionList = mSubSectionsList.get(j).getSubSubSectionsList();
                                    if (mSubSubSectionList != null) {
                                        for (int k = 0; k < mSubSubSectionList.size(); k++) {
                                            if (mSubSubSectionList.get(k).getId() == adSubSubSectionID) {
                                                return mSubSubSectionList.get(k).getAdtagMap();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;

    }

    public static int[] getSectionType(String actionUrl, ArrayList<Categories> categoriesList) {
        // A leading slash makes the first element empty, so "/news/category/12" splits into ["",
        // "news", "category", "12"]. Only exactly four parts are handled.
        String[] actionUrlArr = actionUrl.split("/");
        int sectionType = -1;
        // Not subsection or subsubsection value set
        int sectionId = -1;

        if (actionUrlArr.length == 4) {

            try {
                sectionId = Integer.parseInt(actionUrlArr[3]);
            }
            catch (Exception e) {
                // A non-numeric last segment leaves sectionId at -1, so the early result is {-1,
                // -1}.
                e.printStackTrace();
                int[] result = { sectionType, sectionId };
                return result;
            }

            if (actionUrlArr[2].equalsIgnoreCase("category")) {
                Iterator<Categories> catsItr = categoriesList.iterator();
                while (catsItr.hasNext()) {
                    Categories newsCat = catsItr.next();
                    // Matching is by prefix, so "/news" also matches a category whose action url
                    // starts with "/newsletter". Categories without subsections are skipped.
                    if (newsCat.getActionUrl().startsWith("/" + actionUrlArr[1]) && newsCat.getSubSectionsList() != null) {
                        Iterator<SubSections> newsSubSectionItr = newsCat.getSubSectionsList().iterator();

                        while (newsSubSectionItr.hasNext()) {

                            SubSections newsSubSections = newsSubSectionItr.next();
                            LogUtil.logV("MainViewPagerAdapter", "Checking subSectionId: " + sectionId);
                            if (newsSubSections.getId() == sectionId) {
                                // The result is {0, id} for a matching subsection and {1, id} for
                                // a matching sub-subsection. A subsection's children are searched
                                // only when the subsection itself does not match.
                                sectionType = 0;
                                LogUtil.logV("MainViewPagerAdapter", "it is subsection: " + sectionId);
                                int[] result = { sectionType, sectionId };
                                return result;
                            }

                            else if (newsSubSections.getSubSubSectionsList() != null) {
                                Iterator<SubSubSections> newsSubSubSections = newsSubSections.getSubSubSectionsList()
                                        .iterator();
                                while (newsSubSubSections.hasNext()) {
                                    SubSubSections newsSubSubSection = newsSubSubSections.next();
                                    LogUtil.logV("MainViewPagerAdapter", "Checking subsubSectionId: " + sectionId);
                                    if (newsSubSubSection.getId() == sectionId) {

                                        sectionType = 1;
                                        LogUtil.logV("MainViewPagerAdapter", "it is subsubsection: " + sectionId);
                                        int[] result = { sectionType, sectionId };
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Reached for any other shape, for segment 2 not equal to "category", or when no id
        // matches.
        int[] result = { -1, -1 };
        return result;
    }

    public static double getScreenInches() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Converts pixels to inches using the density bucket, then takes the diagonal by
        // Pythagoras; 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(21.0625) ≈ 4.59.
        double wi = (double) width / dens;
        double hi = (double) height / dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    /**
     * Gets the real screen size in pixels.
     *
     * @param context
     *            Context in which to get window service
     * @return An int array with the real width and height in pixels.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int[] getRealScreenSize(final Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int realWidth;
        int realHeight;

        // From JELLY_BEAN_MR1, getRealMetrics gives the full display size, including areas such as
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // On ICE_CREAM_SANDWICH through JELLY_BEAN, getRawWidth and getRawHeight are
                // looked up by reflection; any failure falls back to getWidth and getHeight.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            }
            catch (Exception e) {
                realWidth = display.getWidth();
                realHeight = display.getHeight();
                LogUtil.logE("Display Info", "Couldn't use reflection to get the real display metrics.");
            }

        }
        else {
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }

        int[] results = new int[2];
        results[0] = realWidth;
        results[1] = realHeight;
        return results;
    }

    /**
     * Injects a back key event from a background thread; failures are logged.
     */
    public static void onBack() {
        // Instrumentation.sendKeyDownUpSync may not run on the main thread, so the call is made
        // from a new thread, and the method returns before the key is delivered.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();

                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

                }
                catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        }.start();

    }

    public static int containerHeight(Context context, int coloumn, int pading) {
        // context must be an Activity, or the cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int height = 0;
        double ratio = 0.87f;

        display.getMetrics(dm); 
        // Example: width 1080 with 3 columns and padding 10 gives 360 - 20 = 340; multiplying by
        // about 0.87 gives 295.8, which the compound assignment truncates to 295.
        height = dm.widthPixels / coloumn - pading * 2;
        height *= ratio;

        return height;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(TextView view, GradientDrawable shape) {
        // setBackground exists from JELLY_BEAN on; older levels use setBackgroundDrawable.
        if (Util.isOverJELLY_BEAN()) {
            view.setBackground(shape);
        }
        else {
            view.setBackgroundDrawable(shape);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static boolean isAndroidTV(Context context) {
        boolean isAndroidTV = false;
        int uiMode = context.getResources().getConfiguration().uiMode;

        // Masks uiMode down to its type bits before comparing, so night-mode bits do not affect
        // the result.
        if ((uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            isAndroidTV = true;
        }
        LogUtil.logD(TAG, "isAndroidTV: " + isAndroidTV);
        return isAndroidTV;
    }

    public static void setViewFocusableForTVDirectionPad(View view) {
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id and replaces the view's
        // background with it, so D-pad focus and presses are shown.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        view.setFocusable(true);
    }
}
