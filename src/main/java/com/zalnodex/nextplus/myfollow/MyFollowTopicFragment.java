/*
 * Shows the user's followed topics as a waterfall of cells, loading them through
 * DownloadMyfollowTopicTask in pages of at most 20, using the topic ids stored in TopicSqlite.
 * Every resume and every swipe refresh clears the cells and the state, then requests from offset
 * 0. Scrolling to the bottom requests the next page. downloadDetailsFinished either appends the
 * result or shows a retry footer that repeats the failed request. topicList, totalItem,
 * currentWaterFallIndex and isAddingWaterfallItem are shared by these paths and are reset
 * together. A tap opens article details for article topics, or the main screen for the others.
 */
package com.zalnodex.nextplus.myfollow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.nextplus.pojo.TopicResult;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.HtmlTextUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MyFollowTopicFragment extends Fragment implements
		ScrollToBottomListener, DownloadMyfollowTopicListener {

	private ArrayList<Topic> topicList;
	private NextPlusWaterFall waterfallView;
	private View pb;
	private RelativeLayout retryView;
	/**
	 * Filled from TopicSqlite in onResume and passed unchanged to every download request.
	 */
	private ArrayList<Integer> localTopicIdList;
	private int adColIndexCount = 0;
	/**
	 * True while a next-page request started by onScrollToBottom is pending. A successful append
	 * or a reset clears it, and while it is set, further scroll events start no new request.
	 */
	private boolean isAddingWaterfallItem = false;
	private AlertDialog slowAlert;
	private Runnable slowCheckThread;
	private ActionBar actionBar;
	private boolean hasActionBar;
	private MyFollowActivity myFollowActivity;
	private Handler mHandler = new Handler();
	/**
	 * The view id that the next cell will get. Cells are added in topicList order from 0, so each
	 * id equals that topic's index in topicList.
	 */
	private int currentWaterFallIndex = 0;
	private DownloadMyfollowTopicTask task;
	private int catId;
	private String cateName;
	/**
	 * Held at -1 until the first page arrives, so onScrollToBottom neither loads more nor removes
	 * the footer before the total is known.
	 */
	private int totalItem;
	private boolean isShowMsg = false;
	private ReadSqlite mReadSqliteHelper;
	private SwipeRefreshLayout swipeLayout;
	private View.OnClickListener newsItemOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			LogUtil.logI("ku", "newsItem on click");
			// The view id is the topic's index in topicList, set in addItemToWaterFall.
			int index = v.getId();

			LogUtil.logI(getClass().getSimpleName(), "item on click:" + index);

			if (ArticleUtil.isArticleActionURL(topicList.get(index))) {
				ArrayList<Article> articleList = new ArrayList<Article>();
				// position counts only the article topics before the clicked one. For topics [A,
				// other, B, C], tapping C (index 3) builds [A, B, C] with position 2.
				int position = 0;
				for (int i = 0; i < topicList.size(); i++) {
					if (ArticleUtil.isArticleActionURL(topicList.get(i))) {
						if (i == index) {
							position = articleList.size();
						}
						Article article = new Article();
						article.setId(topicList.get(i).getId());
						article.setShareUrl(topicList.get(i).getShareUrl());
						article.setTitle(topicList.get(i).getTitle());
						article.setVideoImageUrl(topicList.get(i)
								.getVideoImageUrl());
						article.setVideoUrl(topicList.get(i).getVideoUrl());
						article.setAvId(topicList.get(i).getAvId());
						article.setIssueId(topicList.get(i).getIssueId());
						article.setActionUrl(topicList.get(i).getActionUrl());
						article.setVideoTitle(topicList.get(i).getVideoTitle());
						articleList.add(article);
					}
				}

				Intent intent = new Intent(getActivity(),
						ArticleDetailsGroupActivity.class);
				intent.putExtra("first_title",
						"專題");
				intent.putExtra("second_title", "");
				intent.putExtra("cat_id", catId);
				intent.putExtra("cat_name",
						cateName);
				intent.putExtra("article_list",
						articleList);
				intent.putExtra("position", position);
				startActivity(intent);

			} else {
				// Topics that are not articles open the main screen. The is_tablet resource picks
				// the phone wrapper or MainActivity, and the topic's action url is passed under
				// "mainactivity_key".
				Intent i;
				if (!getResources().getBoolean(R.bool.is_tablet)) {
					i = new Intent(getActivity(),
							MainPhoneWrapperActivity.class);
				} else {
					i = new Intent(getActivity(), MainActivity.class);
				}
				Bundle extra = new Bundle();
				extra.putString("mainactivity_key",
						topicList.get(index).getActionUrl());

				i.putExtras(extra);
				startActivity(i);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myfollow_topic_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		myFollowActivity = (MyFollowActivity) getActivity();

		hasActionBar = myFollowActivity.hasActionBar();
		
		swipeLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipe_container);
		swipeLayout.setOnRefreshListener(onRefreshListener);
		swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue,
				R.color.swipeRefreshColorWhite,
				R.color.swipeRefreshColorBlue,
				R.color.swipeRefreshColorWhite);
		topicList = new ArrayList<Topic>();
		if (hasActionBar) {
			actionBar = myFollowActivity.getSupportActionBar();
		}
		
		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
		
		for (int i = 0; i < categoriesList.size(); i++)
		{
			// Every category is scanned, and the last "/myfollows" match wins. Its menu name and
			// id go into click extras and logView.
			if(categoriesList.get(i).getActionUrl().equalsIgnoreCase("/myfollows"))
			{
				catId =  categoriesList.get(i).getId();
				cateName = categoriesList.get(i).getMenuName();
			}
		}

		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so it can be attached later as the footer shown after a failed
		// download.
		retryView = (RelativeLayout) inflate.inflate(
				R.layout.waterfall_no_connection, null);
		waterfallView = (NextPlusWaterFall) getView().findViewById(
				R.id.topicFragmentWaterfall);
		waterfallView.initHeightSizeRatio();

		pb = inflate.inflate(R.layout.center_horizontal_progress, null);

		waterfallView.setScrollToBottomListener(this);
		LogUtil.logV("MyFollowTopicFragment", "onActivityCreated");
	}

	@Override
	public void onResume() {

		// Makes sure the progress footer is present and clears all cells, because each resume
		// rebuilds the list from scratch.
		if (waterfallView.getFooterViewCount() == 0) {
			waterfallView.addFooterView(pb);
		}
		waterfallView.removeAllViewItem();

		TopicSqlite mSqliteHelper = new TopicSqlite(getActivity()
				.getApplicationContext());
		localTopicIdList = mSqliteHelper.queryAll();
		LogUtil.logI("MyFollowColumnFragment", "localColumnIdList:"+localTopicIdList.size());
		// With no followed topics, the no_topic layout replaces the waterfall and no download is
		// started.
		if (localTopicIdList.size() == 0 || localTopicIdList == null) {
			RelativeLayout noColoumnLayout = (RelativeLayout) getView()
					.findViewById(R.id.no_topic);
			noColoumnLayout.setVisibility(View.VISIBLE);
			this.waterfallView.setVisibility(View.GONE);

			TextView refreshTv = (TextView) getView().findViewById(
					R.id.textView1);
			refreshTv.setVisibility(View.GONE);
			isShowMsg = true;
		} else {
			// Cancels any earlier request before the shared state is reset for a fresh load from
			// offset 0.
			if (task != null) {
				task.cancel(true);
			}
			isAddingWaterfallItem = false;
			topicList = new ArrayList<Topic>();
			totalItem = -1;
			isShowMsg = false;
			((BaseActivity) getActivity()).startSlowTimer();
			currentWaterFallIndex = 0;
			downloadTopicList(localTopicIdList, 0, 20); // OffSet , limit
		}
		
		// Logs a view only when this page is visible, attached and the current page of the parent
		// pager. The parent must be a MyFollowFragment.
		if(getUserVisibleHint() && isAdded()) {
			MyFollowFragment myFollowFragment = (MyFollowFragment) this.getParentFragment();
			if(myFollowFragment.getViewPager().getCurrentItem() == 0) {
				logView();
			}
		}

		super.onResume();
	}

	/**
	 * The last two arguments act as offset and count: callers pass (0, 20), or the loaded size and
	 * the remaining count capped at 20. The callback's id list, offset and limit are what the
	 * retry button reuses.
	 */
	public void downloadTopicList(ArrayList<Integer> topicId, int from, int to) {
		task = new DownloadMyfollowTopicTask(this, topicId, from, to);
		task.execute();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Logs a view when the user switches to this page after it has resumed. onResume covers
		// the case where the page is already showing.
		if(isVisibleToUser && isAdded() && isResumed()) {
			logView();
		}
	}
	
	private void logView() {
		// Records this category as the last one selected, then sends a tracking log.
		CategoriesData.getCategoriesDataObject()
		.setLastCategoriesIndexById(catId);
		
		PixelTrackerHelper.log(null);
	}
	private void addItemToWaterFall(ArrayList<Topic> topicList) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int adColIndexCount = 0;
		int numberOfColumn = getResources().getInteger(
				R.integer.home_water_fall_number_of_column);

		final float heightSizeRatio = 0.87f;
		int halfWidth = metrics.widthPixels / 2;
		int itemLayoutID = 0;

		itemLayoutID = R.layout.topic_waterfall_item_single;

		final int singleItemHeight;
		if (getResources().getBoolean(R.bool.is_left_menu_show)) {
			// Cell height is the column width times 0.87, with the width reduced to three quarters
			// when the left menu shows. At 1080 px and 2 columns, that is 1080/2*0.87 = 469
			// without the menu, and 1080*0.75/2*0.87 = 352 with it.
			singleItemHeight = (int) (((float) metrics.widthPixels
					* 0.75 / numberOfColumn) * heightSizeRatio);
		} else {
			singleItemHeight = (int) (((float) metrics.widthPixels / numberOfColumn) * heightSizeRatio);
		}

		int[] itemHeights = { singleItemHeight, singleItemHeight * 2 };
		TextView myCatption = null;
		int layoutTypeIDX;
		for (int topicIndex = 0; topicIndex < topicList.size(); topicIndex++) {
			// Cell type 2 maps to layout index 1, type 1 maps to index 2, and every other value
			// maps to index 1.
			layoutTypeIDX = topicList.get(topicIndex).getWaterfallCellType();
			if (layoutTypeIDX == 2) {
				layoutTypeIDX = 1;
			} else if (layoutTypeIDX == 1) {
				layoutTypeIDX = 2;
			} else {
				layoutTypeIDX = 1;
			}

			View itemLayout = null;

			// Non-article topics use the single topic layout, with the waterfall caption and
			// image. Articles use the home item layout, with title, view count, video mark and
			// read state.
			if (!ArticleUtil.isArticleActionURL(topicList.get(topicIndex))) {
				itemLayout = getActivity().getLayoutInflater().inflate(
						itemLayoutID, null);
				
				myCatption = (TextView) itemLayout
						.findViewById(R.id.waterfall_item_caption);

				ImageView myImage = (ImageView) itemLayout
						.findViewById(R.id.news_image);
				ImageLoader.getInstance().displayImage(
						topicList.get(topicIndex).getWaterfallCellImageUrl(),
						myImage);

				myCatption.setText(HtmlTextUtils
						.parseHtml(topicList.get(topicIndex)
								.getWaterfallCellCaption()));

			} else {
				itemLayout = getActivity().getLayoutInflater().inflate(
						R.layout.home_waterfall_item, null);

				myCatption = (TextView) itemLayout
						.findViewById(R.id.waterfall_item_caption);

				// Newlines are removed from the title before the HTML is parsed into the caption.
				myCatption.setText(HtmlTextUtils.parseHtml((topicList
						.get(topicIndex).getTitle().replace("\n", ""))));

				ImageView mImageView = (ImageView) itemLayout
						.findViewById(R.id.news_image);
				ImageLoader.getInstance().displayImage(
						topicList.get(topicIndex).getWaterfallCellImageUrl(),
						mImageView);

				TextView viewCountText = (TextView) itemLayout
						.findViewById(R.id.home_waterfall_item_view_count);
				// A view count of 0 hides the whole count row instead of showing a zero.
				if (topicList.get(topicIndex).getViewCount() == 0) {
					LinearLayout viewCountLayout = (LinearLayout) itemLayout
							.findViewById(R.id.view_count_layout);
					viewCountLayout.setVisibility(View.GONE);
				} else {
					viewCountText.setText(Util
							.getViewCountString(topicList.get(topicIndex)
									.getViewCount()));
				}

				View videoIndicatoe = itemLayout
						.findViewById(R.id.home_waterfall_item_video_indicator);
				// The video mark appears only for a video url that is not blank after trimming.
				if (topicList.get(topicIndex).getVideoUrl() != null
						&& topicList.get(topicIndex).getVideoUrl().trim()
								.length() > 0) {
					videoIndicatoe.setVisibility(View.VISIBLE);
				} else {
					videoIndicatoe.setVisibility(View.GONE);
				}

				// Created on first need and kept for later cells and later pages.
				if (mReadSqliteHelper == null) {
					mReadSqliteHelper = new ReadSqlite(getActivity()
							.getApplicationContext());
				}
				if (mReadSqliteHelper.checkArticleIdIsEsixt(topicList.get(
						topicIndex).getId())) {
					Util.setLayoutToRead(itemLayout);
				} else {
					Util.setLayoutToUnRead(itemLayout);
				}

			}
			// The click handler reads this id as an index into topicList, so cells must be added
			// in exactly the order of topicList.
			itemLayout.setId(currentWaterFallIndex);
			itemLayout.setOnClickListener(newsItemOnClick);

			currentWaterFallIndex++;

			WaterfallViewAddedResult addedResult = waterfallView.addViewItem(
					itemLayout, heightSizeRatio, layoutTypeIDX);

			if (addedResult.getColIndex() == numberOfColumn - 1) {
				adColIndexCount++;

			}
		}
	}

	@Override
	public void onScrollToBottom() {
		// Example: with totalItem 45 and 40 topics loaded, 5 remain, so the request is (40, 5).
		// With 20 loaded, it is (20, 20). Once all topics are loaded, the progress footer is
		// removed.
		if (topicList.size() < totalItem && !isAddingWaterfallItem) {
			LogUtil.logI("my follow topic", "onScrollToBottom");
			int downloadItemCount = totalItem - topicList.size();
			if (downloadItemCount < 20) {
				downloadTopicList(localTopicIdList, topicList.size(),
						downloadItemCount);
			} else {
				downloadTopicList(localTopicIdList, topicList.size(), 20);
			}
			// Set after the request starts and cleared when the page is appended, which blocks
			// repeat requests while scrolling.
			isAddingWaterfallItem = true;
		} else if (topicList.size() == totalItem) {
			waterfallView.removeFooterView();
		}
	}

	@Override
	public void downloadDetailsFinished(TopicResult topicResult,
			int resultCode, final ArrayList<Integer> topicIdList, final int offset, final int limit) {
		LogUtil.logI("MyfollowTopicfragment", "resultCode:" + resultCode);
		((BaseActivity) getActivity()).stopSlowTimer();
		if (resultCode == HttpURLConnection.HTTP_OK) {
			// An empty list means this is the first page, which replaces the list and sets the
			// total. Later pages are appended and clear the in-flight flag.
			if (topicList.size() == 0) {
				topicList = topicResult.getTopicList();
				totalItem = topicResult.getTotalItems();
				addItemToWaterFall(topicList);
			} else {
				topicList.addAll(topicResult.getTopicList());
				addItemToWaterFall(topicResult.getTopicList());
				isAddingWaterfallItem = false;
			}
			waterfallView.removeFooterView();
			// The progress footer comes back only when there are more than 20 topics. A total of
			// 12, for example, ends with no footer at all.
			if (totalItem > 20) {
				waterfallView.addFooterView(pb);
			}
		} else {
			// On failure, the footer becomes the retry view. The scroll is posted so it runs after
			// layout and brings the footer into view.
			waterfallView.removeFooterView();
			waterfallView.addFooterView(retryView);
			waterfallView.post(new Runnable() {
			    public void run() {
			    	waterfallView.fullScroll(View.FOCUS_DOWN);
			    }
			});
			View retryBtn = retryView
					.findViewById(R.id.no_network_retry_button);
			// Set again on each failure, so the button always repeats the latest failed request,
			// after a 1 second delay through mHandler.
			retryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					waterfallView.removeFooterView();
					waterfallView.addFooterView(pb);
					((BaseActivity) getActivity()).startSlowTimer();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// retry the failed request with the same parameters
							downloadTopicList(topicIdList, offset, limit);
						}
					}, 1000);

				}
			});
			Toast.makeText(
					getActivity().getApplicationContext(),
					getString(R.string.error_network_unavailable)
							+ " (" + "壹追蹤" + ":" + "專題" + ")", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops any pending delayed retry so that no download starts after the fragment is
		// detached.
		mHandler.removeCallbacksAndMessages(null);
		LogUtil.logV("MyFollowTopicFragment", "onDetach");
	}
	
	/**
	 * Repeats the reset and first-page request of onResume, but only when ids were already loaded.
	 */
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener(){
		@Override
		public void onRefresh() {
			if (localTopicIdList != null
					&& localTopicIdList.size() > 0) {
				if (task != null) {
					task.cancel(true);
				}
				isAddingWaterfallItem = false;
				totalItem = -1;

				currentWaterFallIndex = 0;
				waterfallView.removeAllViewItem();
				topicList = new ArrayList<Topic>();
				if (waterfallView.getFooterViewCount() == 0) {
					waterfallView.addFooterView(pb); 
				}
					
				((BaseActivity) getActivity()).startSlowTimer();

				downloadTopicList(localTopicIdList, 0, 20);
			}
			// The spinner is stopped at once, because loading progress is shown by the footer.
			swipeLayout.setRefreshing(false);
		}
	};
}
