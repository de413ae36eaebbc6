/*
 * Hosts SettingFragment in R.id.container and keeps the drawer toggle in step with the action bar.
 */
package com.zalnodex.nextplus.setting;

import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class SettingActivity extends BaseActivity {

    public static final String TAG = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            SettingFragment mReporterFragment = new SettingFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.container, mReporterFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (hasActionBar()) {
            getDrawerToggle().syncState();
        }
    }

}
