/*
 * Shows one section of the category tree as a paged grid of video tiles, with advertorial tiles
 * mixed in and a horizontal sub-menu row for switching sections. getCategoriesData resolves the
 * section list and builds a CatVideo cache entry for each section and sub-sub-section.
 * submenuClick and subSubMenuClick rebuild the grid. getDisplayList then either shows cached items
 * or starts DownloadPlayTask, which reports to downloadDetailsFinished; that method appends to the
 * cache and calls getDisplayList again. addItemToWaterFall lays out tiles, and onScrollToBottom
 * pages further from the cache or the network. The "isPlayFragment" argument picks between running
 * inside MainActivity's pager with menus, and running inside PlusOnePlayActivity for one fixed
 * category id.
 */
package com.zalnodex.nextplus.play;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdManagerListener;
import com.zalnodex.nextplus.ad.SplashAdActivity;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.plusOne.PlusOnePlayActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Play;
import com.zalnodex.nextplus.pojo.PlayResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.SubMenuItem;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.videoPlayer.VideoPage;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.OnScrollListener;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements ScrollToBottomListener so the waterfall view calls onScrollToBottom when its footer
 * comes into view, and DownloadPlayListener so DownloadPlayTask hands its result to
 * downloadDetailsFinished.
 */
public class PlayFragment extends Fragment implements MainFragment.MainFragmentChild,
		ScrollToBottomListener, DownloadPlayListener {
	
	public static final String TAG = PlayFragment.class.getSimpleName();

	public static final String TO_PLAYFRAGMENT_KEY = "to_playfragment_key";
	/**
	 * Bundle keys under which onSaveInstanceState stores the selected section and sub-sub-section
	 * ids, and from which onActivityCreated restores them.
	 */
	public static final String SUBMENU_KEY = "submenu_key";
	public static final String SUBSUBMENU_KEY = "subsubmenu_key";
	/**
	 * Selected section id, and the sub-sub-section id, where -1 means none is selected. Together
	 * with cateId they select the ad tags used by the ad lookup methods.
	 */
	private int subMenuCatId = -1;
	private int subSubmenuCatId = -1;
	private ReadSqlite mSqliteHelper;
	private String currentCatName = "";
	private String subSubMenuCatName = "";
	private String cateName = "";
	private int adColIndexCount = 0;
	/**
	 * Counts predictions that land in the right-most column across successive addItemToWaterFall
	 * calls. An advertorial goes in when this count matches one of its positions. Reset on every
	 * category switch and refresh.
	 */
	private int currentRightMostRowIndex = 0;
	/**
	 * The latest download started by downloadPlayList. refreshData, onResume, onPause and onDetach
	 * use it without a null check, so they rely on downloadPlayList having run at least once.
	 */
	private DownloadPlayTask task;
	/**
	 * Stays false until the first successful download. While false, getDisplayList shows the whole
	 * cached list instead of paging it.
	 */
	private boolean isInitDownlaodSuccess = false;

	private OnPlayFragmentCreatedListener mListener;
	private AlertDialog slowAlert;
	/**
	 * Passed as extras to VideoPage from both click listeners. Nothing in this class adds entries
	 * to these lists.
	 */
	private ArrayList<Integer> instreamPos = new ArrayList<Integer>();
	private ArrayList<Integer> instreamRepeat = new ArrayList<Integer>();
	private Runnable slowCheckThread;
	/**
	 * Set when onScrollToBottom starts a network page and cleared when getDisplayList has shown
	 * items, or in onPause. This stops repeated scroll events from starting a second download for
	 * the same page.
	 */
	private boolean isAddingWaterfallItem = false;
	private View pb;
	private RelativeLayout retryView;

	private static final int TOTAL_ITEM = 107;
	private NextPlusWaterFall waterfallView;
	private MainActivity main;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<View> currentWaterfallViewList;
	private AdManager adManager;
	/**
	 * Index of the next cached item to show for the current category. getDisplayList and
	 * getListFromSavedAPI move it forward in steps of 20. It is -1 until the first click-driven
	 * display.
	 */
	private int waterfallItemIndex = -1;
	/**
	 * True while cached items beyond waterfallItemIndex remain unshown, so onScrollToBottom pages
	 * from the cache before using the network.
	 */
	private boolean isHasSavedItem = false;
	/**
	 * One ImageView per advertorial. An index here matches the same index in videoAds and the
	 * value of adManager's ad counter.
	 */
	private ArrayList<ImageView> adViews = new ArrayList<ImageView>();
	private ArrayList<AdTag> adTags = new ArrayList<AdTag>();
	/**
	 * Set only by adManagerListener, so it stays null until the first advertorial load completes.
	 * The scroll listener checks for that null.
	 */
	private ArrayList<VideoAd> videoAds;
	private ArrayList<AdTag> playlistAdTags = new ArrayList<AdTag>();
	public static boolean prerollPlayed = false;
	/**
	 * First position of each playlist ad tag, sent to VideoPage as "advertorialPos".
	 */
	ArrayList<Integer> playlistAdPos = new ArrayList<Integer>();
	/**
	 * One VideoAd of type 2 for each playlist ad tag, rebuilt whenever the selection changes.
	 */
	private ArrayList<VideoAd> playlistVideoAds = new ArrayList<VideoAd>();
	/**
	 * Running index of tiles added to the grid, ads included. It becomes each tile's view id and
	 * is reset to 0 whenever the grid is cleared.
	 */
	private int currentWaterFallIndex = 0;
	/**
	 * Grid indexes of ad tiles, in the order they were added. adViewItemOnClickListener uses them
	 * to turn a grid index into an index in the play list.
	 */
	private ArrayList<Integer> videoAdPos = new ArrayList<Integer>();
	/**
	 * Reused rectangle for getLocalVisibleRect checks that tell whether an ad tile is on screen.
	 */
	private Rect scrollBounds;
	/**
	 * Gate for loadSplashAd. A splash ad is only requested while this is true, and loadSplashAd
	 * sets it back to true on each call. Landing jumps set it to false first, so the first
	 * selection made by code does not pop a splash.
	 */
	private boolean startShowAd = false;
	private HorizontalScrollView subMenuScrollView;
	private HorizontalScrollView subSubMenuScrollView;
	private View subSubmenuLine;
	/**
	 * True while the host changes page by code. Selection handlers then skip storing the last
	 * section and the pixel log, and setUserVisibleHint skips logView. onResume resets it.
	 */
	private boolean programeSwipe = false;
	private int ngsPageId = -1;
	private int ngsSubSectionId = -1;
	private int ngsSubSubSectionId = -1;
	private int cateId;
	private String ngsPageName = "";
	private String ngsSubSectionName = "";
	private String ngsSubSubSectionName = "";
	private String menuName;
	private String pageUrl;
	/**
	 * Cache entry per category id. Lookups scan the list and keep the last entry whose id matches.
	 */
	private ArrayList<CatVideo> catVideoList;
	private ArrayList<SubSections> subSectionsList;
	private StartupValue startUpVal;
	private StartupData startUp = new StartupData();
	private String issueNo;
	private String subMenuCatName;
	private String subMenuUrl;
	private String subSubMenuUrl;

	private LinkedHashMap<Integer, SubMenuItem> subMenuItemObjs;
	private int currentCatId;

	/**
	 * Runs the retry and pull-to-refresh callbacks. onDetach removes all of its pending callbacks
	 * so none run after the fragment is gone.
	 */
	private Handler mHandler = new Handler();
	private boolean isVisibleToUser = false;

	/**
	 * Set by onPause so that the next onResume logs one page view if this page is still the
	 * visible one.
	 */
	private boolean isPauseStart = false;
	private LoggingUtils loggingUtils;

	private boolean isPlayFragment = true;

	// Sends the impression of every advertorial that has scrolled into view and is not yet impressed
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(int l, int t, int oldl, int oldt) {
			try {
				// Index i pairs adViews with videoAds. Any exception in the loop ends this pass,
				// and the next scroll event runs the check again.
				for (int i = 0; i < adViews.size(); i++) {
					ImageView adView = adViews.get(i);
					if (videoAds != null && adView != null
							&& adView.getLocalVisibleRect(scrollBounds)) {
						// An impressed value of 0 means not yet sent. It is set to 1 right after
						// the send is scheduled, so later scroll events skip this ad even before
						// the background send finishes.
						if (videoAds.get(i).getImpressed() == 0) {
							// The impression call is network work, so it runs in an AsyncTask off
							// the UI thread, with the ad index passed as the task parameter.
							new AsyncTask<Integer, Void, Void>() {
								protected Void doInBackground(Integer... arg0) {
									try {
										API.sendVideoAdImpression(videoAds.get(arg0[0]).getImpression());
										LogUtil.logV(TAG, "adView " + arg0[0] + " visible, impression: " + videoAds.get(arg0[0]).getImpression());
									} catch (Throwable e) {
										e.printStackTrace();
									}
									return null;
								};
							}.execute(i);
							videoAds.get(i).setImpressed(1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives advertorial results from AdManager. Each load replaces videoAds, grows adViews
	 * until every ad has a view (adViews never shrinks), and loads each ad image into its view.
	 */
	private AdManagerListener adManagerListener = new AdManagerListener() {

		@Override
		public void onAdvertorialLoadComplete(ArrayList<VideoAd> newVideoAds) {
			PlayFragment.this.videoAds = newVideoAds;
			while (adViews.size() < PlayFragment.this.videoAds.size()) {
				adViews.add(new ImageView(getActivity()));
			}
			for (int counter = 0; counter < PlayFragment.this.videoAds.size(); counter++) {
				final VideoAd videoAd = PlayFragment.this.videoAds.get(counter);
				final int index = counter;
				ImageLoader.getInstance().displayImage(videoAd.getImgPath(),
						adViews.get(counter), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (imageUri != null && loadedImage != null) {
									((ImageView) view).setBackgroundResource(android.R.color.transparent);
								} else {
									((ImageView) view).setBackgroundResource(R.drawable.general_preload_news);
								}
								// When the image finishes while its tile is already on screen, the
								// impression is sent here, because no further scroll event may
								// come to trigger the scroll listener.
								if (view.getLocalVisibleRect(scrollBounds)) {
									if (videoAd.getImpressed() == 0) {
										new AsyncTask<Integer, Void, Void>() {
											protected Void doInBackground(Integer... arg0) {
												try {
													if (videoAds.get(arg0[0]).getImpression() != null) {
														API.sendVideoAdImpression(videoAds.get(arg0[0]).getImpression());
														LogUtil.logV(TAG, "adView " + arg0[0] + " visible, impression: " + videoAds.get(arg0[0]).getImpression());
													}
												} catch (Throwable e) {
													e.printStackTrace();
												}
												return null;
											};
										}.execute(index);
										videoAd.setImpressed(1);
									}
								}
							}
						});
			}
		}

		@Override
		public void onPlaylistAdLoadComplete(ArrayList<VideoAd> mPlaylistAds) {
		}
	};

	/**
	 * Reads "isPlayFragment" from the arguments, defaulting to true, so the arguments must be set
	 * before attach. In play mode the host activity must implement OnPlayFragmentCreatedListener;
	 * a ClassCastException is rethrown with a message otherwise.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		isPlayFragment = getArguments().getBoolean("isPlayFragment", true);
		if (isPlayFragment) {
			try {
				mListener = (OnPlayFragmentCreatedListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement MainFragment");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created here so that scrollBounds exists before onActivityCreated fills it and the
		// listeners start using it.
		scrollBounds = new Rect();
		return inflater.inflate(R.layout.play_fragment, container, false);
	}

	/**
	 * Builds the whole screen. setRefresh needs the inflated view, and getCategoriesData must run
	 * before anything reads subSectionsList, catVideoList or mSqliteHelper. A non-null
	 * subSectionsList leads to the menu-driven layout; otherwise one category id is loaded
	 * directly.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// main is only assigned in play mode, which is why horizontalOnTouch, which uses main, is
		// only attached in that mode.
		if (isPlayFragment) {
			main = (MainActivity) getActivity();
		} else {
			String title = getArguments().getString("catName");
			PlusOnePlayActivity pa = (PlusOnePlayActivity) getActivity();

			Resources resources = this.getResources();
			// Styles the host's action bar with the title when one exists; otherwise shows the
			// host's own tab bar with the same title.
			if (pa.hasActionBar()) {
				try {
					ActionBar ab = pa.getSupportActionBar();

					ab.setBackgroundDrawable(Drawable.createFromXml(resources, resources.getXml(R.drawable.actionbar_bg_style_2)));
					ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					ab.setDisplayShowCustomEnabled(false);
					ab.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
					ab.setDisplayHomeAsUpEnabled(true);
					ab.setHomeButtonEnabled(true);
					ab.setDisplayShowTitleEnabled(true);
					ab.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + title + "</font>"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				pa.setTabHorizontalActionBarBackEnabled(false);
				pa.setTabHorizontalActionBarTitle(title);
				pa.showTabHorizontalActionBar();
			}
		}
		loggingUtils = new LoggingUtils();
		setRefresh();
		// When the arguments lack them, a fixed id and the "/videos" path are used.
		int oneCatId = getArguments().getInt("oneCatId", 9999905);
		String category = getArguments().getString("action_url");
		if (category == null) {
			category = "/videos";
		}
		getCategoriesData(category, oneCatId);

		// The first section is the default selection. Saved state then overrides it, and a saved
		// sub-sub id of -1 makes the section itself the current category.
		if (subSectionsList != null) {
			subMenuCatId = subSectionsList.get(0).getId();
			subMenuCatName = subSectionsList.get(0).getMenuName();
			currentCatName = subSectionsList.get(0).getMenuName();
			currentCatId = subSectionsList.get(0).getId();
			if (savedInstanceState != null) {
				subMenuCatId = savedInstanceState.getInt(SUBMENU_KEY);
				subSubmenuCatId = savedInstanceState.getInt(SUBSUBMENU_KEY);
				if (subSubmenuCatId == -1) {
					currentCatId = subMenuCatId;
				} else {
					currentCatId = subSubmenuCatId;
				}
			}

			adManager = new AdManager(getActivity(), adManagerListener);
			// One ImageView per advertorial tag is created up front. adManagerListener adds more
			// later if more ads arrive.
			adTags = getAdvertorialAds(subMenuCatId, subSubmenuCatId);
			if (adTags.size() > 0) {
				for (int i = 0; i < adTags.size(); i++) {
					ImageView adView = new ImageView(getActivity());
					adViews.add(adView);
				}
			}
			// For each playlist ad tag, its first position and a type-2 VideoAd are recorded. The
			// same steps run again in submenuClick and subSubMenuClick.
			playlistAdTags = getPlaylistAds(subMenuCatId, subSubmenuCatId);
			playlistVideoAds.clear();
			for (int i = 0; i < playlistAdTags.size(); i++) {
				playlistAdPos.add(playlistAdTags.get(i).getPositions()[0]);
				VideoAd mVideoAd = new VideoAd();
				mVideoAd.setType(2);
				mVideoAd.setAdTag(playlistAdTags.get(i).getAdUnit());
				mVideoAd.setSize(playlistAdTags.get(i).getWaterFallSize());
				mVideoAd.setVsizes(playlistAdTags.get(i).getVsizes());
				mVideoAd.setIsSelected(false);
				playlistVideoAds.add(mVideoAd);
			}

			waterfallView = (NextPlusWaterFall) getView().findViewById(R.id.playFragmentWaterfall);
			waterfallView.getHitRect(scrollBounds);
			waterfallView.setOnScrollListener(onScrollListener);
			waterfallView.setHeightSizeRatio(0.8f);
			LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The progress footer shows while more items can load. retryView replaces it after a
			// failed download.
			pb = inflate.inflate(R.layout.center_horizontal_progress, null);
			waterfallView.addFooterView(pb);
			retryView = (RelativeLayout) inflate.inflate(R.layout.waterfall_no_connection, null);
			waterfallView.setScrollToBottomListener(this);
			subMenuScrollView = (HorizontalScrollView) getView().findViewById(R.id.submenuScrollView);
			subSubMenuScrollView = (HorizontalScrollView) getView().findViewById(R.id.subsubmenuScrollView);
			subSubmenuLine = getView().findViewById(R.id.submenu_line);
			// In play mode, touching the sub-sub-menu row stops the parent pager from swiping.
			if (isPlayFragment) {
				subSubMenuScrollView.setOnTouchListener(horizontalOnTouch);
			}

			LinearLayout subMenuLayout = (LinearLayout) subMenuScrollView.findViewById(R.id.submenuLinearLayout);
			subSubMenuLayout = (LinearLayout) subSubMenuScrollView.findViewById(R.id.subsubmenuLinearLayout);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.getPixels(getActivity(), 18), 0, 0, 0);

			// One TextView per section, tagged with the section id. subMenuOnClick and
			// submenuClick use that tag to find and highlight the selection.
			for (int i = 0; i < subSectionsList.size(); i++) {
				TextView textView = new TextView(getActivity());
				textView.setTag(subSectionsList.get(i).getId());
				textView.setText(subSectionsList.get(i).getName());
				textView.setTextSize(18);
				Util.setViewFocusableForTVDirectionPad(textView);
				textView.setOnClickListener(subMenuOnClick);
				if (isPlayFragment) {
					textView.setOnTouchListener(horizontalOnTouch);
				}
				// Highlights the selected section and shows the sub-sub-menu row only when that
				// section has sub-sub-sections.
				if (subMenuCatId == subSectionsList.get(i).getId()) {
					textView.setTextColor(Color.parseColor("#2f9bd6"));
					if (subSectionsList.get(i).getSubSubSectionsList() != null) {
						displaySubsubMenuLayout(subSectionsList.get(i)
								.getSubSubSectionsList());
						subSubMenuScrollView.setVisibility(View.VISIBLE);
						subSubmenuLine.setVisibility(View.VISIBLE);
					} else {
						subSubmenuLine.setVisibility(View.GONE);
						subSubMenuScrollView.setVisibility(View.GONE);
					}
				}
				subMenuTextView.add(textView);

				subMenuLayout.addView(textView, lp);
			}
			// A landing section id takes priority over a landing sub-sub-section id. Either one
			// clears startShowAd so the jump opens no splash. Without a landing target, a restored
			// sub-sub-section is selected, and failing that the current section.
			int landToSubSectionId = getArguments().getInt("landToSubSectionId", -1);
			int landToSubSubSectionId = getArguments().getInt("landToSubSubSectionId", -1);
			if (landToSubSectionId != -1) {
				startShowAd = false;
				submenuClick(landToSubSectionId);
				currentCatId = landToSubSectionId;
			} else if (landToSubSubSectionId != -1) {
				startShowAd = false;
				subSubMenuCatIdSelection(landToSubSubSectionId);
				currentCatId = landToSubSubSectionId;
			} else if (subSubmenuCatId != -1) {
				subSubMenuCatIdSelection(subSubmenuCatId);
			} else {
				submenuClick(currentCatId);
			}

			if (!isInitDownlaodSuccess) {
			}

		} else {
			// With no sections, every menu row is hidden and the grid loads straight from
			// oneCatId.
			subMenuScrollView = (HorizontalScrollView)getView().findViewById(R.id.submenuScrollView);
			subMenuScrollView.setVisibility(View.GONE);
			subSubMenuScrollView = (HorizontalScrollView)getView().findViewById(R.id.subsubmenuScrollView);
			subSubMenuScrollView.setVisibility(View.GONE);
			subSubmenuLine = getView().findViewById(R.id.submenu_line);
			subSubmenuLine.setVisibility(View.GONE);

			View dividerLine = (View)getView().findViewById(R.id.submenu_divider);
			dividerLine.setVisibility(View.GONE);
			
			ArrayList<Play> playList = new ArrayList<Play>();
			// catVideoList was just created empty by getCategoriesData, so this single entry is
			// the only cache for this mode.
			CatVideo catVideoTemp = new CatVideo();
			catVideoTemp.setCatId(oneCatId);
			catVideoTemp.setCurrentCount(0);
			catVideoTemp.setTotalItems(0);
			catVideoTemp.setPlayList(playList);
			catVideoTemp.setMoreArticleIdList(new ArrayList<Integer>());
			catVideoList.add(catVideoTemp);

			adManager = new AdManager(getActivity(), adManagerListener);
			adTags = getAdvertorialAds(oneCatId, -1);
			if (adTags.size() > 0) {
				for (int i = 0; i < adTags.size(); i++) {
					ImageView adView = new ImageView(getActivity());
					adViews.add(adView);
				}
			}
			waterfallView = (NextPlusWaterFall) getView().findViewById(R.id.playFragmentWaterfall);
			waterfallView.getHitRect(scrollBounds);
			waterfallView.setOnScrollListener(onScrollListener);
			waterfallView.setHeightSizeRatio(0.8f);
			LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pb = inflate.inflate(R.layout.center_horizontal_progress, null);
			waterfallView.addFooterView(pb);
			retryView = (RelativeLayout) inflate.inflate(R.layout.waterfall_no_connection, null);
			waterfallView.setScrollToBottomListener(this);
	
			currentCatId = oneCatId;
			// Fetches the first page of 20 directly, since this mode has no menu click to trigger
			// getDisplayList.
			downloadPlayList(currentCatId, 0, 20);
		}

		if (isPlayFragment) {
			// Tells the host the view is ready, only after all setup above has finished.
			mListener.OnPlayFragmentCreatedListener();
		}
		startUpVal = getStartUpValFromExtra();
		issueNo = startUpVal.getIssue();
	}

	/**
	 * Opens the article screen for an action URL using a placeholder Article that carries only
	 * that URL; an empty or null action does nothing. The section name is found by matching cateId
	 * against section ids, then against sub-sub-section ids, and the last match wins. With
	 * hasAdTags, the section ids, names and pre-roll tags are added to the intent.
	 */
	public void goToArticle(String action, boolean hasAdTags, boolean isNotificationClick) {
		if (action != null && !action.isEmpty()) {
			Article mArticle = new Article();
			mArticle.setEmptyArticle(true);
			mArticle.setActionUrl(action);
			ArrayList<Article> mArticleList = new ArrayList<Article>();
			mArticleList.add(mArticle);
			
			String subSectionName = "";
			String subSubSectionName = "";
			for (int i = 0; i < subSectionsList.size(); i++) {
				if (subSectionsList.get(i).getId() == cateId) {
					subSectionName = subSectionsList.get(i).getMenuName();
				}
			}
			
			if (subSectionName.equalsIgnoreCase("")) {
				for (int i = 0; i < subSectionsList.size(); i++) {
					if (subSectionsList.get(i).getSubSubSectionsList() != null) {
						ArrayList<SubSubSections> subSubSections = subSectionsList.get(i).getSubSubSectionsList();
						for (int j = 0; j < subSubSections.size(); j++) {
							if (cateId == subSubSections.get(j).getId()) {
								subSectionName = subSectionsList.get(i).getMenuName();
								subSubSectionName = subSubSections.get(j).getName();
							}
						}
					}
					
				}
			}
			Intent mIntent;
			mIntent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
			mIntent.putExtra("first_title", cateName);
			mIntent.putExtra("second_title", "");
			mIntent.putExtra("article_list", mArticleList);
			mIntent.putExtra("position", 0);
			mIntent.putExtra("cat_id", cateId);
			mIntent.putExtra("cat_name", cateName);

			if (hasAdTags) {
				mIntent.putExtra("subsection_id", subMenuCatId);
				mIntent.putExtra("subsection_name", subSectionName);
				mIntent.putExtra("subsubsection_id", subSubmenuCatId);
				mIntent.putExtra("subsubsection_name", subSubSectionName);
				ArrayList<AdTag> prerollAdTags = getPrerollAds(subMenuCatId, subSubmenuCatId);
				mIntent.putExtra("prerollAdTags", prerollAdTags);
			}

			if (isNotificationClick) {
				mIntent.putExtra("is_notification_click", true);
			}
			startActivity(mIntent);
		}
	}

	/**
	 * Reads the startup values from the StartupData instance created with this fragment.
	 */
	private StartupValue getStartUpValFromExtra() {
		return startUp.getStartupDataObject();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	/**
	 * Shows the next page of up to 20 cached items from waterfallItemIndex. With 45 cached and the
	 * index at 20, 25 remain, so items 20 to 39 show and the index becomes 40. On the next call 5
	 * remain, so items 40 to 44 show, the index becomes 45 and isHasSavedItem turns false. Exactly
	 * 20 remaining also takes the second branch. The current category must have a cache entry.
	 */
	private void getListFromSavedAPI() {
		ArrayList<Play> currentList = null;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				currentList = catVideoList.get(i).getPlayList();
			}
		}
		if (currentList.size() - waterfallItemIndex > 20) { 
			ArrayList<Play> displayList = new ArrayList<Play>();
			for (int i = waterfallItemIndex; i < (waterfallItemIndex + 20); i++) {
				displayList.add(currentList.get(i));
			}
			addItemToWaterFall(displayList);
			waterfallItemIndex = waterfallItemIndex + 20; 
			isHasSavedItem = true;
		} else {
			ArrayList<Play> displayList = new ArrayList<Play>();
			for (int i = waterfallItemIndex; i < currentList.size(); i++) {
				displayList.add(currentList.get(i));
			}
			addItemToWaterFall(displayList);
			waterfallItemIndex = currentList.size(); 
			isHasSavedItem = false;
		}
	}

	/**
	 * Shows cached items for a category, or downloads the first 20 when the cache is empty.
	 * isClick marks a menu switch: it shows the first 20 and sets waterfallItemIndex for later
	 * paging. A call after a download passes false and shows only the new page, starting at the
	 * entry's fromIndex. With 20 cached and 20 more appended, fromIndex is 20, so items 20 to 39
	 * are added.
	 */
	private void getDisplayList(int currentCatId, boolean isClick) {
		ArrayList<Play> currentList = null;
		int from = -1;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				currentList = catVideoList.get(i).getPlayList();
				from = catVideoList.get(i).getFromIndex(); 
			}
		}
		if (currentList.size() != 0) {
			if (!isInitDownlaodSuccess) {
				addItemToWaterFall(currentList);
			} else {
				if (isClick) {
					if (currentList.size() >= 20) {
						ArrayList<Play> displayList = new ArrayList<Play>();
						for (int i = 0; i < 20; i++) {
							displayList.add(currentList.get(i));
						}
						addItemToWaterFall(displayList);
						waterfallItemIndex = 20; 
						isHasSavedItem = true;
					} else {
						addItemToWaterFall(currentList);
						isHasSavedItem = false;
					}
				} else {
					ArrayList<Play> displayList = new ArrayList<Play>();
					for (int i = from; i < currentList.size(); i++) {
						displayList.add(currentList.get(i));
					}
					addItemToWaterFall(displayList);
				}
			}
			// Cleared here so onScrollToBottom may start the next network page.
			isAddingWaterfallItem = false;
		} else {
			// nothing cached for this category yet, so download the first page
			downloadPlayList(currentCatId, 0, 20);
		}
	}

	/**
	 * Adds one tile per play item, asking the waterfall first where the next tile will go. When
	 * that spot is in the right-most column on a configured advertorial row, an ad tile goes there
	 * instead and i-- retries the same play item. With advertorialPos [2], the second right-most
	 * prediction gets an ad, and the item is then predicted again.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void addItemToWaterFall(ArrayList<Play> playList) {
		adColIndexCount = 0;
		int colCount = getResources().getInteger(R.integer.home_water_fall_number_of_column);
		int size = playList.size();
		int itemLayoutID = R.layout.play_waterfall;
		View itemLayout;
		TextView myCaption;
		ImageView image;
		float heightSizeRatio = 0.87f;
		boolean isAddWaterfall;
		
		ArrayList<Integer> advertorialPos = new ArrayList<Integer>();
		// Ad tags are fetched again on every call, and only the first entry of each tag's
		// positions counts.
		adTags = getAdvertorialAds(subMenuCatId, subSubmenuCatId);
		for (int i = 0; i < adTags.size(); i++) {
			advertorialPos.add(adTags.get(i).getPositions()[0]);
			
		}
		for (int i = 0; i < size; i++) {
			WaterfallViewAddedResult viewAddedResult = waterfallView
					.predictNextAddViewItem();

			if (viewAddedResult.getColIndex() == colCount - 1) {
				currentRightMostRowIndex++;
			}
			if (viewAddedResult.getColIndex() == colCount - 1 && advertorialPos.contains(currentRightMostRowIndex)
					&& adManager.getAdCounter() < adViews.size()) {
				final ImageView adView = adViews.get(adManager.getAdCounter());
				RelativeLayout adLayout = (RelativeLayout) getActivity().getLayoutInflater()
						.inflate(R.layout.play_ad_layout, null);
				LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				adLayout.setLayoutParams(params);
				LayoutParams adViewParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				adView.setLayoutParams(adViewParams);
				adLayout.setBackgroundResource(R.drawable.play_border);
				int padding = Util.getPixels(getActivity(), 1);
				adLayout.setPadding(padding, padding, padding, padding);

				// If adding fails, the counter still moves past that ad and the row count is
				// stepped back, so the next prediction reaches the same row again and the next ad
				// is tried there. i-- retries the play item.
				try {
					adLayout.addView(adView);
						waterfallView.addViewItem(adLayout, heightSizeRatio, adTags.get(adManager.getAdCounter()).getWaterFallSize());
						adView.setOnClickListener(adViewItemOnClickListener);
						videoAdPos.add(currentWaterFallIndex);
						// The view id holds the grid index, and the tag holds the index into
						// videoAds that the click listener reads.
						adView.setId(currentWaterFallIndex);
						adView.setTag(adManager.getAdCounter());
						adManager.setAdCounter(adManager.getAdCounter() + 1);
						adColIndexCount++;
						i--;
						currentWaterFallIndex++;
				} catch (Exception e) {
					e.printStackTrace();
					adManager.setAdCounter(adManager.getAdCounter() + 1);
					currentRightMostRowIndex--;
					i--;
				}
			} else {
				itemLayout = getActivity().getLayoutInflater().inflate(itemLayoutID, null);
				myCaption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
				image = (ImageView) itemLayout.findViewById(R.id.news_image);
				image.setTag(playList.get(i).getVideoImageUrl());

				ImageLoader.getInstance().displayImage(playList.get(i).getVideoImageUrl(), image);
				myCaption.setText(playList.get(i).getTitle().replace("\n", ""));
				TextView perspectiveName = (TextView) itemLayout.findViewById(R.id.perspectiveName);
				// An empty perspective name hides the label. A colour sent by the server gets "DD"
				// alpha prefixed, so it is expected as six hex digits without '#'. Without one,
				// the colour is picked from fixed perspective names and, for one name, from
				// ngsSubSectionName.
				if (!playList.get(i).getPerspectiveName().equals("")) {
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setCornerRadius(4);
					if (!playList.get(i).getPerspectiveNameBgColor()
							.equals("")) {
						gradientDrawable.setColor(Color.parseColor("#DD"
								+ playList.get(i).getPerspectiveNameBgColor()));
					} else {
						if (playList.get(i).getPerspectiveName().equals("封面")) {
							gradientDrawable.setColor(Color.parseColor("#DD057cc5"));
						} else if (playList.get(i).getPerspectiveName().equals("娛頭")) {
							gradientDrawable.setColor(Color.parseColor("#DDfec500"));
						} else if (playList.get(i).getPerspectiveName().equals("焦點")
								&& ngsSubSectionName.equals("時事")) {
							gradientDrawable.setColor(Color.parseColor("#DD057cc5"));
						} else if (playList.get(i).getPerspectiveName().equals("焦點")
								&& ngsSubSectionName.equals("娛樂")) {
							gradientDrawable.setColor(Color.parseColor("#DDfec500"));
						} else {
							gradientDrawable.setColor(Color.parseColor("#DD057cc5"));
						}
					}

					// setBackground exists only from API 16, so older devices use the deprecated
					// setter; the annotations above cover both.
					if (Util.isOverJELLY_BEAN()) {
						perspectiveName.setBackground(gradientDrawable);
					} else {
						perspectiveName.setBackgroundDrawable(gradientDrawable);
					}
					perspectiveName.setText(playList.get(i).getPerspectiveName());
				} else {
					perspectiveName.setVisibility(View.GONE);
				}
				// Items whose id is already in the local read store get the read styling.
				if (mSqliteHelper.checkArticleIdIsEsixt(playList.get(i).getId())) {
					Util.setLayoutToRead(itemLayout);
				}
				isAddWaterfall = true;
				
				// Once 20 or more tiles are shown, an item whose id already has a tile is skipped
				// and its id is recorded in the category's moreArticleIdList. A non-empty list
				// later makes a menu switch do a full refreshData, and the click listeners drop
				// those ids from the list sent to the player.
				if (currentWaterfallViewList.size() >= 20) {
					for (int j = 0; j < currentWaterfallViewList.size(); j++) {
						if (playList.get(i).getId() == (Integer)currentWaterfallViewList.get(j).getTag()) {
							isAddWaterfall = false;
							
							int tempIndex = -1;
							for (int k = 0; k < catVideoList.size(); k++) {
								if (currentCatId == catVideoList.get(k).getCatId()) {
									tempIndex = k;
								}
							}	
							
							if (tempIndex != -1) {
								ArrayList<Integer> moreArtilceList = catVideoList.get(tempIndex).getMoreArticleIdList();
								moreArtilceList.add(playList.get(i).getId());
								catVideoList.get(tempIndex).setMoreArticleIdList(moreArtilceList);
							}
						}
					}
				}
				
				if (isAddWaterfall) {
					// The tile's id is the running grid index, and its tag is the play id as an
					// Integer. onResume and newsItemOnClick both read that tag.
					viewAddedResult = waterfallView.addViewItem(itemLayout, heightSizeRatio, 1);
					itemLayout.setId(currentWaterFallIndex);
					itemLayout.setFocusable(true);
					itemLayout.setOnClickListener(newsItemOnClick);
					itemLayout.setTag(playList.get(i).getId());
					currentWaterfallViewList.add(itemLayout);
					if (viewAddedResult.getColIndex() == colCount - 1) {
						adColIndexCount++;
					}
					currentWaterFallIndex++;
				}
			}
		}
	}

	/**
	 * Hooks pull-to-refresh to onRefreshListener. getView must already exist, so this runs from
	 * onActivityCreated.
	 */
	private void setRefresh() {
		swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(onRefreshListener);
		swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue,
				R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue,
				R.color.swipeRefreshColorWhite);
	}

	/**
	 * Stops the parent pager from swiping while a finger is down on a menu row, so horizontal
	 * scrolling does not change page. It turns swiping back on at up, outside or cancel, except on
	 * tablets, where only the disabling step runs. Returning false lets the scroll view and click
	 * handlers still get the event.
	 */
	private HorizontalScrollView.OnTouchListener horizontalOnTouch = new HorizontalScrollView.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				main.getMainFragment().getViewPager().setPagingEnabled(false);
			} else if ((event.getAction() == MotionEvent.ACTION_UP) && !getResources().getBoolean(R.bool.is_tablet)) {
				main.getMainFragment().getViewPager().setPagingEnabled(true);
			} else if ((event.getAction() == MotionEvent.ACTION_OUTSIDE) && !getResources().getBoolean(R.bool.is_tablet)) {
				main.getMainFragment().getViewPager().setPagingEnabled(true);
			} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) && !getResources().getBoolean(R.bool.is_tablet)) {
				main.getMainFragment().getViewPager().setPagingEnabled(true);
			}
			return false;
		}
	};
	
	/*
	 * Click a new category button to switch
	 */
	private View.OnClickListener subMenuOnClick = new View.OnClickListener() {
		public void onClick(View view) {
			view.getId();
			// The tag holds the section id set when the row was built.
			int subMenuCatId = (Integer) view.getTag();
			submenuClick(subMenuCatId);
		}
	};

	/*
	 * Click a new sub-category button to switch
	 */
	public void submenuClick(int subMenuCatId) {
		// Stops the earlier request before the grid is rebuilt for the new section.
		if (task != null) {
			task.cancel(true);
		}
		// Picking a section clears any sub-sub-section selection. The ad counter and row counter
		// reset so advertorials start again at their first rows.
		this.subSubmenuCatId = -1;
		subSubMenuCatName = "";
		adManager.setAdCounter(0);
		currentRightMostRowIndex = 0;
		videoAdPos = new ArrayList<Integer>();
		VideoAdSpec.resetVideoADLogic();
		ArrayList<SubSubSections> subSubSectionsList = null;
		// Only sections that have sub-sub-sections are matched here, so subMenuUrl and the sub-sub
		// row change only for those.
		for (int i = 0; i < subSectionsList.size(); i++) {
			if (subSectionsList.get(i).getSubSubSectionsList() != null) {
				if (subSectionsList.get(i).getId() == subMenuCatId) {
					subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
					subMenuUrl = subSectionsList.get(i).getActionUrl();
				}
			}
		}
		currentCatId = subMenuCatId;
		this.subMenuCatId = subMenuCatId;
		if (subSubSectionsList != null) {
			displaySubsubMenuLayout(subSubSectionsList);
			subSubMenuScrollView.setVisibility(View.VISIBLE);
			subSubmenuLine.setVisibility(View.VISIBLE);
		} else {
			subSubMenuScrollView.setVisibility(View.GONE);
			subSubmenuLine.setVisibility(View.GONE);
		}
		
		for (int i = 0; i < subMenuTextView.size(); i++) {
			// Tags are Integers, and equals compares them with the autoboxed id.
			if (subMenuTextView.get(i).getTag().equals(subMenuCatId)) {
				subMenuTextView.get(i).setTextColor(Color.parseColor("#2f9bd6"));
				currentCatName = subMenuTextView.get(i).getText().toString();
				this.subMenuCatName = subMenuTextView.get(i).getText().toString();
			} else {
				subMenuTextView.get(i).setTextColor(Color.parseColor("#000000"));
			}
		}
		ngsSubSectionId = subMenuCatId;
		ngsSubSectionName = subMenuCatName;
		ngsSubSubSectionName = "";
		// Analytics run only while this pager page is the one the user sees.
		if (isVisibleToUser) {
			String pageView = ngsPageName + "/" + ngsSubSectionName;
			GAHelper.getInstance().setScreenName(pageView);
			GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
			LogUtil.logI(TAG, "(GA) PageView (submenuClick): " + ngsPageName + "/" + ngsSubSectionName);

			Map<String, String> gaEvent = new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.ga_event_category_operation))
					.setAction("Play Category Click")
					.setLabel(currentCatName)
					.build();
			GAHelper.getInstance().send(gaEvent);
			LogUtil.logI(TAG, "(GA) Play Category Click: " + currentCatName);
			ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, null, null, "Gallery");
			if (!programeSwipe) {
				CategoriesData.getCategoriesDataObject().setLastSubSectionIndexById(cateId, this.subMenuCatId);
				PixelTrackerHelper.log(null);
			}
		}
		playlistAdTags = getPlaylistAds(this.subMenuCatId, subSubmenuCatId);
		playlistVideoAds.clear();
		playlistAdPos.clear();
		for (int i = 0; i < playlistAdTags.size(); i++) {
			playlistAdPos.add(playlistAdTags.get(i).getPositions()[0]);
			VideoAd mVideoAd = new VideoAd();
			mVideoAd.setType(2);
			mVideoAd.setAdTag(playlistAdTags.get(i).getAdUnit());
			mVideoAd.setSize(playlistAdTags.get(i).getWaterFallSize());
			mVideoAd.setVsizes(playlistAdTags.get(i).getVsizes());
			mVideoAd.setIsSelected(false);
			playlistVideoAds.add(mVideoAd);
		}

		// Each ad view is removed from its old container, because a view with a parent cannot be
		// added to another layout when the grid is rebuilt.
		for (int i = 0; i < adViews.size(); i++) {
			if (adViews.get(i).getParent() != null) {
				((RelativeLayout) adViews.get(i).getParent()).removeAllViews();
			}
		}
		waterfallView.removeAllViewItem();
		currentWaterFallIndex = 0;
		currentWaterfallViewList = new ArrayList<View>();
		waterfallView.scrollTo(0, 0);
		waterfallView.removeFooterView();
		// The selected id must have a cache entry; getCategoriesData creates one for every section
		// and sub-sub-section.
		int tempIndex = -1;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				tempIndex = i;
			}
		}
		// The progress footer comes back when more than 20 items exist or nothing has loaded yet.
		if ((catVideoList.get(tempIndex).getTotalItems() > 20 && waterfallView.getFooterViewCount() == 0)
				|| catVideoList.get(tempIndex).getPlayList().size() == 0) {
			waterfallView.addFooterView(pb);
		}
		boolean isMoreItem = false;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				if (catVideoList.get(i).getMoreArticleIdList().size() > 0) {
					isMoreItem = true;
				}
			}
		}
		// Recorded duplicates mean the cached list no longer matches the tiles, so the category is
		// fetched again from the start instead of being shown from cache.
		if (isMoreItem) {
			refreshData();
		} else {
			getDisplayList(currentCatId, true);
		}

		loadSplashAd(this.subMenuCatId, subSubmenuCatId);
		if (isVisibleToUser) {
			adTags = getAdvertorialAds(this.subMenuCatId, subSubmenuCatId);
			adManager.getAdvertorialAd(adTags);
		}
		// Syncs the side menu only when this fragment is the pager's current page and visible.
		if (isPlayFragment) {
			MainFragment mainFragment = ((MainFragment) getParentFragment());
			if (mainFragment.getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 1) && isVisibleToUser) {
				LogUtil.logV(TAG, "subMenuClick: subMenuCatName = " + subMenuCatName);
				((BaseActivity)getActivity())
						.getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, subMenuCatName);
				((BaseActivity)getActivity()).getExpListView().expandGroup(getArguments().getInt("fragmentIndex", 1));
				((BaseActivity)getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener subSubMenuOnClick = new View.OnClickListener() {
		public void onClick(View view) {
			view.getId();
			// The tag holds the sub-sub-section id set in displaySubsubMenuLayout.
			int currentCat = (Integer) view.getTag();
			subSubMenuClick(currentCat);
		}
	};

	/**
	 * Selects a sub-sub-section under the current section. It does the same reset, ad and grid
	 * rebuild as submenuClick, but keeps subMenuCatId and neither rebuilds the sub-sub row nor
	 * syncs the side menu.
	 */
	public void subSubMenuClick(int currentCat) {
		if (task != null) {
			task.cancel(true);
		}
		
		// get current category
		currentCatId = currentCat;
		subSubmenuCatId = currentCat;
		currentRightMostRowIndex	 = 0;
		adManager.setAdCounter(0);
		videoAdPos = new ArrayList<Integer>();
		VideoAdSpec.resetVideoADLogic();

		for (int i = 0; i < subSubmenuTextView.size(); i++) {
			if (subSubmenuTextView.get(i).getTag().equals(currentCat)) {
				subSubmenuTextView.get(i).setTextColor(Color.parseColor("#2f9bd6"));
				subSubMenuCatName = subSubmenuTextView.get(i).getText().toString();
				currentCatName =  subSubmenuTextView.get(i).getText().toString();
			} else {
				subSubmenuTextView.get(i).setTextColor(Color.parseColor("#000000"));
			}
		}

		// The section name is reused so the analytics path reads page/section/sub-sub-section.
		ngsSubSectionName = subMenuCatName;
		ngsSubSubSectionId = currentCat;
		ngsSubSubSectionName = subSubMenuCatName;

		if (isVisibleToUser) {
			String pageView = ngsPageName + "/" + ngsSubSectionName + "/"
					+ ngsSubSubSectionName;
			GAHelper.getInstance().setScreenName(pageView);
			GAHelper.getInstance().send(
					new HitBuilders.AppViewBuilder().build());
			LogUtil.logI(TAG, "(GA) PageView: (subSubMenuClick)"
					+ ngsPageName + "/" + ngsSubSectionName + "/" + ngsSubSubSectionName);
			ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, ngsSubSubSectionName, null, "Gallery");
			if (!programeSwipe) {
				CategoriesData
						.getCategoriesDataObject()
						.setLastSubSubSectionIndexById(cateId, subMenuCatId,
								currentCat);
				PixelTrackerHelper.log(null);
			}
			Map<String, String> gaEvent = new HitBuilders.EventBuilder()
					.setCategory(
							getString(R.string.ga_event_category_operation))
					.setAction("Play Category Click")
					.setLabel(subMenuCatName + "/" + currentCatName).build();
			GAHelper.getInstance().send(gaEvent);
			LogUtil.logI(TAG, "(GA) Play Category Click: " + subMenuCatName + "/"
					+ currentCatName);
		}
		
		playlistAdTags = getPlaylistAds(subMenuCatId, subSubmenuCatId);
		playlistVideoAds.clear();
		playlistAdPos.clear();
		for (int i = 0; i < playlistAdTags.size(); i++) {
			playlistAdPos.add(playlistAdTags.get(i).getPositions()[0]);
			VideoAd mVideoAd = new VideoAd();
			mVideoAd.setType(2);
			mVideoAd.setAdTag(playlistAdTags.get(i).getAdUnit());
			mVideoAd.setSize(playlistAdTags.get(i).getWaterFallSize());
			mVideoAd.setVsizes(playlistAdTags.get(i).getVsizes());
			mVideoAd.setIsSelected(false);
			playlistVideoAds.add(mVideoAd);
		}
		
		for (int i = 0; i < adViews.size(); i++) {
			if (adViews.get(i).getParent() != null) {
				((RelativeLayout) adViews.get(i).getParent()).removeAllViews();
			}
		}
		waterfallView.removeAllViewItem();
		currentWaterFallIndex = 0;
		currentWaterfallViewList = new ArrayList<View>();
		waterfallView.scrollTo(0, 0);
		waterfallView.removeFooterView();
		int tempIndex = -1;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				tempIndex = i;
			}
		}
		if ((catVideoList.get(tempIndex).getTotalItems() > 20 && waterfallView.getFooterViewCount() == 0)
				|| catVideoList.get(tempIndex).getPlayList().size() == 0) {
			waterfallView.addFooterView(pb);
		}
		
		boolean isMoreItem = false;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				if (catVideoList.get(i).getMoreArticleIdList().size() > 0) {
					isMoreItem = true;
				}
			}
		}
		if (isMoreItem) {
			refreshData();
		} else {
			getDisplayList(currentCatId, true);
		}

		loadSplashAd(subMenuCatId, subSubmenuCatId);
		if (isVisibleToUser) {
			adTags = getAdvertorialAds(subMenuCatId, subSubmenuCatId);
			adManager.getAdvertorialAd(adTags);
		}
	}

	/**
	 * Returns the action URL of sub-sub-section NGSSubCatId under section NGSCatId. With no match,
	 * the value left from an earlier call is returned.
	 */
	private String urlBuilder(int NGSSubCatId, int NGSCatId) {
		for (int i = 0; i < subSectionsList.size(); i++) {
			if (subSectionsList.get(i).getSubSubSectionsList() != null) {
				if (subSectionsList.get(i).getId() == NGSCatId) {
					ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
					for (int j = 0; j < subSubSectionsList.size(); j++) {
						if (NGSSubCatId == subSubSectionsList.get(j).getId()) {
							subSubMenuUrl = subSubSectionsList.get(j).getActionURL();
						}
					}
				}
			}
		}
		return subSubMenuUrl;
	}

	/**
	 * Finds the section that owns the given sub-sub-section, selects it, then selects the
	 * sub-sub-section, so the sub-sub row is built before it is highlighted. The second click
	 * cancels any download the first one started.
	 */
	public void subSubMenuCatIdSelection(int currentCat) {
		for (int i = 0; i < subSectionsList.size(); i++) {
			if (subSectionsList.get(i).getSubSubSectionsList() != null) {
				ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
				for (int j = 0; j < subSubSectionsList.size(); j++) {
					if (currentCat == subSubSectionsList.get(j).getId()) {
						// submenuClick's loadSplashAd sets startShowAd to true, so the caller's
						// value is saved and restored. A landing jump that set false thus opens no
						// splash on either of the two selections.
						boolean showAd = startShowAd;
						submenuClick(subSectionsList.get(i).getId());
						startShowAd = showAd;
						subSubMenuClick(subSubSectionsList.get(j).getId());
					}
				}
			}
		}
	}

	/**
	 * Container of the sub-sub-menu row, set in onActivityCreated and cleared in onDetach.
	 */
	private LinearLayout subSubMenuLayout;

	/**
	 * Section labels are created in getCategoriesData. Sub-sub labels are recreated by every
	 * displaySubsubMenuLayout call.
	 */
	private ArrayList<TextView> subMenuTextView;
	private ArrayList<TextView> subSubmenuTextView;

	/**
	 * Replaces the sub-sub-menu row with one TextView per entry, tagged with its id. The grid
	 * index is reset here too, because a new row always comes with a rebuilt grid.
	 */
	private void displaySubsubMenuLayout(
			ArrayList<SubSubSections> subSubSectionsList) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(Util.getPixels(getActivity(), 18), 0, 0, 0);

		subSubmenuTextView = new ArrayList<TextView>();
		subSubMenuLayout.removeAllViewsInLayout();
		
		currentWaterFallIndex = 0;
		for (int i = 0; i < subSubSectionsList.size(); i++) {
			TextView textView = new TextView(getActivity());
			textView.setTag(subSubSectionsList.get(i).getId());
			textView.setText(subSubSectionsList.get(i).getName());
			textView.setTextSize(18);
			Util.setViewFocusableForTVDirectionPad(textView);
			textView.setOnClickListener(subSubMenuOnClick);
			if (isPlayFragment) {
				textView.setOnTouchListener(horizontalOnTouch);
			}
			subSubmenuTextView.add(textView);

			subSubMenuLayout.addView(textView, lp);
		}
	}
	
	/**
	 * Finds the category whose action URL starts with navCat, where the last match wins, and takes
	 * its sections, names and id. With "/videos" the display name comes from getName; otherwise it
	 * comes from the menu name. No match leaves subSectionsList null, which onActivityCreated
	 * treats as single-category mode.
	 */
	private void getCategoriesData(String navCat, int oneCatId) {
		subMenuTextView = new ArrayList<TextView>();
		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoryList = categoriesClass.getCategoriesList();
		if (navCat.equals("/videos")) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getActionUrl().startsWith("/videos")) {
					subSectionsList = categoryList.get(i).getSubSectionsList();
					cateName = categoryList.get(i).getName();
					ngsPageName = categoryList.get(i).getMenuName();
					menuName = categoryList.get(i).getMenuName();
					pageUrl = categoryList.get(i).getActionUrl();
					cateId = categoryList.get(i).getId();
					ngsPageId = categoryList.get(i).getId();
				}
			}
		} else {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getActionUrl().startsWith(navCat)) {
					subSectionsList = categoryList.get(i).getSubSectionsList();
					cateName = categoryList.get(i).getMenuName();
					ngsPageName = categoryList.get(i).getMenuName();
					menuName = categoryList.get(i).getMenuName();
					cateId = categoryList.get(i).getId();
					ngsPageId = categoryList.get(i).getId();
					pageUrl = categoryList.get(i).getActionUrl();
					LogUtil.logI("NewsFragment", "news action (for page): " + categoryList.get(i).getActionUrl());
				}
			}
		}
		
		//get all subSections data
		subMenuItemObjs = new LinkedHashMap<Integer, SubMenuItem>();
		if (subSectionsList != null) {
			for (int i = 0; i < subSectionsList.size(); i++) {
				SubMenuItem subMenuItem = new SubMenuItem();
				subMenuItem.setTitle(subSectionsList.get(i).getName());
				subMenuItem.setId(subSectionsList.get(i).getId());
				
				if (subSectionsList.get(i).getSubSubSectionsList() != null) {
					ArrayList<SubSubSections> subSubSectionList = subSectionsList.get(i).getSubSubSectionsList();
					LinkedHashMap<Integer, SubMenuItem> subSubMenuItemObjs = new LinkedHashMap<Integer, SubMenuItem>();
					for (int j = 0; j < subSubSectionList.size(); j++) {
						SubMenuItem subSubMenuItem = new SubMenuItem();
						subSubMenuItem.setTitle(subSubSectionList.get(j).getName());
						subSubMenuItem.setId(subSubSectionList.get(j).getId());
						subSubMenuItemObjs.put(subSubMenuItem.getId(), subSubMenuItem);
					}
					subMenuItem.setSubSubMenuItem(subSubMenuItemObjs);
				}
				subMenuItemObjs.put(subMenuItem.getId(), subMenuItem);
			}
		}
	
		// Empty cache entries are created for each sub-sub-section, followed by its parent
		// section. A section A with A1 and A2, followed by section B, gives the order A1, A2, A,
		// B.
		catVideoList = new ArrayList<CatVideo>();
		if (subSectionsList != null) {
			for (int i = 0; i < subSectionsList.size(); i++) {
				if (subSectionsList.get(i).getSubSubSectionsList() != null) {
					ArrayList<SubSubSections> subSubSectionList = subSectionsList
							.get(i).getSubSubSectionsList();
					for (int j = 0; j < subSubSectionList.size(); j++) {
						ArrayList<Play> playList = new ArrayList<Play>();
						CatVideo catVideoTemp = new CatVideo();
						catVideoTemp.setCatId(subSubSectionList.get(j).getId());
						catVideoTemp.setCurrentCount(0);
						catVideoTemp.setTotalItems(0);
						catVideoTemp.setPlayList(playList);
						catVideoTemp.setMoreArticleIdList(new ArrayList<Integer>());
						catVideoList.add(catVideoTemp);
					}
				}
				ArrayList<Play> playList = new ArrayList<Play>();
				CatVideo catVideoTemp = new CatVideo();
				catVideoTemp.setCatId(subSectionsList.get(i).getId());
				catVideoTemp.setCurrentCount(0);
				catVideoTemp.setTotalItems(0);
				catVideoTemp.setPlayList(playList);
				catVideoTemp.setMoreArticleIdList(new ArrayList<Integer>());
				catVideoList.add(catVideoTemp);
			}
		}
		
		this.mSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());
		currentWaterfallViewList = new ArrayList<View>();
	}

	private ArrayList<String> getHardCodeArrayList(int number) {
		String content = "隨團有廚師，三餐都有熱辣辣美食。";
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < number; i++) {
			list.add(i + " " + content);
		}
		return list;
	}
	
	/**
	 * Reloads the current category from scratch. When visible, it clears the grid and ad
	 * containers and requests advertorials again. It always resets the row and grid counters and
	 * empties the category's cache entry (counts, fromIndex, duplicates, list) before downloading
	 * the first 20.
	 */
	public void refreshData() {
		task.cancel(true);
		if (isVisibleToUser) {
			videoAdPos = new ArrayList<Integer>();
			waterfallView.removeAllViewItem();
			for (int i = 0; i < adViews.size(); i++) {
				RelativeLayout parent = (RelativeLayout) adViews.get(i).getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
			}
			adManager.getAdvertorialAd(adTags);
			adManager.setAdCounter(0);
		}
		
		currentWaterFallIndex = 0;
		currentRightMostRowIndex = 0;
		currentWaterfallViewList = new ArrayList<View>();
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				ArrayList<Play> playList = new ArrayList<Play>();
				CatVideo catVideoTemp = catVideoList.get(i);
				catVideoTemp.setCurrentCount(0);
				catVideoTemp.setTotalItems(0);
				// fromIndex 0 makes the next getDisplayList call after the download show the list
				// from its start.
				catVideoTemp.setFromIndex(0);
				catVideoTemp.setMoreArticleIdList(new ArrayList<Integer>());
				catVideoTemp.setPlayList(playList);
			}
		}
		((BaseActivity)getActivity()).startSlowTimer();
		downloadPlayList(currentCatId, 0, 20);
		
		// Adds the progress footer only if none is attached, so the footer is never added twice.
		if (waterfallView.getFooterViewCount() == 0) {
			waterfallView.addFooterView(pb);
		}
	}
	
	/**
	 * Looks up ad tags for the page, section and sub-sub-section through Util.getAdTagMap, under
	 * the "list" group and "VideoAdvertorial" key. An empty list comes back when the map or the
	 * group is missing. If the group exists without that key, HashMap.get gives null, and that
	 * null is returned.
	 */
	public ArrayList<AdTag> getAdvertorialAds(int subCatId, int subSubCatId) {
		ArrayList<AdTag> ads = new ArrayList<AdTag>();

		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = Util.getAdTagMap(cateId, subCatId, subSubCatId);

		if (adTagMap == null) {
			ads = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> adTagList = adTagMap.get("list");
			if (adTagList == null) {
				ads = new ArrayList<AdTag>();
			} else {
				ads = adTagMap.get("list").get("VideoAdvertorial");
			}
		}
		return ads;
	}

	/**
	 * Same lookup as getAdvertorialAds, under the "playlist" group and the "PlaylistFixedBanner"
	 * key.
	 */
	public ArrayList<AdTag> getPlaylistAds(int subCatId, int subSubCatId) {
		ArrayList<AdTag> ads = new ArrayList<AdTag>();

		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = Util.getAdTagMap(cateId, subCatId, subSubCatId);

		if (adTagMap == null) {
			ads = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> adTagList = adTagMap
					.get("playlist");
			if (adTagList == null) {
				ads = new ArrayList<AdTag>();
			} else {
				ads = adTagMap.get("playlist").get(
						"PlaylistFixedBanner");
			}
		}
		return ads;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		LogUtil.logI("defaultsub", subMenuCatId + "");
		outState.putInt(SUBMENU_KEY, subMenuCatId);
		outState.putInt(SUBSUBMENU_KEY, subSubmenuCatId);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Resets programeSwipe and logs a view when returning from a pause while visible. If no tiles
	 * exist and no download is running, it reloads. It then reapplies read styling to every tile
	 * and, when this is the current page, requests advertorials and syncs the side menu.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		programeSwipe = false;
		if (isVisible()) {
			LogUtil.logV(TAG, "onResume - visible");
		} else {
			LogUtil.logV(TAG, "onResume - not visible");
		}
		
		if (isVisibleToUser && isPauseStart) {
			isPauseStart = false;
			logView();
		}

		if (adManager.isStartupLoaded()) {
			for (int i = 0; i < adViews.size(); i++) {
			}
		}
		
		if (currentWaterfallViewList.size() == 0) {
			if (task.getStatus() != AsyncTask.Status.RUNNING) {
				((BaseActivity)getActivity()).stopSlowTimer();
				refreshData();
			}
		}
		
		for (int i = 0; i < currentWaterfallViewList.size(); i++) {
			int id = (Integer) currentWaterfallViewList.get(i).getTag();
			if (mSqliteHelper.checkArticleIdIsEsixt(id)) {
				Util.setLayoutToRead(currentWaterfallViewList.get(i));
			}
		}
		
		if (isPlayFragment) {
			MainFragment mainFragment = (MainFragment) getParentFragment();
			if (mainFragment.getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex",1) && isVisibleToUser) {
				adManager.getAdvertorialAd(adTags);
				LogUtil.logV(TAG, "onResume: subMenuCatName = " + subMenuCatName);
				((BaseActivity)getActivity()).getSideMenuExpandableListAdapter()
						.setSelectedSideMenuItem(menuName, subMenuCatName);
				((BaseActivity)getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			if (isAdded() && isResumed()) {
				LogUtil.logV(TAG, "setUserVisibleHint: subMenuCatName = " + subMenuCatName);
				((BaseActivity)getActivity()).getSideMenuExpandableListAdapter()
						.setSelectedSideMenuItem(menuName, subMenuCatName);
				((BaseActivity)getActivity()).getExpListView().expandGroup(getArguments().getInt("fragmentIndex", 1));
				((BaseActivity)getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
				adManager.getAdvertorialAd(adTags);
				adManager.setAdCounter(0);
				if (!programeSwipe) {
					logView();
				}
			}
		}
	}

	/* 
	 * Onscroll to bottom, the footer view will appear, this method will be called
	 */
	@Override
	public void onScrollToBottom() {
		// tempIndex starts at 0, so a category missing from the cache falls back to the first
		// entry. Unshown cached items come first. Otherwise, if fewer items are cached than the
		// server total, one more page is requested; with a total of 47 and 40 cached, 7 are
		// requested at offset 40. When cached equals total, the footer is removed.
		int tempIndex = 0;
		for (int i = 0; i < catVideoList.size(); i++) {
			if (currentCatId == catVideoList.get(i).getCatId()) {
				tempIndex = i;
			}
		}
		LogUtil.logI("onScrollToBottom", "szie:" + catVideoList.get(tempIndex).getPlayList().size());
		LogUtil.logI("onScrollToBottom", "total:" + catVideoList.get(tempIndex).getTotalItems());
 
		if (waterfallItemIndex <= catVideoList.get(tempIndex).getPlayList().size() && waterfallItemIndex != -1 && isHasSavedItem) {
			getListFromSavedAPI();
		} else if (catVideoList.get(tempIndex).getPlayList().size() < catVideoList.get(tempIndex).getTotalItems() 
				&& !isAddingWaterfallItem) { // call webservice
			LogUtil.logI("onScrollToBottom", "currentCount:"	+ catVideoList.get(tempIndex).getCurrentCount());
			int diffDownload = catVideoList.get(tempIndex).getTotalItems()
					- catVideoList.get(tempIndex).getPlayList().size();
			if (diffDownload < 20) {
				downloadPlayList(currentCatId, catVideoList.get(tempIndex).getCurrentCount(), diffDownload);
			} else {
				downloadPlayList(currentCatId, catVideoList.get(tempIndex).getCurrentCount(), 20);
			}
			isAddingWaterfallItem = true;
		} else if (catVideoList.get(tempIndex).getPlayList().size() == catVideoList.get(tempIndex).getTotalItems()) {
			waterfallView.removeFooterView();
		}
	}
	
	/**
	 * Each call replaces task with a new one and does not cancel the previous task.
	 */
	public void downloadPlayList(int catId, int offset, int limit) {
		task = new DownloadPlayTask(PlayFragment.this, catId, offset, limit);
		task.execute();
	}
	
	/**
	 * Ignored once the fragment is detached. On HTTP 200 the total is updated. A first page
	 * replaces the list, and a later page is appended with fromIndex set to the old count: 20
	 * cached plus 20 new gives fromIndex 20 and count 40. getDisplayList then shows the new items.
	 * On failure, the retry footer and a toast appear.
	 */
	@Override
	public void downloadDetailsFinished(PlayResult playResult, int statusCode, final int catId, final int offset, final int limit) {
		if (isAdded()) {
			LogUtil.logI("Playfragment", "resultCode:" + statusCode);
			((BaseActivity) getActivity()).stopSlowTimer();

			if (statusCode == HttpURLConnection.HTTP_OK) {
				ArrayList<Play> palyList = playResult.getPlayList();
				int tempIndex = -1;
				for (int i = 0; i < catVideoList.size(); i++) {
					if (catId == catVideoList.get(i).getCatId()) {
						tempIndex = i;
						catVideoList.get(i).setTotalItems(playResult.getTotalItems());
						if (catVideoList.get(i).getCurrentCount() == 0) {
							catVideoList.get(i).setPlayList(palyList);
							catVideoList.get(i).setCurrentCount(palyList.size());
						} else {
							catVideoList.get(i).addListToList(palyList);
							catVideoList.get(i).setFromIndex(catVideoList.get(i).getCurrentCount()); 
							catVideoList.get(i).setCurrentCount(catVideoList.get(i).getPlayList().size());
						}
					}
				}

				getDisplayList(catId, false);

				if (!isInitDownlaodSuccess) {
					isInitDownlaodSuccess = true;
				}
				// The footer is re-added only when the server total is above 20, so a category
				// with 20 or fewer items ends without one.
				waterfallView.removeFooterView();
				if (catVideoList.get(tempIndex).getTotalItems() > 20) {
					waterfallView.addFooterView(pb);
				}
			} else {
				waterfallView.removeFooterView();
				waterfallView.addFooterView(retryView);
				// Posted so the scroll runs after the retry footer has been laid out.
				waterfallView.post(new Runnable() {
					@Override
					public void run() {
						waterfallView.fullScroll(View.FOCUS_DOWN);
					}
				});
				View retryButton = retryView.findViewById(R.id.no_network_retry_button);
				retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						waterfallView.removeFooterView();
						waterfallView.addFooterView(pb);
						((BaseActivity) getActivity()).startSlowTimer();
						// The retry repeats the same category, offset and limit after one second,
						// while the progress footer shows.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								downloadPlayList(catId, offset, limit);
							}
						}, 1000);
					}
				});
				Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * These three lookups use the "list" group with the keys "SplashAd", "Pre-Roll" and
	 * "In-Stream", and share getAdvertorialAds' empty-list and null rules.
	 */
	private ArrayList<AdTag> getSplashAds(int subCatId, int subSubCatId) {
		ArrayList<AdTag> ads = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = Util.getAdTagMap(cateId, subCatId, subSubCatId);
		
		if (adTagMap == null) {
			ads = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> adTagList = adTagMap.get("list");
			if (adTagList == null) {
				ads = new ArrayList<AdTag>();
			} else {
				ads = adTagMap.get("list").get("SplashAd");
			}
		}
		return ads;
	}

	private ArrayList<AdTag> getPrerollAds(int subCatId, int subSubCatId) {
		ArrayList<AdTag> ads = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = Util.getAdTagMap(cateId, subCatId, subSubCatId);
		
		if (adTagMap == null) {
			ads = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> adTagList = adTagMap.get("list");
			if (adTagList == null) {
				ads = new ArrayList<AdTag>();
			} else {
				ads = adTagMap.get("list").get("Pre-Roll");
			}
		}
		return ads;
	}

	private ArrayList<AdTag> getInstreamAds(int subCatId, int subSubCatId) {
		ArrayList<AdTag> ads = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = Util.getAdTagMap(cateId, subCatId, subSubCatId);
		
		if (adTagMap == null) {
			ads = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> adTagList = adTagMap.get("list");
			if (adTagList == null) {
				ads = new ArrayList<AdTag>();
			} else {
				ads = adTagMap.get("list").get("In-Stream");
			}
		}
		return ads;
	}

	/**
	 * Does nothing until more than 10 seconds have passed since the last splash was shown.
	 * Otherwise it builds views for the splash tags, and the first view opens SplashAdActivity
	 * once loaded. The request is sent only while startShowAd is true, and the show time is
	 * recorded at that moment. startShowAd is set to true on every call, even when no ad is built.
	 */
	private void loadSplashAd(int subSectionId, int subSubSectionId) {
		LogUtil.logV(TAG, "Current: " + Calendar.getInstance().getTimeInMillis());
		LogUtil.logV(TAG, "getLastSplashAdShowTime: " + SplashAdList.getLastSplashAdShowTime().getTimeInMillis());
		LogUtil.logV(TAG, "Difference: " + (Calendar.getInstance().getTimeInMillis() - SplashAdList.getLastSplashAdShowTime().getTimeInMillis()));
		if (Calendar.getInstance().getTimeInMillis() - SplashAdList.getLastSplashAdShowTime().getTimeInMillis() > 10000L) { //10 seconds
			AdManager adManager = new AdManager(getActivity(), null);
			final ArrayList<AdTag> splashAdTags = getSplashAds(subSectionId, subSubSectionId);
			if (splashAdTags.size() > 0) {
				final ArrayList<PublisherAdView> splashAdViews = adManager.getAdViews(splashAdTags, AdManager.AD_TYPE_SPLASH_AD);
				adManager.getAdRequest();
				splashAdViews.get(0).setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						LogUtil.logV(TAG, "SplashAd Loaded - " + splashAdTags.get(0).getAdUnit());
						// The loaded view is handed over through SplashAdList for SplashAdActivity
						// to read.
						SplashAdList.setSplashAdView(splashAdViews.get(0));
						Intent intent = new Intent(getActivity(), SplashAdActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("setLastSplashAdShowTime", true);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						LogUtil.logV(TAG, "SplashAd Load Fail: " + errorCode + ", " + splashAdTags.get(0).getAdUnit());
					}
				});
				if (startShowAd)  {
					splashAdViews.get(0).loadAd(adManager.getAdRequest());		
					SplashAdList.setLastSplashAdShowTime();
				}
			}
		}
		startShowAd = true;
	}
	
	/**
	 * Logs the deepest level with a name. The != checks compare references with the "" literal
	 * that this class assigns on reset. It also stores the current selection as the last one.
	 */
	private void logView() {
		String pageView;
		if ( ngsSubSubSectionName != "") {
			pageView = ngsPageName + "/" + ngsSubSectionName + "/" + ngsSubSubSectionName;
			ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, ngsSubSubSectionName, null, "Gallery");
		} else if ( ngsSubSectionName != "") {
			pageView = ngsPageName + "/" + ngsSubSectionName;
			ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, null, null, "Gallery");
		} else {
			pageView = ngsPageName;
			ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, null, null, null, "Gallery");
		}
		CategoriesData.getCategoriesDataObject().setLastSubSubSectionIndexById(cateId, subMenuCatId, subSubmenuCatId);
		PixelTrackerHelper.log(null);
		GAHelper.getInstance().setScreenName(pageView);
		GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
		LogUtil.logI(TAG, "(GA) PageView " + pageView);
	}

	@Override
	public int getCategoryId() {
		return cateId;
	}

	@Override
	public void onPageSelected(boolean selected) {
	}

	/**
	 * Cache for one category: the loaded items, the number loaded (also the next offset), the
	 * server's total, where the last appended page starts, and the ids skipped as duplicate tiles.
	 */
	class CatVideo {

		private int catId;
		private ArrayList<Play> playList;
		private int currentCount;
		private int totalItems;
		private int fromIndex;
		private ArrayList<Integer> moreArticleIdList;

		public ArrayList<Integer> getMoreArticleIdList() {
			return moreArticleIdList;
		}

		public void setMoreArticleIdList(ArrayList<Integer> moreArticleIdList) {
			this.moreArticleIdList = moreArticleIdList;
		}

		public int getFromIndex() {
			return fromIndex;
		}

		/**
		 * Stores the given value as fromIndex, the first index of the most recently appended page.
		 */
		public void setFromIndex(int currentCount) {
			this.fromIndex = currentCount;
		}

		public int getTotalItems() {
			return totalItems;
		}

		public void setTotalItems(int totalItems) {
			this.totalItems = totalItems;
		}

		public int getCatId() {
			return catId;
		}

		public void setCatId(int catId) {
			this.catId = catId;
		}

		public ArrayList<Play> getPlayList() {
			return playList;
		}

		public void setPlayList(ArrayList<Play> playList) {
			this.playList = playList;
		}

		public int getCurrentCount() {
			return currentCount;
		}

		public void setCurrentCount(int currentCount) {
			this.currentCount = currentCount;
		}

		/**
		 * Appends in place to the list already held, so holders of the old list reference see the
		 * new items too.
		 */
		public void addListToList(ArrayList<Play> moreList) {
			this.playList.addAll(moreList);
		}
	}

	/**
	 * Marks the pause for onResume, cancels the running download and clears the adding flag so a
	 * later scroll can request again.
	 */
	@Override
	public void onPause() {
		if (isVisibleToUser) {
			LogUtil.logI(getClass().getSimpleName(), "playfragment onPause");
		}
		isPauseStart = true;
		super.onPause();
		task.cancel(true);
		isAddingWaterfallItem = false;
	}
	
	/**
	 * Cancels the download, drops pending handler callbacks such as a delayed retry, and releases
	 * the grid and sub-sub row views.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		task.cancel(true);
		mHandler.removeCallbacksAndMessages(null);
		LogUtil.logV(TAG, "onDetach");
		waterfallView.removeAllViews();
		waterfallView = null;
		if (subSubMenuLayout != null) {
			subSubMenuLayout.removeAllViews();
			subSubMenuLayout = null;
		}
		System.gc();
	}
	
	/**
	 * Implemented by the host in play mode, and called at the end of onActivityCreated.
	 */
	public interface OnPlayFragmentCreatedListener {
		void OnPlayFragmentCreatedListener();
	}

	/**
	 * The host sets this before a page change made by code, so the selection handlers skip storing
	 * the last section and the pixel log.
	 */
	public void setProgameSwipe(boolean programeSwipe) {
		this.programeSwipe = programeSwipe;
	}

	/**
	 * Opens VideoPage on the clicked item. The tile's tag is its play id, which is looked up in
	 * the current cache. The article list is built from the whole cache and the extras carry the
	 * playlist, pre-roll and in-stream ads. "prerollDisabled" is added when no pre-roll tags
	 * exist.
	 */
	private View.OnClickListener newsItemOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int allItemIndex = v.getId();
			ArrayList<Play> currentList = null;
			int tempIndex = -1;
			for (int i = 0; i < catVideoList.size(); i++) {
				if (currentCatId == catVideoList.get(i).getCatId()) {
					currentList = catVideoList.get(i).getPlayList();
					tempIndex = i;
				}
			}
			int id = (Integer) v.getTag();
			int currentIndex = -1;
			if (currentList.size() != 0 && currentList != null) {
				for (int i = 0; i < currentList.size(); i++) {
					if (id == currentList.get(i).getId()) {
						currentIndex = i;
					}
				}
			}
			
			ngsSubSectionName = subMenuCatName;
			ngsSubSectionId = subMenuCatId;
			ngsSubSubSectionName = subSubMenuCatName;
			ngsSubSubSectionId = subSubmenuCatId;
			
			ArrayList<Article> articles = new ArrayList<Article>();
			for (int i = 0; i < currentList.size(); i++) {
				Article article = new Article();
				article.setId(currentList.get(i).getId());
				article.setShareUrl(currentList.get(i).getShareUrl());
				article.setTitle(currentList.get(i).getTitle());
				article.setVideoImageUrl(currentList.get(i).getVideoImageUrl());
				article.setVideoUrl(currentList.get(i).getVideoUrl());
				article.setActionUrl(currentList.get(i).getActionUrl());
				article.setVideoTitle(currentList.get(i).getVideoTitle());
				article.setAvId(currentList.get(i).getAvId());
				article.setIssueId(currentList.get(i).getIssueId());
				articles.add(article);
			}
			
			// The first occurrence of each recorded duplicate id is removed, then the clicked id
			// is found again. With ids [5, 7, 5, 9], duplicate list [5] and 9 clicked, the list
			// becomes [7, 5, 9] and the position becomes 2.
			ArrayList<Integer> moreArticleIdList = new ArrayList<Integer>();
			moreArticleIdList.addAll(catVideoList.get(tempIndex).getMoreArticleIdList());
			if (moreArticleIdList.size() > 0) {
				int currentId = articles.get(currentIndex).getId();
				for (int i = 0; i < moreArticleIdList.size(); i++) {
					boolean isDeleted = false;
					for (int j = 0; j < articles.size(); j++) {
						if (articles.get(j).getId() == moreArticleIdList.get(i) && !isDeleted) {
							articles.remove(j);
							isDeleted = true;
						}
					}
				}
				
				for (int k = 0; k < articles.size(); k++) {
					if (articles.get(k).getId() == currentId) {
						currentIndex = k;
					}
				}
			}
			
			Intent mIntent = new Intent(getActivity(), VideoPage.class);
			mIntent.putExtra("news_list", articles); 
			mIntent.putExtra("news_pos", currentIndex); 
			LogUtil.logI(TAG, "news Item allItemIndex: " + allItemIndex);
			mIntent.putExtra("video_pos", 0);
			mIntent.putIntegerArrayListExtra("advertorialPos", playlistAdPos); 
			mIntent.putIntegerArrayListExtra("inStreamPos", instreamPos);
			mIntent.putIntegerArrayListExtra("inStreamRepeat", instreamRepeat);
			mIntent.putExtra("videoAd", playlistVideoAds);
			mIntent.putExtra("playlistAdTags", playlistAdTags);
			mIntent.putExtra("playAdVertorial", false);
			
			ArrayList<AdTag> prerollAdTags = getPrerollAds(subMenuCatId, subSubmenuCatId);
			mIntent.putExtra("prerollAdTags", prerollAdTags);
			if (prerollAdTags.size() == 0) {
				mIntent.putExtra("prerollDisabled", true);
			}

			ArrayList<AdTag> instreamAdTags = getInstreamAds(subMenuCatId, subSubmenuCatId);
			mIntent.putExtra("instreamAdTags", instreamAdTags);
			
			if (subSectionsList != null) {
				mIntent.putExtra("subsection_id", subMenuCatId);
				mIntent.putExtra("subsection_name", subMenuCatName);
				mIntent.putExtra("subsubsection_id", subSubmenuCatId);
				mIntent.putExtra("subsubsection_name", subSubMenuCatName);
			}
			LogUtil.logI(TAG, "cateId: " + cateId);
			mIntent.putExtra("cat_id", cateId);
			mIntent.putExtra("cat_name", cateName);
			startActivity(mIntent);
		}
	};
	/**
	 * Opens an advertorial. The tag is the ad's index in videoAds and the id is its grid index.
	 * With no media file, only the landing URL opens, and only if it is set. With a media file,
	 * VideoPage opens on the current list, carrying the ad's VAST and landing data.
	 */
	private View.OnClickListener adViewItemOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int itemIndex = v.getId();
			
			int adIndex = (Integer) v.getTag();

			if (videoAds.get(adIndex).getMediaFile() == null) {

				if (videoAds.get(adIndex).getLandingUrl() != null) {
					Intent mIntent;
					mIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(videoAds.get(adIndex).getLandingUrl()));
					startActivity(mIntent);
				}
			} else {
				LogUtil.logI(TAG, "ad Item allItemIndex: " + itemIndex);
				// Subtracts the number of ads up to and including this one. With ads at grid
				// indexes [4, 11], clicking index 11 gives 9, the play item just before it. The
				// positions grow in order, so an adjusted value cannot match a later entry.
				for (int i = 0; i < videoAdPos.size(); i++) {
					if (itemIndex == videoAdPos.get(i)) {
						itemIndex = itemIndex - (1 + i);
					}
				}

				ArrayList<Play> currentList = null;
				int tempIndex = -1;
				for (int i = 0; i < catVideoList.size(); i++) {
					if (currentCatId == catVideoList.get(i).getCatId()) {
						currentList = catVideoList.get(i).getPlayList();
						tempIndex = i;
					}
				}
				
				LogUtil.logV(TAG, "adIndex: " + itemIndex);
				ArrayList<Article> articles = new ArrayList<Article>();
				
				for (int i = 0; i < currentList.size(); i++) {
					Article article = new Article();
					article.setId(currentList.get(i).getId());
					article.setShareUrl(currentList.get(i).getShareUrl());
					article.setTitle(currentList.get(i).getTitle());
					article.setVideoImageUrl(currentList.get(i).getVideoImageUrl());
					article.setAvId(currentList.get(i).getAvId());
					article.setVideoUrl(currentList.get(i).getVideoUrl());
					article.setActionUrl(currentList.get(i).getActionUrl());
					article.setVideoTitle(currentList.get(i).getVideoTitle());
					articles.add(article);
				}
				
				// Duplicates are removed the same way as in newsItemOnClick, and the clicked
				// position is found again by id.
				ArrayList<Integer> moreArticleIdList = catVideoList.get(tempIndex).getMoreArticleIdList();
				if (moreArticleIdList.size() > 0) {
					int currentId = articles.get(itemIndex).getId();
					for (int i = 0; i < moreArticleIdList.size(); i++) {
						boolean isDeleted = false;
						for (int j = 0; j < articles.size(); j++) {
							if (articles.get(j).getId() == moreArticleIdList.get(i) && !isDeleted) {
								articles.remove(j);
								isDeleted = true;
							}
						}
					}
					
					for (int k = 0; k < articles.size(); k++) {
						if (articles.get(k).getId() == currentId) {
							itemIndex = k;
						}
					}
				}
				
				Intent mIntent = new Intent(getActivity(), VideoPage.class);
				mIntent.putExtra("news_list", articles); 
				mIntent.putExtra("news_pos", itemIndex);
				mIntent.putExtra("video_pos", 0);
				mIntent.putExtra("cat_id", cateId);
				mIntent.putExtra("cat_name", cateName);

				if (subSectionsList != null) {
					mIntent.putExtra("subsection_id", subMenuCatId);
					mIntent.putExtra("subsection_name", subMenuCatName);
					mIntent.putExtra("subsubsection_id", subSubmenuCatId);
					mIntent.putExtra("subsubsection_name", subSubMenuCatName);
				}
				mIntent.putIntegerArrayListExtra("advertorialPos", playlistAdPos);
				mIntent.putIntegerArrayListExtra("inStreamPos", instreamPos);
				mIntent.putIntegerArrayListExtra("inStreamRepeat", instreamRepeat);
				mIntent.putExtra("videoAd", playlistVideoAds);
				mIntent.putExtra("playlistAdTags", playlistAdTags);
				mIntent.putExtra("playAdVertorial", true);
				mIntent.putExtra("adVertorialAdTag", (Parcelable) videoAds.get(adIndex));
				mIntent.putExtra("adVertorialLanding", videoAds.get(adIndex).getLandingUrl());
				mIntent.putExtra("adVertorialVastXml", videoAds.get(adIndex).getVastXml());
				LogUtil.logV(TAG, "adVertorialAdTag: " + videoAds.get(adIndex).getAdTag());
				LogUtil.logV(TAG, "adVertorialLanding: " + videoAds.get(adIndex).getLandingUrl());
				LogUtil.logV(TAG, "adVertorialVastXml: " + videoAds.get(adIndex).getVastXml());
				startActivity(mIntent);

			}
		}
	};

	/**
	 * Pull-to-refresh posts the reload to the handler with no delay. The spinner stops as soon as
	 * the download starts, and a page view is logged.
	 */
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshData();
					swipeLayout.setRefreshing(false);
					
					logView();
				}
			}, 0);
		}
	};
}
