/*
 * Hosts MyFollowFragment inside the base drawer activity. onCreate first syncs the read-article
 * list from the server since the stored timestamp and clears the follow badge. It then forwards
 * the tab position and article URL from the launching Intent to the fragment as arguments. A fresh
 * fragment is added only on first creation. After a configuration change, the instance that the
 * fragment manager restored under the tag "myFollowFragment" is used instead.
 */
package com.zalnodex.nextplus.myfollow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.util.BadgeHelper;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class MyFollowActivity extends BaseActivity {

	public static final String MYFOLLOWACTIVITY_KEY = "myfollowactivity_key";
	public static final String ARTICLE_URL_KEY = "article_url_key";
	private MyFollowFragment myFollowFragment;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(this);
		SharedPreferences mSharedPreferences = getSharedPreferences("timeStampKey", Context.MODE_PRIVATE);
		// A missing timestamp reads as -1 and is replaced with the current time in epoch seconds,
		// so the sync starts from now.
		int lastTimeStamp = mSharedPreferences.getInt("timeStamp", -1);
		if(lastTimeStamp == -1) {
			lastTimeStamp = (int) (System.currentTimeMillis()/1000);
		}
		
		// Opening this screen resets the follow badge count to zero before the sync runs.
		BadgeHelper.getInstance().setFollowCounter(MyFollowActivity.this, 0);
		
		checkReadArticleProgress.getServerListToLocal(lastTimeStamp, true);
		
		/*
		 * Handling Intent
		 * Getting the option and article url passed from other view
		 */
		Intent src = this.getIntent();
		// With no extra, the position defaults to 0, and the article URL may be null.
		int positionFromIntent = src.getIntExtra(MYFOLLOWACTIVITY_KEY, 0);
		String articleUrl = src.getStringExtra(ARTICLE_URL_KEY);
		
		myFollowFragment = new MyFollowFragment();
		
		// The fragment built above is attached only on first creation. On recreation it is
		// discarded in favour of the restored instance, so arguments are not applied twice.
		if (savedInstanceState == null) {

			Bundle argumentsToMyFollowFragment = new Bundle();
			argumentsToMyFollowFragment.putInt(MYFOLLOWACTIVITY_KEY, positionFromIntent);
			argumentsToMyFollowFragment.putString(ARTICLE_URL_KEY, articleUrl);
			myFollowFragment.setArguments(argumentsToMyFollowFragment);
			
			getSupportFragmentManager().beginTransaction().add(R.id.container, myFollowFragment, "myFollowFragment").commit();
			
		} else {
			myFollowFragment = (MyFollowFragment) getSupportFragmentManager().findFragmentByTag("myFollowFragment");
		}
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The drawer toggle exists only with an action bar. Syncing after onCreate keeps its icon
		// in step with the drawer's restored open or closed state.
		if (hasActionBar()) {
			getDrawerToggle().syncState();
		}
	}

}
