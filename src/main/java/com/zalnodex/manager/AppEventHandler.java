/*
 * Receives app events from a DFP ad view and hands each one to the manager's handler as an
 * AppEventRunnable, along with the activity, icon manager, optional top-menu getter and ad tag
 * that the runnable reads.
 */
package com.zalnodex.manager;

import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.utils.LogUtil;

class AppEventHandler implements AppEventListener {
    final MainActivity activity;
    final FloatingIconManager manager;
    final FloatingIconManager.TopMenuGetter getter;
    final AdTagModels.AdTag tag;

    AppEventHandler(FloatingIconManager manager, MainActivity activity, FloatingIconManager.TopMenuGetter getter,
                    AdTagModels.AdTag tag) {
        this.manager = manager;
        this.activity = activity;
        this.getter = getter;
        this.tag = tag;
    }

    @Override
    public void onAppEvent(final String name, final String info) {
        LogUtil.DEBUG(FloatingIconManager.TAG, name + " " + info);
        // Only logging happens on the calling thread; the event's work runs later on the manager's
        // Handler queue.
        manager.handler.post(new AppEventRunnable(this, name, info));
    }
}
