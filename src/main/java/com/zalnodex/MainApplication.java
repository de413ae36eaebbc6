/*
 * Sets up app-wide services when the process starts and serves them through a static instance and
 * a Dagger component. The component is built at field initialization from an AppModule bound to
 * this object, so it exists before onCreate runs. onCreate then initializes the database, logging,
 * image loading, API, brand, ad, audit, push, Facebook, tag manager and Lotame singletons in a
 * fixed order. Beacon setup depends on the build type and AdMob setup on a menu rule. Later
 * callbacks react to low memory and locale changes.
 */
package com.zalnodex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.gtm.GoogleTagManager;
import com.zalnodex.manager.APIManager;
import com.zalnodex.manager.AppRestartManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.ErrorManager;
import com.zalnodex.manager.FabricManager;
import com.zalnodex.manager.HKABCAuditManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.manager.LeakCanaryManager;
import com.zalnodex.manager.LotameManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.UrbanAirshipManager;
import com.zalnodex.manager.VolleyImageLoaderManager;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.sunflower.common.dependency.dagger2.DaggerAppComponentProvider;
import com.zalnodex.sunflower.common.dependency.dagger2.component.AppComponent;
import com.zalnodex.sunflower.common.dependency.dagger2.component.DaggerAppComponent;
import com.zalnodex.sunflower.common.dependency.dagger2.module.AppModule;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;

import org.jetbrains.annotations.NotNull;

public class MainApplication extends Application implements DaggerAppComponentProvider {

    public static final String TAG = "MainApplication";
    /**
     * Assigned at the start of onCreate, so it is null before that; the init calls that follow,
     * including LoggingCentralTracker's, read it through getInstance.
     */
    public static MainApplication instance;

    public static boolean activityVisible;
    public final AppComponent appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Called with the same tag here and again as the last step of onCreate, pairing the start
        // and end of startup.
        LogUtil.TIME(TAG, "onCreate");
        super.onCreate();
        instance = this;
        LogUtil.init();
        AndroidRoomDatabase.createDatabase(this);
        LeakCanaryManager.getInstance().init(this);
        ErrorManager.getInstance().init();
        LoggingCentralTracker.getInstance().init(getInstance());
        ImageLoaderManager.getInstance().init();
        APIManager.getInstance().init();
        BrandManager.getInstance().init();
        VideoAdManager.getInstance().init();

        HKABCAuditManager.getInstance().init(this);

        // Push Notification
        UrbanAirshipManager.getInstance().init(this);

        // From here on, AppRestartManager receives lifecycle callbacks for every activity in the
        // app.
        registerActivityLifecycleCallbacks(AppRestartManager.getInstance());

        // Drops any saved mute flag, so each process start begins without one.
        PrefsManager.remove("arg_is_mute_on");

        // Beacon advertising only for TWML and HKML
        if (Utils.isTWML() || Utils.isHKML()) {
            BeaconAdManager.getInstance().init(this);
        }

        //Facebook SDK
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        FabricManager.getInstance().init(this);

        // GTM
        GoogleTagManager.INSTANCE.init(this);


        //++ Lotame init
        LotameManager.INSTANCE.init();
        //-- Lotame init

        // AdMob
        if (Utils.isMatchRuleForOpenDFPMenu()){
            MobileAds.initialize(this);
        }

        LogUtil.TIME(TAG, "onCreate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the Volley image cache is cleared here; onTrimMemory adds nothing beyond the
        // framework default.
        VolleyImageLoaderManager.getInstance().clearCache();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Locales are compared as uppercased strings, so "zh_HK" and "ZH_hk" count as equal
            // and trigger no reset. Any exception here, such as from a null preference locale, is
            // caught and printed.
            if (TextUtils.equals(newConfig.locale.toString().toUpperCase(), SettingManager.getInstance().getPreferenceLocale().toString().toUpperCase())) {
                // do nothing
            } else {
                SettingManager.getInstance().initDeviceLanguage(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // multi-dex
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load on platforms without native multidex support.
        MultiDex.install(this);
    }

    @NotNull
    @Override
    public AppComponent getDaggerAppComponent() {
        return appComponent;
    }
}
