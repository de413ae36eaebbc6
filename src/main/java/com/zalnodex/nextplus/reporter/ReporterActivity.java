/*
 * Shows a ReporterFragment in R.id.container, telling it whether the activity has an action bar,
 * and syncs the drawer toggle once creation finishes.
 */
package com.zalnodex.nextplus.reporter;

import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ReporterActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
        	ReporterFragment mReporterFragment = new ReporterFragment();
            Bundle reporterFragmentBundle = new Bundle();
    		reporterFragmentBundle.putBoolean("reporter_has_action_bar_key", hasActionBar());
    		mReporterFragment.setArguments(reporterFragmentBundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mReporterFragment)
                    .commit();
        }
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(hasActionBar()){
			getDrawerToggle().syncState();
		}
	}
}
