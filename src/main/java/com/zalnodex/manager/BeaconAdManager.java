/*
 * Runs a beacon-advertising SDK for the app. Start-up settings from the server set the service
 * flags and build the SDK config. Lifecycle callbacks track the resumed activity, and the SDK's
 * callbacks become notifications, in-app dialogs, click tracking and "stay" pixel events.
 * serviceUpdate has to run first, because setEnableCyPhyBeaconService writes into the config it
 * builds and does nothing until the enable flag is set. Beacon touches are grouped into stays held
 * in firstBeacon and lastBeacon and saved through the record manager. A stay is reported when a
 * 60-second quiet timer fires or a different beacon is touched.
 */
package com.zalnodex.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.nd.cyphybeacon.CyPhyManager;
import com.nd.cyphybeacon.CyPhyManagerConfig;
import com.nd.cyphybeacon.CyPhyManagerScanningMode;
import com.nd.cyphybeacon.callback.CyPhyDirectCallback;
import com.nd.cyphybeacon.callback.CyPhyManagerCallback;
import com.nd.cyphybeacon.model.BeaconDataModel;
import com.nd.cyphybeacon.model.request.BeaconAdConfig;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.databasemodel.BeaconDbItem;
import com.zalnodex.logging.provider.PixelEventHelper;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.db.BeaconRecordManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.NotificationUtils;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.app.MainApplicationUtils;

import app.manager.callback.BeaconCounterClickListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Used as a single shared object that is at once the SDK's manager callback, its direct callback
 * and the application's activity lifecycle listener.
 */
public class BeaconAdManager implements CyPhyManagerCallback, Application.ActivityLifecycleCallbacks, CyPhyDirectCallback {
    public static final String TAG = "BeaconAdManager";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    public static BeaconAdManager instance;
    /**
     * Static, so every reference sees the same value; setBid writes it and clearValue resets it.
     */
    public static String bid = "";
    public static String bidLocation = "";
    /**
     * Used both as the notification id and as the PendingIntent request code, then incremented
     * after each post, so the first notification uses 8001, the next 8002, and so on, and earlier
     * notifications keep their own tap intents.
     */
    public static int notificationId = 8001;
    /** The beacon SDK's API, cloud and share hosts; null keeps the SDK's own. */
    public static String[] cyPhyDomains = null;
    /**
     * The currently resumed activity, tracked only when Utils.isHKML() is true; while it is null,
     * presentScreenDialog falls back to a notification.
     */
    public Context activeContext;
    public Application application;
    public AlertDialog bluetoothDialog;
    /**
     * First touch of the current stay; null when no stay is open, and trackBeaconStay reads it.
     */
    public BeaconDataModel firstBeacon;
    /**
     * Most recent touch of the same beacon as firstBeacon; it supplies the end time, distance and
     * battery of the stay report.
     */
    public BeaconDataModel lastBeacon;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that first called
     * getInstance.
     */
    public Handler handler = new Handler();
    /**
     * Closes the current stay when no accepted touch of the same beacon arrives for 60 seconds.
     */
    public Runnable endStayRunnable = () -> trackBeaconStay();
    public CyPhyManagerConfig cyPhyConfig;
    /**
     * Filled with ad-tag settings in setEnableCyPhyBeaconService and handed to the SDK config in
     * serviceUpdate, together with nmiAdConfig.
     */
    public BeaconAdConfig adecAdConfig = new BeaconAdConfig(BeaconAdConfig.AdType.ADEC);
    public BeaconAdConfig nmiAdConfig = new BeaconAdConfig(BeaconAdConfig.AdType.NMI);
    /**
     * In-memory copy of the "BCAT" preference, loaded on first read by
     * getUserInterestBeaconCategories.
     */
    public String beaconCategories;
    /**
     * Wall-clock time in milliseconds before which new beacon touches are ignored; 0 lets the
     * first touch through.
     */
    public long touchCooldownUntil = 0;
    public boolean blueToothPromptEnabled = true;
    /**
     * True while the Bluetooth consent dialog may still be shown in this process; it is set false
     * just before the dialog is shown.
     */
    public boolean blueToothDialogShown = true;
    public boolean autoEnabledBlueToothService = false;
    /**
     * True until the automatic Bluetooth switch-on has been tried once in this process.
     */
    public boolean autoTurnOnDone = true;
    /**
     * Server switch read in serviceUpdate; while false, both the enable and disable service
     * methods return at once.
     */
    public boolean cyPhyBeaconEnabled = false;
    /**
     * Guards against repeated onActive calls across activity resumes; serviceUpdate resets it to
     * false after re-initialising the SDK.
     */
    public boolean cyPhyServiceRunning = false;
    public boolean beaconPush = false;
    public boolean deepLinkEnabled = true;

    public static BeaconAdManager getInstance() {
        if (instance == null) {
            instance = new BeaconAdManager();
        }
        return instance;
    }

    /**
     * SDK failures are logged rather than thrown, so callers on the UI path keep running.
     */
    public final void startCyPhyService() {
        LogUtil.DEBUG(TAG, "startBeaconService");
        try {
            CyPhyManager.onActive();
        } catch (Exception err) {
            LogUtil.ERROR(TAG, err, "startBeaconService");
        }
    }

    /**
     * Resets the push flag and both static beacon ids together.
     */
    public void clearValue() {
        setIsBeaconPush(false);
        setBid("");
        setBidLocation("");
    }

    public String getBid() {
        return bid;
    }

    public String getBidLocation() {
        return bidLocation;
    }

    /**
     * Reads the stored beacon records from the last hr hours on an IO thread and maps them on the
     * main thread into their beacon ids, keeping list order. For example, three records give a
     * three-element array. Needs init to have set application.
     */
    public Flowable<String[]> getLastHoursBeaconIds(int hr) {
        return BeaconRecordManager.getInstance()
                .getBeaconWithinHour(application, hr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<BeaconDbItem>, Flowable<String[]>>() {
                    @Override
                    public Flowable<String[]> apply(List<BeaconDbItem> beaconDbItems) throws Exception {
                        // A null record list yields an empty array instead of null.
                        String[] ids = new String[0];
                        if (beaconDbItems != null) {
                            ids = new String[beaconDbItems.size()];
                            for (int i = 0; i < beaconDbItems.size(); i++) {
                                ids[i] = beaconDbItems.get(i).bid;
                            }
                        }
                        return Flowable.just(ids);
                    }
                });
    }

    /**
     * Null when no stay is open, for example right after trackBeaconStay has cleared the fields.
     */
    public String getLastKnownBeaconId() {
        return firstBeacon != null ? firstBeacon.getBeaconId() : null;
    }

    public String[] getLast24HoursBeaconIds() {
        return null;
    }

    public int getShowRequestBlueToothCounter() {
        return PrefsManager.getInt("preference_beacon_show_counter_key_version_2", 0);
    }

    /**
     * Three-level lookup: the cached field, then the "BCAT" preference, then the start-up coupon
     * categories joined by commas. For example, category values "food" and "travel" become
     * "food,travel". That result is cached and saved through setUserInterestBeaconCategory, so
     * later calls skip the rebuild.
     */
    public String getUserInterestBeaconCategories() {
        if (beaconCategories == null) {
            beaconCategories = PrefsManager.getString("BCAT", null);
            if (beaconCategories == null) {
                List<StartUpModel.CouponCategory> couponList = StartUpManager.getInstance().getCouponCategoryList();
                String[] values = new String[couponList.size()];
                for (int i = 0; i < couponList.size(); i++) {
                    StartUpModel.CouponCategory category = couponList.get(i);
                    values[i] = category.value;
                }
                setUserInterestBeaconCategory(TextUtils.join(",", values));
            }
        }
        return beaconCategories;
    }

    /**
     * Interface getter required by the SDK callback; it returns the same joined category string.
     */
    @Override
    @NotNull
    public String getUserInterestBeaconCategory() {
        return getUserInterestBeaconCategories();
    }

    /**
     * Must be called before any method that uses application, such as the record, notification and
     * SDK init paths; it also starts the resume and pause tracking.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isBeaconPush() {
        return beaconPush;
    }

    public boolean isDeepLink() {
        return deepLinkEnabled;
    }

    public boolean isEnableAutoEnabledBlueToothService() {
        return autoEnabledBlueToothService;
    }

    public boolean isEnableBlueToothPromptAndAutoOnLogic() {
        return blueToothPromptEnabled;
    }

    /**
     * Defaults to false, so the automatic Bluetooth path stays off until the user has opted in
     * through the dialog checkbox.
     */
    public boolean isOptInBlueTooth() {
        return PrefsManager.getBoolean("preference_beacon_cyphy_opt_in_bluetooth_key", false);
    }

    /**
     * All five checks must pass: adapter present, BLUETOOTH permission granted, classic and LE
     * Bluetooth features present, and API level at least KitKat. The null-adapter test comes
     * first, so callers that pass this check can call getDefaultAdapter().isEnabled() afterwards.
     */
    public boolean isSupportBeaconScanning(Context ctx) {
        return BluetoothAdapter.getDefaultAdapter() != null &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Dropping the paused activity makes presentScreenDialog use a notification until another
     * activity resumes.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (Utils.isHKML()) {
            activeContext = null;
        }
    }

    /**
     * Each resume of MainActivity re-runs the enable logic, so refreshed ad tags, service start
     * and Bluetooth prompts are applied on return to the app.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (Utils.isHKML()) {
            activeContext = activity;
            if (activity instanceof MainActivity) {
                setEnableCyPhyBeaconService(activeContext);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCyPhyBeaconPush(Collection<? extends CyPhyDat> collection) {
    }

    @Override
    public void onFetchProjectDragBeacon(List<? extends ProjectBeaconData.ProjectBeacon> list) {
    }

    @Override
    public void onFetchProjectPushBeacon(List<? extends ProjectBeaconData.ProjectBeacon> list) {
    }

    @Override
    public void onReadyToScan() {
    }

    @Override
    public void onReceivedBeacons(Collection<? extends ScannedBeacon> collection) {
    }

    /**
     * Only logs a pixel for the ad call, passing the beacon id, ad type, distance, battery and
     * group.
     */
    @Override
    public void onReceiveBeaconAdCall(@NotNull BeaconDataModel model) {
        String groupName = model.getBeaconGroup();
        PixelEventHelper.onBeaconAdCall(model.getBeaconId(), model.getAdType(), MainApplicationUtils.getPixelMode(), model.getBeaconDistance(), model.getBeaconBattery(), groupName);
    }

    /**
     * Touches closer than 10 seconds after the last accepted one are dropped. An accepted touch
     * either opens a stay, extends the open stay of the same beacon, or reports the open stay and
     * opens a new one for a different beacon. Example: beacon A at 0 s is recorded, with the end
     * timer due at 60 s. A again at 5 s is ignored. A at 15 s updates the record and moves the
     * timer to 75 s. B at 30 s reports A's stay and opens B's.
     */
    @Override
    public void onReceiveBeaconTouch(@NotNull BeaconDataModel beacon) {
        if (Calendar.getInstance().getTimeInMillis() > touchCooldownUntil) {
            if (this.firstBeacon == null) {
                this.firstBeacon = beacon;
                this.lastBeacon = beacon;
                BeaconRecordManager.getInstance().createBeaconRecord(application, this.firstBeacon.getBeaconId(), this.firstBeacon.getTouchTime());
                // Removing the pending runnable before posting keeps at most one end-of-stay timer
                // queued.
                this.handler.removeCallbacks(this.endStayRunnable);
                this.handler.postDelayed(this.endStayRunnable, 60000);
            } else if (TextUtils.equals(this.firstBeacon.getBeaconId(), beacon.getBeaconId())) {
                this.lastBeacon = beacon;
                // The record is keyed by the first touch's beacon id and time, so the same stay
                // row gets its end time moved forward.
                BeaconRecordManager.getInstance().updateBeaconRecord(application, this.firstBeacon.getBeaconId(), this.firstBeacon.getTouchTime(), this.lastBeacon.getTouchTime());
                this.handler.removeCallbacks(this.endStayRunnable);
                this.handler.postDelayed(this.endStayRunnable, 60000);
            } else {
                // The previous beacon's stay is reported before the fields are overwritten,
                // because trackBeaconStay reads and then clears them.
                trackBeaconStay();
                this.firstBeacon = beacon;
                this.lastBeacon = beacon;
                BeaconRecordManager.getInstance().createBeaconRecord(application, this.firstBeacon.getBeaconId(), this.firstBeacon.getTouchTime());
                this.handler.removeCallbacks(this.endStayRunnable);
                this.handler.postDelayed(this.endStayRunnable, 60000);
            }
            // The cooldown counts from this accepted touch, not from the last ignored one.
            touchCooldownUntil = Calendar.getInstance().getTimeInMillis() + 10000;
        }
    }

    public void openWebActivity(Context context, String deepLink) {
    }

    public String parseBeaconDeepLink(Intent intent) {
        return null;
    }

    @Override
    public void presentError(@Nullable Throwable throwable) {
        LogUtil.DEBUG(TAG, "presentError");
    }

    @Override
    public void presentNoAdvert(@NotNull BeaconDataModel beaconDataModel) {
        LogUtil.DEBUG(TAG, "presentNoAdvert");
    }

    /**
     * Tapping the notification opens the deep-link intent built from the model.
     * FLAG_UPDATE_CURRENT only replaces extras of a PendingIntent with the same request code, and
     * the id changes after each post, so older notifications keep their own data. On any exception
     * the error is logged and the id is not advanced.
     */
    @Override
    public void presentNotification(@NotNull BeaconDataModel model) {
        LogUtil.DEBUG(TAG, "presentNotification");
        try {
            LogUtil.DEBUG(TAG, model.toString());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(application)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(application, notificationId, buildDeepLinkIntent(model), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            Bundle bundle = new Bundle();
            // Passed to NotificationUtils in the bundle under "title"; the message text comes from
            // the model.
            bundle.putString("title", application.getString(R.string.app_name));
            Notification notification = NotificationUtils.getNotification(builder, model.getMessage(), bundle, notificationId, application, false, false);
            if (notification != null) {
                NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
            String groupName = model.getBeaconGroup();
            PixelEventHelper.onBeaconAdShow(model.getMessage(), model.getBeaconId(), model.getAdType(), MainApplicationUtils.getPixelMode(), model.getBeaconDistance(), model.getBeaconBattery(), model.getCreativeId(), groupName);
            // Advanced after the show pixel, so the next notification gets a fresh id and request
            // code.
            notificationId++;
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "presentNotification");
        }
    }

    /**
     * Shows the ad as a dialog over the resumed activity, or posts a notification when none is
     * tracked. A debug preference, defaulting to a resource value, appends the beacon details to
     * the message. The show pixel is sent right after the dialog appears; the click pixel is sent
     * only from the Go button.
     */
    @Override
    public void presentScreenDialog(@NotNull BeaconDataModel model) {
        LogUtil.DEBUG(TAG, "presentScreenDialog");
        if (activeContext != null) {
            try {
                boolean showIsDebug = PreferenceManager.getDefaultSharedPreferences(activeContext).getBoolean(
                        activeContext.getString(R.string.config_setting_beacon_key),
                        activeContext.getResources().getBoolean(R.bool.config_setting_beacon_value));

                String msg = model.getMessage();
                if (showIsDebug) {
                    // The debug details go only into the dialog text; the pixel event still
                    // receives the plain model message.
                    msg += "\n\nBid: " + model.getBeaconId() + "\n"
                            + "BGroup: " + model.getBeaconGroup() + "\n"
                            + "Distance: " + model.getBeaconDistance() + "\n"
                            + "Battery: " + model.getBeaconBattery() + "\n"
                            + "CreativeId: " + model.getCreativeId() + "\n";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activeContext)
                        .setTitle(R.string.app_name)
                        .setMessage(msg)
                        .setPositiveButton(R.string.button_go, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // activeContext is read when the button is pressed, not when the
                                // dialog was built.
                                openAdLink(activeContext, model);
                                trackAdClick(model);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true);
                AlertDialog dialog = builder.create();
                // The back key can still cancel the dialog because setCancelable(true) was set,
                // but a tap outside cannot.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                String groupName = model.getBeaconGroup();
                PixelEventHelper.onBeaconAdShow(model.getMessage(), model.getBeaconId(), model.getAdType(), MainApplicationUtils.getPixelMode(), model.getBeaconDistance(), model.getBeaconBattery(), model.getCreativeId(), groupName);
            } catch (Exception ex) {
                LogUtil.ERROR(TAG, ex, "presentScreenDialog");
            }
        } else {
            presentNotification(model);
        }
    }

    /**
     * Expects the extras layout made by buildDeepLinkIntent: a "beaconDataModelBundle" bundle
     * holding the model under "beaconDataModel". Any missing piece skips tracking, and exceptions
     * are logged.
     */
    public void sendClickTracking(Intent intent) {
        try {
            if ((intent.getExtras() != null) && (intent.getExtras().getParcelable("beaconDataModelBundle") != null)) {
                Bundle bundle = intent.getBundleExtra("beaconDataModelBundle");
                if (bundle.getParcelable("beaconDataModel") != null) {
                    BeaconDataModel model = bundle.getParcelable("beaconDataModel");
                    trackAdClick(model);
                }
            }
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "sendClickTracking");
        }
    }

    /**
     * Flags are overwritten only when the server sends a value, so missing fields keep their
     * previous settings. When the service is enabled, the SDK is terminated and re-initialised
     * with a fresh background-scanning config, this object is registered as both callbacks, and
     * cyPhyServiceRunning is reset so the next enable call runs onActive again. Any failure, such
     * as a missing service section, is logged.
     */
    public void serviceUpdate(StartUpModel startUpModel) {
        try {
            String beaconServerURL = null;
            if (startUpModel.service.cyPhyBeacon != null) {
                if (startUpModel.service.cyPhyBeacon.enable != null) {
                    this.cyPhyBeaconEnabled = Boolean.parseBoolean(startUpModel.service.cyPhyBeacon.enable);
                }
                if (startUpModel.service.cyPhyBeacon.isEnableDisplayedBlueToothDialog != null) {
                    this.blueToothPromptEnabled = Boolean.parseBoolean(startUpModel.service.cyPhyBeacon.isEnableDisplayedBlueToothDialog);
                }
                if (startUpModel.service.cyPhyBeacon.isEnableAutoEnabledBlueToothService != null) {
                    this.autoEnabledBlueToothService = Boolean.parseBoolean(startUpModel.service.cyPhyBeacon.isEnableAutoEnabledBlueToothService);
                }
            }
            if (startUpModel.service.beaconGroup != null) {
                beaconServerURL = startUpModel.service.beaconGroup.path;
            }
            if (this.cyPhyBeaconEnabled) {
                try {
                    // Terminating first keeps a second init from running on top of an SDK session
                    // left from an earlier start-up update.
                    CyPhyManager.onTerminate();
                } catch (Exception e) {
                    LogUtil.ERROR(TAG, e, "onTerminate");
                }
                cyPhyConfig = new CyPhyManagerConfig(CyPhyManagerScanningMode.BACKGROUND);
                // When set, the array must hold at least three hosts, in the order API, cloud and
                // share.
                if (cyPhyDomains != null) {
                    cyPhyConfig.setEnableCustomDomain(true);
                    cyPhyConfig.setCyPhyApiDomain(cyPhyDomains[0]);
                    cyPhyConfig.setCyPhyCloudDomain(cyPhyDomains[1]);
                    cyPhyConfig.setCyPhyShareDomain(cyPhyDomains[2]);
                }
                // Null when the start-up model has no beacon group section.
                cyPhyConfig.setBeaconGroupApiPath(beaconServerURL);
                cyPhyConfig.setBeaconAdConfigs(new BeaconAdConfig[]{adecAdConfig, nmiAdConfig});
                cyPhyConfig.setEnableDebug(false);
                CyPhyManager.setCyPhyDirectCallback(this);
                CyPhyManager.init(application, this, cyPhyConfig);
                CyPhyManager.initService();
                cyPhyServiceRunning = false;
            }
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "serviceUpdate");
        }
    }

    /**
     * Writes the static field and returns the new value.
     */
    public String setBid(String newBid) {
        bid = newBid;
        return bid;
    }

    public String setBidLocation(String newBidLocation) {
        bidLocation = newBidLocation;
        return bidLocation;
    }

    /**
     * Deactivates the SDK only when the service is enabled, scanning is supported and Bluetooth is
     * on; with Bluetooth off it does nothing.
     */
    public void setDisableCyPhyBeaconService(Context ctx) {
        LogUtil.DEBUG(TAG, "setDisableCyPhyBeaconService");
        // if beacon service disable
        if (!this.cyPhyBeaconEnabled) {
            return;
        }
        if (isSupportBeaconScanning(ctx)) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                LogUtil.DEBUG(TAG, "stopCyPhyBeaconService");
                try {
                    CyPhyManager.onInactive();
                } catch (Exception err) {
                    LogUtil.ERROR(TAG, err, "stopCyPhyBeaconService");
                }
                LogUtil.DEBUG(TAG, "stop the CyPhy service, because bluetooth is already enabled");
            }
        } else {
            LogUtil.DEBUG(TAG, "Ignore beacon logic if not bluetooth devices");
        }
    }

    /**
     * First copies the current ADEC and NMI ad-tag settings and custom VAST parameters into the
     * configs, logging any failure without stopping. It then starts the SDK once per serviceUpdate
     * cycle. If Bluetooth is off, it either shows the consent dialog or turns Bluetooth on
     * automatically, depending on the server flags and the stored opt-in.
     */
    public void setEnableCyPhyBeaconService(Context ctx) {
        // if beacon service disable
        if (!this.cyPhyBeaconEnabled) {
            return;
        }
        try {
            // For ADEC
            AdTagModels.AdTag adecBeaconAdTag = AdTagManager.getInstance().getADECBeaconAdTag();
            // A missing tag leaves that ad config with the values it already had.
            if (adecBeaconAdTag != null) {
                this.adecAdConfig.setAdTagName(adecBeaconAdTag.getTag());
                this.adecAdConfig.setAdTagSize(adecBeaconAdTag.size);
                this.adecAdConfig.setSuccessIntervalMillSecond(adecBeaconAdTag.getSuccessInterval());
                this.adecAdConfig.setFailIntervalMillSecond(adecBeaconAdTag.getFailInterval());
            }
            // For NMI
            AdTagModels.AdTag nmiBeaconAdTag = AdTagManager.getInstance().getNMIBeaconAdTag();
            if (nmiBeaconAdTag != null) {
                this.nmiAdConfig.setAdTagName(nmiBeaconAdTag.getTag());
                this.nmiAdConfig.setAdTagSize(nmiBeaconAdTag.size);
                this.nmiAdConfig.setSuccessIntervalMillSecond(nmiBeaconAdTag.getSuccessInterval());
                this.nmiAdConfig.setFailIntervalMillSecond(nmiBeaconAdTag.getFailInterval());
            }

            cyPhyConfig.setVastCustomParams(CustomParamManager.getInstance().getCustomParamsMap(true, false));
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "setEnableCyPhyBeaconService");
        }

        if (isSupportBeaconScanning(ctx)) {
            // The flag is set before the start call, so later resumes skip onActive even when that
            // call failed and was only logged.
            if (!cyPhyServiceRunning) {
                cyPhyServiceRunning = true;
                startCyPhyService();
                LogUtil.DEBUG(TAG, "Run the CyPhy service");
            }
        } else {
            LogUtil.DEBUG(TAG, "Ignore Run the CyPhy service if not bluetooth devices");
        }
        // isSupportBeaconScanning is evaluated first, so the adapter here is known to be present.
        if (isSupportBeaconScanning(ctx) && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            boolean shouldPrompt = false;
            // The prompt is allowed only while the stored counter is below 1; its default of 0
            // allows it.
            if (getShowRequestBlueToothCounter() < 1) {
                shouldPrompt = true;
            }

            // The dialog path needs the prompt flag on and automatic enabling off, so it never
            // runs in the same call as the automatic path below.
            if (isEnableBlueToothPromptAndAutoOnLogic() && shouldPrompt && !isEnableAutoEnabledBlueToothService()) {
                if (blueToothDialogShown) {
                    blueToothDialogShown = false;
                    BeaconCounterClickListener counterListener = new BeaconCounterClickListener(this);
                    // The same listener handles both Allow and Deny clicks, after the dialog's own
                    // button logic.
                    showBlueToothRequestDialog(ctx, counterListener, counterListener);
                } else {
                    LogUtil.DEBUG(TAG, "Already displayed bluetooth dialog");
                }
            }

            // Requires the stored opt-in. Bluetooth is switched on at most once per process,
            // guarded by autoTurnOnDone, while startCyPhyService runs on every pass through this
            // branch.
            if (isEnableAutoEnabledBlueToothService()) {
                if (isOptInBlueTooth()) {
                    if (autoTurnOnDone) {
                        autoTurnOnDone = false;
                        autoEnableBlueTooth();
                    } else {
                        LogUtil.DEBUG(TAG, "Already auto turn on bluetooth");
                    }
                    startCyPhyService();
                } else {
                    LogUtil.DEBUG(TAG, "Not agree to use beacon service");
                }
            }
        }
    }

    public void setIsBeaconPush(boolean isPush) {
        beaconPush = isPush;
    }

    public void setIsDeepLink(boolean isDeepLink) {
        this.deepLinkEnabled = isDeepLink;
    }

    /**
     * Stored in preferences, so the opt-in survives restarts and is read by isOptInBlueTooth.
     */
    public void setOptInBlueTooth(boolean doOptIn) {
        PrefsManager.putBoolean("preference_beacon_cyphy_opt_in_bluetooth_key", doOptIn);
    }

    public void setShowRequestBlueToothCounter(int showRequestBlueToothCounter) {
        PrefsManager.putInt("preference_beacon_show_counter_key_version_2", showRequestBlueToothCounter);
    }

    /**
     * Updates the cache and the "BCAT" preference together, so both reads return the new list.
     */
    public void setUserInterestBeaconCategory(String categories) {
        LogUtil.DEBUG(TAG, "setUserInterestBeaconCategory: " + categories);
        beaconCategories = categories;
        PrefsManager.putString("BCAT", categories);
    }

    /**
     * Shows a non-cancelable consent dialog whose checkbox starts checked. Allow stores the opt-in
     * only if the box is still checked, but always turns Bluetooth on and starts the SDK before
     * calling the optional listener. Deny only calls its optional listener. Either button then
     * dismisses the dialog.
     */
    public void showBlueToothRequestDialog(Context ctx, @Nullable DialogInterface.OnClickListener clickListener, @Nullable DialogInterface.OnClickListener cancelClickListener) {
        LogUtil.DEBUG(TAG, "showBlueToothRequestDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.view_alert_checkbox, null);
        CheckBox skipCheckBox = dialogView.findViewById(R.id.skip);
        skipCheckBox.setText(R.string.regional_news_bluetooth_auto_turn_on);
        skipCheckBox.setChecked(true);
        builder.setView(dialogView);
        builder.setTitle(ctx.getString(R.string.regional_news_bluetooth_title));
        builder.setMessage(ctx.getString(R.string.regional_news_bluetooth_msg));
        builder.setCancelable(false);
        builder.setPositiveButton(ctx.getString(R.string.regional_news_bluetooth_allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (skipCheckBox.isChecked()) {
                    BeaconAdManager.getInstance().setOptInBlueTooth(true);
                }
                autoEnableBlueTooth();
                startCyPhyService();
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.regional_news_bluetooth_deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        builder.create();
        // An earlier consent dialog still on screen is dismissed first, so only the newest one is
        // tracked in bluetoothDialog.
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            bluetoothDialog.dismiss();
        }
        bluetoothDialog = builder.show();
    }

    /**
     * Acts only when scanning is supported and Bluetooth is off. Without a stored opt-in it shows
     * the consent dialog with no extra listeners. With one, it turns Bluetooth on directly and
     * re-runs the enable logic.
     */
    public void showBlueToothUI(Context context) {
        if (isSupportBeaconScanning(context)) {
            LogUtil.DEBUG(TAG, "isSupportBeaconScanning");
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                LogUtil.DEBUG(TAG, "!isEnabled");
                if (!isOptInBlueTooth()) {
                    LogUtil.DEBUG(TAG, "showBlueToothRequestDialog");
                    showBlueToothRequestDialog(context, null, null);
                } else {
                    LogUtil.DEBUG(TAG, "requestBeaconScanning");
                    BluetoothAdapter.getDefaultAdapter().enable();
                    setEnableCyPhyBeaconService(context);
                }
            }
        }
    }

    /**
     * Calls enable only when the adapter reports Bluetooth off.
     */
    public final void autoEnableBlueTooth() {
        LogUtil.DEBUG(TAG, "autoEnableBlueTooth");
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!defaultAdapter.isEnabled()) {
            defaultAdapter.enable();
        }
    }

    /**
     * A null model is ignored; otherwise the creative's click-tracking data is handed to the SDK
     * and a click pixel is logged.
     */
    public final void trackAdClick(BeaconDataModel model) {
        if (model != null) {
            CyPhyManager.sendVastTracking(model.getCreativeClickTracking());
            String groupName = model.getBeaconGroup();

            PixelEventHelper.onBeaconAdClick(model.getMessage(), model.getBeaconId(), model.getAdType(), MainApplicationUtils.getPixelMode(), model.getBeaconDistance(), model.getBeaconBattery(), model.getCreativeId(), groupName);

        }
    }

    /**
     * Inside MainActivity the URL picks one of three routes. A short-link URL carrying an "a"
     * parameter opens that article; "123" becomes "1_123", while "2_55" is kept. A URL containing
     * "inapp=1" opens the in-app web view menu with 10001 as the previous menu. Any other URL goes
     * to an external ACTION_VIEW intent. An empty URL does nothing; any other context starts the
     * deep-link intent.
     */
    public final void openAdLink(Context context, BeaconDataModel model) {
        if (context instanceof MainActivity) {
            MainActivity track = (MainActivity) context;
            String url = model.getUrl();
            String title = model.getMessage();

            if (!TextUtils.isEmpty(url)) {
                SideMenuModel pageSwitch = new SideMenuModel();
                pageSwitch.setMenuId("10001");

                if (url.contains("s.zalnodex.com") && Uri.parse(url).getQueryParameter("a") != null) {
                    url = Uri.parse(url).getQueryParameter("a");
                    if (!url.contains("_")) {
                        url = "1_" + url;
                    }
                    pageSwitch.setSelectedArticleId(url);
                    track.triggerPageSwitch(pageSwitch);
                } else if (url.contains("inapp=1")) {
                    pageSwitch.setMenuId("900014");
                    pageSwitch.setPrevMenuId("10001");
                    pageSwitch.setUrl(url);
                    pageSwitch.setTitle(title);
                    track.triggerPageSwitch(pageSwitch);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    track.startActivity(intent);
                }
            }
        } else {
            Intent intent = buildDeepLinkIntent(model);
            context.startActivity(intent);
        }
    }

    /**
     * Needs both stay fields set. Touch times are sent as whole seconds, so 12,345,678 ms becomes
     * "12345". Distances come from the first and last touches and battery from the last. Clearing
     * the fields afterwards makes the next accepted touch open a new stay.
     */
    public final void trackBeaconStay() {
        PixelEventHelper.onBeaconStay(this.firstBeacon.getBeaconId(),
                MainApplicationUtils.getPixelMode(),
                String.valueOf(this.firstBeacon.getTouchTime().getTime() / 1000),
                this.firstBeacon.getBeaconDistance(),
                String.valueOf(this.lastBeacon.getTouchTime().getTime() / 1000),
                this.lastBeacon.getBeaconDistance(),
                this.lastBeacon.getBeaconBattery(),
                getUserInterestBeaconCategory());
        this.firstBeacon = null;
        this.lastBeacon = null;
    }

    /**
     * Builds a deep link on the app's own push scheme. The path is "article" for short-link
     * article URLs, with the same "1_" prefix rule as openAdLink. It is "webview" for "inapp=1"
     * URLs and "redirect" for anything else, and an empty URL leaves a bare scheme and authority.
     * SINGLE_TOP reuses an activity already on top, and the extras carry the beacon id, distance,
     * push marker, title and the model bundle that sendClickTracking reads.
     */
    public final Intent buildDeepLinkIntent(BeaconDataModel model) {
        Uri uri;
        String url = model.getUrl();
        String title = model.getMessage();
        Uri.Builder uriBuilder = new Uri.Builder().scheme("com.zalnodex.nextplus.push").authority("motherlodenext");

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("s.zalnodex.com") && Uri.parse(url).getQueryParameter("a") != null) {
                uri = Uri.parse(url);
                String articleId = uri.getQueryParameter("a");
                String issueId = uri.getQueryParameter("i");
                // Same normalisation as openAdLink: an id with no underscore gets the "1_" prefix,
                // for example "77" becomes "1_77".
                if (!articleId.contains("_")) {
                    articleId = "1_" + articleId;
                }
                uriBuilder.appendPath("article");
                uriBuilder.appendQueryParameter("a", articleId);
                uriBuilder.appendQueryParameter("i", issueId);
                uri = uriBuilder.build();
            } else if (url.contains("inapp=1")) {
                uriBuilder.appendPath("webview");
                uriBuilder.appendQueryParameter("link", url);
                uriBuilder.appendQueryParameter("title", title);
                uri = uriBuilder.build();
            } else {
                uriBuilder.appendPath("redirect");
                uriBuilder.appendQueryParameter("link", url);
                uri = uriBuilder.build();
            }
        } else {
            uri = uriBuilder.build();
        }

        LogUtil.DEBUG(TAG, "Uri: " + uri.toString());
        Intent targetIntent = new Intent(Intent.ACTION_VIEW, uri);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        targetIntent.putExtra("bid", model.getBeaconId());
        // The "bid_location" extra carries the beacon distance, not a place.
        targetIntent.putExtra("bid_location", model.getBeaconDistance());
        targetIntent.putExtra("beacon_push", true);
        targetIntent.putExtra("beacon_title", model.getMessage());
        Bundle bundle = new Bundle();
        bundle.putParcelable("beaconDataModel", model);
        targetIntent.putExtra("beaconDataModelBundle", bundle);
        return targetIntent;
    }
}
