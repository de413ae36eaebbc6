/*
 * Hosts ClipboardFragment in R.id.container and tells it through its arguments whether this
 * activity has an action bar.
 */
package com.zalnodex.nextplus.clipboard;

import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ClipboardActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved state the fragment manager restores the fragment itself, so it is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			ClipboardFragment mClipboardFragment = new ClipboardFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean(ClipboardFragment.CLIPBOARD_HAS_ACTION_BAR_KEY, hasActionBar());
			mClipboardFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mClipboardFragment).commit();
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
