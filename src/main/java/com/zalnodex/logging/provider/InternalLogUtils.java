/*
 * Sends internal log hits over HTTP. A lazily created singleton holds one AsyncHttpClient whose
 * device and app headers are set when it is first built. logAppLaunch, logVideoView and
 * logPageView turn their input into a page-view path and category id and pass them to logInternal,
 * which fills numbered name/value slots and posts them to the path from StartUpManager. Exceptions
 * inside logInternal are caught and printed.
 */
package com.zalnodex.logging.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.bellavia.lorbebex.loopj.android.http.AsyncHttpClient;
import com.bellavia.lorbebex.loopj.android.http.RequestParams;

import java.util.Locale;

public class InternalLogUtils {
    public static InternalLogUtils instance;
    public AsyncHttpClient asyncHttpClient;

    public static InternalLogUtils getInstance() {
        if (instance == null) {
            instance = new InternalLogUtils();
        }
        return instance;
    }

    /**
     * Headers are computed only on the first call, from that call's context; later calls return
     * the same client whatever context they pass.
     */
    public AsyncHttpClient getAsyncHttpClient(Context context) {
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
            String osVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
            String model = "";
            model += "(" + Build.MANUFACTURER + ")";
            model += " " + Build.MODEL;
            String version = "";
            try {
                PackageInfo packageInfo = null;
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // If the package lookup fails, version stays "" and is still sent as Req_Appver.
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            asyncHttpClient.addHeader("Accept-Language", Locale
                    .getDefault().getLanguage());
            asyncHttpClient.addHeader("Req_Platform", "android");
            asyncHttpClient.addHeader("Req_UDID", getUDID(context));
            asyncHttpClient.addHeader("Req_ANDROID_ID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            asyncHttpClient.addHeader("Req_Appver", version);
            asyncHttpClient.addHeader("Req_App", "com.zalnodex");
            asyncHttpClient.addHeader("Req_Osver", osVersion);
            asyncHttpClient.addHeader("Req_Model", model);
        }
        return asyncHttpClient;
    }

    public String getUDID(Context context) {
        String uuid;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony lookup falls back to ANDROID_ID; a null device id
            // is returned as is.
            uuid = telephonyManager.getDeviceId();
        } catch (Exception e) {
            uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return uuid;
    }

    public void logAppLaunch(Context context) {
        // An empty pageView selects the launch-event branch in logInternal, and categoryId 0
        // leaves out slot 3.
        logInternal(context, "", "", 0);
    }

    public void logVideoView(Context context, ArticleListModel articleListModel) {
        // videoId "v1" and brandArticleId "a9" give "/video/play/v1/article/a9".
        String pageView = "/video/play/" + articleListModel.getVideoId() + "/article/" + articleListModel.getBrandArticleId();
        logInternal(context, pageView, null, 0);
    }

    public void logPageView(Context context, ArticleDetailModel articleDetailModel) {
        String pageView = "/article/" + articleDetailModel.getBrandArticleId();
        // A missing or non-numeric category id is passed as 0, so slot 3 is omitted.
        int categoryId = 0;
        try {
            // "12" becomes 12 and is sent as value3 "12" under menu_id.
            categoryId = Integer.parseInt(articleDetailModel.getBrandCategoryId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        logInternal(context, pageView, null, categoryId);
    }

    /**
     * pageView must be non-null, since isEmpty is called on it; an empty featureId and a
     * categoryId of 0 or less leave slots 2 and 3 out. Any exception, including a failed post, is
     * printed rather than thrown.
     */
    public void logInternal(Context context, String pageView, String featureId, int categoryId) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            //打log
            RequestParams params = new RequestParams();
            params.put("name1", "uuid");
            params.put("value1", androidId);
            if (pageView.isEmpty()) {
                params.put("type", "event");
                params.put("category", "Application");
                params.put("action", "Launch app");
            } else {
                params.put("type", "pageview");
                params.put("pageview", pageView);
            }
            if (featureId != null && featureId.length() > 0) {
                params.put("name2", "feature_id");
                params.put("value2", featureId);
            }
            if (categoryId > 0) {
                params.put("name3", "menu_id");
                params.put("value3", String.valueOf(categoryId));
            }

            String url = null;
            url = StartUpManager.getInstance().getInternalLogPath();
            // The post passes a null response handler.
            getAsyncHttpClient(context).post(url, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
