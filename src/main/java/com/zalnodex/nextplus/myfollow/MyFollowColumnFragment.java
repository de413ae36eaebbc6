/*
 * Shows the articles of every followed column in a waterfall and loads them in pages of at most
 * 20. onResume reads the followed column ids from local SQLite and starts a
 * DownloadMyfollowColumnTask for the first page. The result comes back through
 * downloadDetailsFinished, which fills columnList and adds cells through addItemToWaterFall.
 * Scrolling to the bottom requests the next page from offset columnList.size(), swipe-to-refresh
 * restarts from offset 0, and a failure shows a retry footer that repeats the same request after
 * one second. These paths share columnList, totalItem and isAddingWaterfallItem, and an empty
 * columnList marks the next result as the first page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.HtmlTextUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/**
 * @description
 * This is the Tab 2, showing all articles of the followed columns.
 */
public class MyFollowColumnFragment extends Fragment
		implements ScrollToBottomListener, DownloadMyfollowColumnListener {

	/**
	 * Both values come from the category whose action URL is "/myfollows". They stay 0 and null if
	 * no category matches, and they are passed to the article pager and to logView.
	 */
	private int cateId;
	private String cateName;
	private MyFollowActivity myFollowActivity;
	private ArrayList<Column> columnList;
	private ReadSqlite mReadSqliteHelper;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Total reported by the server for the whole followed set. onResume sets it to -1 so that,
	 * until the first page arrives, onScrollToBottom neither loads nor removes the footer: both 0
	 * < -1 and 0 == -1 are false.
	 */
	private int totalItem;
	private RelativeLayout retryView;
	private ActionBar actionBar;
	private View pb;
	private int adColIndexCount = 0;
	/**
	 * True while a next-page request is outstanding, so repeated scroll-to-bottom events do not
	 * start duplicate page loads. It is cleared when an appended page arrives, on refresh and on
	 * resume. After a failure it stays set until a retry succeeds.
	 */
	private boolean isAddingWaterfallItem = false;
	private ArrayList<Integer> localColumnIdList;
	/**
	 * The most recent download. It is cancelled before each restart and on detach, so a stale
	 * result is never delivered.
	 */
	private DownloadMyfollowColumnTask task;
	private Runnable slowCheckThread;
	private AlertDialog slowAlert;
	/**
	 * Holds the delayed retry download. onDetach removes it, so no request fires after the
	 * fragment leaves.
	 */
	private Handler mHandler = new Handler();
	private NextPlusWaterFall waterfallView;
	private boolean isShowMsg = false;

	private View.OnClickListener newsItemOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// News cells carry the item id as their view id, set in addItemToWaterFall.
			int id = v.getId();
			int position = -1;

			// If several entries share the id, the last index wins.
			for (int i = 0; i < columnList.size(); i++) {
				if (id == columnList.get(i).getId()) {
					position = i;
				}
			}

			// The pager only receives entries that ArticleUtil accepts as article action URLs.
			// position is therefore recomputed as the index within this filtered list. Example:
			// items 0 to 2 with item 1 rejected, and item 2 clicked, gives a list of 0 and 2 with
			// position 1. If the clicked item is rejected, position keeps its index from the loop
			// above.
			ArrayList<Article> articleList = new ArrayList<>();
			for (int i = 0; i < columnList.size(); i++) {
				Article temp = new Article();
				temp.setId(columnList.get(i).getId());
				temp.setShareUrl(columnList.get(i).getShareUrl());
				temp.setTitle(columnList.get(i).getTitle());
				temp.setVideoImageUrl(columnList.get(i).getVideoImageUrl());
				temp.setVideoUrl(columnList.get(i).getVideoUrl());
				temp.setAvId(columnList.get(i).getAvId());
				temp.setIssueId(columnList.get(i).getIssueId());
				temp.setActionUrl(columnList.get(i).getActionUrl());
				temp.setVideoTitle(columnList.get(i).getVideoTitle());

				if (ArticleUtil.isArticleActionURL(temp)) {
					if (id == columnList.get(i).getId()) {
						position = articleList.size();
					}
					articleList.add(temp);
				}
			}

			// If no entry qualifies, nothing is opened.
			if (articleList.size() > 0) {
				Intent intent = new Intent(getActivity(),
						ArticleDetailsGroupActivity.class);
				intent.putExtra("first_title", cateName);
				intent.putExtra("second_title", "");
				intent.putExtra("article_list", articleList);
				intent.putExtra("position", position);
				intent.putExtra("cat_id", cateId);
				intent.putExtra("cat_name", cateName);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener columnistOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LogUtil.logI("ku", "columnistOnClick on click");
			// Cells store the column id, not the item id, as their view id. The first matching entry
			// starts the column list.
			int columnId = v.getId();
			for (int i = 0; i < columnList.size(); i++) {
				if (columnId == columnList.get(i).getColumnId()) {
					Intent intent = new Intent(getActivity(),
							ColumnListActivity.class);
					intent.putExtra("column_id_key",
							columnList.get(i).getColumnId());
					startActivity(intent);
					break;
				}
			}
		}
	};

	// Refresh Listener
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {

			// Without followed ids, the refresh does nothing beyond hiding the spinner.
			if (localColumnIdList != null
					&& localColumnIdList.size() > 0) {
				if (task != null) {
					task.cancel(true);
				}
				isAddingWaterfallItem = false;
				waterfallView.removeAllViewItem();
				// Resetting to an empty list makes downloadDetailsFinished treat the next result
				// as the first page, replacing the list and totalItem.
				columnList = new ArrayList<>();
				if (waterfallView.getFooterViewCount() == 0) {
					waterfallView.addFooterView(pb);
				}
				((BaseActivity) getActivity()).startSlowTimer();
				downloadColumnList(
						localColumnIdList, 0,
						20);
			}

			// The swipe spinner is hidden immediately; the progress footer shows loading instead.
			swipeLayout.setRefreshing(false);
		}
	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myfollow_column_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This cast requires the fragment to be hosted by MyFollowActivity.
		myFollowActivity = (MyFollowActivity) getActivity();

		swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(onRefreshListener);
		swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite,
				R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);

		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both footers are inflated without a parent so they can be attached to the waterfall as
		// footer views later.
		retryView = (RelativeLayout) inflate.inflate(
				R.layout.waterfall_no_connection, null);

		columnList = new ArrayList<>();

		if (myFollowActivity.hasActionBar()) {
			actionBar = myFollowActivity.getSupportActionBar();
		}


		waterfallView = (NextPlusWaterFall) getView().findViewById(
				R.id.columnFragmentWaterfall);

		pb = inflate.inflate(R.layout.center_horizontal_progress,
				null);

		waterfallView.setScrollToBottomListener(this);
		waterfallView.initHeightSizeRatio();

		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();

		// Every category is checked, so the last match wins.
		for (int i = 0; i < categoriesList.size(); i++) {
			if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/myfollows")) {
				cateId = categoriesList.get(i).getId();
				cateName = categoriesList.get(i).getMenuName();
			}
		}

		LogUtil.logV("ColumnFragment", "onActivityCreated");
	}

	@Override
	public void onResume() {
		// The progress footer is restored because earlier loads may have removed it.
		if (waterfallView.getFooterViewCount() == 0) {
			waterfallView.addFooterView(pb);
		}
		if (task != null) {
			task.cancel(true);
		}
		isAddingWaterfallItem = false;
		waterfallView.removeAllViewItem();
		ColumnSqlite mSqliteHelper = new ColumnSqlite(getActivity().getApplicationContext());
		// Each resume re-reads the followed ids, so follows changed elsewhere appear on return.
		localColumnIdList = mSqliteHelper.queryAll();
		LogUtil.logI("MyFollowColumnFragment", "localColumnIdList:" + localColumnIdList.size());
		if (localColumnIdList.size() != 0 && localColumnIdList != null) {
			columnList = new ArrayList<>();
			totalItem = -1;
			isShowMsg = false;
			getView().findViewById(R.id.no_column).setVisibility(View.GONE);
			waterfallView.setVisibility(View.VISIBLE);
			((BaseActivity) getActivity()).startSlowTimer();
			// First page: offset 0 and count 20.
			downloadColumnList(localColumnIdList, 0, 20);
		} else {
			// With no followed columns, the empty-state layout replaces the waterfall.
			RelativeLayout noColoumnLayout = (RelativeLayout) getView().findViewById(R.id.no_column);
			noColoumnLayout.setVisibility(View.VISIBLE);
			waterfallView.setVisibility(View.GONE);
			TextView refreshTv = (TextView) getView().findViewById(R.id.textView1);
			refreshTv.setVisibility(View.GONE);
			isShowMsg = true;
		}

		// The parent pager's index 1 is this tab. The view is logged only when this tab is both
		// visible and current.
		if (getUserVisibleHint() && isAdded()) {
			MyFollowFragment myFollowFragment = (MyFollowFragment) getParentFragment();
			if (myFollowFragment.getViewPager().getCurrentItem() == 1) {
				logView();
			}
		}

		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Logs only once resumed. A tab that becomes visible before resuming is logged by onResume
		// instead.
		if (isVisibleToUser && isAdded() && isResumed()) {
			logView();
		}
	}

	private void logView(){
		// report index
		CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(cateId);
		PixelTrackerHelper.log(null);
	}

	/*
	 * Add items from columnList to inflated NextPlusWaterFall
	 */
	private void addItemToWaterFall(ArrayList<Column> tempColumnlist) {
		/*
		 * Initialize height and width ratio
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);
		getResources().getInteger(R.integer.home_water_fall_number_of_column);
		/*
		 * Initial Layout related value
		 */
		int itemLayoutID = R.layout.column_waterfall_item_single;
		float heightSizeRatio = 0.81f;

		/*
		 * Loop through the given column list and add them into
		 * the inflated NextPlusWaterfall (by calling addViewItem)
		 */
		for (int i = 0; i < tempColumnlist.size(); i++) {

			// Cell type decides the slot passed to addViewItem; every cell uses the same layout
			// and a height ratio of 0.81.
			int layoutTypeIDX = tempColumnlist.get(i).getWaterfallCellType();

			// swap cell types 1 and 2, anything else becomes 1
			if (layoutTypeIDX == 2) {
				layoutTypeIDX = 1;
			} else if (layoutTypeIDX == 1) {
				layoutTypeIDX = 2;
			} else {
				layoutTypeIDX = 1;
			}

			/*
			 * Initiate 1 waterfall item layout
			 */
			View itemLayout = getActivity().getLayoutInflater().inflate(itemLayoutID, null);

			TextView columnProfileNameTv = (TextView) itemLayout.findViewById(R.id.column_profile_name);
			TextView columnNameTv = (TextView) itemLayout.findViewById(R.id.column_name);
			ImageView columnProfilepic = (ImageView) itemLayout.findViewById(R.id.column_profile_pic);

			ImageLoader.getInstance().displayImage(tempColumnlist.get(i).getColumnistUrlImage(), columnProfilepic);
			columnProfileNameTv.setText(tempColumnlist.get(i).getColumnistName());
			columnNameTv.setText(tempColumnlist.get(i).getColumnistUrlCaption());

			ImageView waterFallImage = (ImageView) itemLayout.findViewById(R.id.news_image);

			ImageLoader.getInstance().displayImage(tempColumnlist.get(i).getWaterfallCellImageUrl(), waterFallImage);

			TextView waterFallCaption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);

			// Newlines are stripped before HTML parsing so the caption renders on continuous
			// lines.
			waterFallCaption.setText(HtmlTextUtils.parseHtml(tempColumnlist.get(i).getTitle().replace("\n", "")));

			RelativeLayout columnistLayout = (RelativeLayout) itemLayout.findViewById(R.id.column_profile_relative_layout);
			// The view ids are overwritten with the column id and the item id. The shared click
			// listeners use them to find the matching entry in columnList.
			columnistLayout.setId(tempColumnlist.get(i).getColumnId());
			columnistLayout.setOnClickListener(columnistOnClick);

			RelativeLayout newsLayout = (RelativeLayout) itemLayout.findViewById(R.id.FrameLayout1);
			newsLayout.setId(tempColumnlist.get(i).getId());
			newsLayout.setOnClickListener(newsItemOnClick);

			// The helper is created on first use and then reused for later pages.
			if (mReadSqliteHelper == null) {
				mReadSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());
			}

			// Cells for articles recorded as read get the read styling.
			if (mReadSqliteHelper.checkArticleIdIsEsixt(tempColumnlist.get(i).getId())) {
				Util.setLayoutToRead(itemLayout);
			} else {
				Util.setLayoutToUnRead(itemLayout);
			}

			waterfallView.addViewItem(itemLayout, heightSizeRatio, layoutTypeIDX);


		}
	}



	/*
	 * Start downloading the column list from API; the result arrives in downloadDetailsFinished
	 */
	public void downloadColumnList(ArrayList<Integer> columnId, int fromColumn, int toColumn) {
		// The replaced task is not cancelled here; callers cancel it first when restarting.
		task = new DownloadMyfollowColumnTask(this, columnId, fromColumn, toColumn);
		task.execute();
	}

	public void onScrollToBottom()
	{
		// The third download argument is a count, not an end index. Example: totalItem 45 with 40
		// loaded requests 5 from offset 40. With 20 loaded, it requests 20 from offset 20.
		if (columnList.size() < totalItem && isAddingWaterfallItem == false) {
			/*
			 * Download more column
			 */

			int downloadItemCount = totalItem - columnList.size();

			((BaseActivity) getActivity()).startSlowTimer();
			if (downloadItemCount < 20) {
				downloadColumnList(localColumnIdList, columnList.size(), downloadItemCount);
			} else {
				downloadColumnList(localColumnIdList, columnList.size(), 20);
			}
			// Set after the request starts; it blocks further scroll loads until this page is
			// appended.
			isAddingWaterfallItem = true;

		} else if (columnList.size() == totalItem) {
			waterfallView.removeFooterView();

		}
	}

	@Override
	public void downloadDetailsFinished(final ColumnResult tempResult,
			int resultCode, final ArrayList<Integer> columnIdList,
			final int fromColumn, final int toColumn) {
		LogUtil.logI("MyfollowColumnfragment", "resultCode:" + resultCode);
		((BaseActivity) getActivity()).stopSlowTimer();
		if (resultCode == DownloadMyfollowColumnTask.RESULT_OK) {
			// An empty list means a first page, from resume or refresh. It replaces the list and
			// sets totalItem, while later pages are appended. Only appended pages clear the
			// in-flight flag.
			if (columnList.size() == 0){
				columnList = tempResult.getColumnList();
				totalItem = tempResult.getTotalItems();
				addItemToWaterFall(columnList);
			
			} else {
				columnList.addAll(tempResult.getColumnList());
				addItemToWaterFall(tempResult.getColumnList());
				isAddingWaterfallItem = false;
			}
			
			if (columnList.size() == totalItem) {
				waterfallView.removeFooterView();
			}
			
			// After a success the footer is rebuilt: the progress footer returns only when the
			// total exceeds one page of 20. Later, onScrollToBottom drops it once all items are
			// loaded.
			waterfallView.removeFooterView();
			if (totalItem > 20) 
				waterfallView.addFooterView(pb);

		} else {
			// On failure the retry view replaces the footer and is scrolled into view after
			// layout.
			waterfallView.removeFooterView();
			waterfallView.addFooterView(retryView);
			waterfallView.post(new Runnable() {
				@Override
				public void run() {
					waterfallView.fullScroll(View.FOCUS_DOWN);
				}
			});
			View retryBtn = retryView.findViewById(R.id.no_network_retry_button);
			// Retry repeats the exact failed request (same ids, offset and count) after one second
			// through mHandler, so onDetach can still remove it.
			retryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					waterfallView.removeFooterView();
					waterfallView.addFooterView(pb);
					((BaseActivity)getActivity()).startSlowTimer();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							downloadColumnList(columnIdList, fromColumn, toColumn);
						}
					}, 1000);
				}
			});
			Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling stops the pending result from reaching a fragment that has left its activity.
		if (task != null) {
			task.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		LogUtil.logV("MyFollowColumnFragment", "onDetach");
	}
}
