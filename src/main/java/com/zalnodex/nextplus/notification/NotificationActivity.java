/*
 * Screen that hosts UANotificationFragment in R.id.container. The fragment is added only on a
 * fresh start, because after recreation the fragment manager restores it. onPostCreate syncs the
 * drawer toggle when an action bar is present.
 */
package com.zalnodex.nextplus.notification;

import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            UANotificationFragment notificationFragment = new UANotificationFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, notificationFragment).commit();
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
