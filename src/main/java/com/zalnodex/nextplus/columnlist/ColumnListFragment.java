/*
 * Shows one column's items as a paged waterfall grid with a banner header, follow and share
 * buttons, and optional ad slots. onActivityCreated finds the category whose action URL is
 * "/columns", reads the column and article ids from the arguments and requests the first 20 items.
 * downloadDetailsFinished answers that request: it replaces columnList, fills the banner, logs
 * analytics and lays out the items. onScrollToBottom asks for later pages, which
 * downloadOnceNewsDetailsFinished appends. refreshData resets columnList, the tracked item views,
 * the ad counter and the paging flags before starting again from offset 0.
 */
package com.zalnodex.nextplus.columnlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.gigya.GigyaProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.HtmlTextUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.NextPlusActionButton;
import com.zalnodex.nextplus.util.NextPlusToggleButton;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.ShareUtils;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.michaelevans.colorart.library.ColorArt;
import org.michaelevans.colorart.library.FadingImageView;

/**
 * Receives download results through DownloadColumnlistListener and paging requests through
 * ScrollToBottomListener. Both callbacks and the UI code share columnList, totalItem and the two
 * paging flags.
 */
public class ColumnListFragment extends Fragment implements
		DownloadColumnlistListener, ScrollToBottomListener {

	private ColumnListActivity columnListActivity;
	private int cateId;
	private int columnId;
	private int articleId;
	private ActionBar actionBar;
	private Resources res;
	private NextPlusWaterFall waterfallView;
	private View pb;
	private RelativeLayout retryView;
	private int adColIndexCount = 0;
	/**
	 * Ad views built from adTags. They are reloaded on resume and when the fragment becomes
	 * visible, and addItemToWaterFall inserts them by the index held in adManager's counter.
	 */
	private ArrayList<PublisherAdView> adViews = new ArrayList<PublisherAdView>();
	/**
	 * Each tag's first position value is the right-most-column row at which its ad goes, and its
	 * waterfall size is the cell type used for that ad.
	 */
	private ArrayList<AdTag> adTags = new ArrayList<AdTag>();
	private PublisherAdRequest adRequest;
	private ColumnSqlite mSqliteHelper;
	private ReadSqlite mReadSqliteHelper;
	private NextPlusToggleButton ctbFollow;
	private AdManager adManager;
	/**
	 * Every item loaded so far, in server order. Click handling, the deep link and the article
	 * list for the details screen all index into it.
	 */
	private ArrayList<Column> columnList;
	private DownloadColumnlistTask task;
	/**
	 * Item count reported by the server. At -1, before the first response, onScrollToBottom
	 * neither loads nor removes the footer, because both 0 < -1 and 0 == -1 are false.
	 */
	private int totalItem = -1;
	private String issueNo;
	/**
	 * Set while a later page is downloading, so repeated scroll-to-bottom events don't start a
	 * second request. It is cleared only when that page arrives or on refresh.
	 */
	private boolean isAddingWaterfallItem = false;
	private StartupData startUp = new StartupData();
	private StartupValue startUpVal;
	/**
	 * Item views currently in the waterfall. Each view's id is its item's id, which lets onResume
	 * re-mark read items.
	 */
	private ArrayList<View> currentWaterfallViewList;
	private String cateName;
	private String pageUrl;
	private String logUrl;
	private FadingImageView bannerImageView;
	private TextView headlineCaptionTv;
	private TextView headlineNameTv;
	private RelativeLayout bannerArtIv;
	private ImageView gradientIv;
	private ImageView bannerView;
    private Handler mHandler = new Handler();
    /**
     * True from refreshData until the first-page result arrives, which blocks paging while the
     * list is being rebuilt.
     */
    private boolean isRefresh = false;
    private Runnable slowCheckThread;
    private AlertDialog slowAlert;
    private String menuName = "";
    private NextPlusActionButton ctbShare;
    private String columnistName;
    /**
     * Ad tags under the "list" key of the columns category's ad tag map, kept only when that entry
     * exists.
     */
    private HashMap<String, ArrayList<AdTag>> adtagMap;
    private SwipeRefreshLayout swipeLayout;
    private LoggingUtils loggingUtils;
	private static final int TOTAL_ITEM = 107;

	/**
	 * Only inflates the layout. All view lookups happen in onActivityCreated, once getView() is
	 * available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.column_list_fragment, container,
				false);
		return v;
	}

	/**
	 * Needs arguments holding "column_id_key" and "article_id_key". A column id of -1 skips the
	 * first download. An article id other than -1 opens that item's details once the first page
	 * arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList<Categories> categoriesList = CategoriesData
				.getCategoriesDataObject().getCategoriesList();
		// The loop has no break, so if several categories use the "/columns" action URL, the last
		// one sets the id, names and ad tags.
		for (int i = 0; i < categoriesList.size(); i++) {
			Categories categories = categoriesList.get(i);
			if (categories.getActionUrl().equalsIgnoreCase(
					"/columns")) {
				cateId = categories.getId();
				cateName = categories.getName();
				menuName = categories.getMenuName();
				if (categories.getAdtagMap() != null && categories.getAdtagMap().get("list") != null){
					adtagMap = (HashMap<String, ArrayList<AdTag>>) categories.getAdtagMap().get("list");
				}
			}
		}
		loggingUtils = new LoggingUtils();
		res = getResources();
		columnListActivity = (ColumnListActivity) getActivity();
		Bundle bundle = getArguments();
		columnId = bundle.getInt("column_id_key");
		articleId = bundle.getInt("article_id_key");
		columnList = new ArrayList<Column>();
		mSqliteHelper = new ColumnSqlite(getActivity()
				.getApplicationContext());

		// The slow timer started here is stopped by whichever download callback runs.
		if (columnId != -1) {
			((BaseActivity) getActivity()).startSlowTimer();
			// Offset 0 with 20 items; false marks this as a first-page request. The callbacks
			// receive the flag back, and their retry buttons pass it on unchanged.
			downloadOnceNewsList(columnId, 0, 20, false);
		}

		waterfallView = (NextPlusWaterFall) getView().findViewById(
				R.id.columnListFragmentWaterfall);

		// ad
		adManager = new AdManager(this.getActivity(), null);
		// Ad views are built only for a non-empty tag list. AdManager creates one view per tag.
		adTags = getTestAds();
		if (adTags.size() > 0){
			adViews = adManager.getAdViews(adTags, 2);
		}
		adRequest = adManager.getAdRequest();
		// add loading footer
		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Progress footer shown while more pages can load. It is removed once every item is shown
		// and swapped for retryView on errors.
		pb = inflate.inflate(R.layout.center_horizontal_progress, null);
		waterfallView.addFooterView(pb);

		// Inflated once and reused as the footer whenever a download fails.
		retryView = (RelativeLayout) inflate.inflate(
				R.layout.waterfall_no_connection, null);

		// listener
		waterfallView.setScrollToBottomListener(this);
		waterfallView.setHeightSizeRatio(1.0f);

		swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        swipeLayout.setColorScheme(
        		R.color.swipeRefreshColorBlue,
        		R.color.swipeRefreshColorWhite,
        		R.color.swipeRefreshColorBlue,
        		R.color.swipeRefreshColorWhite);
        
		// Share always acts on the first loaded item; with an empty list the click does nothing.
		ctbShare = (NextPlusActionButton) getView().findViewById(R.id.custom_toggle_btn_share);
		ctbShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (columnList.size() > 0){
					onSharePressed(columnList.get(0));
				}
			}
		});

		/*
		 * setup the activity's action bar
		 */
		if (columnListActivity.hasActionBar()) {
			// Action bar mode. The background comes from an XML drawable, and a parse failure only
			// prints the stack trace, so the rest of the setup still runs.
			actionBar = columnListActivity.getSupportActionBar();
			try {
				actionBar
						.setBackgroundDrawable(Drawable
								.createFromXml(
										res,
										res.getXml(R.drawable.actionbar_bg_style_2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setHomeAsUpIndicator(R.drawable.action_bar_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
			columnListActivity.setDrawerIndicatorEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setIcon(R.drawable.transparent);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(Html
					.fromHtml("<font color='#2f9bd6'>專欄</font>"));
		}
		/*
		 * otherwise use the tab horizontal action bar
		 */
		else {
			// Without an action bar, the activity's tab-style bar is shown instead, with back
			// enabled and the same fixed title.
			columnListActivity.showTabHorizontalActionBar();
			columnListActivity.setTabHorizontalActionBarBackEnabled(true);
			columnListActivity.setTabHorizontalActionBarTitle("專欄");
		}

		bannerImageView = (FadingImageView) getView().findViewById(
				R.id.columnlist_banner_imageview);
		headlineCaptionTv = (TextView) getView().findViewById(
				R.id.headline_caption);
		headlineNameTv = (TextView) getView().findViewById(R.id.headline_name);
		bannerView = (ImageView) getView().findViewById(
				R.id.columnlist_banner_imageview_background);
		currentWaterfallViewList = new ArrayList<View>();

		// Takes the issue number from the shared startup data.
		startUpVal = getStartUpValFromExtra();
		issueNo = startUpVal.getIssue();
	    String articleUrl = bundle.getString("article_url_key");
		// On first creation, a passed article URL opens the details screen at once, with a single
		// placeholder article marked empty.
		if (savedInstanceState == null && articleUrl != null && !articleUrl.equals("")){
			Article article = new Article();
			article.setEmptyArticle(true);
			article.setActionUrl(articleUrl);
			ArrayList<Article> articleList = new ArrayList<Article>();
			articleList.add(article);
			// Uses the same extras as goToArticlePage; position 0 points at the single
			// placeholder. The savedInstanceState check stops the details screen from opening
			// again when the fragment is recreated.
			Intent intent = new Intent(this.getActivity(), ArticleDetailsGroupActivity.class);
			intent.putExtra("first_title", cateName);
			intent.putExtra("second_title", "");
			intent.putExtra("article_list", articleList);
			intent.putExtra("position", 0);
			intent.putExtra("cat_id", cateId);
			intent.putExtra("cat_name", cateName);
			startActivity(intent);
		}

	}

	/**
	 * Returns the process-wide StartupData object; no intent extras are read.
	 */
	private StartupValue getStartUpValFromExtra() {
		StartupValue startupVal = StartupData.getStartupDataObject();
		return startupVal;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// reload ads
		for (int i = 0; i < adViews.size(); i++) {
			// A fresh request is sent to every ad view each time the fragment resumes.
			adViews.get(i).loadAd(adManager.getAdRequest());
		}

		/*
		 * Custom toggle button for Following column
		 */
		ctbFollow = (NextPlusToggleButton) getView().findViewById(
				R.id.custom_toggle_btn_follow);
		// The follow state is read from local storage on every resume, so changes made on other
		// screens show up here.
		if (mSqliteHelper.checkColumnIdIsEsixt(columnId)) {
			ctbFollow.setChecked(true);
		} else {
			ctbFollow.setChecked(false);
		}
		ctbFollow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NextPlusToggleButton toggleButton = (NextPlusToggleButton) v;

				// insert returning -1 is taken to mean the column is already followed, so the
				// click unfollows: the row is deleted and the button unchecked. Otherwise the
				// insert has just followed it. In both cases the full followed list is synced and
				// read articles are fetched from the server.
				if (mSqliteHelper.insert(columnId) == -1) {
					toggleButton.setChecked(false);
					mSqliteHelper.delete(columnId);
					new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), mSqliteHelper.queryAll(),
							Settings.FollowingType.COLUMN, true);
					
					// Uses the stored "timeStamp" preference, or the current time in seconds when
					// none is stored; for example 5,000 ms becomes 5.
					int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
					if (timeStamp == -1) {
						timeStamp = (int) (System.currentTimeMillis() / 1000);
					}
					new CheckReadArticleProgress(getActivity())
					.getServerListToLocal(timeStamp, false);
					
				} else {
					toggleButton.setChecked(true);
					int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
					if (timeStamp == -1) {
						timeStamp = (int) (System.currentTimeMillis() / 1000);
					}
					new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), mSqliteHelper.queryAll(),
							Settings.FollowingType.COLUMN, true);
					new CheckReadArticleProgress(getActivity())
					.getServerListToLocal(timeStamp, false);
				}
			}

		});
		 
		// Re-marks items opened on the details screen while this fragment was paused. Each view's
		// id is an item id, set in addItemToWaterFall.
		for (int i = 0; i < currentWaterfallViewList.size(); i++) {
			int id = currentWaterfallViewList.get(i).getId();
			if (mReadSqliteHelper.checkArticleIdIsEsixt(id)) {
				Util.setLayoutToRead(currentWaterfallViewList.get(i));
			}
		}

		// With nothing shown and no task running, the list is reloaded. refreshData starts the
		// slow timer again right after it is stopped here.
		if (currentWaterfallViewList.size() == 0) {
			if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
				((BaseActivity) getActivity()).stopSlowTimer();
				refreshData();
			}
		}
		
	}

	/**
	 * Adds one view per item, in order, and may put an ad before an item. predictNextAddViewItem
	 * gives the column the next cell will land in. Each time that is the right-most column, a
	 * local row counter goes up. An ad is placed when the row matches an ad position and the ad
	 * counter is at most 2, so ads 0 to 2 can appear until refreshData resets the counter. Placing
	 * an ad does not advance i, so the same item takes the next slot.
	 */
	private void addItemToWaterFall(ArrayList<Column> columnList) {
		// Starts at 0 on every call, so ad rows are counted within each page added, not across the
		// whole list.
		int currentRightMostRowIndex = 0;
		int numberOfColumn = getResources().getInteger(
				R.integer.home_water_fall_number_of_column);
		int itemLayoutID;
		int layoutTypeIDX;
		float heightSizeRatio;
		
		itemLayoutID = R.layout.columnlist_waterfall_item_single;
		heightSizeRatio = 0.70f;
		
		// Only the first entry of each tag's positions array is used.
		ArrayList<Integer> adPos = new ArrayList<Integer>();
		for (int j = 0; j < adTags.size(); j++) {
			adPos.add(adTags.get(j).getPositions()[0]);
		}
		
		int i = 0;
		while (i < columnList.size()) {

		    /** 
             * Ad insertion
             */
			WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();
			if (result.getColIndex() == numberOfColumn - 1) {
				currentRightMostRowIndex++;
			}
			// Example with 2 columns and an ad position of 1: the first slot predicted in column 1
			// raises the row counter to 1 and gets ad 0 instead of an item.
			if (result.getColIndex() == numberOfColumn - 1
					&& adManager.getAdCounter() <= 2 && adPos.contains(currentRightMostRowIndex)){
				waterfallView.addViewItem(adViews.get(adManager.getAdCounter()),
						heightSizeRatio,
						adTags.get(adManager.getAdCounter()).getWaterFallSize());
				adManager.setAdCounter(adManager.getAdCounter() + 1);
			} 
			/**
			 * News Item
			 */
			else {
				
				// swap cell types 1 and 2, anything else uses 1
				layoutTypeIDX = columnList.get(i).getWaterfallCellType();
				if (layoutTypeIDX == 2){
					layoutTypeIDX = 1;
				} else if (layoutTypeIDX == 1) {  
					layoutTypeIDX = 2;
				} else {
					layoutTypeIDX = 1;
				}
				
				// Every item uses the single-cell layout and the 0.70 height ratio; only the cell
				// type passed to addViewItem varies.
				View itemLayout = getActivity().getLayoutInflater().inflate(
						itemLayoutID, null);
				TextView title = (TextView) itemLayout
						.findViewById(R.id.waterfall_item_title);
				TextView caption = (TextView) itemLayout
						.findViewById(R.id.waterfall_item_caption);
				ImageView image = (ImageView) itemLayout
						.findViewById(R.id.news_image);
				ImageLoader.getInstance().displayImage(
						columnList.get(i).getWaterfallCellImageUrl(),
						image);
				// Newlines are removed from the title and second line so each stays on one line in
				// the cell. The second line is then parsed as HTML.
				title.setText(columnList.get(i).getTitle().replace("\n", ""));
				caption.setText(HtmlTextUtils.parseHtml(columnList.get(i)
						.getColumnWaterfallSecondLine().replace("\n", "")));
				TextView myViewCount = (TextView) itemLayout
						.findViewById(R.id.view_count);
				// A view count of 0 hides both the number and the eye icon.
				if (columnList.get(i).getViewCount() == 0) {
					myViewCount.setVisibility(View.GONE);
					itemLayout.findViewById(R.id.view_count_eye).setVisibility(
							View.GONE);
				} else {
					myViewCount.setText(Util.getViewCountString(columnList.get(
							i).getViewCount()));
					myViewCount.setVisibility(View.VISIBLE);
					itemLayout.findViewById(R.id.view_count_eye).setVisibility(
							View.VISIBLE);
				}

				View videoIndicator = itemLayout
						.findViewById(R.id.waterfall_item_video_indicator);
				// The video indicator shows only when the video URL has non-whitespace text.
				if (columnList.get(i).getVideoUrl() != null && columnList.get(i).getVideoUrl().trim().length() > 0) {
					videoIndicator.setVisibility(View.VISIBLE);
				} else {
					videoIndicator.setVisibility(View.GONE);
				}
				// The view id is the item id. newsItemOnClick and onResume use it to find the
				// item.
				itemLayout.setId(columnList.get(i).getId());
				itemLayout.setFocusable(true);
				itemLayout.setOnClickListener(newsItemOnClick);
				// The read-state helper is first created here, on the first item added.
				if (mReadSqliteHelper == null) {
					mReadSqliteHelper = new ReadSqlite(this.getActivity()
							.getApplicationContext());
				}
				currentWaterfallViewList.add(itemLayout);
				if (mReadSqliteHelper
						.checkArticleIdIsEsixt(columnList.get(i).getId())) {
					Util.setLayoutToRead(itemLayout);
				} else {
					Util.setLayoutToUnRead(itemLayout);
				}
				waterfallView.addViewItem(itemLayout, heightSizeRatio,
						layoutTypeIDX);
				i++;
			}
		}

	}

	/**
	 * Builds the swipeable article list from only those items whose action URL is an article URL,
	 * and maps itemIndex into that filtered list. For example, if item 0 is not an article and
	 * items 1 and 2 are, itemIndex 2 gives position 1. If itemIndex itself is filtered out,
	 * position stays 0.
	 */
	private void goToArticlePage(int itemIndex){
		ArrayList<Article> articleList = new ArrayList<Article>();
		int position = 0;
		for (int i = 0; i < columnList.size(); i++) {
			
		if (!ArticleUtil.isArticleActionURL(columnList.get(i))) {
			     continue;
			}
			
			Article article = new Article();
			article.setId(columnList.get(i).getId());
			article.setShareUrl(columnList.get(i).getShareUrl());
			article.setTitle(columnList.get(i).getTitle());
			article.setVideoImageUrl(columnList.get(i).getVideoImageUrl());
			article.setVideoUrl(columnList.get(i).getVideoUrl());
			article.setIssueId(columnList.get(i).getIssueId());
			article.setActionUrl(columnList.get(i).getActionUrl());
			article.setVideoTitle(columnList.get(i).getVideoTitle());
			// Marks the article as carrying its tracking fields from this list and copies each of
			// them.
			article.setPixelFromParent(true);
			article.setPixelCategory(columnList.get(i).getPixelCategory());
			article.setPixelChannel(columnList.get(i).getPixelChannel());
			article.setPixelContentType(columnList.get(i).getPixelContentType());
			article.setPixelNewsType(columnList.get(i).getPixelNewsType());
			article.setPixelSection(columnList.get(i).getPixelSection());
			article.setPixelSubSection(columnList.get(i).getPixelSubSection());
			article.setPixelSubSubSection(columnList.get(i)
					.getPixelSubSubSection());
			article.setAvId(columnList.get(i).getAvId());
			if (i == itemIndex) {
				position = articleList.size();
			}
			articleList.add(article);
		}

		Intent intent = new Intent(this.getActivity(), ArticleDetailsGroupActivity.class);
		intent.putExtra("first_title", "專欄");
		intent.putExtra("second_title", "");
		intent.putExtra("article_list", articleList);
		intent.putExtra("position", position);
		intent.putExtra("cat_id", cateId);
		intent.putExtra("cat_name", cateName);
		// columnistName is set when the first page arrives, so it is null before that.
		intent.putExtra("extra_key_column_list_name", columnistName);
		startActivity(intent);
	}
	
	/**
	 * Finds the clicked item by the view's id; if ids repeat, the last match wins. Article URLs
	 * open the details screen. Any other action URL is handed to the main activity, using the
	 * phone wrapper unless the is_tablet resource is true.
	 */
	private OnClickListener newsItemOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.logI("ku", "newsItem on click");
			int articleId = v.getId();
			int itemIndex = -1;
			for (int i = 0; i < columnList.size(); i++) {
				if (articleId == columnList.get(i).getId()) {
					itemIndex = i;
				}

			}

			if (ArticleUtil.isArticleActionURL(columnList.get(itemIndex))) {
				goToArticlePage(itemIndex);
			}
			else { // other action urls are opened by the main activity
				String actionUrl = columnList.get(itemIndex).getActionUrl();
				Intent mainIntent;
				if (!ColumnListFragment.this.getResources().getBoolean(R.bool.is_tablet)) {
		        		mainIntent = new Intent(ColumnListFragment.this.getActivity(), MainPhoneWrapperActivity.class);
				} else {
					mainIntent = new Intent(ColumnListFragment.this.getActivity(), MainActivity.class);
				}
				Bundle mainBundle = new Bundle();
				mainBundle.putString("mainactivity_key", actionUrl);
				mainIntent.putExtras(mainBundle);
				startActivity(mainIntent);
			}
		}

	};
	
	/**
	 * Cancels any running download, then clears the item list, tracked views, waterfall cells and
	 * ad counter, so ads are placed from the first tag again. isRefresh stays true until the
	 * first-page callback, which blocks scroll paging while the list is empty.
	 */
	private void refreshData() {
		if (task != null) {
			task.cancel(true);
		}
		isRefresh = true;
		isAddingWaterfallItem = false;
		currentWaterfallViewList = new ArrayList<View>();
		adManager.setAdCounter(0);
		waterfallView.removeAllViewItem();
		columnList = new ArrayList<Column>();

		((BaseActivity) getActivity()).startSlowTimer();
		downloadOnceNewsList(columnId, 0, 20, false);
	
		// The footer may have been removed after the last page, so it is added back only when none
		// is present.
		if (waterfallView.getFooterViewCount() == 0) {
   		waterfallView.addFooterView(pb); 
           }
	}

	/**
	 * The refresh runs through mHandler, which onDetach clears. The spinner is hidden straight
	 * after the request starts, not when the data arrives.
	 */
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {	
		public void onRefresh() {
			mHandler.post(new Runnable() {			
				public void run() {
					refreshData();
					swipeLayout.setRefreshing(false);
				}
			});
		}
	};
	
	/**
	 * Shares only when ShareUtils accepts the item, then sends a GA event under the SNS category
	 * with the literal action "Columist". Otherwise it shows a toast.
	 */
	public void onSharePressed(Column column) {
		if (ShareUtils.isShareAvailable(column)) {
			ShareUtils.shareNews(getActivity(), column);

			// Tracking: [GA] Sharing
    		Map<String,String> event = new HitBuilders.EventBuilder()
    				.setCategory(getResources().getString(R.string.ga_event_category_sns))
    				.setAction("Columist")
    				.build();
			GAHelper.getInstance().send(event);
			LogUtil.logI("ArticleDetailsFragment", "(GA) " + getResources().getString(R.string.ga_event_category_sns) + ": SNS ");
        }
        else {
	    		Toast.makeText(getActivity(), 
	    				R.string.article_details_function_not_appropriate, 
	    				Toast.LENGTH_SHORT).show();
		    	}
	}
	
	/**
	 * Wraps the single column id in a list for the task. Callers pass an offset and an item count
	 * (20 per page). The task is kept in a field so refreshData can cancel it and onResume can
	 * check whether it is still running.
	 */
	public void downloadOnceNewsList(int columnId, int from, int to,
			boolean isOnlyGetArtcleData) {
		ArrayList<Integer> columnListId = new ArrayList<Integer>();
		columnListId.add(columnId);
		task = new DownloadColumnlistTask(this, columnListId, from, to,
				isOnlyGetArtcleData);
		task.execute();
	}

	/**
	 * Loads up to 20 more items from the current end of the list. Example: with totalItem 45, 20
	 * loaded asks for 20 from offset 20, then 40 loaded asks for 5 from offset 40. Once the count
	 * equals totalItem, the progress footer is removed.
	 */
	@Override
	public void onScrollToBottom() {
		if (columnList.size() < totalItem && !isAddingWaterfallItem && !isRefresh) {
			int downloadItemCount = totalItem - columnList.size();
			((BaseActivity) getActivity()).startSlowTimer();
			if (downloadItemCount < 20) {
				downloadOnceNewsList(columnId, columnList.size(),
						downloadItemCount, true);
			} else {
				downloadOnceNewsList(columnId, columnList.size(),
						20, true);
			}

			isAddingWaterfallItem = true;
		} else if (columnList.size() == totalItem) {
			// removeFooterView
			waterfallView.removeFooterView();

		}
	}

	/**
	 * First-page handler. The isAdded check drops results that arrive after the fragment has
	 * detached, since the code below needs the activity and views.
	 */
	@Override
	public void downloadDetailsFinished(ColumnResult columnResult,
			int resultCode, final int columnId, final int offset,
			final int limit, final boolean isOnlyGetArtcleData) {
		LogUtil.logI("ColumnList fragment", "resultCode:" + resultCode);
		
		if (!isAdded()) {
			return;
		}
		((BaseActivity) getActivity()).stopSlowTimer();

		isRefresh = false; 
		if (resultCode == HttpURLConnection.HTTP_OK) {
			// A null list, or a first item with column id -1, is treated as an invalid column, and
			// the activity is finished.
			boolean isColumnListOK = true;
			if (columnResult.getColumnList() == null) {
				isColumnListOK = false;
			} else if (columnResult.getColumnList().size() > 0
					&& columnResult.getColumnList().get(0).getColumnId() == -1) {
				isColumnListOK = false;
			}

			if (isColumnListOK) {
				// The first page replaces columnList outright rather than appending, which keeps
				// item indexes aligned with the freshly cleared waterfall.
				columnList = columnResult.getColumnList();
				LogUtil.logI("columnList Fragment", "columnList"
						+ columnList.size());
				// An empty column share URL on the first item hides the share button.
				if (columnList.size() > 0
						&& columnList.get(0).getColumnShareUrl()
								.equalsIgnoreCase("")) {
					ctbShare.setVisibility(View.GONE);

				}

				if (columnList.size() > 0) {
					LogUtil.logI(this.getClass().getSimpleName(),
							"headline width:"
									+ columnList.get(0).getHeadlineWidth());
					LogUtil.logI(this.getClass().getSimpleName(),
							"headline height:"
									+ columnList.get(0).getHeadlineHeight());
					int headlineWidth = columnList.get(0).getHeadlineWidth();
					int headlineHeight = columnList.get(0).getHeadlineHeight();
					// For exactly these two headline sizes, the image is shown full width in the
					// background view, and the caption layout and fading image are hidden. Any
					// other size goes to the fading banner with caption and columnist name.
					if (headlineWidth == 640 && headlineHeight == 140
							|| headlineWidth == 1536 && headlineHeight == 224) {
						((LinearLayout) getView().findViewById(
								R.id.headline_layout)).setVisibility(View.GONE);
						bannerImageView.setVisibility(View.GONE);

						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						ImageLoader.getInstance().displayImage(
								columnList.get(0).getHeadlineImageUrl(),
								bannerView);
						bannerView.setAdjustViewBounds(true);
						bannerView.setLayoutParams(layoutParams);
					} else {
						ImageLoader.getInstance().loadImage(
								columnList.get(0).getHeadlineImageUrl(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {

										// The banner background and the left fade edge use the
										// colour ColorArt extracts from the loaded bitmap.
										ColorArt colorArt = new ColorArt(loadedImage);
										final int[] mColors = new int[2];
										mColors[0] = colorArt
												.getBackgroundColor();
										mColors[1] = 0x00000000;
										GradientDrawable grad = new GradientDrawable(
												GradientDrawable.Orientation.LEFT_RIGHT,
												mColors);
										bannerImageView.setImageBitmap(loadedImage);
										bannerView
												.setBackgroundColor(colorArt
														.getBackgroundColor());
										bannerImageView.setBackgroundColor(
												colorArt.getBackgroundColor(),
												FadingImageView.FadeSide.LEFT);
										// Keeps the aspect ratio at the banner's set height. For
										// example, an 800x400 bitmap gives a ratio of 2.0, so a
										// 150 px height gives a 300 px width.
										float resizeRatio = (float) loadedImage
												.getWidth()
												/ (float) loadedImage.getHeight();

										FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerImageView
												.getLayoutParams();
										int newHeight = params.height;
										int newWidth = (int) (newHeight * resizeRatio);
										params.width = newWidth;
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {

									}
								});
						headlineCaptionTv.setText(columnList.get(0)
								.getHeadlineImageCaption().replace("\n", ""));
						headlineNameTv.setText(columnList.get(0).getColumnistName().replace("\n", ""));
					}

					 // Stored for the analytics screen name built below and for the details-screen
					 // intent.
					 columnistName = columnList.get(0).getColumnistName();
					
					String screenName =  cateName + "/" + columnistName;
					GAHelper.getInstance().setScreenName(screenName);

					// Google Analytics
					GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
					LogUtil.logI("ColumnListFragment", "(GA) " + "PageView: "+ cateName + "/" + columnistName);
					
					
					// Comscore
					ComScoreWrapper.getInstance(getActivity()).logView(cateName,
		                    columnistName, null, null, "Gallery");
					
					CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(cateId);
					
					PixelTrackerHelper.log(columnList.get(0), null, null);
				}

				// The server's total drives paging in onScrollToBottom.
				totalItem = columnResult.getTotalItems();
				addItemToWaterFall(columnResult.getColumnList());
				
				// Opens the requested article once, then resets articleId to -1 so that later
				// refreshes do not open it again. Nothing happens if the id is not on the first
				// page.
				if (articleId != -1) {
	                int itemIndex = -1;
	                for (int i = 0; i < columnList.size(); i++) {
	                    if (articleId == columnList.get(i).getId()) {
	                        itemIndex = i;
	                    }
	                }

	                articleId = -1;
	                if (itemIndex != -1) {
	                    goToArticlePage(itemIndex);
	                }
	            }
 
				// The progress footer is kept only when the total is above 20, that is, when there
				// is more than one page.
				waterfallView.removeFooterView();
				if (waterfallView.getFooterViewCount() == 0 && totalItem > 20) {
		    		waterfallView.addFooterView(pb);
			    }
			} else {
				getActivity().finish();
			}
		} else {
			// On a failed request, the retry footer replaces the progress footer. Its button
			// repeats the same request with the same offset, limit and flag.
			waterfallView.removeFooterView();
			waterfallView.addFooterView(retryView);
			View retryBtn = retryView
					.findViewById(R.id.no_network_retry_button);
			retryBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					waterfallView.removeFooterView();
					waterfallView.addFooterView(pb);

					((BaseActivity) getActivity()).startSlowTimer();
					downloadOnceNewsList(columnId, offset, limit,
							isOnlyGetArtcleData);
				}

			});
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.error_network, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Handles later pages: appends them to columnList and to the waterfall, then clears
	 * isAddingWaterfallItem so the next scroll can load more. On failure the flag stays set, so
	 * scrolling starts no new load and only the retry button re-requests the page.
	 */
	@Override
	public void downloadOnceNewsDetailsFinished(ColumnResult columnResult,
			int resultCode, final int columnId, final int offset,
			final int limit, final boolean isOnlyGetArtcleData) {

		if (!isAdded()) {
			return;
		}
		((BaseActivity) getActivity()).stopSlowTimer();
		if (resultCode == HttpURLConnection.HTTP_OK) {
			columnList.addAll(columnResult.getColumnList());
			addItemToWaterFall(columnResult.getColumnList());

			isAddingWaterfallItem = false;

		} else {
			waterfallView.removeFooterView();
			waterfallView.addFooterView(retryView);
			// Posted so the scroll runs after the retry footer has been laid out, which brings it
			// into view.
			waterfallView.post(new Runnable() {

				@Override
				public void run() {
					waterfallView.fullScroll(ScrollView.FOCUS_DOWN);
				}

			});
			View retryBtn = retryView
					.findViewById(R.id.no_network_retry_button);
			retryBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					waterfallView.removeFooterView();
					waterfallView.addFooterView(pb);
					((BaseActivity) getActivity()).startSlowTimer();
					((BaseActivity) getActivity()).startSlowTimer();

					// The retry is sent after one second through mHandler, so onDetach cancels it
					// if the fragment leaves first.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							downloadOnceNewsList(columnId, offset, limit,
									isOnlyGetArtcleData);					
						}
					}, 1000);
					
				}

			});
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.error_network, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns a new, empty list, so no ad views are built and addItemToWaterFall has no ad
	 * positions.
	 */
	public ArrayList<AdTag> getTestAds() {
		ArrayList<AdTag> adTags = new ArrayList<AdTag>();
		return adTags;

	}
	
	/**
	 * Reloads every ad when the fragment becomes visible and marks startup as loaded in adManager.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			for(int i = 0 ; i < adViews.size(); i++){
				adViews.get(i).loadAd(adManager.getAdRequest());
			}
			adManager.setStartupLoaded(true);
		}
	}
	
	/**
	 * Drops pending refresh and delayed retry runnables so they cannot run against a detached
	 * fragment.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
 		mHandler.removeCallbacksAndMessages(null);
		LogUtil.logV("ColumnListFragment", "onDetach");
	}
	
	private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			return null;
		}

		protected void onPostExecute(Long result) {
		}
	}

}
