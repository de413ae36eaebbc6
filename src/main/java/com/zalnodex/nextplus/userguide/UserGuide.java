/*
 * Shows a swipeable tutorial of image pages followed by a membership page, with a row of indicator
 * bars where the current page's bar is highlighted. On a normal launch the "needUserguide"
 * preference decides whether the guide appears or the app goes straight to the splash screen.
 * Skipping with the checkbox ticked stores false there, which suppresses the guide next time. When
 * opened from settings through IS_SETTING_CLICKIN, the guide always shows, and a separate layout
 * provides a skip button that only finishes.
 */
package com.zalnodex.nextplus.userguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * For display user guide.
 *
 */
public class UserGuide extends FragmentActivity implements ViewPager.OnPageChangeListener {
	public static final String TAG = "UserGuide";
	public static final String IS_SETTING_CLICKIN = "is_setting_clickin";
	private ViewPager pager;
	private SharedPreferences userguide;
	private int width;
    /**
     * The pager has length+1 pages because the adapter appends a membership page: 5 images make 6
     * pages and 6 indicator bars.
     */
    private static final int[] tutorialImgList = {  R.drawable.userguide1, 
                                                    R.drawable.userguide2, 
                                                    R.drawable.userguide3, 
                                                    R.drawable.userguide4, 
                                                    R.drawable.userguide5,  
                                                    };
    /**
     * Mirrors the checkbox; the skip handler reads it to decide whether the guide shows again.
     */
    public boolean isCheck = false;
    
    public ArrayList<View> viewList;

	private boolean isSettingClickIn = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        LogUtil.logI(TAG, "onCreate");
        
        
        
        // Phones are locked to portrait, while tablets may rotate.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        userguide = getSharedPreferences("UserGuide", MODE_PRIVATE);
        boolean istutorial = userguide.getBoolean("needUserguide", true);
		isSettingClickIn = getIntent().getBooleanExtra(IS_SETTING_CLICKIN, false);
        DisplayMetrics display = getResources().getDisplayMetrics();
        width = display.widthPixels;
        setContentView(R.layout.userguide);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new UserGuidePagerAdapter(this, tutorialImgList, getSupportFragmentManager()));
        // A limit of 10 exceeds the 6 pages, so every page stays instantiated while swiping.
        pager.setOffscreenPageLimit(10);
        pager.setOnPageChangeListener(this);
        
        viewList = new ArrayList<View>();
        setViewTolayout();
        // Highlights the first bar to match the pager's initial page 0.
        setToBlue(0);
        
        // finish only schedules closing, so the rest of onCreate still runs and the views it looks
        // up must exist in the layout.
        if(!istutorial && !isSettingClickIn){
        	goToSplashScreen();
        }

		if (isSettingClickIn) {
			LinearLayout settingClickInLayout = (LinearLayout) findViewById(R.id.userguide_setting_layout);
			settingClickInLayout.setVisibility(View.VISIBLE);
			LinearLayout userGuideClickInLayout = (LinearLayout) findViewById(R.id.userguide_layout);
			userGuideClickInLayout.setVisibility(View.GONE);
		}


		Button settingSkipTv = (Button) findViewById(R.id.setting_skipTv);
		settingSkipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserGuide.this.finish();
			}
		});

        Button skipTv = (Button)findViewById(R.id.skipTv);
        skipTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LogUtil.logI(TAG, ":"+isCheck);
                // A ticked box means the guide should stop appearing, so the stored flag is the
                // inverse of isCheck.
                boolean z = (!isCheck);
                // commit writes synchronously, so the flag is saved before the splash screen
                // starts.
                userguide.edit().putBoolean("needUserguide", z).commit();
                goToSplashScreen();
            }
        });
        CheckBox checkbox = (CheckBox)findViewById(R.id.tutorial_show);
        
        
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
    }

    
    
	public void goToSplashScreen()
    {
        Intent intent = new Intent(this,SplashScreenActivity.class);
		startActivity(intent);
		finish();
    }

	public void setViewTolayout()
	{
		LinearLayout indicator = (LinearLayout)findViewById(R.id.indicator);
		// The screen width is split evenly over the bars, for example 1080 px / 6 = 180 px each.
		int eachWith = Math.round((float)width/((float)(tutorialImgList.length+1)));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(eachWith, ViewGroup.LayoutParams.WRAP_CONTENT);
		for(int i = 0;i<tutorialImgList.length+1;i++)
		{
			// One bar per pager page, so bar indexes line up with page positions for setToBlue.
			View view = new View(this);
			view.setBackgroundColor(getResources().getColor(R.color.black));
			viewList.add(view);
			indicator.addView(view, lp);
		}
		
	}
	
	/**
	 * Paints the bar at index with the highlight color and every other bar black; an index outside
	 * the list leaves all bars black.
	 */
	public void setToBlue(int index)
	{
		for(int i=0;i<viewList.size();i++)
		{
			if(i == index)
			{
				viewList.get(i).setBackgroundColor(getResources().getColor(R.color.userguide_move_line));
			}
			else
			{
				viewList.get(i).setBackgroundColor(getResources().getColor(R.color.black));
			}
		}
	
	}

    @Override
    public void onPageScrollStateChanged(int state) {
        switch(state) {
            case ViewPager.SCROLL_STATE_IDLE:
                LogUtil.logI(getClass().getSimpleName(), "SCROLL_STATE_IDLE");
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                LogUtil.logI(getClass().getSimpleName(), "SCROLL_STATE_IDLE");
                
                break;
        }
    }



    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    	LogUtil.logI(getClass().getSimpleName(), "onPageScrolled");
    }



    @Override
    public void onPageSelected(int arg0) {
        // Keeps the highlighted bar in step with the newly selected page.
        setToBlue(arg0);
        LogUtil.logI(getClass().getSimpleName(), "onPageSelected");
    }

}
