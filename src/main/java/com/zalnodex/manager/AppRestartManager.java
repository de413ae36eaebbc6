/*
 * Counts started activities to tell when the whole app goes to the background and when it comes
 * back, and keeps one restart deadline that the stop and start callbacks pass between them.
 * onActivityStopped sets the deadline when the last activity stops. onActivityStarted reads and
 * clears it on the first start back, then either restarts or starts an entitlement recheck. The
 * splash screen itself never triggers either path.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.manager.contentblock.UserEntitlementManager;

import app.manager.callback.UserEntitlementObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Watches the app go to the background and back. Back after RESTART_AFTER_MS in the background,
 * the app starts over from the splash screen; back sooner, the user's entitlement is checked
 * again (a change shows the entitlement dialog). A restart time of -1 skips the restart once.
 */
public class AppRestartManager implements Application.ActivityLifecycleCallbacks {

    public static final long RESTART_AFTER_MS = 30 * 60 * 1000L;

    private static AppRestartManager instance;

    public Disposable entitlementDisposable;
    /**
     * An epoch time in ms. 0 means no deadline, which is the state on first launch and after each
     * return. -1 keeps onActivityStopped from setting a deadline, so the next return only rechecks
     * entitlement.
     */
    private long needRestartTime;
    /**
     * The number of activities started but not yet stopped. It becomes 1 exactly when the app
     * comes back from the background, or on its first start.
     */
    private int startedCount;

    public static synchronized AppRestartManager getInstance() {
        if (instance == null) {
            instance = new AppRestartManager();
        }
        return instance;
    }

    /**
     * The time (ms) after which coming back restarts the app; 0 or -1 for no restart.
     */
    public void saveNeedRestartTime(long time) {
        needRestartTime = time;
    }

    public long getNeedRestartTime() {
        return needRestartTime;
    }

    public void restartApp(Activity activity) {
        disposeEntitlement();
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the splash
        // screen starts alone and the app runs again from the beginning.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void confirmQuitWithUser(Activity activity) {
        // Disposed first so a pending entitlement result is not delivered once the activities
        // finish.
        disposeEntitlement();
        activity.finishAffinity();
    }

    private void disposeEntitlement() {
        if (entitlementDisposable != null && !entitlementDisposable.isDisposed()) {
            entitlementDisposable.dispose();
        }
        entitlementDisposable = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after all activities have stopped goes on to the checks. Moving
        // between screens keeps the count above 1.
        startedCount++;
        if (startedCount != 1) {
            return;
        }
        // The deadline is read and then cleared, so each return acts on it only once. Example:
        // stopped at T sets T + 1,800,000. A start at T + 10 min is before the deadline and
        // rechecks entitlement. A start at T + 31 min restarts the app.
        long restartTime = needRestartTime;
        needRestartTime = 0;
        if (restartTime > 0 && System.currentTimeMillis() >= restartTime && !(activity instanceof SplashScreenActivity)) {
            restartApp(activity);
        } else if (restartTime != 0 && !(activity instanceof SplashScreenActivity)) {
            // Ends any earlier entitlement check that is still running, so only this new check
            // delivers a result.
            disposeEntitlement();
            UserEntitlementManager.INSTANCE.getUserEntitlementStatus(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UserEntitlementObserver(this, activity));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so a stop that had no counted start cannot push the count below zero and hide
        // the next return.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0 && needRestartTime != -1L) {
            needRestartTime = System.currentTimeMillis() + RESTART_AFTER_MS;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
