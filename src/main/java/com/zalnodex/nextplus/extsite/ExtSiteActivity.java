/*
 * Activity that reads a title and URL from its launching Intent and hands them as arguments to an
 * ExtStideFragment placed in R.id.container.
 */
package com.zalnodex.nextplus.extsite;

import android.content.Intent;
import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ExtSiteActivity extends BaseActivity
{
	/**
	 * These keys serve both for the Intent extras and for the fragment's argument Bundle.
	 */
	public final static String TITLE_NAME_KEY = "title_name_key";
	public final static String URL_PATH_KEY = "url_path_key";
	
	private ExtStideFragment extSiteFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE_NAME_KEY);
		String urlPath = intent.getStringExtra(URL_PATH_KEY);
		
		LogUtil.logI("ExtSiteActivity", "title:"+title);
		LogUtil.logI("ExtSiteActivity", "urlPath:"+urlPath);
		
		// Runs only on first creation. After recreation the fragment manager restores the fragment
		// with its arguments, so adding it again would stack a duplicate, and extSiteFragment then
		// stays null.
		if (savedInstanceState == null)
		{
			extSiteFragment = new ExtStideFragment();
			Bundle bundle = new Bundle();
			bundle.putString(TITLE_NAME_KEY, title);
			bundle.putString(URL_PATH_KEY, urlPath);
			extSiteFragment.setArguments(bundle);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, extSiteFragment)
					.commit();
		}
	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState)
	{
        super.onPostCreate(savedInstanceState);

        if(hasActionBar())
        	getDrawerToggle().syncState();
    }
}
