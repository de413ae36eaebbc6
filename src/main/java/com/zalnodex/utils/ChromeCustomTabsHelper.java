/*
 * Decides whether a URL can be opened in a custom tab and launches it there.
 * openWithCustomTabsIfNeed first asks isEnable, then asks supportCustomTabs for an installed
 * browser package that both handles http VIEW intents and exposes the custom tabs service, picked
 * in a fixed preference order from SUPPORT_TYPE. A false return tells the caller to open the URL
 * some other way. Because isEnable returns false, that is the result on every call.
 */
package com.zalnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.zalnodex.manager.BrandManager;

import java.util.ArrayList;
import java.util.List;

public class ChromeCustomTabsHelper {

    public static boolean isEnable() {
        Utils.isDevelopmentBuild();
        // Custom tabs are always disabled
        return false;
    }

    public static boolean openWithCustomTabsIfNeed(Activity activity, String url) {
        if (isEnable()) {
            SUPPORT_TYPE type = supportCustomTabs(activity);
            // WEBVIEW means no supporting package was found and carries a null package, so only a
            // real package name reaches setPackage.
            if (type != SUPPORT_TYPE.WEBVIEW) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true);
                // The toolbar color is read from the current brand when the tab is launched, so
                // the tab follows whatever brand is active at that moment.
                builder.setToolbarColor(BrandManager.getInstance().getCurrentColor());
                CustomTabsIntent customTabsIntent = builder.build();
                // Pinning the intent to the chosen package sends the URL to that browser, rather
                // than letting the system pick another handler that may lack custom tabs support.
                customTabsIntent.intent.setPackage(type.getValue());
                customTabsIntent.launchUrl(activity, Uri.parse(url));
                return true;
            }
        }
        return false;
    }

    public static SUPPORT_TYPE supportCustomTabs(Context context) {
        // A null context yields WEBVIEW instead of failing on getPackageManager.
        if (context == null) {
            return SUPPORT_TYPE.WEBVIEW;
        }

        PackageManager pm = context.getPackageManager();
        // A plain http VIEW intent lists every installed activity that can browse the web. Flag 0
        // requests no extra match options.
        List<ResolveInfo> activitiesCanHandleIntent = pm
                .queryIntentActivities(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")),
                        0);
        List<String> packagesCanHandleIntent = new ArrayList<>();
        for (ResolveInfo resolveInfo : activitiesCanHandleIntent) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
            // A browser is kept only if its own package also resolves the custom tabs service
            // action. For example, a browser that handles http but has no such service is left out
            // of the list.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesCanHandleIntent.add(resolveInfo.activityInfo.packageName);
            }
        }

        // Checks run in a fixed priority of stable, beta, dev, then local. If both beta and dev
        // are installed, beta is returned.
        if (packagesCanHandleIntent.contains(SUPPORT_TYPE.CHROME_STABLE.getValue())) {
            return SUPPORT_TYPE.CHROME_STABLE;
        }

        if (packagesCanHandleIntent.contains(SUPPORT_TYPE.CHROME_BETA.getValue())) {
            return SUPPORT_TYPE.CHROME_BETA;
        }

        if (packagesCanHandleIntent.contains(SUPPORT_TYPE.CHROME_DEV.getValue())) {
            return SUPPORT_TYPE.CHROME_DEV;
        }

        if (packagesCanHandleIntent.contains(SUPPORT_TYPE.CHROME_LOCAL.getValue())) {
            return SUPPORT_TYPE.CHROME_LOCAL;
        }

        return SUPPORT_TYPE.WEBVIEW;
    }

    public enum SUPPORT_TYPE{
        CHROME_STABLE("com.android.chrome"),
        CHROME_BETA("com.chrome.beta"),
        CHROME_DEV("com.chrome.dev"),
        CHROME_LOCAL("com.google.android.apps.chrome"),
        /**
         * WEBVIEW marks the fallback and has no package, so getValue returns null for it.
         */
        WEBVIEW(null);

        public String pkg;
        SUPPORT_TYPE(String pkg) {
            this.pkg = pkg;
        }

        public String getValue() {
            return pkg;
        }
    }
}
