/*
 * Runs the app's launch screen. It picks a background by brand, keeps any deep link found in the
 * launching intent, and then runs a chain of asynchronous startup steps that ends in MainActivity.
 * After a short delay, onCreate calls requestLocation, which starts a ten-second network timeout
 * and calls requestGeo; whatever the geo result, the chain moves on to settings and the startup
 * request, and a successful startup feeds the model to many managers, checks the app and OS
 * versions and reaches initOmo. Later steps (entitlement, startup v3, permission, side menu, hot
 * tags, ad tags, splash ad) are linked here and through listener objects built with this activity.
 * A shared progress bar counts finished steps, showRetryDialog reruns whichever step failed, and
 * checkDeprecatingOS passes an ad delay to requestAdTags through adDelayed and splashAdDeadline.
 */
package com.zalnodex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mcservice.mclib.WebViewService;
import com.mcservice.mclib.util.ServiceListener.WebSeviceListener;
import com.zalnodex.BuildConfig;
import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.config.Constants;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.ComScoreHelper;
import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.manager.ADECManager;
import com.zalnodex.manager.APICacheManager;
import com.zalnodex.manager.AppRestartManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.FabricManager;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.HotTagManager;
import com.zalnodex.manager.LotameManager;
import com.zalnodex.manager.NetworkSpeedManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.PermissionManager;
import com.zalnodex.manager.SNextMediaManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.manager.StartUpV3Repository;
import com.zalnodex.manager.UniversalLinkManager;
import com.zalnodex.manager.UrbanAirshipManager;
import com.zalnodex.manager.UserSegmentManager;
import com.zalnodex.manager.WelcomeManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;
import com.zalnodex.manager.db.BeaconRecordManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.BaseApi;
import com.zalnodex.network.GeoApi;
import com.zalnodex.network.model.geo.GeoModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.CrmUtils;
import com.zalnodex.utils.LiveScheduleHelper;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.OsVersionUtil;
import com.zalnodex.utils.Utils;

import app.ui.listener.SplashAdTagsResponseListener;
import app.ui.listener.SplashOmoCallback;
import app.ui.listener.SplashSideMenuResponseListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Every step that advances the progress bar first returns when the activity is finishing, so a
 * network callback that arrives after launch or quit does nothing. The listener classes
 * SplashSideMenuResponseListener, SplashAdTagsResponseListener and SplashOmoCallback are each
 * built with this activity, which is why the steps are public.
 */
public class SplashScreenActivity extends BaseFragmentActivity {

    /**
     * These static switches default to false. Here FAKE_DATA_STARTUP and FAKE_DATA_SIDEMENU make
     * the startup and side-menu steps read startup.json and sidemenu.json from assets instead of
     * calling the network.
     */
    public static boolean FAKE_DATA_STARTUP;
    public static boolean FAKE_DATA_LISTING;
    public static boolean FAKE_DATA_DETAIL;
    public static boolean FAKE_DATA_SIDEMENU;
    public static boolean FAKE_COMMENT;
    public static boolean FAKE_IS_IMA_GOOGLE_DEMO;
    public static boolean FAKE_POLLING_ID;
    public static boolean FAKE_AD;
    /**
     * Posts timeoutTask; onDestroy removes timeoutTask from this handler so the toast check cannot
     * run against released views.
     */
    public Handler handler = new Handler();
    /**
     * Holds the NetworkTimeoutRunnable posted most recently, by requestLocation or
     * startNetworkTimeout; the page-loaded callback in requestCRM removes it while the web page is
     * on screen.
     */
    public Runnable timeoutTask;
    public ViewGroup webViewContainer;
    public ImageView customImageBg;
    public ProgressBar loadingProgress;
    public ImageView brandIcon;
    public View brandBackground;
    public TextView brandMsg;
    public TextView osVersionMsg;
    /**
     * Set by handleIntent from the first parser that returns non-null, then passed to MainActivity
     * as action_scheme and to the beacon web page in launchMainPage.
     */
    public String deepLink = null;
    /**
     * One counter shared by every step except the permission dialog; it is only ever incremented,
     * so retries already used by one step count against later ones.
     */
    public int retryCount = 0;
    /**
     * Each constant names a step that showRetryDialog can rerun; Init and RequesSplashAd have no
     * case there and fall to the default, requestLocation. The constant count also sizes the
     * progress bar.
     */
    public enum RetryStep {
        Init,
        RequestPermission,
        RequestLocation,
        RequestGeo,
        RequestStartUp,
        RequestStartUpV3,
        RequestSideMenu,
        RequestAdTag,
        RequesSplashAd,
        InitOmo,
    }

    /**
     * Kept so that checkUserEntitlement can dispose a subscription still running before it starts
     * a new one.
     */
    public Disposable entitlementDisposable;

    /**
     * Set only by checkDeprecatingOS when the OS notice is shown; requestAdTags then holds the
     * splash ad until splashAdDeadline.
     */
    public boolean adDelayed;

    /**
     * Wall-clock time in milliseconds before which the splash ad is not requested: the moment the
     * OS notice appears plus its interval.
     */
    public long splashAdDeadline;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);

        // init comscore
        ComScoreHelper.getInstance().init(getApplicationContext());
        // The fullscreen layout flags and transparent status bar are applied only when an action
        // bar exists, and just before it is hidden.
        if (getSupportActionBar() != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_splash_screen);

        webViewContainer = (ViewGroup) findViewById(R.id.vgWebViewContainer);
        brandIcon = (ImageView) findViewById(R.id.ivBrandIcon);
        brandBackground = findViewById(R.id.vgBrandBackground);
        brandMsg = (TextView) findViewById(R.id.tvBrandMsg);
        osVersionMsg = (TextView) findViewById(R.id.tvOsVersionMsg);
        customImageBg = (ImageView) findViewById(R.id.vgCustomImageBg);
        loadingProgress = (ProgressBar) findViewById(R.id.pgLoading);
        // The maximum is one more than the enum size, so ten constants give 11. The advance right
        // below counts as the first unit and each later step adds one.
        loadingProgress.setMax(RetryStep.values().length + 1);
        advanceProgress(1);

        // Runs before the brand checks below, so they read BrandManager after any change a
        // launcher intent makes to it.
        handleIntent(getIntent());




        // Optional views start hidden, and each brand branch below turns on only the ones it uses.
        brandBackground.setVisibility(View.GONE);
        brandIcon.setVisibility(View.GONE);
        osVersionMsg.setVisibility(View.GONE);

        if (BrandManager.getInstance().isCurrentDefaultBrand()) {
            // The welcome image comes from WelcomeManager, which onStartUpRequestSuccess fills
            // from the startup model; without one, the bundled loading background is shown.
            Bitmap welcomeImage = WelcomeManager.getInstance().getWelcomeImage();
            if (welcomeImage != null) {
                customImageBg.setImageBitmap(welcomeImage);
            } else {
                customImageBg.setImageResource(R.drawable.hkn_loading_bg);
                brandBackground.setVisibility(View.VISIBLE);
                brandMsg.setVisibility(View.GONE);
            }
        } else if (Utils.isTWML()) {
            // Hours 6 to 15 pick morning, 16 and 17 afternoon, and 18 to 5 night; at 17:30 the
            // hour is 17, which gives afternoon.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 6 && currentHour < 16) {
                customImageBg.setImageResource(R.drawable.next_bg_morning);
            } else if (currentHour >= 16 && currentHour < 18) {
                customImageBg.setImageResource(R.drawable.next_bg_afternoon);
            } else if (currentHour >= 18 || currentHour < 6) {
                customImageBg.setImageResource(R.drawable.next_bg_night);
            }
            brandBackground.setVisibility(View.VISIBLE);
            brandMsg.setVisibility(View.GONE);
        } else {
            // Other brands show a plain splash color, brand icon and preparing message, and the
            // progress fill is drawn in that same color.
            int color = BrandManager.getInstance().getCurrentSplashColor();
            customImageBg.setBackgroundColor(color);

            // progress bar filled with the brand's splash color
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color, color});
            ClipDrawable clipDrawable = new ClipDrawable(gd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            // The same ClipDrawable serves as both secondary progress and progress, so both fill
            // in the brand color. The setId calls bind the layers to the ids ProgressBar looks up
            // by role.
            Drawable[] layers = new Drawable[3];
            layers[0] = new ColorDrawable(0xFFFFFF);
            layers[1] = clipDrawable;
            layers[2] = clipDrawable;
            LayerDrawable progressDrawable = new LayerDrawable(layers);
            progressDrawable.setId(0, android.R.id.background);
            progressDrawable.setId(1, android.R.id.secondaryProgress);
            progressDrawable.setId(2, android.R.id.progress);
            loadingProgress.setBackgroundColor(Color.WHITE);
            loadingProgress.setProgressDrawable(progressDrawable);

            brandIcon.setVisibility(View.VISIBLE);
            brandIcon.setImageResource(BrandManager.getInstance().getSplashScreenIcon());
            brandBackground.setVisibility(View.VISIBLE);
            brandMsg.setText(R.string.common_msg_preparing);
            brandMsg.setVisibility(View.VISIBLE);
        }

        // Brand "1" waits 400 ms and every other brand 50 ms before the chain starts. This uses a
        // new Handler, not the handler field, so onDestroy does not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity.this.requestLocation();
            }
        }, BrandManager.getInstance().getCurrentBrand().equals("1") ? 400 : 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        customImageBg.setImageBitmap(null);
        customImageBg = null;
        loadingProgress.setProgressDrawable(null);
        loadingProgress = null;
        webViewContainer.removeAllViews();
        webViewContainer = null;
        brandIcon.setImageDrawable(null);
        brandIcon = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "onNewIntent");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A launcher intent sets no deep link and only adjusts brand state; any other intent is passed
     * through the link parsers in turn. On onNewIntent, a later launcher intent leaves the earlier
     * deepLink as it was.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            if (categories != null && categories.size() > 0 && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                // If the last brand was "2", the saved restart time is set to -1; for any other
                // brand, the brand theme is reset with false.
                if (TextUtils.equals("2", BrandManager.getInstance().getLastBrand())) {
                    AppRestartManager.getInstance().saveNeedRestartTime(-1L);
                } else {
                    BrandManager.getInstance().resetBrandTheme(SplashScreenActivity.this, false);
                }
            } else {
                // The order sets priority: universal link, then SNextMedia link, then either the
                // beacon parser (TWML with a beacon push) or the plain push parser, and last, for
                // HKN only, the NextPlus media parser.
                deepLink = UniversalLinkManager.INSTANCE.parseUniversalLink(intent);
                if (deepLink == null) {
                    deepLink = SNextMediaManager.getInstance().parseSNextMediaDeepLink(intent);
                }
                if (deepLink == null) {
                    if (Utils.isTWML() && BeaconAdManager.getInstance().isBeaconPush()) {
                        deepLink = BeaconAdManager.getInstance().parseBeaconDeepLink(intent);
                    } else {
                        deepLink = UrbanAirshipManager.getInstance().parseSimplePushDeepLink(intent);
                    }
                }
                if (Utils.isHKN() && deepLink == null) {
                    deepLink = DeepLinkManager.getInstance().parseNextPlusMediaDeepLink(intent);
                }
            }
        }
    }


    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * The location request is made before the finishing check, so it runs even when the rest of
     * this step is skipped.
     */
    public void requestLocation() {
        
        NxLocationManager.getInstance().requestLocation(this, false);
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestLocation");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);


        // If the progress bar is still more than one unit short after 10 seconds, the network
        // toast appears; the chain itself is not stopped.
        timeoutTask = new NetworkTimeoutRunnable(this);
        handler.postDelayed(timeoutTask, 10 * 1000);



        
        // requestGeo returns once its request is sent, so the cache clear, speed init and launch
        // log below run before any geo response arrives.
        requestGeo();

        
        // init
        APICacheManager.getInstance().clearAllCache();
        NetworkSpeedManager.getInstance().init();
        
        LoggingCentralTracker.getInstance().appLaunch();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {

        LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "permissions:"
                + Arrays.toString(permissions) + " grantResults:"
                + Arrays.toString(grantResults));
        // A result is counted as granted only when it holds exactly two grants. Any other result,
        // including a denial, still continues to the side menu, so denying the permission never
        // halts startup.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "permission has now been granted. Showing preview.");
            // REQUEST_CODE_LOC is the request code passed to PermissionManager.showAlertMessage in
            // showRetryDialog. A grant under any other code does not continue from here.
            if (requestCode == PermissionManager.REQUEST_CODE_LOC) {
                requestSideMenu();
            } 
        } else {
            LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "permission was NOT granted.");
            requestSideMenu();
        }
    }

    /**
     * Whatever the geo answer, the chain continues: a success, a "0", an empty body, a parse
     * failure and a network error all lead to initSettingsAndStartUp.
     */
    public final void requestGeo() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestGeo");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);
        
        BaseApi api = new GeoApi();
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            
            @Override
            public void onResponse(String response) {
                
                
                if (!TextUtils.isEmpty(response)) {
                    
                    Gson gson = new Gson();
                    try {
                        LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "geoApi resopnse : " + response);
                        // A body of "0" is taken as no geo data and skips parsing; otherwise the
                        // parsed model is stored and also set as Firebase user properties.
                        if (!response.equals("0")) {
                            GeoModel geoModel = gson.fromJson(response, GeoModel.class);
                            GeoManager.getInstance().saveGeoModel(geoModel);
                            FirebaseManager.getInstance().setUserProperty(geoModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                initSettingsAndStartUp();

                
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(), "onErrorResponse");
                initSettingsAndStartUp();

                
            }
        });
        api.getAPIData();
    }




    
    
    //Request Permission
    public final void requestPermission() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestPermission");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);
        boolean requestNormalPermission = true;
        
        // For HKML a request is made only when checkSelfPermission returns false for both fine
        // location and storage; if either check returns true, no request is made.
        if (Utils.isHKML()) {
            requestNormalPermission = (!PermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionManager.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
        } else {
            requestNormalPermission = !PermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        
        // PermissionManager.isChecked is static and is set before each system request, so the app
        // asks at most once while the process lives.
        if (requestNormalPermission && !PermissionManager.isChecked) {

            // When Android says a rationale is due, an indefinite snackbar explains the request
            // and only its OK action fires the system prompt; the result then arrives in
            // onRequestPermissionsResult.
            if (PermissionManager.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                
                
                
                View layout = findViewById(R.id.rlSplashRoot);
                if (layout != null) {
                    final Snackbar snackbar = Snackbar.make(layout,
                            R.string.permission_request_rationale_gps, Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction(R.string.permission_request_rationale_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            
                            requestLocationPermission();
                        }
                    });
                    snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.white));
                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.white_opacity_70));
                    }
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_background_permisison));
                    snackbar.show();
                }
            } else {
                PermissionManager.isChecked = true;
                PermissionManager.requestLocationPermission(this);
            }
        } else {
            requestSideMenu();
        }
    }
    
    /**
     * With FAKE_DATA_SIDEMENU on, the asset JSON is built at once and hot tags load only if
     * building succeeds. Otherwise SideMenuManager fetches remotely and reports to
     * SplashSideMenuResponseListener.
     */
    public final void requestSideMenu() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestSideMenu");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);




        
        
        
        if (FAKE_DATA_SIDEMENU) {
            String sideMenuResponse = Utils.readTextfileFromAssets(this, "sidemenu.json");
            if (SideMenuManager.getInstance().buildModels(sideMenuResponse)) {
                LiveScheduleHelper.getInstance().updateSchedule(StartUpManager.getInstance().getStartUpModel());
                loadHotTags(sideMenuResponse);
            }
        } else {
            SideMenuManager.getInstance()
                    .getSideMenuRemote(new SplashSideMenuResponseListener(this));
        }
    }

    /**
     * The device language is set up before the startup request, on both the geo success path and
     * the geo error path.
     */
    public final void initSettingsAndStartUp() {
        SettingManager.getInstance().initDeviceLanguage(this);
        requestStartUp();
    }

    /**
     * An empty side-menu body counts as a side-menu failure, so a retry reruns requestSideMenu,
     * not the hot tag request.
     */
    public final void loadHotTags(final String sideMenuResponse) {
        if (!TextUtils.isEmpty(sideMenuResponse)) {
            HotTagManager.getInstance().getHotTagRemote(new SplashAdTagsResponseListener(this));
        } else {
            showRetryDialog(RetryStep.RequestSideMenu);
        }
    }

    /**
     * Chooses the asset or network source. Both end in onStartUpRequestSuccess or a RequestStartUp
     * retry.
     */
    public void requestStartUp() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestStartUp");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);

        if (FAKE_DATA_STARTUP) {
            requestStartupLocal();
        } else {
            requestStartUpRemote();
        }
    }

    /**
     * The asset JSON is built here once; on success onStartUpRequestSuccess builds the same string
     * again.
     */
    public void requestStartupLocal() {
        String startUpResponse = Utils.readTextfileFromAssets(SplashScreenActivity.this, "startup.json");
        
        if (StartUpManager.getInstance().buildModels(startUpResponse)) {
            onStartUpRequestSuccess(startUpResponse);
        } else {
            showRetryDialog(RetryStep.RequestStartUp);
        }
    }

    /**
     * If the response builds into a model, it is passed to each manager in turn; a failure offers
     * a RequestStartUp retry. The version check runs first and may continue to initOmo or show an
     * update dialog.
     */
    public void onStartUpRequestSuccess(String response) {
        if (StartUpManager.getInstance().buildModels(response)) {
            StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
            checkAppUpdate();

            // Runs after checkAppUpdate returns, so the OS notice and ad delay are set even while
            // an update dialog is open.
            checkDeprecatingOS();

            // Set US content as default selection on 1st time app use.
            SettingManager.getInstance().initUSContentForFirstTimeOpenAutoPick(StartUpManager.getInstance().getStartUpModel());
            WelcomeManager.getInstance().saveWelcomeImage(StartUpManager.getInstance().getStartUpModel().welcomeImages);
            GeoManager.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            LoggingCentralTracker.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            FabricManager.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            UrbanAirshipManager.getInstance().updateAdid();
            
            UserSegmentManager.getInstance().init(StartUpManager.getInstance().getStartUpModel());
            LotameManager.INSTANCE.updateAudienceIds();
            FirebaseManager.getInstance().setUserProperty(UserSegmentManager.getInstance().getGender(), UserSegmentManager.getInstance().getAge(), UserSegmentManager.getInstance().getSeg());
            FirebaseManager.getInstance().fetchRemoteConfig();
            // TWML and HKML both get the beacon update; only HKML also gets the ADEC update and
            // the call that drops beacon records, which passes 24.
            if (Utils.isTWML() || Utils.isHKML()) {
                BeaconAdManager.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            }
            if (Utils.isHKML()) {
                ADECManager.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            }
            if (Utils.isHKML()) {
                BeaconRecordManager.getInstance().deleteBeaconBeforeHour(24);
            }

        } else {
            showRetryDialog(RetryStep.RequestStartUp);
        }
    }
    
    /**
     * A network error offers a RequestStartUp retry; any response body, even one that fails to
     * build, goes to onStartUpRequestSuccess, which handles that case.
     */
    public void requestStartUpRemote() {
        StartUpManager.getInstance().getStartUpRemote(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                onStartUpRequestSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryDialog(RetryStep.RequestStartUp);
            }
        });
    }

    /**
     * When the startup model says the service page is due, a hidden web view loads its path into
     * webViewContainer; otherwise the chain goes straight to the side menu. Unlike the other
     * steps, this one does not advance progress.
     */
    public void requestCRM() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestCRM");

        if (isFinishing()) {
            return;
        }
        StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
        if (CrmUtils.isNeedToShowService(startUpModel)) {
            // call CRM
            final WebViewService webView = new WebViewService(this);
            webView.setVisibility(View.GONE);
            webView.setWebSeviceListener(new WebSeviceListener() {

                @Override
                public void onWebPageLoadFinish(String url) {
                    // The timeout is cancelled once the page is visible, so the network toast does
                    // not cover it while it is being read.
                    if (handler != null && timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                    webView.setVisibility(View.VISIBLE);
                    
                    AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnim.setDuration(800);
                    webView.startAnimation(alphaAnim);
                }

                @Override
                public boolean onWebPageLoadShouldFinish(String host, String action) {
                    // The page asks to close through one of two host names with the close action.
                    // The view fades out over 800 ms and the show count is increased; returning
                    // true marks the request as handled.
                    if ((host.equalsIgnoreCase("appledailyhk") || host.equalsIgnoreCase("appledaily")) && action.equalsIgnoreCase("crm_close_web")) {
                        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnim.setDuration(800);
                        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                webView.setVisibility(View.GONE);
                                if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) webView.getParent()).removeView(webView);
                                }
                                // The timeout starts again only after the fade-out has ended and
                                // the view has been removed.
                                startNetworkTimeout();
                            }
                        });
                        webView.startAnimation(alphaAnim);                        
                        
                        // increase show crm time
                        CrmUtils.increaseCRMShowTimeValue();
                        // The side menu starts at once, while the fade-out is still running.
                        SplashScreenActivity.this.requestSideMenu();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onWebPageShouldLoadUrl(String url, Map<String, String> headerMap) {
                    // CrmUtils adds its values to the request headers; returning true lets the web
                    // view load the URL.
                    CrmUtils.addCRMValueOnQueue(headerMap);
                    return true;
                }

                @Override
                public void onWebPageLoadError(int errorCode, String description, String failingUrl) {
                    LogUtil.ERROR(SplashScreenActivity.class.getSimpleName(), "onWebPageLoadError - errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
                    // A load error skips the page and continues the chain, so a broken page does
                    // not block startup.
                    SplashScreenActivity.this.requestSideMenu();
                }


            });
            webView.loadUrl(startUpModel.service.crm.path);
            webViewContainer.addView(webView);

        } else {
            requestSideMenu();
        }
    }

    /**
     * Posts a new ten-second check, as requestLocation does, and keeps it in timeoutTask so it can
     * be removed later.
     */
    public final void startNetworkTimeout() {
        timeoutTask = new NetworkTimeoutRunnable(this);
        handler.postDelayed(timeoutTask, 10 * 1000);
    }
    
    /**
     * An inner class, so it reads the outer loadingProgress field directly and depends on
     * onDestroy removing it before that field is nulled.
     */
    public class NetworkTimeoutRunnable implements Runnable {

        private SplashScreenActivity splashActivity;
        
        public NetworkTimeoutRunnable(SplashScreenActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public void run() {
            // The toast shows only while more than one unit is left. With max 11, progress 9
            // leaves 2 and shows it; progress 10 leaves 1 and stays silent.
            if (!splashActivity.isFinishing() && (loadingProgress.getMax() - loadingProgress.getProgress()) > 1) {
                Toast.makeText(splashActivity, splashActivity.getString(R.string.common_msg_network), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sets the static flag first, so requestPermission will not ask a second time.
     */
    public final void requestLocationPermission() {
        PermissionManager.isChecked = true;
        PermissionManager.requestLocationPermission(this);
    }

    /**
     * MainActivity is started and this activity finished first. Then, for a beacon push that is
     * not itself a deep link, the beacon web page opens with the same deepLink.
     */
    public final void launchMainPage() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "launchMainPage");

        startMainActivity();
        if (BeaconAdManager.getInstance().isBeaconPush()) {
            if (!BeaconAdManager.getInstance().isDeepLink()) {
                BeaconAdManager.getInstance().openWebActivity(this, deepLink);
            }
        }
        
        LoggingCentralTracker.getInstance().appLaunch();
        
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "launchMainPage");
    }
    
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        // The bundle carries the parsed deep link, any default menu id, and the launch URI as a
        // UTM value when the intent has data.
        Bundle b = new Bundle();
        b.putString("action_scheme", deepLink);
        b.putString("arg_default_menu_id", getIntent().getStringExtra("arg_default_menu_id"));

        if (getIntent().getData() != null) {
        	b.putString(Constants.GA_UTM_URI, getIntent().getData().toString());
        }
        
        // A push payload copies every extra of the launching intent first; putExtras(b) comes
        // after, so the bundle's keys override any of the same name.
        if (getIntent().hasExtra("notification_push_payload_intent")) {
            intent.putExtras(getIntent());
        }
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * The main page opens only from the ad's closed or failed-to-load callbacks; no other ad event
     * moves the chain.
     */
    public void requestSplashAd() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestSplashAd");
        if (isFinishing()) {
            return;
        }
        advanceProgress(1);


        AdListener listener = new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                launchMainPage();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                launchMainPage();
            }
        };
        SplashAdManager.getInstance().requestSplashAd(null, SplashScreenActivity.this, AdTagManager.getInstance().getIndexSplashAdTag(), listener);
    
    }

    /**
     * On a tags response that builds, the splash ad is requested at once or, when the OS notice
     * set adDelayed, after the time left until splashAdDeadline. A build failure or a network
     * error offers a RequestAdTag retry.
     */
    public void requestAdTags() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "requestAdTags");

        if (isFinishing()) {
            return;
        }
        advanceProgress(1);
        
        AdTagManager.getInstance().getAdTagRemote(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                if (AdTagManager.getInstance().buildModels(response)) {
                    // With a 5-second interval, tags that arrive 2000 ms after the notice give
                    // 3000 ms. A deadline already past gives a negative delay, which Handler
                    // treats as zero.
                    long timeDiff = splashAdDeadline - System.currentTimeMillis();
                    if (adDelayed) {
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        SplashScreenActivity.this
                                                .requestSplashAd();
                                    }
                                }, timeDiff);
                    } else {
                        SplashScreenActivity.this.requestSplashAd();

                    }
                } else {
                    showRetryDialog(RetryStep.RequestAdTag);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryDialog(RetryStep.RequestAdTag);
            }
        });
    }
    
    /**
     * The null check lets late callbacks call this after onDestroy has nulled loadingProgress.
     */
    public final void advanceProgress(int amount) {
        if (loadingProgress != null) {
            loadingProgress.incrementProgressBy(amount);
        }
    }

    /**
     * Offers to rerun the failed step, with only a limited number of retries shown before Quit is
     * the sole choice. The permission case returns early to PermissionManager's own dialog.
     */
    public void showRetryDialog(final RetryStep retryStep) {
        if (isFinishing()) {
            return;
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Takes back one unit because the rerun step advances the progress again; without
                // this, each retry would overfill the bar.
                if (loadingProgress != null) {
                    loadingProgress.incrementProgressBy(-1);
                }
                switch (retryStep) {
                    case RequestPermission:
                        requestPermission();
                        break;
                    case RequestLocation:
                        requestLocation();
                        break;
                    case RequestGeo:
                        requestGeo();
                        break;
                    case RequestStartUp:
                        requestStartUp();
                        break;
                    case RequestStartUpV3:
                        requestStartUpV3();
                        break;
                    case RequestSideMenu:
                        requestSideMenu();
                        break;
                    case RequestAdTag:
                        requestAdTags();
                        break;
                    case InitOmo:
                        initOmo();
                        break;
                    // Init and RequesSplashAd land here and restart from requestLocation.
                    default:
                        requestLocation();
                }
            }
        };

        // Permission failures use PermissionManager's dialog with REQUEST_CODE_LOC. They return
        // early and do not count toward retryCount.
        if (retryStep == RetryStep.RequestPermission) {
            PermissionManager.showAlertMessage(this, PermissionManager.REQUEST_CODE_LOC, false, onClickListener);
            return;
        }

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);


            int message;
            // The message follows retryCount, which the whole chain shares: 0 uses
            // error_network_1, 1 uses error_network_2, 2 uses error_network_3, and 3 or more use
            // error_network.
            switch (retryCount) {
                case 0:
                    message = R.string.error_network_1;
                    break;
                case 1:
                    message = R.string.error_network_2;
                    break;
                case 2:
                    message = R.string.error_network_3;
                    break;
                default:
                    message = R.string.error_network;
                    break;
            }
            alert.setMessage(message);


            // Retry appears only for the first two dialogs. From the third on, only Quit is
            // offered, and Quit finishes the activity.
            if (retryCount < 2) {
                alert.setPositiveButton(R.string.common_label_retry, onClickListener);
            }
            // Incremented only after the count has chosen the message and the buttons, so the
            // first dialog still sees 0.
            retryCount++;
            alert.setNegativeButton(R.string.common_label_quit, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    SplashScreenActivity.this.finish();
                }
            });
            // Not cancelable, so the back button cannot dismiss the dialog and leave the chain
            // stuck with no step running.
            alert.setCancelable(false);
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response body is not read here; any success moves on to requestPermission and an error
     * offers a RequestStartUpV3 retry.
     */
    public final void requestStartUpV3() {

        StartUpV3Repository.INSTANCE.getNetworkStartUp(new APIDataResponseInterface() {
            @Override
            public void onResponse(String s) {
                requestPermission();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showRetryDialog(RetryStep.RequestStartUpV3);
            }
        });
    }

    public void checkAppUpdate() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "checkAppUpdate");
        
        // Both server values come from StartUpManager, which onStartUpRequestSuccess has just
        // filled; the check itself compares them with this build's VERSION_CODE.
        int minAppVersion = StartUpManager.getInstance().getAppMinVersion();
        int appVersion = StartUpManager.getInstance().getAppVersion();
        LogUtil.DEBUG(SplashScreenActivity.class.getSimpleName(),
                "app version checking : minAppVersion(server) : " + minAppVersion
                        + " / app version : " + BuildConfig.VERSION_CODE + " / appVersion(server) : "
                        + appVersion);
        // BuildConfig.VERSION_CODE (4430) is this build's version, compared against server limits.
        // For example, min 4400 and server 4500 gives an optional update; min 4500 gives a forced
        // one; min 4400 and server 4430 continues to initOmo without a dialog.
        if (minAppVersion <= BuildConfig.VERSION_CODE && BuildConfig.VERSION_CODE < appVersion) {
            showAppUpdateDialog(false);

        } else if (minAppVersion > BuildConfig.VERSION_CODE) {
            // must update
            showAppUpdateDialog(true);
        } else {
            StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
            // Only this no-dialog branch continues the chain directly; with a dialog, the chain
            // goes on from its buttons.
            initOmo();
        }
    }

    /**
     * Hands control to OmoManager; SplashOmoCallback, built with this activity, receives the
     * result and carries the chain onward.
     */
    public final void initOmo() {
        LogUtil.TIME(SplashScreenActivity.class.getSimpleName(), "initOmo");
        if (isFinishing()) {
            return;
        }
        advanceProgress(1);

        OmoManager.INSTANCE.init(new SplashOmoCallback(this));
    }

    /**
     * Update opens the store URL and finishes the activity. A forced update offers only Quit
     * besides it; an optional one offers Cancel, which shows a toast and continues to initOmo.
     */
    public void showAppUpdateDialog(boolean forceUpdate) {
        
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle(R.string.common_update_title);
        updateDialog.setPositiveButton(R.string.button_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StartUpManager.getInstance().getAppStoreUrl()));
                startActivity(intent);
                finish();
            }
        });
        if (forceUpdate) {
            updateDialog.setMessage(R.string.common_update_msg_must);
            updateDialog.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            updateDialog.setMessage(R.string.common_update_msg);
            updateDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getBaseContext(), R.string.common_update_cancel, Toast.LENGTH_LONG).show();

                    initOmo();
                }
            });
        }

        // Not cancelable, so back cannot bypass a forced update; each path out of the dialog goes
        // through a button.
        updateDialog.setCancelable(false);
        updateDialog.create().show();
    }

    /**
     * Shows a server message when the device OS is between two versions and sets the splash-ad
     * delay. A missing model or OS info, a disabled flag or an empty message leaves everything as
     * it was.
     */
    public void checkDeprecatingOS() {
        StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
        if (startUpModel == null) {
            return;
        }

        StartUpModel.OsVersionInfo osVersionInfo = startUpModel.osVersionInfo;
        if (osVersionInfo == null) {
            return;
        }
        try {
            // Boolean.parseBoolean is true only for "true", in any letter case; null or any other
            // text turns the check off.
            if (!Boolean.parseBoolean(osVersionInfo.enable)) {
                return;
            }

            OsVersionUtil showGreaterThan = new OsVersionUtil(startUpModel.osVersionInfo.showGreaterThan);
            OsVersionUtil showLessThan = new OsVersionUtil(startUpModel.osVersionInfo.showLessThan);
            String message = startUpModel.osVersionInfo.message;

            // The interval is given in seconds and turned into milliseconds: "3" gives 3000. A
            // non-numeric value throws NumberFormatException, which the IllegalArgumentException
            // catch handles, so the notice is skipped.
            int interval = Integer.parseInt(startUpModel.osVersionInfo.interval) * 1000;

            // The interval is parsed before this check, so a bad interval is logged even when the
            // message is empty.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            if (OsVersionUtil.current().isGreaterThan(showGreaterThan)
                    && OsVersionUtil.current().isLessThan(showLessThan)) {

                // Set just as the notice appears, so requestAdTags waits out the rest of the
                // interval measured from this moment.
                splashAdDeadline = System.currentTimeMillis() + interval;
                adDelayed = true;

                osVersionMsg.setText(message);
                osVersionMsg.setAlpha(0.0f);
                osVersionMsg.setVisibility(View.VISIBLE);
                osVersionMsg.animate().alpha(1.0f).start();
            }

        } catch (IllegalArgumentException e) {
            LogUtil.ERROR(SplashScreenActivity.class.getSimpleName(), "deprecating os checking failure:" + e.getMessage());
        }
    }

    /**
     * Resets the entitlement flags, replaces any running subscription, and fetches the status on
     * an IO thread with the result on the main thread. The status value is not used; success and
     * failure both continue to requestStartUpV3.
     */
    public final void checkUserEntitlement() {
        // A subscription that has just succeeded keeps forced entitlement for this one launch and
        // clears its own flag; in every other case forced entitlement is turned off.
        if (SettingManager.getInstance().isJustSubscribeSuccess()) {
            SettingManager.getInstance().setJustSubscribeSuccess(false);
        } else {
            UserEntitlementManager.INSTANCE.setForceEnableUserEntitlement(false);
        }
        // A previous fetch is disposed first, so a second call cannot trigger requestStartUpV3
        // twice.
        if (entitlementDisposable != null) {
            entitlementDisposable.dispose();
        }

        UserEntitlementManager.INSTANCE.getUserEntitlementStatus(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserEntitlementStatus>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        entitlementDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull UserEntitlementStatus userEntitlementStatus) {

                        requestStartUpV3();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // An entitlement error does not stop startup; it continues the same way a
                        // successful result does.
                        requestStartUpV3();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
