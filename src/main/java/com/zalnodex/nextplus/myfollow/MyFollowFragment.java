/*
 * Hosts a two-page pager that is switched by two toggle buttons, and sets the screen title on
 * either the support action bar or the host activity's horizontal bar. Page changes and button
 * clicks drive each other: a click selects a page, and a selected page checks its own button and
 * unchecks the other. The fragment arguments choose the starting page. On first creation, an
 * article url in the arguments opens the article details screen at once. The pager is exposed so
 * that child fragments can tell which page is showing.
 */
package com.zalnodex.nextplus.myfollow;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.NextPlusToggleButton;
import com.zalnodex.nextplus.util.NonSwipeableViewPager;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class MyFollowFragment extends Fragment{

	private NonSwipeableViewPager viewPager;
	private MyFollowActivity myFollowActivity;
	private MyFollowViewPagerAdapter viewPagerAdapter;
	private NextPlusToggleButton topicToggleBtn;
	private NextPlusToggleButton columnToggleBtn;
	private ActionBar actionBar;
	/**
	 * Read once in onActivityCreated. actionBar is assigned only when this is true, so onResume
	 * checks this flag before touching actionBar.
	 */
	private boolean hasActionBar;
	private Resources res;
	/**
	 * Taken from the category whose action url is "/columns". It stays 0, and cateName stays null,
	 * when no such category exists.
	 */
	private int cateId;
	private String cateName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myfollow_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be a MyFollowActivity, or this cast throws before any setup runs.
		myFollowActivity = (MyFollowActivity) getActivity();
		hasActionBar = myFollowActivity.hasActionBar();
		
		topicToggleBtn = (NextPlusToggleButton) getView().findViewById(R.id.custom_toggle_btn_topic);
		columnToggleBtn = (NextPlusToggleButton) getView().findViewById(R.id.custom_toggle_btn_column);
		
		res = getResources();
		
		if(hasActionBar){
			actionBar = ((MyFollowActivity)getActivity()).getSupportActionBar();
			// A background that fails to parse is only logged, and the rest of the action bar
			// setup still runs.
			try {
				actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res.getXml(R.drawable.actionbar_bg_style_2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The icon carries the badge total as it is at this moment, so onResume rebuilds it to
			// pick up later changes.
			actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()),"app_logo" ));
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + "壹追蹤" + "</font>"));
		}else{
			// Without a support action bar, the title goes on the host activity's horizontal bar,
			// with its back button turned off.
			myFollowActivity.setTabHorizontalActionBarBackEnabled(false);
			myFollowActivity.setTabHorizontalActionBarTitle("壹追蹤");
			myFollowActivity.showTabHorizontalActionBar();
		}
		
		viewPagerAdapter = new MyFollowViewPagerAdapter(this.getChildFragmentManager());
		
		viewPager = (NonSwipeableViewPager) getView().findViewById(R.id.myfollow_fragment_pager);
		// A limit of 2 keeps up to two pages on each side of the current one attached, so moving
		// between the pages does not recreate them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPagingEnabled(true);
		viewPager.setAdapter(viewPagerAdapter);
		
		// Only positions 0 and 1 update the toggles, so any other position leaves both buttons as
		// they were.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					topicToggleBtn.setChecked(true);
					columnToggleBtn.setChecked(false);
				} else if (position == 1) {
					topicToggleBtn.setChecked(false);
					columnToggleBtn.setChecked(true);
				}
			}
		});
		
		topicToggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(0);
			}
		});
		
		columnToggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1);
			}
		});
		
		// 預設選擇第一個tab
		topicToggleBtn.setChecked(true);
		
		Bundle bundle = getArguments();
		// A missing key reads as 0 and shows the first page. Any other value, such as 5, shows
		// page 1.
		int option = bundle.getInt("myfollowactivity_key");
		if (option == 0) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1);
		}
		
		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem("壹追蹤", "");
		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
		
		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();

		// Every category is scanned, and a later "/columns" match overwrites an earlier one.
		for (int i = 0; i < categoriesList.size(); i++)
		{
			if(categoriesList.get(i).getActionUrl().equalsIgnoreCase("/columns"))
			{
				cateId =  categoriesList.get(i).getId();
				cateName = categoriesList.get(i).getName();
			}
		}

		final String articleUrl = bundle.getString("article_url_key");
		// On first creation, a non-empty article url opens the details screen straight away. It is given a one-item
		// list holding a placeholder article at position 0.
		if (savedInstanceState == null && articleUrl != null && articleUrl.length() > 0) {
			Article article = new Article();
			// placeholder article that only carries the action url
			article.setEmptyArticle(true);
			article.setActionUrl(articleUrl);
			ArrayList<Article> articleList = new ArrayList<Article>();
			articleList.add(article);
			Intent intent = new Intent(this.getActivity(), ArticleDetailsGroupActivity.class);
			// cateName can be null here when the category scan found no match.
			intent.putExtra("first_title", cateName);
			intent.putExtra("second_title", "");
			intent.putExtra("article_list", articleList);
			intent.putExtra("position", 0);
			intent.putExtra("cat_id", cateId);
			intent.putExtra("cat_name", cateName);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge count on the icon each time the fragment resumes.
		if (hasActionBar) {
			actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()),"app_logo" ));
		}
	}

	/**
	 * MyFollowTopicFragment reads getCurrentItem() from this to log a view only while page 0 is
	 * showing.
	 */
	public NonSwipeableViewPager getViewPager() {
		return viewPager;
	}
}
