/*
 * Shows a swipeable pager of article detail pages, driven by the hosting activity's intent extras:
 * the article list, the start position, section ids and names, and the titles. onActivityCreated
 * sets up either the support action bar or the activity's horizontal tab bar with keep, share and
 * text size buttons. It then either builds the pager at once or, when the first article is an
 * empty placeholder, downloads the details and builds the pager in downloadDetailsListFinished.
 * initPagerAdapter mixes flip ad pages into the articles, so pager positions and article indexes
 * differ. Each page selection logs analytics and pauses the neighbouring pages, and keep, share
 * and text size actions go to the current ArticleDetailsFragment.
 */
package com.zalnodex.nextplus.articledetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.sqlite.ClipboardSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.NonSwipeableViewPager;
import com.zalnodex.nextplus.util.Util;
import com.parsely.parselyandroid.ParselyTracker;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleDetailsGroupFragment extends Fragment implements
		DownloadArticleDetailsListListener, AutoPlayListener {
	/**
	 * Log tag used throughout this fragment.
	 */
	public static final String TAG = "ArticleDetailsGroupFragment";

	private int sectionId;
	private String sectionName;

	// Cat Id
	private int catId;
	private String catName;

	// Channel Cat Id
	private int subCatId;
	private String subCatName;

	private NonSwipeableViewPager viewPager;
	private AutoPlayManager mAutoplayManager;
	private ArticleDetailsGroupViewPagerAdapter viewPagerAdapter;

	/**
	 * Pager pages in display order: articles plus inserted flip ad entries whose article is null.
	 * It is built by initPagerAdapter and stays null until then, so the page listener and
	 * pauseNearFragment may only run after the adapter exists.
	 */
	private ArrayList<ArticleDetailsPageContent> mContentList;
	/**
	 * Articles from the intent extras. It is replaced by the downloaded list after a successful
	 * download, and it is the input when onResume restarts a cancelled download.
	 */
	private ArrayList<Article> articleList;
	/**
	 * Banner ad views returned by the ad manager. Only the first one is placed in the banner
	 * container, and destroyAdViews destroys all of them.
	 */
	private ArrayList<PublisherAdView> adViewList;
	private LinearLayout adContainer;

	private PublisherAdRequest adRequest;
	private AdManager adManager;
	private OnAdTagChangeListener onAdTagChangeListener;

	private Resources res;

	private DownloadArticleDetailsListTask downloadDetailsTask;
	private ActionBar actionBar;

	private View progressView;

	private OrientationEventListener myOrientationEventListener;
	/**
	 * Flip ad tags cached by getFlipAdTagMap on its first call and never reset, so later pager
	 * builds reuse the same map.
	 */
	private HashMap<String, HashMap<String, ArrayList<AdTag>>> curFlipAdTagMap;
	/**
	 * Fade-in banner tags, recomputed on every call to getFadeInAdTagMap.
	 */
	private HashMap<String, HashMap<String, ArrayList<AdTag>>> curFadeInBannerAdTagMap;

	private ClipboardSqlite mClipboardSqliteHelper;
	/**
	 * Pager position of the last selected article page, not counting ad pages;
	 * getLastCurrentArticle reads it.
	 */
	private int lastArticlePage;
	private String pageViewTag = "NMINMINMI-pageview";
	/**
	 * Pager position selected before the current one. It is passed to logPageView and updated at
	 * the end of each selection.
	 */
	private int lastPage;
	private int prev_pos;
	private LoggingUtils loggingUtils;

	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	private boolean isLogGA = true;
	private View keepBtn;

	private View shareBtn;

	private StartupValue startUpVal;

	/**
	 * Options menu kept from onCreateOptionsMenu. It stays null until the menu is built, so menu
	 * item updates before then do nothing.
	 */
	private Menu menu;

	/**
	 * Sub-sections of the category last matched by getPageNameFromId. Both name lookups search
	 * this list.
	 */
	private ArrayList<SubSections> subSectionsList;

	/**
	 * Whether the category from the extras is the home category. It is computed once in
	 * getFadeInAdTagMap, and null means it has not been computed yet.
	 */
	private Boolean isHomeCatFromExtra;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container here; the fragment manager attaches the returned view
		// itself.
		return inflater.inflate(R.layout.article_details_group_fragment,
				container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loggingUtils = new LoggingUtils();

		// The host must be an ArticleDetailsGroupActivity; the casts below fail with any other
		// activity.
		ArticleDetailsGroupActivity articleDetailsGroupActivity = ((ArticleDetailsGroupActivity) getActivity());
		res = getResources();

		catName = "最新";
		subCatName = null;
		sectionName = "壹搜新聞";

		// Reads the global startup singleton, not the intent extras.
		startUpVal = getStartUpValFromExtra();

		String firstTitle = getFirstTitleFromExtra();
		String secondTitle = getSecondTitleFromExtra();

		// Null titles become empty strings so that the HTML title below never contains the text
		// "null".
		if (firstTitle == null) {
			firstTitle = "";
		}

		if (secondTitle == null) {
			secondTitle = "";
		}

		// Two UI modes. With a support action bar, the buttons are options menu items. Without
		// one, a custom button panel goes into the activity's horizontal tab bar.
		if (articleDetailsGroupActivity.hasActionBar()) {
			actionBar = articleDetailsGroupActivity.getSupportActionBar();

			// The background is parsed from an XML drawable. If parsing fails, the error is only
			// printed and the default background stays.
			try {
				actionBar.setBackgroundDrawable(Drawable.createFromXml(res,
						res.getXml(R.drawable.actionbar_bg_style_2)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			articleDetailsGroupActivity.setDrawerIndicatorEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setHomeAsUpIndicator(R.drawable.action_bar_back);

			// The first title is shown in one colour and the second in a smaller, grey font, both
			// within one HTML-formatted title.
			actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>"
					+ firstTitle + "</font>" + "<small><font color='#878787'>"
					+ secondTitle + "</font></small>"));

			// Only this branch enables the options menu, so the menu callbacks below run only in
			// action bar mode.
			setHasOptionsMenu(true);
		}
		else {
			articleDetailsGroupActivity
					.setTabHorizontalActionBarBackEnabled(true);
			articleDetailsGroupActivity
					.setTabHorizontalActionBarTitle(firstTitle);
			articleDetailsGroupActivity
					.setTabHorizontalActionBarSubTitle(secondTitle);
			articleDetailsGroupActivity.showTabHorizontalActionBar();

			// Inflated without a parent because the activity adds it to its tab bar.
			View actionBarButtonPanel = LayoutInflater.from(getActivity())
					.inflate(R.layout.article_details_action_bar_button, null);

			// Remove the previous one and re-added
			((ArticleDetailsGroupActivity) getActivity())
					.removeTabHorizontalActionBarMenuItems();
			((ArticleDetailsGroupActivity) getActivity())
					.addTabHorizontalActionBarMenuItem(actionBarButtonPanel);
			((ArticleDetailsGroupActivity) getActivity())
					.showTabHorizontalActionBar();

			// The panel buttons call the same handlers as the matching menu items in
			// onOptionsItemSelected.
			View textSizeBtn = actionBarButtonPanel
					.findViewById(R.id.article_details_font_size_button);
			textSizeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTextSizePressed();
				}
			});

			// Save Button
			keepBtn = actionBarButtonPanel
					.findViewById(R.id.article_details_keep_button);

			keepBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKeepPressed();
				}
			});

			// Share Button
			shareBtn = actionBarButtonPanel
					.findViewById(R.id.article_details_share_button);

			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSharePressed();
				}
			});
		}

		// get articleList
		articleList = getArticleListFromExtra();

		// Paging is enabled so the user can swipe between pages.
		viewPager = (NonSwipeableViewPager) getView().findViewById(
				R.id.article_details_group_fragment_pager);
		viewPager.setPagingEnabled(true);

		// Created before any adapter exists. initPagerAdapter attaches it and then calls
		// onPageSelected by hand for the first page, because the listener is not attached yet when
		// that page is set.
		mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				LogUtil.logD(TAG, "onPageSelected: " + position);

				// FragmentStatePagerAdapter.instantiateItem returns the fragment already held for
				// a position, or creates one. It is used here to find the fragment at the new
				// position.
				Fragment f = (Fragment) viewPagerAdapter.instantiateItem(
						viewPager, position);

				// Skips all work once this fragment's view is gone.
				if (getView() != null) {

					View homeIcon = getView().findViewById(R.id.icon_home);

					if (f != null) {
						// Any fade-in banner is removed on every page change.
						animaFadeOutBanner();

						if (f instanceof ArticleDetailsFragment) {
							((ArticleDetailsFragment) f).onPageSelected(true);
							if (homeIcon != null) {
								homeIcon.setVisibility(View.VISIBLE);
							}

							// Logs the view with the previous position so that logPageView can
							// tell the swipe direction.
							logPageView(mContentList.get(position).getmArticle(), lastPage,
									viewPager.getCurrentItem());

							// The toast shows a 1-based article number over the count of articles
							// in the extras. For example, article index 2 of 10 shows "3/10". Ad
							// pages get no toast.
							Toast.makeText(
									getActivity(),
									getCurrentArticlePageIndex() + 1 + "/"
											+ getArticleListFromExtra().size(),
									Toast.LENGTH_SHORT).show();

							// Only article pages update this, so it keeps pointing at the last
							// article while an ad page is showing.
							lastArticlePage = viewPager.getCurrentItem();

						}

						/*
						 * Flip Ad
						 */
						if (f instanceof FlipAdFragment) {
							((FlipAdFragment) f).loadAd();
							// The home icon is hidden while a flip ad page is showing.
							if (homeIcon != null) {
								homeIcon.setVisibility(View.GONE);
							}
						}
					}

					// Tells both neighbours they are no longer selected. pauseNearFragment ignores
					// positions outside the list, such as -1 on the first page.
					pauseNearFragment(position + 1);
					pauseNearFragment(position - 1);

					// Updated after logging, so the next selection compares against this one.
					lastPage = viewPager.getCurrentItem();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// No scroll state triggers any action.
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					break;
				}
			}
		};
		// check if the article list is an "empty" article or not
		if (articleList != null && articleList.size() > 0) {
			// Only the first entry decides whether the whole list is placeholders that must be
			// downloaded.
			if (!articleList.get(0).isEmptyArticle()) {
				/*
				 * Normal
				 */
				initPagerAdapter(articleList);
			} else {
				/*
				 * Start Download the Details
				 */
				downloadDetailsTask = new DownloadArticleDetailsListTask(
						articleList, this);
				// The progress view stays visible until a successful download hides it in
				// downloadDetailsListFinished.
				downloadDetailsTask.execute();

				progressView = getView().findViewById(R.id.progress);
				progressView.setVisibility(View.VISIBLE);
			}
		}

		initHomeButtonAction();

		// init databse
		if (mClipboardSqliteHelper == null) {
			// Created lazily here or in onCreateOptionsMenu, whichever runs first.
			mClipboardSqliteHelper = new ClipboardSqlite(getActivity()
					.getApplicationContext());
		}

		/*
		 * checking is keeped or not
		 */
		int firstArticleID = getArticleListFromExtra()
				.get(getPositionFromExtra()).getId();

		LogUtil.logI(
				getClass().getSimpleName(),
				"getShareUrl():"
						+ getArticleListFromExtra().get(getPositionFromExtra())
								.getShareUrl());

		boolean isKept = mClipboardSqliteHelper
				.checkArcticleIdIsEsixt(firstArticleID);
		updateKeepActionMenuView(isKept);

		// On tablets, the keep flag saved in onSaveInstanceState overrides the database lookup
		// above.
		if (savedInstanceState != null) {
			if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {
				isKept = savedInstanceState.getBoolean("isKept");
				updateKeepActionMenuView(isKept);
			}
		}
	}

	/**
	 * Tells the article fragment at a pager position that it is no longer selected. Ad pages and
	 * positions outside the content list are ignored.
	 */
	public void pauseNearFragment(int position) {
		if (position >= 0 && position < mContentList.size()) {

			Fragment nearFragment = (Fragment) viewPagerAdapter.instantiateItem(
					viewPager, position);

			if (nearFragment != null) {
				if (nearFragment instanceof ArticleDetailsFragment) {

					((ArticleDetailsFragment) nearFragment).onPageSelected(false);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Fragment f = getCurrentFragment();

		if (f != null) {
			if (f instanceof ArticleDetailsFragment) {
				boolean isKept = ((ArticleDetailsFragment) f).isKept();
				outState.putBoolean("isKept", isKept);
			}
		}
	}

	@SuppressLint("NewApi")
	private String getCatNameFromId(int id) {
		if (subSectionsList != null) {
			for (int i = 0; i < subSectionsList.size(); i++) {
				if (subSectionsList.get(i).getId() == id) {
					String name = subSectionsList.get(i).getMenuName();
					LogUtil.logI("ArticleDetialGpFragment", "name: " + name);
					return name;
				}
			}
		}
		return null;
	}

	/**
	 * Searches the sub-sub-sections of every sub-section with the given id and returns the first
	 * name whose id matches subcatid, or null if none matches.
	 */
	private String getSubCatNameFromId(int id, int subcatid) {
		if (subSectionsList != null) {
			for (int i = 0; i < subSectionsList.size(); i++) {
				if (subSectionsList.get(i).getId() == id) {
					ArrayList<SubSubSections> subSubSectionsList = subSectionsList
							.get(i).getSubSubSectionsList();
					for (int j = 0; j < subSubSectionsList.size(); j++) {
						if (subcatid == subSubSectionsList.get(j).getId()) {
							String name = subSubSectionsList.get(j).getName();
							LogUtil.logI("ArticleDetialGpFragment", "name: "
									+ name);
							return name;
						}
					}
				}
			}
		}
		return null;

	}

	/**
	 * Besides returning the category's menu name, this stores the matched category's sub-sections
	 * in subSectionsList. It must run before the two lookups above can find anything.
	 */
	private String getPageNameFromId(int id) {
		CategoriesData categoriesData = CategoriesData.getCategoriesDataObject();

		ArrayList<Categories> categoriesList = categoriesData
				.getCategoriesList();

		for (int i = 0; i < categoriesList.size(); i++) {
			if (categoriesList.get(i).getId() == id) {
				subSectionsList = categoriesList.get(i).getSubSectionsList();
				return categoriesList.get(i).getMenuName();
			}
		}
		return null;
	}

	private StartupValue getStartUpValFromExtra() {
		StartupValue startupVal = StartupData.getStartupDataObject();
		return startupVal;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	private String getArticleLinkSectionTitleFromExtra() {
		return getActivity().getIntent().getExtras()
				.getString("article_link_section_title");
	}

	/**
	 * Read from the activity's intent on every call. The list is null if the extra is missing.
	 */
	private ArrayList<Article> getArticleListFromExtra() {
		return getActivity().getIntent().getExtras()
				.getParcelableArrayList("article_list");
	}

	/**
	 * The id getters return -1 when the extra is absent. Below, -1 means that level is not set,
	 * both in the ad lookups and in the logging.
	 */
	private int getCatIDFromExtra() {
		return getActivity().getIntent().getExtras()
				.getInt("cat_id", -1);
	}

	private String getCatNameFromExtra() {
		return getActivity().getIntent().getExtras()
				.getString("cat_name");
	}

	private String getSubSectionNameFromExtra() {
		return getActivity().getIntent().getExtras()
				.getString("subsection_name");
	}

	private int getSubSectionIDFromExtra() {
		return getActivity().getIntent().getExtras()
				.getInt("subsection_id", -1);
	}

	private int getSubSubSectionIDFromExtra() {
		return getActivity().getIntent().getExtras()
				.getInt("subsubsection_id", -1);
	}

	private String getSubSubSectionNameFromExtra() {
		return getActivity().getIntent().getExtras()
				.getString("subsubsection_name");
	}

	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private int getPositionFromExtra() {
		return getActivity().getIntent().getExtras().getInt("position");
	}

	private String getFirstTitleFromExtra() {
		return getActivity().getIntent().getExtras().getString("first_title");
	}

	private String getSecondTitleFromExtra() {
		return getActivity().getIntent().getExtras().getString("second_title");
	}

	@SuppressWarnings("unused")
	private String getColumnListNameFromExtra() {
		return getActivity().getIntent().getExtras().getString("extra_key_column_list_name");
	}
	
	/**
	 * The value "home" (any case) switches ad units from the Feature_ prefix to Home_.
	 * "/celebrities" suppresses flip ads.
	 */
	private String getFromFromExtra() {
		return getActivity().getIntent().getExtras().getString("from");
	}

	/**
	 * Converts the article index from the extras into a pager position by counting the ad entries
	 * (null article) up to it. Example: position 2 with pages [A0, ad, A1, A2]. At i=1 the ad
	 * raises newPos to 3, the loop then runs through i=3, and it returns 3, which is A2. The loop
	 * stops at the end of the list.
	 */
	private int getStartPagePosition(ArrayList<ArticleDetailsPageContent> contentList) {
		int originalPos = getPositionFromExtra();
		int newPos = originalPos;

		LogUtil.logD("test-filter", "originalPos: " + originalPos);
		LogUtil.logD("test-filter", "newPos: " + newPos);

		for (int i = 0; i <= newPos; i++) {
			if (i < contentList.size()) {
				if (contentList.get(i).getmArticle() == null) {
					newPos = newPos + 1;
					LogUtil.logD("test-filter", "i=" + i + ": ad, new Pos=" + newPos);
				} else {
					LogUtil.logD("test-filter", "i=" + i + ": " + contentList.get(i).getmArticle().getTitle() + ", new Pos=" + newPos);
				}
			} else {
				break;
			}
		}
		return newPos;
	}

	/**
	 * Looks the pager up in the view again. Returns null if no adapter is set yet or if any
	 * exception occurs, such as when the view is gone.
	 */
	public Fragment getCurrentFragment() {
		Fragment fragment;

		try {
			ViewPager pager = (ViewPager) getView().findViewById(R.id.article_details_group_fragment_pager);
			FragmentStatePagerAdapter a = (FragmentStatePagerAdapter) pager.getAdapter();
			fragment = (a == null) ? null : (Fragment) a.instantiateItem(pager,
							pager.getCurrentItem());
		} catch (Exception e) {
			e.printStackTrace();
			fragment = null;
		}
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.article_details_menu, menu);

		this.menu = menu;

		ArticleDetailsGroupActivity articleDetailsGroupActivity = ((ArticleDetailsGroupActivity) getActivity());
		if (articleDetailsGroupActivity.hasActionBar()) {
			// init databse
			if (mClipboardSqliteHelper == null) {
				mClipboardSqliteHelper = new ClipboardSqlite(getActivity()
						.getApplicationContext());
			}

			LogUtil.logD("test-filter", "getArticleListFromExtra().size(): "
					+ getArticleListFromExtra().size());
			LogUtil.logD("test-filter", "getPositionFromExtra(): "
					+ getPositionFromExtra());

			if (getArticleListFromExtra().size() > getPositionFromExtra()) {

				/*
				 * checking is keeped or not
				 */
				int firstArticleID = getArticleListFromExtra()
						.get(getPositionFromExtra()).getId();
				boolean isKept = mClipboardSqliteHelper
						.checkArcticleIdIsEsixt(firstArticleID);

				updateKeepActionMenuView(isKept);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			return true;
		case R.id.article_details_keep_button:
			onKeepPressed();
			return true;
		case R.id.article_details_share_button:
			onSharePressed();
			return true;
		case R.id.article_details_textsize_button:
			onTextSizePressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Only an article page shares; on an ad page this does nothing.
	 */
	private void onSharePressed() {
		Fragment f = getCurrentFragment();

		if (f != null) {
			if (f instanceof ArticleDetailsFragment) {
				((ArticleDetailsFragment) f).onSharePressed();
			}
		}

	}

	/**
	 * The article fragment toggles its keep state and returns the new state, which the keep button
	 * then shows.
	 */
	private void onKeepPressed() {

		Fragment f = getCurrentFragment();

		if (f != null) {
			if (f instanceof ArticleDetailsFragment) {
				boolean isKept = ((ArticleDetailsFragment) f).onKeepPressed();
				updateKeepActionMenuView(isKept);
			}
		}
	}

	/**
	 * Acts only on tablets; on phones the share button is left as it is. Without an action bar it
	 * uses the panel button set in onActivityCreated.
	 */
	public void updateShareButtonView(boolean isShowShareButton) {
		LogUtil.logI(getClass().getSimpleName(), "tablet updateShareButtonView");
		ArticleDetailsGroupActivity articleDetailsGroupActivity = (ArticleDetailsGroupActivity) getActivity();
		if (getResources().getBoolean(R.bool.is_tablet)) {
			if (articleDetailsGroupActivity.hasActionBar()) {
				if (menu != null) {
					MenuItem item = menu
							.findItem(R.id.article_details_share_button);
					if (isShowShareButton) {
						item.setVisible(true);
					} else {
						item.setVisible(false);
					}
				}
			} else {
				if (isShowShareButton) {
					shareBtn.setVisibility(View.VISIBLE);
				} else {
					shareBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A kept article shows the light blue icon and the "off" text colour; an unkept article shows
	 * the blue icon and the "on" colour. Colours are masked to 24 bits and formatted as "#%06X",
	 * so 0xFF123456 becomes "#123456". Menu titles are coloured only on KitKat and later.
	 */
	@SuppressLint("NewApi")
	public void updateKeepActionMenuView(boolean isKept) {
		ArticleDetailsGroupActivity articleDetailsGroupActivity = ((ArticleDetailsGroupActivity) getActivity());
		
		if (articleDetailsGroupActivity.hasActionBar()) {
			if (menu != null) {
				MenuItem item = menu.findItem(R.id.article_details_keep_button);
				if (item != null) {
					if (isKept) {
						String strColor = String
								.format("#%06X",
										0xFFFFFF & getResources()
												.getColor(
														R.color.article_details_title_button_off_text));
						item.setIcon(R.drawable.ic_article_details_keep_light_blue);
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
							item.setTitle(Html.fromHtml("<font color='" + strColor
									+ "'>"
									+ getResources().getString(R.string.article_details_keep) + "</font>"));
						}
					} else {
						String strColor = String
								.format("#%06X",
										0xFFFFFF & getResources()
												.getColor(
														R.color.article_details_title_button_on_text));
						item.setIcon(R.drawable.ic_article_details_keep_blue);
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
							item.setTitle(Html.fromHtml("<font color='" + strColor
									+ "'>"
									+ getResources().getString(R.string.article_details_keep) + "</font>"));
						}
					}
				}
			}
		} else {
			// keepBtn exists only in the custom panel mode.
			if (keepBtn != null) {
				ImageView keepIcon = (ImageView) keepBtn.findViewById(R.id.article_details_action_icon_keep);
				TextView text = (TextView) keepBtn.findViewById(R.id.article_details_action_keep_text);

				if (isKept) {
					keepIcon.setImageResource(R.drawable.ic_article_details_keep_light_blue);
					text.setTextColor(getResources()
							.getColor(
									R.color.article_details_title_button_off_text));
				} else {
					keepIcon.setImageResource(R.drawable.ic_article_details_keep_blue);
					text.setTextColor(getResources()
							.getColor(
									R.color.article_details_title_button_on_text));
				}
			}
		}

	}

	/**
	 * Only an article page reacts to the text size action.
	 */
	private void onTextSizePressed() {
		Fragment f = getCurrentFragment();

		if (f != null) {
			if (f instanceof ArticleDetailsFragment) {
				((ArticleDetailsFragment) f).onTextSizePressed();
			}
		}
	}

	// ================ Detail content / adpater ==================
	private void initPagerAdapter(ArrayList<Article> mArticleList) {

		/*
		 * flip
		 */
		mContentList = getPageContentWithFlipAd(mArticleList, getFlipAdTagMap());

		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		viewPagerAdapter = new ArticleDetailsGroupViewPagerAdapter(
				getChildFragmentManager(), mContentList);

		LogUtil.logD(TAG, "initPagerAdapter mArticleList.size(): "
				+ mArticleList.size());
		viewPager.setAdapter(viewPagerAdapter);

		// The pager position of the start article, after counting the inserted ads.
		int inititalPos = getStartPagePosition(mContentList);

		viewPager.setCurrentItem(inititalPos);
		lastPage = inititalPos;
		// Attached only after the start page is set, so that page is reported by the direct call
		// below.
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
		mOnPageChangeListener.onPageSelected(inititalPos);

		/*
		 * Auto Play
		 */
		mAutoplayManager = new AutoPlayManager(mContentList, this);
		mAutoplayManager.startRead(inititalPos);
		mAutoplayManager.setAutoPlayIfVideo(inititalPos);

		lastArticlePage = inititalPos;

		// Marks the start article from the extras as read. With placeholder extras, this entry is
		// the placeholder.
		Article mNews = getArticleListFromExtra().get(getPositionFromExtra());

		if (mNews != null) {
			/* save to database */
			ReadSqlite mReadSqliteHelper = new ReadSqlite(getActivity()
					.getApplicationContext());
			mReadSqliteHelper.insert(mNews.getId(), mNews.getPubDate());
		}

		/*
		 * When the extras only held empty articles, also mark the first
		 * downloaded article as read.
		 */
		if (getArticleListFromExtra() != null
				&& getArticleListFromExtra().size() > 0) {
			// Here mArticleList is the downloaded list, so its first real article is recorded.
			if (getArticleListFromExtra().get(0).isEmptyArticle()) {

				ReadSqlite mReadSqliteHelper = new ReadSqlite(getActivity()
						.getApplicationContext());
				mReadSqliteHelper.insert(mArticleList.get(0).getId(),
						mArticleList.get(0).getPubDate());

			}
		}

		// The share button shows only when the initial page has a non-empty share URL. The call
		// goes through the activity's group fragment accessor.
		if (mContentList.get(inititalPos).getmArticle().getShareUrl() == null
				|| mContentList.get(inititalPos).getmArticle().getShareUrl()
						.length() == 0) {

			((ArticleDetailsGroupActivity) getActivity()).getGroupFragment()
					.updateShareButtonView(false);

		} else {
			((ArticleDetailsGroupActivity) getActivity()).getGroupFragment()
					.updateShareButtonView(true);
		}

	}

	/**
	 * getFadeInBannerAdTagMap returns null as shown, so this hides the banner container and
	 * returns. The steps below run only when it returns a map.
	 */
	private void loadFadeInBanner() {
		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = getFadeInBannerAdTagMap(-1);

		if (adTagMap == null) {
			adContainer = (LinearLayout) getView().findViewById(R.id.article_details_ad_banner_container);
			adContainer.setVisibility(View.GONE);
			return;
		}

		adManager = new AdManager(getActivity(), null);

		ArrayList<AdTag> bannerTags = new ArrayList<AdTag>();

		HashMap<String, ArrayList<AdTag>> articleAdTagMap;
		articleAdTagMap = adTagMap.get("article");
		if (articleAdTagMap != null) {
			// Fade-in banner tags sit under the "article" key, in the "FadeInOutBanner" list.
			ArrayList<AdTag> filpAdList = articleAdTagMap.get("FadeInOutBanner");

			if (filpAdList != null) {
				for (int i = 0; i < filpAdList.size(); i++) {
					bannerTags.add(filpAdList.get(i));

					LogUtil.logV(TAG, "From: " + getFromFromExtra());
					// When opened from home, the tag's ad unit is rewritten in place, so the
					// change stays on the shared tag object. replaceFirst turns "Feature_Top" into
					// "Home_Top".
					if (getFromFromExtra() != null && getFromFromExtra().equalsIgnoreCase("home")) {
						LogUtil.logV(TAG, "Fadeinoutbanner: " + filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
						filpAdList.get(i).setAdUnit(filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
					}

				}
			}
		}

		// Only the first ad view is added and loaded; the ad listener attached to it decides
		// whether the container shows.
		adViewList = adManager.getAdViews(bannerTags, 4);
		if (adViewList.size() > 0) {
			adContainer = (LinearLayout) getView().findViewById(
					R.id.article_details_ad_banner_container);
			adContainer.addView(adViewList.get(0));
			adViewList.get(0).loadAd(adManager.getAdRequest());
			adViewList.get(0).setAdListener(mAdListener);

		}
	}

	/**
	 * Replaces the banner with one chosen for the given perspective id. When no tags are found,
	 * the current banner is left untouched.
	 */
	public void showFadeInBanner(int currentArticlePerspectiveId) {
		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = getFadeInAdTagMap(currentArticlePerspectiveId);

		if (adTagMap == null) {
			return;
		}

		adManager = new AdManager(getActivity(), null);

		ArrayList<AdTag> bannerTags = new ArrayList<AdTag>();

		HashMap<String, ArrayList<AdTag>> articleAdTagMap;
		articleAdTagMap = adTagMap.get("article");
		if (articleAdTagMap != null) {
			ArrayList<AdTag> filpAdList = articleAdTagMap.get("FadeInOutBanner");

			if (filpAdList != null && filpAdList.size() > 0) {

				for (int i = 0; i < filpAdList.size(); i++) {
					bannerTags.add(filpAdList.get(i));

					LogUtil.logV(TAG, "From: " + getFromFromExtra());
					if (getFromFromExtra() != null && getFromFromExtra().equalsIgnoreCase("home")) {
						LogUtil.logV(TAG, "Fadeinoutbanner: " + filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
						filpAdList.get(i).setAdUnit(filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
					}

				}

			}
		}
		if (bannerTags.size() > 0) {
			// Old views are destroyed and the container cleared before the new first view is added
			// and loaded.
			destroyAdViews();
			adViewList = adManager.getAdViews(bannerTags, 4);
			if (adViewList.size() > 0) {
				adContainer = (LinearLayout) getView().findViewById(
						R.id.article_details_ad_banner_container);
				adContainer.removeAllViews();
				adContainer.addView(adViewList.get(0));
				adViewList.get(0).loadAd(adManager.getAdRequest());
				LogUtil.logD("test-filter", "loadFadeInBanner");
				adViewList.get(0).setAdListener(mAdListener);

			}
		}
	}

	// Pub Ad listener
	private AdListener mAdListener = new AdListener() {
		// A failed load hides the whole banner container.
		@Override
		public void onAdFailedToLoad(int errorCode) {
			LogUtil.logD("test-filter", "ad loaded failed");
			adContainer.setVisibility(View.GONE);
			super.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@SuppressLint("NewApi")
		@Override
		public void onAdLoaded() {
			LogUtil.logD("test-filter", "ad loaded OK");

			super.onAdLoaded();

			adContainer.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams adLayoutParams;
			PublisherAdView adView = adViewList.get(0);
			// getScaleX exists only from Honeycomb on, so older versions keep their layout params.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

				adLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size.
				adView.measure(0, 0);
				adLayoutParams.height = (int) (adView.getMeasuredHeight() * adView.getScaleX());
				adContainer.setLayoutParams(adLayoutParams);
				adView.setLayoutParams(adLayoutParams);

			}
			animaFadeInBanner();

		}

	};

	// ==================================
	private void animaFadeInBanner() {

		// Only changes visibility; nothing is animated.
		if (adViewList != null && adViewList.size() > 0) {
			adContainer.setVisibility(View.VISIBLE);
			adViewList.get(0).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the first ad view and detaches every child, but the views stay in adViewList until
	 * destroyAdViews.
	 */
	private void animaFadeOutBanner() {
		if (adContainer != null && adContainer.getChildCount() > 0) {
			if (adViewList != null && adViewList.size() > 0) {
				adViewList.get(0).setVisibility(View.GONE);
				adContainer.removeAllViews();
				LogUtil.logD("ad_trace",
						"animaFadeOutBanner-adViewList.size(): "
								+ adViewList.size());
			}
		}
	}

	// ============================

	private HashMap<String, HashMap<String, ArrayList<AdTag>>> getFadeInBannerAdTagMap(
			int currentArticlePerspectiveId) {
		// Returns null for any id, which makes loadFadeInBanner hide the banner.
		return null;
	}

	/**
	 * Never returns null. A cached map is reused. When a link section title is present the result
	 * is an empty map with no flip ads, and a null lookup also becomes an empty map.
	 */
	private HashMap<String, HashMap<String, ArrayList<AdTag>>> getFlipAdTagMap() {
		if (curFlipAdTagMap != null) {
			return curFlipAdTagMap;
		}

		int adCateID = getCatIDFromExtra();
		int adSubSectionID = getSubSectionIDFromExtra();
		int adSubSubSectionID = getSubSubSectionIDFromExtra();

		String linkTitle = getArticleLinkSectionTitleFromExtra();

		LogUtil.logD("test-filter", "adCateID: " + adCateID);
		LogUtil.logD("test-filter", "adSubSectionID: " + adSubSectionID);
		LogUtil.logD("test-filter", "adSubSubSectionID: " + adSubSubSectionID);

		if (linkTitle == null) {

			curFlipAdTagMap = Util.getAdTagMap(adCateID, adSubSectionID,
					adSubSubSectionID);

		}

		if (curFlipAdTagMap == null) {
			curFlipAdTagMap = new HashMap<String, HashMap<String, ArrayList<AdTag>>>();
		}

		return curFlipAdTagMap;
	}

	/**
	 * Picks banner tags by falling back in turn. First it tries the section from the extras, or
	 * for the home category the perspective id as the sub-section. Next it tries the current
	 * article's perspective id, and last the category alone with -1, -1. A link section title
	 * gives an empty map.
	 */
	private HashMap<String, HashMap<String, ArrayList<AdTag>>> getFadeInAdTagMap(int currentArticlePerspectiveId) {
		int adCateID = getCatIDFromExtra();
		int adSubSectionID = 0;
		int adSubSubSectionID = 0;

		if (isHomeCatFromExtra == null) {
			int homeCatID = 0;
			// The home category is the first one whose action URL starts with "/home". If none
			// matches, homeCatID stays 0, so category id 0 then counts as home.
			for (int i = 0; i < CategoriesData.getCategoriesDataObject().getCategoriesList().size(); i++) {
				Categories categories = CategoriesData.getCategoriesDataObject().getCategoriesList().get(i);
				if (categories.getActionUrl() != null && categories.getActionUrl().startsWith("/home")) {
					homeCatID = categories.getId();
					break;
				}
			}

			if (adCateID == homeCatID) {
				isHomeCatFromExtra = true;
			} else {
				isHomeCatFromExtra = false;
			}
		}

		String linkTitle = getArticleLinkSectionTitleFromExtra();

		if (linkTitle == null) {
			if (isHomeCatFromExtra) {
				adSubSectionID = currentArticlePerspectiveId;
				adSubSubSectionID = -1;
			} else {
				adSubSectionID = getSubSectionIDFromExtra();
				adSubSubSectionID = getSubSubSectionIDFromExtra();
			}

			curFadeInBannerAdTagMap = Util.getAdTagMap(adCateID, adSubSectionID, adSubSubSectionID);

			if (curFadeInBannerAdTagMap == null || curFadeInBannerAdTagMap.size() == 0) {
				try {
					// The current article index can be -1, for example on an ad page. get(-1) then
					// throws, the exception is caught and logged, and the map keeps the previous
					// lookup's result.
					Article article = getArticleListFromExtra().get(getCurrentArticlePageIndex());
					curFadeInBannerAdTagMap = Util.getAdTagMap(adCateID, article.getPerspectiveId(), -1);
				} catch (Exception e) {
					LogUtil.logE(TAG, "Fail to get the AD tag from article list perspective id");
				}
			}

			if (curFadeInBannerAdTagMap == null || curFadeInBannerAdTagMap.size() == 0) {
				curFadeInBannerAdTagMap = Util.getAdTagMap(adCateID, -1, -1);
			}

		} else {
			curFadeInBannerAdTagMap = new HashMap<String, HashMap<String, ArrayList<AdTag>>>();
		}

		return curFadeInBannerAdTagMap;
	}

	/**
	 * Maps the current pager position back to its article index. Returns -1 when the pager or the
	 * content list is missing.
	 */
	private int getCurrentArticlePageIndex() {
		if (viewPager != null) {
			int pageNumber = viewPager.getCurrentItem();
			if (mContentList != null && mContentList.size() > pageNumber) {
				return mContentList.get(pageNumber).getArticlePageIndex();
			}
		}
		return -1;
	}

	/**
	 * Builds the pages: first one entry per article, with its index, then FlipAd tags inserted at
	 * 1-based positions. Each insert shifts later pages, so later positions count ads already
	 * added. Example: with 5 articles and positions {3}, 5 > 2 passes, so the ad goes in at index
	 * 2 and becomes the third page.
	 */
	private ArrayList<ArticleDetailsPageContent> getPageContentWithFlipAd(
			ArrayList<Article> mArticleList,
			HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
		ArrayList<ArticleDetailsPageContent> contentList = new ArrayList<ArticleDetailsPageContent>();

		for (int i = 0; i < mArticleList.size(); i++) {
			ArticleDetailsPageContent mContent = new ArticleDetailsPageContent();
			mContent.setmArticle(mArticleList.get(i));
			mContent.setArticlePageIndex(i);
			contentList.add(mContent);
		}

		if (adTagMap == null) {
			return contentList;
		}

		HashMap<String, ArrayList<AdTag>> articleAdTagMap;

		articleAdTagMap = adTagMap.get("article");

		if (articleAdTagMap != null) {
			ArrayList<AdTag> filpAdList = articleAdTagMap
					.get("FlipAd");

			if (filpAdList != null) {

				for (int i = 0; i < filpAdList.size(); i++) {
					int[] positions = filpAdList.get(i).getPositions();
					for (int j = 0; j < positions.length; j++) {
						// The ad is inserted only when its index is inside the current list, never
						// appended at the end.
						if (contentList.size() > positions[j] - 1) {

							ArticleDetailsPageContent mContent = new ArticleDetailsPageContent();
							if (getFromFromExtra() != null && getFromFromExtra().equalsIgnoreCase("home")) {
								filpAdList.get(i).setAdUnit(filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
							}
							mContent.setmAdTag(filpAdList.get(i));
							// no flip ads for celebrities posts
							if (getFromFromExtra() == null || getFromFromExtra().compareTo("/celebrities") != 0) {
								// For "/celebrities" the ad entry is built but not inserted.
								contentList.add(positions[j] - 1, mContent);
							}
						}
					}

					// handle repeat
					int repect[] = filpAdList.get(i).getRepeat();
					// repeat holds {first 1-based slot, gap}. Example: 6 pages and {4, 3}. Ads go
					// in at index 3 (size becomes 7, next index 6), then at index 6 (size 8, next
					// 9). The loop then ends, because index 9 is past the list.
					if (repect.length == 2 && (getFromFromExtra() == null || getFromFromExtra().compareTo("/celebrities") != 0)) {
						int nextAdIDX = repect[0] - 1;
						int gap = repect[1];

						for (int k = nextAdIDX; k < contentList.size(); k++) {

							if (k <= contentList.size()) {
								if (k == nextAdIDX) {
									ArticleDetailsPageContent mContent = new ArticleDetailsPageContent();
									if (getFromFromExtra() != null && getFromFromExtra().equalsIgnoreCase("home")) {
										filpAdList.get(i).setAdUnit(filpAdList.get(i).getAdUnit().replaceFirst("Feature_", "Home_"));
									}
									mContent.setmAdTag(filpAdList.get(i));
									contentList.add(k, mContent);

									nextAdIDX = k + gap;
								}
							}

						}
					}

				}
			}
		}

		return contentList;
	}

	/**
	 * On failure, only a network toast is shown: the progress view stays visible and no adapter is
	 * built. On success, the pager is built from the downloaded list, which then replaces
	 * articleList.
	 */
	@Override
	public void downloadDetailsListFinished(ArrayList<Article> mArticleList,
			int resultCode) {
		LogUtil.logI(getClass().getSimpleName(), "downloadDetailsListFinished");

		if (resultCode == DownloadArticleDetailsListTask.RESULT_FAILED) {
			Toast.makeText(getActivity(), R.string.error_network,
					Toast.LENGTH_SHORT).show();
		} else {
			// success
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}

			initPagerAdapter(mArticleList);

			articleList = mArticleList;

		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if (downloadDetailsTask != null) {
			if (!downloadDetailsTask.isCancelled()) {
				downloadDetailsTask.cancel(true);
			}
		}

		if (adViewList != null && adViewList.size() > 0) {
			adViewList.get(0).setAdListener(null);
		}

		// The listener is created in onResume, which always runs before onPause.
		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.disable();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.logV(TAG, "onResume");

		if (adViewList != null && adViewList.size() > 0) {
			adViewList.get(0).setAdListener(mAdListener);
		}

		if (downloadDetailsTask != null && downloadDetailsTask.isCancelled()
				&& viewPagerAdapter == null) {
			downloadDetailsTask = new DownloadArticleDetailsListTask(
					articleList, this);
			downloadDetailsTask.execute();
		}

		// Turning the phone to landscape opens the full screen player
		myOrientationEventListener = new OrientationEventListener(getActivity(),
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				LogUtil.logV(TAG, "orientation: " + orientation);

				// Readings of 70–110 or 250–290 degrees count as sideways, and time is added only
				// while rotation is armed. Example: a reading at 1000 ms followed by a sideways
				// reading at 1200 ms adds 200 ms.
				if (((orientation >= 250 && orientation <= 290) || (orientation >= 70 && orientation <= 110))
						&& allowFullScreenRotate) {
					currentRotateTime = System.currentTimeMillis();
					if (lastRotateTime == 0) {
						lastRotateTime = currentRotateTime;
					}
					accumulatedRotateTime += (currentRotateTime - lastRotateTime);
					LogUtil.logV(TAG, "accumulatedRotateTime: " + accumulatedRotateTime);
				}

				// A near-upright reading re-arms rotation and clears the total. Readings of
				// 111–249 and ORIENTATION_UNKNOWN (-1) neither add time nor re-arm.
				if (((orientation >= 0 && orientation < 70) || (orientation > 290 && orientation <= 359))
						&& !allowFullScreenRotate) {
					accumulatedRotateTime = 0;
					allowFullScreenRotate = true;
				}

				lastRotateTime = System.currentTimeMillis();

				// Any total of at least 1 ms fires once and disarms. The phone must come back
				// upright before it can fire again.
				if (accumulatedRotateTime >= 1) {
					accumulatedRotateTime = 0;
					allowFullScreenRotate = false;
				} else {
					return;
				}

				if (getCurrentFragment() instanceof ArticleDetailsFragment) {
					ArticleDetailsFragment f = (ArticleDetailsFragment) getCurrentFragment();
					f.startFullScreenPlayerByOrientation();
				}
			}
		};

		// Enabled only on phones, so tablets never start full screen playback by rotation.
		if (!getResources().getBoolean(R.bool.is_tablet) && myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.logV(TAG, "onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.logV(TAG, "onDetach");
	}

	@Override
	public void onDestroy() {
		LogUtil.logV(TAG, "onDestroy");
		// Ad views are destroyed before the fragment itself is torn down.
		destroyAdViews();
		super.onDestroy();
	}

	/**
	 * Destroys every view in the list but keeps the list; showFadeInBanner replaces it right after
	 * calling this.
	 */
	private void destroyAdViews() {
		if (adViewList != null) {
			for (int i = 0; i < adViewList.size(); i++) {
				adViewList.get(i).destroy();
			}
		}
	}

	/**
	 * Rotation state shared across the orientation listener's callbacks and across resumes; see
	 * onOrientationChanged.
	 */
	private long lastRotateTime = 0;
	private long currentRotateTime = 0;
	private long accumulatedRotateTime = 0;
	private boolean allowFullScreenRotate = true;

	public static interface OnAdTagChangeListener {
		public void onAdTagChanged(AdTag adTag);
	}

	@Override
	public void goToPage(int pageIndex) {
		if (viewPager != null) {
			viewPager.setCurrentItem(pageIndex);
		}
	}

	public AutoPlayManager getAutoplayManager() {
		return mAutoplayManager;
	}

	public void setmAutoplayManager(AutoPlayManager mAutoplayManager) {
		this.mAutoplayManager = mAutoplayManager;
	}

	public ArrayList<Article> getArticleList() {
		return articleList;
	}

	/**
	 * Does not rebuild the pager; it only replaces the list that a restarted download would use.
	 */
	public void setArticleList(ArrayList<Article> articleList) {
		this.articleList = articleList;
	}

	/**
	 * The home icon sends an analytics event and then opens the main screen at "/home".
	 */
	private void initHomeButtonAction() {
		View homeIcon = getView().findViewById(R.id.icon_home);
		if (homeIcon != null) {
			homeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> event = new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_event_category_operation)).setAction("Home button clicked").build();
					GAHelper.getInstance().send(event);
					LogUtil.logI(TAG, "(GA) " + getResources().getString(R.string.ga_event_category_operation) + ": Home button clicked");

					startActionURL("/home");
				}
			});
		}
	}

	/**
	 * Phones open MainPhoneWrapperActivity and tablets open MainActivity, passing the action URL
	 * under "mainactivity_key".
	 */
	private void startActionURL(String actionURL) {

		Intent mainIntent;

		if (!getResources().getBoolean(R.bool.is_tablet)) {
			// phone
			mainIntent = new Intent(getActivity(),
					MainPhoneWrapperActivity.class);
		} else {
			mainIntent = new Intent(getActivity(), MainActivity.class);
		}

		Bundle mainBundle = new Bundle();
		mainBundle.putString(
				"mainactivity_key", actionURL);
		mainIntent.putExtras(mainBundle);
		startActivity(mainIntent);

	}

	/**
	 * Both swipe directions, and the -1 case, log the same view; only the debug message differs.
	 */
	private void logPageView(Article article, int lastPageIndex, int curPageIndex) {

		LogUtil.logD(pageViewTag, "pageView: " + article.getTitle());

		if (lastPageIndex != -1) {
			if (lastPageIndex < curPageIndex) {
				// from left
				LogUtil.logD(pageViewTag, "from left");

				currentPageView(curPageIndex, article);

			} else {
				// from right
				LogUtil.logD(pageViewTag, "from right");
				currentPageView(curPageIndex, article);
			}
		} else {
			currentPageView(curPageIndex, article);
		}

	}

	/**
	 * Sends one page view to analytics, Parsely, ComScore, the NGS log and the internal log. All
	 * section ids and names come from the extras, and any missing id is -1.
	 */
	private void currentPageView(int curPageIndex, Article article) {

		int ngsCatId = this.getCatIDFromExtra();
		String ngsCatName = this.getCatNameFromExtra();
		int ngsSubSectionId = this.getSubSectionIDFromExtra();
		String ngsSubSectionName = this.getSubSectionNameFromExtra();
		int ngsSubSubSectionId = this.getSubSubSectionIDFromExtra();
		String ngsSubSubSectionName = this.getSubSubSectionNameFromExtra();
		int ngsArticleLinkSectionId = -1;
		String ngsArticleLinkSectionTitle = "";

		// The link section id comes from the extras article at curPageIndex. On an exception the
		// id stays -1 and the title stays an empty string.
		try {
			ngsArticleLinkSectionId = this.getArticleListFromExtra()
					.get(curPageIndex).getId();
			ngsArticleLinkSectionTitle = this
					.getArticleLinkSectionTitleFromExtra();
			
			LogUtil.logV(TAG, "ngsCatId: " + ngsCatId + ", ngsCatName: "+ ngsCatName + 
					", ngsSubSectionId: " + ngsSubSectionId + ", ngsSubSectionName: "+ ngsSubSectionName + 
					", ngsSubSubSectionId: " + ngsSubSubSectionId + ", ngsSubSubSectionName: "+ ngsSubSubSectionName + 
					", ngsArticleLinkSectionId: " + ngsArticleLinkSectionId + ", ngsArticleLinkSectionTitle: "+ ngsArticleLinkSectionTitle + 
					", articleId: " + article.getId() + ", articleTitle: "+ article.getTitle() +
					", issueId: " + article.getIssueId());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (curPageIndex >= this.getArticleListFromExtra().size()) {
			int lastIndex = this.getArticleListFromExtra().size() - 1;
		}

		// <GA>
		String gaScreenName = "";
		if (ngsCatName != null) {
			gaScreenName += ngsCatName;
		}
		if (ngsSubSectionName != null) {
			gaScreenName += "/" + ngsSubSectionName;
		}
		if (ngsSubSubSectionName != null) {
			gaScreenName += "/" + ngsSubSubSectionName;
		}
		if (ngsArticleLinkSectionTitle != null) {
			gaScreenName += "/" + ngsArticleLinkSectionTitle;
		}
		gaScreenName += "/" + article.getTitle();

		GAHelper.getInstance().setScreenName(gaScreenName);
		GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());

		LogUtil.logI(TAG, "(GA) PageView: " + gaScreenName);

		// Parsely tracking
		if (StartupData.getStartupDataObject().isParselyEnabled()) {
			String parselyUrl = article.getShareUrl();
			ParselyTracker.sharedInstance().trackURL(parselyUrl);
			LogUtil.logI(TAG, "(Parsely) PageView: " + gaScreenName + ", trackURL=" + parselyUrl);
		}

		// ComScore is logged only when a category name exists. Articles with a video URL add a
		// "Video" view while the "needAutoStart" preference is true, which is its default.
		if (ngsCatName != null) {

			LogUtil.logI(getClass().getSimpleName(),
					"log View catName:" + ngsCatName);
			LogUtil.logI(getClass().getSimpleName(),
					"log View SubSectionName:" + ngsSubSectionName);
			LogUtil.logI(getClass().getSimpleName(),
					"log View SubSubSectionName:" + ngsSubSubSectionName);
			LogUtil.logI(getClass().getSimpleName(),
					"log View title name:" + article.getTitle());
			LogUtil.logI(getClass().getSimpleName(),
					"log View ngsArticleLinkSectionTitle:"
					+ ngsArticleLinkSectionTitle);

			ComScoreWrapper.getInstance(getActivity()).logAricleView(ngsCatName, ngsSubSectionName, ngsSubSubSectionName, article.getTitle(), "Article", ngsArticleLinkSectionTitle);
			if ((article.getVideoUrl() != null) && (article.getVideoUrl().length() > 0)) {
				SharedPreferences notice = getActivity().getSharedPreferences("AutoStartKey", getActivity().MODE_PRIVATE);
				boolean needAutoStart = notice.getBoolean("needAutoStart", true);
				if (needAutoStart) {
					ComScoreWrapper.getInstance(getActivity()).logAricleView(
							ngsCatName, ngsSubSectionName, ngsSubSubSectionName,
							article.getTitle(), "Video", ngsArticleLinkSectionTitle);
				}
			}

		}

		// <NGS>
		if (ngsSubSubSectionId != -1 && ngsSubSubSectionName != null) {
			// for sub Sub Section

			loggingUtils.logNGS(getActivity(), "page_view", ngsCatId, ngsCatName, ngsSubSubSectionId, ngsSubSubSectionName, article.getId(), article.getTitle());

		} else if (ngsSubSectionId != -1 && ngsSubSectionName != null) {
			// for sub Section

			loggingUtils.logNGS(getActivity(), "page_view", ngsCatId, ngsCatName, ngsSubSectionId, ngsSubSectionName, article.getId(), article.getTitle());

		} else if (ngsCatId != -1 && ngsCatName != null) {

			loggingUtils.logNGS(getActivity(), "page_view", ngsCatId, ngsCatName, -1, "", article.getId(), article.getTitle());
		}

		// <Internal>
		if (ngsSubSectionId != -1) {
			loggingUtils.logInternal(getActivity(), article.getIssueId(),
					"/article/" + article.getId(), Integer.toString(ngsSubSectionId), ngsCatId);
		} else if (ngsCatId != -1) {

			loggingUtils
					.logInternal(getActivity(), article.getIssueId(), "/article/" + article.getId(), null, ngsCatId);
		}

		// Remembers this section path as the last one viewed for the category.
		CategoriesData.getCategoriesDataObject()
				.setLastSubSubSectionIndexById(ngsCatId, ngsSubSectionId,
						ngsSubSubSectionId);

		if (ngsArticleLinkSectionTitle == null) {
			if (isLogGA) {
				isLogGA = false;
			}
		}

		// Every page view also sends a "Detail" event labelled with the category name.
		Map<String, String> event = new HitBuilders.EventBuilder()
				.setCategory("Detail")
				.setAction("Default")
				.setLabel(ngsCatName).build();
		GAHelper.getInstance().send(event);
	}

	/**
	 * Returns the article of the last selected article page. It returns null when the index is out
	 * of range or when the content list is missing, in which case the exception is caught.
	 */
	public Article getLastCurrentArticle() {
		try {
			if (lastArticlePage < mContentList.size()) {
				return mContentList.get(lastArticlePage).getmArticle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns -1 when no pager exists yet.
	 */
	public int getCurrentPagerIndex() {
		return viewPager != null ? viewPager.getCurrentItem() : -1;
	}
}
