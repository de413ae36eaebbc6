// Stand-in for Urban Airship's UAirship (push SDK): one in-memory instance made by takeOff.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship instance;
    private static final List<OnReadyCallback> pending = new ArrayList<>();

    private final Context context;
    private final PushManager pushManager;
    private final RichPushManager richPushManager = new RichPushManager();
    private final Analytics analytics = new Analytics();
    private final NamedUser namedUser = new NamedUser();

    private UAirship(Context context) {
        this.context = context;
        this.pushManager = new PushManager(context);
    }

    /**
     * In this stub, takeOff builds the instance and runs the ready callbacks at once on the
     * calling thread. Urban Airship's own takeOff finishes its work on a background thread, so the
     * callbacks there arrive later.
     */
    public static void takeOff(Application application, OnReadyCallback readyCallback) {
        List<OnReadyCallback> callbacks;
        synchronized (UAirship.class) {
            if (instance != null) {
                return;
            }
            instance = new UAirship(application.getApplicationContext());
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(instance);
        }
        for (OnReadyCallback callback : callbacks) {
            callback.onAirshipReady(instance);
        }
    }

    public static synchronized boolean isFlying() {
        return instance != null;
    }

    public static synchronized UAirship shared() {
        if (instance == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return instance;
    }

    /** Runs the callback now when flying, else right after takeOff. */
    public static void shared(OnReadyCallback callback) {
        UAirship airship;
        synchronized (UAirship.class) {
            if (instance == null) {
                pending.add(callback);
                return;
            }
            airship = instance;
        }
        callback.onAirshipReady(airship);
    }

    public static Context getApplicationContext() {
        return shared().context;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushManager getRichPushManager() {
        return richPushManager;
    }

    public RichPushInbox getInbox() {
        return richPushManager.getRichPushInbox();
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
