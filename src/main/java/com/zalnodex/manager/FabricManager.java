/*
 * Sets up Fabric with Twitter always and Crashlytics only when enabled. The enabled flag is read
 * from preferences when the singleton is created. serviceUpdate replaces it from the startup model
 * and saves it for the next launch. logException forwards to Crashlytics only while the flag is
 * true.
 */
package com.zalnodex.manager;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class FabricManager {

    public static FabricManager instance = new FabricManager();
    /**
     * Reflects the value saved by an earlier serviceUpdate, or false if none was ever saved.
     */
    public boolean enabled = PrefsManager.getBoolean("fabric_enable_key", false);

    public static FabricManager getInstance() {
        return instance;
    }

    /**
     * Crashlytics is included only if enabled is already true when this runs; Twitter is always
     * registered, with credentials from string resources.
     */
    public FabricManager init(Context context) {
        List<Kit> kits = new ArrayList<>();
        if (enabled) {
            kits.add(new Crashlytics());
        }
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(
                        context.getString(R.string.twitter_key),
                        context.getString(R.string.twitter_secret)
                        );
        kits.add(new Twitter(authConfig));

        Fabric.with(context, kits.toArray(new Kit[kits.size()]));
        LogUtil.DEBUG("FabricManager", "Fabric: init success");
        return this;
    }

    public void logException(Throwable t) {
        if (enabled) {
            try {
                Crashlytics.logException(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void serviceUpdate(StartUpModel model) {
        try {
            // parseBoolean gives false for null or any text other than "true" in any case, so a
            // missing value turns reporting off and saves false. If the model lacks the service or
            // fabric section, the exception is caught and the flag stays unchanged.
            enabled = Boolean.parseBoolean(model.service.fabric.enable);
            PrefsManager.putBoolean("fabric_enable_key", enabled);
            if (enabled) {
                // Registers Crashlytics with the application at once when the flag becomes true,
                // without waiting for init on a later launch.
                Fabric.with(MainApplication.getInstance(), new Crashlytics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
