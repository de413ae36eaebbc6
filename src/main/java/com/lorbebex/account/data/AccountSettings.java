/*
 * Keeps the account module's settings in one private SharedPreferences file, with defaults from
 * Settings when a key is unset. It stores the API base URL, the terms URL and the signed-in User
 * as Gson JSON. getInstance builds one shared copy from the application context. Each getter reads
 * the preferences afresh, so a write is seen on the next read. The class also reports the package
 * version name and the ANDROID_ID.
 */
package com.lorbebex.account.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbebex.account.config.Constants;
import com.lorbebex.account.config.Settings;
import com.lorbebex.account.unit.User;

public class AccountSettings {

    static AccountSettings instance;

    Context mContext;
    Gson gson;

    public AccountSettings(Context context) {
        mContext = context;
        gson = new Gson();
    }

    private SharedPreferences getPreference() {
        // Fetched on every call, so the class holds no copy of the stored values.
        return mContext.getSharedPreferences(Constants.PREFERENCE_APP, Context.MODE_PRIVATE);
    }

    public String getApiBaseUrl() {
        Log.i("AccountSettings", "getApiBaseUrl" + getPreference().getString(Constants.API_BASEURL, Settings.apiDefaultBaseURL));
        return getPreference().getString(Constants.API_BASEURL, Settings.apiDefaultBaseURL);
    }

    public void setApiBaseUrl(String apiBaseURL) {
        // A trailing slash is ensured, so "host/v1" is stored as "host/v1/" and callers can append
        // paths directly.
        String url = (apiBaseURL.endsWith("/")) ? apiBaseURL : (apiBaseURL + "/");
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(Constants.API_BASEURL, url);
        // commit writes synchronously, so a read straight after sees the new value.
        editor.commit();
    }

    public String getTnC() {
        return getPreference().getString(Constants.APP_TNC, Settings.defaultTnC);
    }

    public void setTnC(String tnc) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(Constants.APP_TNC, tnc);
        editor.commit();
    }

    public String getPackageVerName() {
        PackageManager pkgMgr = mContext.getPackageManager();
        // Stays "Unknown" if the package lookup throws.
        String verName = "Unknown";
        try {
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(mContext.getPackageName(), 0);
            verName = pkgInfo.versionName;
        } catch (Exception e1) {
            // empty catch
        }
        return verName;
    }

    public String getAndroidID() {
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public String getNgsAppName() {
        return Settings.apiName;
    }

    public User getUser() {
        String userStr = getPreference().getString(Constants.APP_USER, "");
        // An unset key gives null rather than an empty User; saveUser(null) removes the key and
        // leads back to the same state.
        return userStr.isEmpty() ? null : gson.fromJson(userStr, User.class);
    }

    public void saveUser(User user) {
        SharedPreferences.Editor editor = getPreference().edit();
        if (user == null)
            editor.remove(Constants.APP_USER);
        else
            editor.putString(Constants.APP_USER, gson.toJson(user));
        editor.commit();
    }

    public static AccountSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no Activity, and the
            // first caller's context is used from then on.
            instance = new AccountSettings(context.getApplicationContext());
        }
        return instance;
    }


}
