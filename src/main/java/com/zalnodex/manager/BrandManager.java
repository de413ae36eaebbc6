/*
 * Keeps the current brand id and maps it to drawables, styles, display names and colors, and
 * applies brand colors to an activity's action bar, status bar and side menu. The id is held in
 * currentBrandId and persisted under "preference_brand_key" by setCurrentBrand. While the static
 * showDefaultBrandColorTheme flag is set, getCurrentBrand answers "2", so every lookup that goes
 * through it uses the "2" resources. Colors come from StartUpManager color themes parsed with
 * Color.parseColor, with fixed fallbacks when no theme exists. switchBrandTheme and
 * resetBrandTheme set that flag first, then recolor the action bar and ask MainActivity's
 * side-menu fragment to recolor.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.sidemenu.LeftMenuNavigationDrawerFragment;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;

public class BrandManager {
    /**
     * Created on the first getInstance call.
     */
    public static BrandManager instance = null;
    /**
     * Defaults to "2"; getCurrentBrand reloads it from preferences only if it has become null.
     */
    public String currentBrandId = "2";
    /**
     * Static, so it is shared by every caller. While it is true, getCurrentBrand returns "2"
     * whatever currentBrandId holds.
     */
    public static boolean showDefaultBrandColorTheme = false;

    public static final int ROUNDED_WHITE_BG_DEFAULT = R.drawable.rounded_white_content_blue;

    /**
     * Resets to "2" and persists that value, overwriting any brand saved earlier.
     */
    public void init() {
        currentBrandId = "2";
        setCurrentBrand(currentBrandId);
    }

    public static BrandManager getInstance() {
        if (instance == null) {
            instance = new BrandManager();
        }
        return instance;
    }

    /**
     * Persists the new id and then clears the default-theme flag, so that getCurrentBrand reports
     * the new id instead of "2".
     */
    public void changeBrand(String brandId) {
        setCurrentBrand(brandId);
        reBuildImageLoader();
        setShowAsDefaultBrandColorTheme(false);
    }

    /**
     * Id "2" and any unknown id return the same drawable.
     */
    public int getSplashScreenIcon() {
        switch (getCurrentBrand()) {
            case "5":
                return R.drawable.ad_motherlode_me;

            case "3":
                return R.drawable.ad_motherlode_etw;

            case "4":
                return R.drawable.ad_motherlode_facepop;

            case "6":
                return R.drawable.ad_motherlode_ketchuper;

            case "2":
                return R.drawable.ad_motherlode_nextplus;
            default:
                return R.drawable.ad_motherlode_nextplus;
        }
    }

    /**
     * For "2" the result also depends on Utils.isHKN. Unlike the placeholder lookups, "4" has no
     * case here and falls to the default header.
     */
    public int getActionBarAppIcon() {
        switch (getCurrentBrand()) {
            case "5":
                return R.drawable.ad_header_me;

            case "3":
                return R.drawable.ad_header_etw;

            case "6":
                return R.drawable.ad_header_ketchuper;

            case "2":
                if (Utils.isHKN())
                    return R.drawable.ad_header_hkn;
                else
                    return R.drawable.ad_header_nextplus;
            default:
                return R.drawable.ad_header_ad;
        }
    }

    /**
     * Id "4" and unknown ids both get the generic placeholder.
     */
    public int getImagePlaceHolder() {
        switch (getCurrentBrand()) {
            case "5":
                return R.drawable.placeholder_me;

            case "3":
                return R.drawable.placeholder_etw;

            case "4":
                return R.drawable.placeholder;

            case "6":
                return R.drawable.placeholder_ketchuper;

            case "2":
                return R.drawable.placeholder_nextplus;
            default:
                return R.drawable.placeholder;
        }
    }

    public int getImageSquarePlaceHolder(){
        switch (getCurrentBrand()) {
            case "5":
                return R.drawable.square_placeholder_me;

            case "3":
                return R.drawable.square_placeholder_etw;

            case "4":
                return R.drawable.square_placeholder;

            case "6":
                return R.drawable.square_placeholder_ketchuper;

            case "2":
                return R.drawable.square_placeholder_nextplus;
            default:
                return R.drawable.square_placeholder;
        }
    }

    /**
     * Id "6" has no case here, so it gets the default Caldroid style.
     */
    public int getCaldroidGridBoxStyle() {
        switch (getCurrentBrand()) {
            case "5":
                return R.style.CaldroidDefault_Me;

            case "3":
                return R.style.CaldroidDefault_ETW;

            case "4":
                return R.style.CaldroidDefault_Face;

            case "2":
                return R.style.CaldroidDefault_Nextplus;
            default:
                return R.style.CaldroidDefault;
        }
    }

    /**
     * The flag is set from whether brandNewId is in the isShowDefaultBrandColorTheme list, and the
     * action bar is recolored only when it is not. For example, "10044" sets the flag and leaves
     * the bar unchanged, while "3" clears the flag and recolors the bar for getCurrentBrand.
     */
    public void switchBrandTheme(Activity activity, String brandNewId) {
        setShowAsDefaultBrandColorTheme(BrandManager.isShowDefaultBrandColorTheme(brandNewId));
        if (!BrandManager.isShowDefaultBrandColorTheme(brandNewId)) {
            setActionBarBrandColor(activity);
        }
        reBuildImageLoader();

        //rebuild side bar
        if (activity instanceof MainActivity) {
            // Only MainActivity exposes the side-menu fragment, and a null fragment is skipped.
            LeftMenuNavigationDrawerFragment leftMenuFragment = ((MainActivity) activity).mLeftMenuNavigationDrawerFragment;
            if (leftMenuFragment != null) {
                leftMenuFragment.changeSideMenuMainBrandColor();
            }
        }
    }

    public void resetBrandTheme(Activity activity) {
        resetBrandTheme(activity, false);
    }

    /**
     * Unlike switchBrandTheme, this always recolors the action bar after setting the flag; the
     * one-argument overload passes false.
     */
    public void resetBrandTheme(Activity activity, boolean setShowAsDefaultBrandColorTheme) {
        setShowAsDefaultBrandColorTheme(setShowAsDefaultBrandColorTheme);
        setActionBarBrandColor(activity);
        reBuildImageLoader();

        //rebuild side bar
        if (activity instanceof MainActivity) {
            LeftMenuNavigationDrawerFragment leftMenuFragment = ((MainActivity) activity).mLeftMenuNavigationDrawerFragment;
            if (leftMenuFragment != null) {
                leftMenuFragment.changeSideMenuMainBrandColor();
            }
        }
    }

    /**
     * A null, empty or unrecognised type gets the most-viewed icon.
     */
    public int getSortingIconByType(String type) {
        if (TextUtils.isEmpty(type))
            return R.drawable.ad_most_view_deselect;

        switch (type) {
            case "VIEW":
                return R.drawable.ad_most_view_deselect;

            case "LATEST":
                return R.drawable.ad_latest_deselect;

            case "LIKE":
                return R.drawable.ad_most_like_deselect;

            case "COMMENT":
                return R.drawable.ad_most_comment_deselect;

            case "PAGE":
                return R.drawable.ic_all;

            default:
                return R.drawable.ad_most_view_deselect;
        }
    }

    // default color ad by brand
    public int getBrandColor(String brand) {
        // There are three outcomes: with no theme, a fixed fallback color; with a background
        // color, that color parsed; with an empty one, white. A malformed color string makes
        // parseColor throw IllegalArgumentException.
        StartUpModel.ColorTheme colorTheme = getStartUpColorTheme(brand);
        if (colorTheme == null)
            return Color.parseColor("#00acf8");

        if (!TextUtils.isEmpty(colorTheme.getBgColor()))
            return Color.parseColor(colorTheme.getBgColor());

        return Color.WHITE;
    }

    /**
     * Reads currentBrandId directly, so the default-theme flag is bypassed. Any exception, such as
     * a missing theme or a malformed color, yields white.
     */
    public int getRealBrandColor() {
        try {
            return Color.parseColor(StartUpManager.getInstance().getColorThemeById(currentBrandId).getBgColor());
        } catch (Exception e) {
            e.printStackTrace();
            return Color.WHITE;
        }
    }

    /**
     * A missing theme and an empty text color both end up white.
     */
    public int getBrandTextColor(String brand) {
        StartUpModel.ColorTheme colorTheme = getStartUpColorTheme(brand);
        if (colorTheme == null) return Color.parseColor("#ffffff");

        if (!TextUtils.isEmpty(colorTheme.getTextColor()))
            return Color.parseColor(colorTheme.getTextColor());

        return Color.WHITE;
    }

    /**
     * setActionBarBrandColor uses this color for the action bar background and as the base for the
     * status bar color.
     */
    public int getBrandSplashColor(String brand) {
        StartUpModel.ColorTheme colorTheme = getStartUpColorTheme(brand);
        if (colorTheme == null) return Color.parseColor("#ffffff");

        if (!TextUtils.isEmpty(colorTheme.getSplashBgColor()))
            return Color.parseColor(colorTheme.getSplashBgColor());

        return Color.WHITE;
    }

    /**
     * Builds a new fixed three-stop left-to-right gradient on each call. It is used for the status
     * bar view and, when Utils.isHKN, for the action bar.
     */
    public GradientDrawable getGradientDrawable() {
        int startColor = Color.parseColor("#1DA8A7");
        int middleColor = Color.parseColor("#20ACBE");
        int lastColor = Color.parseColor("#23B1DD");
        int[] colors = {startColor, middleColor, lastColor};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * Null gives an empty string; ids with no case, such as "4", keep the initial "AD".
     */
    public String getBrandNameWithId(String brandId) {

        if (brandId == null)
            return "";

        String brandName = "AD";
        switch (brandId) {
            case "5":
                brandName = "ME";
                break;
            case "2":
                brandName = "NEXT";
                break;
            case "1":
                brandName = "AD";
                break;
            case "3":
                brandName = "ETW";
                break;
            case "6":
                brandName = "KETCHUP";
                break;
        }
        return brandName;
    }

    public String getCurrentBrandName() {
        return getBrandNameWithId(getCurrentBrand());
    }

    /**
     * Compares against the value persisted in preferences, not against currentBrandId or the
     * default-theme flag.
     */
    public boolean isCurrentBrand(String brandId) {
        String lastBrand = getLastBrand();
        return TextUtils.equals(lastBrand, brandId);
    }

    public boolean isCurrentDefaultBrand() {
        return isCurrentBrand("2");
    }

    /**
     * The default-theme flag is checked before currentBrandId, and a null id is lazily restored
     * from preferences.
     */
    public String getCurrentBrand() {
        if (showDefaultBrandColorTheme)
            return "2";

        if (currentBrandId == null)
            currentBrandId = getLastBrand();

        return currentBrandId;
    }

    /**
     * Stores the id without checking it; isBrandIdExist is a separate check that callers must make
     * themselves.
     */
    public void setCurrentBrand(String argBrand) {
        currentBrandId = argBrand;
        PrefsManager.putString("preference_brand_key", currentBrandId);
    }

    public String getLastBrand() {
        return PrefsManager.getString("preference_brand_key", "2");
    }

    public StartUpModel.ColorTheme getStartUpColorTheme(String brand) {
        if (showDefaultBrandColorTheme && TextUtils.equals("2", "1"))
            return StartUpManager.getInstance().getAppleDailyThemeById(brand);

        return StartUpManager.getInstance().getColorThemeById(brand);
    }

    public void reBuildImageLoader() {
    }

    public int getCurrentColor() {
        return getBrandColor(getCurrentBrand());
    }

    public int getCurrentSplashColor() {
        return getBrandSplashColor(getCurrentBrand());
    }

    /**
     * Accepts only "1", "2", "3", "5" and "6"; "4" is rejected even though several drawable
     * lookups have a case for it.
     */
    public boolean isBrandIdExist(String brandId) {
        boolean validBrandId = false;
        if ("1".equals(brandId) ||
                "2".equals(brandId) ||
                "3".equals(brandId) ||
                "5".equals(brandId) ||
                "6".equals(brandId)) {

            validBrandId = true;
        }
        return validBrandId;
    }

    public static void setShowAsDefaultBrandColorTheme(boolean showAsDefaultBrandColorTheme) {
        BrandManager.showDefaultBrandColorTheme = showAsDefaultBrandColorTheme;
    }

    /**
     * brandId must be non-null, because a switch on a null String throws NullPointerException.
     * Only the listed ids turn on the default color theme.
     */
    public static boolean isShowDefaultBrandColorTheme(String brandId) {
        switch (brandId) {
            case "19003":
            case "10044":
            case "10090":
            case "10012":
            case "19002":
            case "900015":
            case "70051":
                return true;

        }
        return false;
    }

    /**
     * On Lollipop and above, makes the status bar transparent and lays content out behind it. It
     * then pushes the first content child down by the status bar height and places a gradient view
     * of that height. The activity must be a MainActivity because of the cast.
     */
    public void setStateBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            ViewGroup parent = activity.findViewById(android.R.id.content);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            int systemBarHeight = ((MainActivity) activity).getStatusBarHeight();
            View childOfContent = parent.getChildAt(0);

            if (childOfContent != null) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
                // The margin is added only while topMargin is below the bar height and the child
                // is not itself bar-height. For example, with a 24 px bar and topMargin 0 it
                // becomes 24, and a second call finds 24 not below 24 and adds nothing.
                if (frameLayoutParams != null && frameLayoutParams.topMargin < systemBarHeight
                        && frameLayoutParams.height != systemBarHeight) {
                    ViewCompat.setFitsSystemWindows(childOfContent, false);
                    frameLayoutParams.topMargin += systemBarHeight;
                    childOfContent.setLayoutParams(frameLayoutParams);
                }
            }

            // Adds a new gradient view of bar height unless child 0 already has exactly that
            // height, in which case only its background is refreshed.
            View childView = parent.getChildAt(0);
            if (childView == null || childView.getLayoutParams() == null || childView.getLayoutParams().height != systemBarHeight) {
                // add fake view
                childView = new View(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, systemBarHeight);
                childView.setBackground(getGradientDrawable());
                parent.addView(childView, lp);
            } else {
                // use exist fake view 0 as StatusBar
                childView.setBackground(getGradientDrawable());
            }

        }
    }

    public void setActionBarBrandColor(Activity activity) {
        setActionBarBrandColor(activity, getCurrentBrand());
    }

    /**
     * The activity must be an AppCompatActivity, and a missing action bar is skipped. When
     * Utils.isHKN the bar gets the gradient and the status bar is left alone; otherwise the bar
     * gets the brand's splash color.
     */
    public void setActionBarBrandColor(Activity activity, String brand) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();

        if (Utils.isHKN()) {
            if (bar != null) {
                bar.setBackgroundDrawable(getGradientDrawable());
            }
        } else {
            if (bar != null)
                bar.setBackgroundDrawable(new ColorDrawable(getBrandSplashColor(brand)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // tweak color
                final float factor = 1.0f;
                int colorVar = getBrandSplashColor(brand);
                // Darkens each RGB channel by 10 with a floor of 0 and leaves alpha unchanged
                // because the factor is 1.0. For example, red 5 becomes 0 and green 120 becomes
                // 110.
                int newColor = Color.argb(Math.round(Color.alpha(colorVar) * factor),
                        Math.max(Color.red(colorVar) - 10, 0),
                        Math.max(Color.green(colorVar) - 10, 0),
                        Math.max(Color.blue(colorVar) - 10, 0));
                // finally change the color
                window.setStatusBarColor(newColor);
            }
        }

        //rebuild Image loader
        reBuildImageLoader();
    }
}
