/*
 * Builds a tabbed pager of regional pages from a side-menu model that is fetched off the main
 * thread. onViewCreated creates a fresh SideMenuLoadTask and calls getData, and
 * updateDataByNetwork runs that task with the menu id "19006". When the model arrives,
 * onPostExecute creates a RegionalPagerAdapter on the child fragment manager, attaches it to the
 * ViewPager and SlidingTabLayout, and selects page 0 so the first page loads its data. The options
 * menu adds two entries that are matched by title, and activity results are handed to the child
 * shown on the current page.
 */
package com.zalnodex.fragment.page.regional;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnodex.R;
import com.zalnodex.customview.SlidingTabLayout;
import com.zalnodex.fragment.base.BaseFragment;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.fragment.page.coupon.CouponCategoryFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionalContainerFragment extends BaseNavigationFragment {

	public static final String TAG = "RegionalContainerFragment";
	/**
	 * Set in onViewCreated, run by updateDataByNetwork, and cancelled and cleared in
	 * onDestroyView; an AsyncTask instance can execute only once, so each new view gets its own.
	 */
	public AsyncTask<String, Void, SideMenuModel> loadTask;
	/**
	 * Stays null until the first side-menu load finishes, which is why onActivityResult checks it
	 * before looking up the current page.
	 */
	public RegionalPagerAdapter pagerAdapter;

	public RegionalContainerFragment() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_container_regional;

	}

	@Override
	public boolean isShowActionbarBackArrow() {
		return false;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);

		// Without this flag onCreateOptionsMenu and onOptionsItemSelected below are not called for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.DEBUG(TAG, "onActivityResult()" + Integer.toString(resultCode));
		// The result goes only to the child the adapter holds for the pager's current index.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 0) {
			ViewPager pager = (ViewPager) findViewById(R.id.vViewPager);
			if (pager != null && pagerAdapter != null) {
				int currentIndex = pager.getCurrentItem();
				// On a FragmentStatePagerAdapter, instantiateItem returns the fragment already
				// held for that position, or builds one through getItem if none is held.
				Fragment currentFragment = (Fragment) pagerAdapter.instantiateItem(pager, currentIndex);
				if (currentFragment != null) {
					currentFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (loadTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so the pager and tab views are not
			// touched after this view is gone.
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroyView();

	}

	@Override
	public void onViewCreated(View view) {
		// hide shadow under main toolbar
		mMainActivity.toolbarShadow.setVisibility(View.GONE);
		loadTask = new SideMenuLoadTask();
		getData();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
		Menu menuToAdd = menu;
		super.onCreateOptionsMenu(menu, inflater);
		LogUtil.DEBUG(TAG, "onCreateOptionsMenu");
		//add overflow menu to menu
		if (ViewConfiguration.get(getContext()).hasPermanentMenuKey()) {
			SubMenu subMenu = menu.addSubMenu(R.string.button_more);
			subMenu.clear();
			subMenu.setIcon(R.drawable.ic_overflow_more);
			subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuToAdd = subMenu;
		}
		// The entries get titles only and no ids, so onOptionsItemSelected tells them apart by
		// comparing titles with the same string resources.
		menuToAdd.addSubMenu(R.string.edit_coupon_interest);
		menuToAdd.addSubMenu(R.string.bookmark_coupon_interest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.DEBUG(TAG, "onOptionsItemSelected: " + item);
		if (TextUtils.equals(item.getTitle(), getString(R.string.edit_coupon_interest))) {
			mMainActivity.switchFragment(new CouponCategoryFragment(), 0);
		} else
		if (TextUtils.equals(item.getTitle(), getString(R.string.bookmark_coupon_interest))) {
			// Opens the path returned by StartUpManager with an ACTION_VIEW intent, so another app
			// handles it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartUpManager.getInstance().getADECLoginPath())));
		}
		// Both matched and unmatched items still go to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateDataByNetwork() {
		// The id is handed to SideMenuManager.getMenuItem on the background thread; the task built
		// in onViewCreated must not have been executed yet.
		loadTask.execute("19006");
	}

	@Override
	public void updateDataByLocal() {

	}

	public class SideMenuLoadTask extends AsyncTask<String, Void, SideMenuModel> {

		@Override
		public SideMenuModel doInBackground(String... params) {
			// Runs on a background thread; the returned model is delivered to onPostExecute on the
			// main thread.
			return SideMenuManager.getInstance().getMenuItem(params[0]);
		}

		@Override
		public void onPostExecute(SideMenuModel model) {
			setFragmentTitle(model.getDisplayName());
			// A new adapter is made for each load and uses the child fragment manager, so the
			// pages are children of this fragment and onActivityResult finds them there.
			pagerAdapter = new RegionalPagerAdapter(getChildFragmentManager());
			pagerAdapter.sideMenuModel = model;

			ViewPager pager = (ViewPager) findViewById(R.id.vViewPager);
			SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.vSlidingTabLayout);

			// Clearing first keeps a single adapter listening; after a reload the old adapter
			// would otherwise still receive page changes.
			pager.clearOnPageChangeListeners();
			pager.addOnPageChangeListener(pagerAdapter);

			pager.setAdapter(pagerAdapter);
			tab.setBackgroundColor(BrandManager.getInstance().getCurrentColor());
			tab.setDistributeEvenly(true);
			tab.setViewPager(pager);
			// Setting an adapter does not report the first page as selected, so page 0 is selected
			// by hand to make its fragment load data.
			pagerAdapter.onPageSelected(0);
		}
	}

	/**
	 * Supplies one page per top-display submenu of sideMenuModel and, as the pager's page-change
	 * listener, tells a page to load when it is selected.
	 */
	public class RegionalPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		@Nullable
		public SideMenuModel sideMenuModel;
		public RegionalCouponFragment couponFragment;
		public RegionalNewsFragment newsFragment;


		public RegionalPagerAdapter(FragmentManager childFragmentManager) {
			super(childFragmentManager);
		}

		public final ArrayList<SideMenuModel> getSideMenuList() {
			ArrayList<SideMenuModel> list = null;
			if (sideMenuModel != null) {
				list = sideMenuModel.getTopDisplaySubMenu();
			}
			return list;
		}

		@Nullable
		public final SideMenuModel getSideMenuItem(final int position) {
			SideMenuModel item = null;
			if (getSideMenuList() != null) {
				// Position must be below getCount; the pager only asks for positions in that
				// range.
				item = getSideMenuList().get(position);
			}
			return item;
		}

		@Override
		public int getCount() {
			ArrayList<SideMenuModel> list = getSideMenuList();
			// Example: a model with three top-display submenus gives three pages; no model gives
			// zero.
			return list == null ? 0 : list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			SideMenuModel model = getSideMenuItem(position);
			return model != null ? model.getDisplayName() : "";
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			ViewPager pager = (ViewPager) findViewById(R.id.vViewPager);
			Object fragment = instantiateItem(pager, position);
			// Only a fragment that is already added is told to call getData; anything else
			// returned by instantiateItem is ignored.
			if (fragment != null && fragment instanceof BaseFragment) {
				BaseFragment fragmentBase = (BaseFragment)fragment;
				if (fragmentBase.isAdded()) {
					fragmentBase.getData();
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			SideMenuModel item =  getSideMenuItem(position);
			Fragment fragment = null;
			if (item != null) {
				int tabIndex = -1;
				// Example: id "19008" maps to 2 and gets a coupon page; "19007" maps to 1 and any
				// other id stays -1, and both of those get a news page.
				switch (item.getMenuId()) {
					case "19007":
						tabIndex = 1;
						break;
					case "19008":
						tabIndex = 2;
						break;
				}
				// Every position receives its own instance. The fields keep the latest news and
				// coupon instance.
				if (tabIndex != 2) {
					// Clearing the field first makes the getter build a new instance rather than
					// return the one made for another position.
					newsFragment = null;
					fragment = getRegionalFragment();
				} else {
					couponFragment = null;
					fragment = getCouponFragment();
				}
			}
			return fragment;
		}

		/**
		 * Created when the field is empty. Its argument always carries id 19007, whatever the tab's own
		 * id is.
		 */
		RegionalNewsFragment getRegionalFragment() {
			if (newsFragment == null) {
				newsFragment = new RegionalNewsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("arg_side_menu_id", "19007");
				newsFragment.setArguments(bundle);
			}
			return newsFragment;
		}

		/**
		 * Same pattern as getRegionalFragment, but the argument always carries id 19008.
		 */
		RegionalCouponFragment getCouponFragment() {
			if (couponFragment == null) {
				couponFragment = new RegionalCouponFragment();
				Bundle bundle = new Bundle();
				bundle.putString("arg_side_menu_id", "19008");
				couponFragment.setArguments(bundle);
			}
			return couponFragment;
		}
	}
}
