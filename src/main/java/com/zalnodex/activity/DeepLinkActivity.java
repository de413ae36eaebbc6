/*
 * Picks a brand for the build type, clears the saved restart time and relaunches the splash screen
 * in a fresh task, carrying over the incoming action, data and type. On HKML builds, an intent
 * flagged as a beacon push also records its bid and location and sends click tracking before the
 * splash screen starts.
 */
package com.zalnodex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.manager.AppRestartManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.Utils;

public class DeepLinkActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Utils.isHKML() || Utils.isTWML()) {
            BrandManager.getInstance().changeBrand("1");
        } else {
            BrandManager.getInstance().changeBrand("2");
        }

        AppRestartManager.getInstance().saveNeedRestartTime(-1L);

        Intent intent = new Intent(this, SplashScreenActivity.class);

        // These three flags drop any existing task, so the splash screen starts at the root of a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(getIntent().getAction());
        intent.setDataAndType(getIntent().getData(), getIntent().getType());

        if (getIntent().getExtras() != null) {
            if (Utils.isHKML() && getIntent().getBooleanExtra("beacon_push", false)) {
                BeaconAdManager.getInstance().setIsBeaconPush(true);
                // A missing bid or bid_location extra becomes an empty string.
                BeaconAdManager.getInstance().setBid(getIntent().getExtras().getString("bid", ""));
                BeaconAdManager.getInstance().setBidLocation(getIntent().getExtras().getString("bid_location", ""));
                BeaconAdManager.getInstance().sendClickTracking(getIntent());
            }
        }

        startActivity(intent);
        finish();
    }
}
