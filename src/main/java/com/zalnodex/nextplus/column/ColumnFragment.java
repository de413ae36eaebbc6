/*
 * Shows the columns category as a paged waterfall grid of columnist cards, with banner ads placed
 * at rows given by the category's ad tags. onActivityCreated finds the category whose action URL
 * is "/columns", builds the views and requests the first 20 entries. Each result arrives in
 * downloadDetailsFinished, which appends to columnList and builds cards through
 * addItemToWaterFall, while onScrollToBottom requests later pages. The click targets on a card
 * carry a sequential waterfall index, and waterfallColumnPositionList maps that index back to a
 * columnList position. refreshData resets all of this shared state and reloads from offset 0, and
 * ad views are loaded one per second through loadAdHandler.
 */
package com.zalnodex.nextplus.column;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides being a MainFragment child, it receives scroll-to-bottom callbacks from its
 * NextPlusWaterFall and page results from DownloadColumnTask through downloadDetailsFinished.
 */
public class ColumnFragment extends Fragment implements MainFragment.MainFragmentChild, ScrollToBottomListener, DownloadColumnListener {
    /**
     * Host activity, cast in onAttach and told once in onActivityCreated that the views are ready.
     */
    private OnColumnFragmentCreatedListener mListener;
    private ActionBar actionBar;
    private boolean hasActionBar;
    private LoggingUtils loggingUtils;
    private View pb;
    private RelativeLayout retryView;
    private NextPlusWaterFall waterfallView;

    /**
     * Holds only the latest download, because each downloadColumnList call replaces it;
     * refreshData, onPause and onDetach cancel just that one. It is first assigned in
     * onActivityCreated, before onResume reads its status.
     */
    private DownloadColumnTask task;

    private String NGSPageName= "";
    private int NGSPageId = -1;
    private String pageUrl;
    private String NGSColumnistName = "";
    private int NGSColumnistId;
    /**
     * Ids of entries that addItemToWaterFall skipped because a card with that id was already
     * shown. When non-empty, newsItemOnClick prunes the unshown copies and onResume reloads
     * everything.
     */
    private ArrayList<Integer> moreArticleIdList;

    private StartupData startUp = new StartupData();
    private StartupValue startUpVal;
    /**
     * Every entry loaded so far, in server order; all positions stored in
     * waterfallColumnPositionList index into it.
     */
    private ArrayList<Column> columnList;

    /**
     * Server's total entry count, -1 until a page succeeds. With -1 neither branch of
     * onScrollToBottom fires, since 0 < -1 and 0 == -1 are both false.
     */
    private int totalItem = -1;

    /**
     * Set when onScrollToBottom requests a later page, so further bottom hits send nothing until
     * that page succeeds or paging is reset.
     */
    private boolean isAddingWaterfallItem = false;
    /**
     * Card views actually added, in order, with ads excluded; each view id is the entry's article
     * id. Its size gates the duplicate check in addItemToWaterFall.
     */
    private ArrayList<View> currentWaterfallViewList;
    private static final int TOTAL_ITEM = 53;
    /**
     * Next sequential index for card click targets; it grows in step with
     * waterfallColumnPositionList, so it always equals that list's size.
     */
    private int currentWaterFallIndex = 0;
    /**
     * Entry k is the columnList position of the k-th card shown; skipped duplicates get no entry.
     */
    private ArrayList<Integer> waterfallColumnPositionList = new ArrayList<Integer>();

    private PublisherAdRequest adRequest;
    private MainActivity mainActivity;

    /**
     * Ad views built from adTags in the same order; addItemToWaterFall picks one by the AdManager
     * counter, and the staggered loader walks them by currentLoadAdIndex.
     */
    private ArrayList<PublisherAdView> adViews = new ArrayList<PublisherAdView>();
    private ArrayList<AdTag> adTags = new ArrayList<AdTag>(); //Ad tags with waterfall item positions, ad size etc
    /**
     * Counts slots predicted in the rightmost waterfall column and serves as the row number that
     * ad tag positions are matched against. Only refreshData resets it, so it carries over between
     * pages.
     */
    private int currentRightMostRowIndex = 0;
    /**
     * Runs the staggered ad loads; its queue is cleared before each restart, in onPause and in
     * onDetach, so at most one chain runs.
     */
    private Handler loadAdHandler = new Handler();
    private Runnable loadAdRunnable = null;
    /**
     * Index of the next ad view the chain will load; reset to 0 whenever the chain restarts.
     */
    private int currentLoadAdIndex = 0;
    private String catName = "";

    private ReadSqlite mReadSqliteHelper;

    /**
     * Posts refresh and retry work; onDetach removes anything still queued.
     */
    private Handler mHandler = new Handler();
    /**
     * True from refreshData until the next download result arrives; while set, onScrollToBottom
     * requests nothing.
     */
    private boolean isRefresh = false;

    private String menuName = "";
    /**
     * Last value from setUserVisibleHint; together with isPauseStart it lets onResume log a page
     * view only when a visible page comes back from pause.
     */
    private boolean isVisibleToUser = false;
    private boolean isPauseStart = false;
    private int catId;
    private String cateName;
    private int cateId;
    private String logUrl;
    /**
     * The "list" ad map of the columns category, null when absent; getTestAds reads its
     * "FixedBanner" tags.
     */
    private HashMap<String, ArrayList<AdTag>> adtagMap;
    private AdManager adManager;
    private AlertDialog slowAlert;
    private String issueNo;
    private SwipeRefreshLayout swipeLayout;
    private Runnable slowCheckThread;

    /**
     * Pull-to-refresh posts its work to mHandler, and the swipe spinner is hidden right after
     * refreshData starts, since refreshData puts the progress footer back when none is shown.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                    swipeLayout.setRefreshing(false);
                    logView();
                }
            });

        }
    };
    /**
     * Opens the column list for the tapped card's column. For a column id found in ColumnSqlite it
     * also sets the follow badge counter to 0 and asks CheckReadArticleProgress to sync from the
     * saved timestamp.
     */
    private View.OnClickListener columnistOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.logI("ku", "newsItem on click");
            // The view id is the waterfall index assigned in addItemToWaterFall, mapped here to a
            // columnList position.
            int index = waterfallColumnPositionList.get(v.getId());
            Intent intent = new Intent(getActivity(), ColumnListActivity.class);
            intent.putExtra("column_id_key", columnList.get(index).getColumnId());

            startActivity(intent);

            LogUtil.logI("ColumnFragment", "column action: " + columnList.get(index).getColumnActionUrl());

            // The page name set here is what later logView calls report.
            NGSPageName = catName;
            NGSColumnistName = columnList.get(index).getColumnistName();
            NGSColumnistId = columnList.get(index).getColumnistId();

            int columnId = columnList.get(index).getColumnId();
            ColumnSqlite mColumnSqliteHelper = new ColumnSqlite(getActivity().getApplicationContext());

            if (mColumnSqliteHelper.checkColumnIdIsEsixt(columnId)) {
                CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(getActivity());
                SharedPreferences savedTimestamp = getActivity().getSharedPreferences("timeStampKey", Activity.MODE_PRIVATE);
                int timeStamp = savedTimestamp.getInt("timeStamp", -1);
                // -1 is the default for no saved value; then the current time in whole seconds is
                // used, e.g. 5,250 ms would give 5.
                if(timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000);
                }
                BadgeHelper.getInstance().setFollowCounter(getActivity(), 0);
                checkReadArticleProgress.getServerListToLocal(timeStamp,true);

            }
        }
    };
    /**
     * Opens article details with a list of every columnList entry that ArticleUtil accepts as an
     * article, positioned at the tapped card. Entries that aren't articles are left out of the
     * list, and tapping one of them opens nothing.
     */
    private View.OnClickListener newsItemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.logI("ku", "newsItem on click");
            int columnIndex = waterfallColumnPositionList.get(v.getId());

            // articlePositionList.get(k) is the columnList position of articleList.get(k); the two
            // lists are kept in step, including through the removals below.
            ArrayList<Article> articleList = new ArrayList<>();
            ArrayList<Integer> articlePositionList = new ArrayList<>();
            for (int i = 0; i < columnList.size(); i++) {
                Article article = new Article();
                article.setId(columnList.get(i).getId());
                article.setShareUrl(columnList.get(i).getShareUrl());
                article.setTitle(columnList.get(i).getTitle());
                article.setVideoImageUrl(columnList.get(i).getVideoImageUrl());
                article.setVideoUrl((columnList.get(i).getVideoUrl()));
                article.setIssueId(columnList.get(i).getIssueId());
                article.setActionUrl(columnList.get(i).getActionUrl());
                article.setVideoTitle(columnList.get(i).getVideoTitle());
                article.setPixelFromParent(true);
                article.setPixelCategory(columnList.get(i).getPixelCategory());
                article.setPixelChannel(columnList.get(i).getPixelChannel());
                article.setPixelContentType(columnList.get(i).getPixelContentType());
                article.setPixelNewsType(columnList.get(i).getPixelNewsType());
                article.setPixelSection(columnList.get(i).getPixelSection());
                article.setPixelSubSection(columnList.get(i).getPixelSubSection());
                article.setPixelSubSubSection(columnList.get(i).getPixelSubSubSection());
                article.setAvId(columnList.get(i).getAvId());
                if (ArticleUtil.isArticleActionURL(article)) {
                    articleList.add(article);
                    articlePositionList.add(i);
                }
            }
            // Finds the tapped entry among the kept articles. Example: five entries where
            // positions 1 and 3 aren't articles give positions [0, 2, 4], so a tap on position 4
            // gives index 2 and a tap on position 3 gives -1.
            int index = articlePositionList.indexOf(columnIndex);

            // After duplicates were skipped, the copies that were not shown are dropped from
            // articleList. The clicked position is then found again.
            if (index >= 0 && moreArticleIdList.size() > 0) {
                //Get on click article id
                int clickedArticleId = articleList.get(index).getId();
                //Remove articles from moreArticleIdList from waterfall view
                for (int i = 0; i < moreArticleIdList.size(); i++) {
                    // Walks backward so removing element j doesn't shift an unvisited element into
                    // slot j.
                    for (int j = articleList.size() - 1; j >= 0; j--) {
                        // Only a copy whose columnList position has no card is removed; the copy
                        // that was shown stays.
                        if (articleList.get(j).getId() == moreArticleIdList.get(i)
                                && !waterfallColumnPositionList.contains(articlePositionList.get(j))) {
                            articleList.remove(j);
                            articlePositionList.remove(j);
                        }
                    }
                }
                //Find new on click article index
                for (int j = 0; j < articleList.size(); j++) {
                    // Matching the position as well as the id picks the shown copy when an id
                    // appears more than once; with no match, index keeps its earlier value.
                    if (articleList.get(j).getId() == clickedArticleId && articlePositionList.get(j) == columnIndex) {
                        index = j;
                    }
                }
            }

            if (index >= 0) {
                Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
                intent.putExtra("first_title", NGSPageName);
                intent.putExtra("second_title", "");
                intent.putExtra("article_list", articleList);
                intent.putExtra("position", index);
                intent.putExtra("cat_id", cateId);
                intent.putExtra("cat_name", cateName);
                // columnIndex indexes the full columnList, not the filtered articleList.
                intent.putExtra("extra_key_column_list_name", columnList.get(columnIndex).getColumnistName());
                startActivity(intent);
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnColumnFragmentCreatedListener; any other activity gets a
        // ClassCastException at attach time.
        try {
            mListener = (OnColumnFragmentCreatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MainFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.column_fragment, container, false);
    }

    /**
     * Setup order matters: the category scan fills adtagMap before getTestAds reads it. The first
     * download starts before adManager, adTags, mReadSqliteHelper and waterfallView are set, and
     * downloadDetailsFinished uses all of them, so its result must not be handled before this
     * method returns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = ((MainActivity) getActivity());
        hasActionBar = mainActivity.hasActionBar();
        loggingUtils = new LoggingUtils();
        ArrayList<Categories> categoriesList = CategoriesData
                .getCategoriesDataObject().getCategoriesList();

        // Every category is checked. If several have "/columns" the last wins; if none does, catId
        // and cateId stay 0, NGSPageId stays -1 and adtagMap stays null, so no ads are placed.
        for (int i = 0; i <categoriesList.size() ; i++) {
            Categories categories = categoriesList.get(i);
            if (categories.getActionUrl().equalsIgnoreCase("/columns")) {
                catId = categories.getId();
                cateName = categories.getName();
                NGSPageId = categories.getId();
                LogUtil.logV("ColumnFragment", "Setting cadId to " + catId);

                catName = categories.getMenuName();
                menuName = categories.getMenuName();
                // adtagMap is set only when the category has a map with a "list" entry.
                if (categories.getAdtagMap() != null) {
                    if (categories.getAdtagMap().get("list") != null) {
                        adtagMap = categories.getAdtagMap().get("list");
                    }
                }
                cateId = categories.getId();
                pageUrl = categories.getActionUrl();
            }
        }

        // Must exist before the first result, since addItemToWaterFall may add to it.
        moreArticleIdList = new ArrayList<Integer>();
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);

        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue,
                R.color.swipeRefreshColorWhite,
                R.color.swipeRefreshColorBlue,
                R.color.swipeRefreshColorWhite);


        if (hasActionBar) {
            actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            actionBar.setIcon(
                    Util.getActionBarDrawerIndicatorWithBadge(getActivity(),
                            BadgeHelper.getInstance().getTotalCounter(getActivity()), "white"));
        }
        columnList = new ArrayList<>();
        // First page: offset 0, 20 entries.
        downloadColumnList(0, 20);
        adManager = new AdManager(getActivity(), null);

        //Init adTags
        adTags = getTestAds();

        // Without tags, adViews stays the empty list from its initializer.
        if (adTags.size() > 0) {
            adViews = adManager.getAdViews(adTags, 2);
        }

        adRequest = adManager.getAdRequest();


        mReadSqliteHelper = new ReadSqlite(getActivity()
                .getApplicationContext());
        currentWaterfallViewList = new ArrayList<View>();
        waterfallView = (NextPlusWaterFall) getView().findViewById(
                R.id.columnFragmentWaterfall);

        LayoutInflater inflate = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The progress and retry footers are inflated once and swapped in and out of the waterfall
        // footer.
        pb = inflate.inflate(R.layout.center_horizontal_progress, null);
        retryView = (RelativeLayout) inflate.inflate(
                R.layout.waterfall_no_connection, null);
        // The progress footer shows while the first page loads.
        waterfallView.addFooterView(pb);
        waterfallView.setScrollToBottomListener(this);
        waterfallView.initHeightSizeRatio();

        // The host is notified after the views and ads are set up and the first download has
        // started.
        mListener.OnColumnFragmentCreatedListener();

        // Read from the shared StartupData object.
        startUpVal = getStartUpValFromExtra();
        issueNo = startUpVal.getIssue();


        LogUtil.logV("ColumnFragment", "onActivityCreated");
    }
    /**
     * Returns the shared StartupData value; nothing is read from intent extras.
     */
    private StartupValue getStartUpValFromExtra() {
        StartupValue startupVal = StartupData.getStartupDataObject();
        return startupVal;
    }

    /**
     * Ignores catId and always returns "/column".
     */
    private String UrlBuilder(int catId) {
        return "/column";
    }



    /**
     * Callers pass a start offset and an item count, e.g. (40, 13) from onScrollToBottom. The new
     * task replaces task without cancelling the old one.
     */
    public void downloadColumnList(int from, int to) {
        task = new DownloadColumnTask(this, from, to);
        task.execute();
    }

    /**
     * Handles one page result, either by adding cards or by showing a retry footer that
     * re-requests the same offset and limit. offset and limit are final so the retry callback can
     * use them.
     */
    @Override
    public void downloadDetailsFinished(ColumnResult columnResult,
                                        int resultCode, final int offset, final int limit) {

        // If the fragment is detached, nothing is touched.
        if (!isAdded()) { // not attached to an activity
            return;
        } else {
            LogUtil.logI("Columnfragment", "resultCode:" + resultCode);

            if(getActivity() != null) {
                ((BaseActivity) getActivity()).stopSlowTimer();
            }
            // Any result, success or failure, ends refresh mode, which lets onScrollToBottom page
            // again.
            if (isRefresh) {
                isRefresh = false;

            }

            if (resultCode == HttpURLConnection.HTTP_OK) {
                totalItem = columnResult.getTotalItems();
                // An empty columnList means a first page, at start or after refreshData; the
                // result's list itself becomes columnList, and later pages are appended to it.
                if (columnList.size() == 0) {
                    columnList = columnResult.getColumnList();
                    totalItem = columnResult.getTotalItems();
                    addItemToWaterFall(columnList);
                } else {
                    // Only the new page goes to addItemToWaterFall, which derives full positions
                    // from the size difference of the two lists.
                    columnList.addAll(columnResult.getColumnList());
                    addItemToWaterFall(columnResult.getColumnList());
                    // Besides a refresh or pause, this is only cleared after a later page
                    // succeeds. After a failed page, paging stays blocked until the retry succeeds.
                    isAddingWaterfallItem = false;
                }
                waterfallView.removeFooterView();
                // With 20 or fewer entries in total, the first page holds them all, so no progress
                // footer is left. Later pages put it back even when all entries are loaded;
                // onScrollToBottom then removes it once the size equals totalItem.
                if (totalItem > 20)
                    waterfallView.addFooterView(pb);
            } else {
                waterfallView.removeFooterView();
                waterfallView.addFooterView(retryView);

                // Scrolling is posted so it runs after the new footer has been laid out, bringing
                // the retry button into view.
                waterfallView.post(new Runnable() {

                    @Override
                    public void run() {
                        waterfallView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                View retryBtn = retryView
                        .findViewById(R.id.no_network_retry_button);
                // retryView is one reused view, so each failure replaces its listener with one
                // holding this call's offset and limit.
                retryBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        waterfallView.removeFooterView();
                        waterfallView.addFooterView(pb);
                        ((BaseActivity) getActivity()).startSlowTimer();
                        // Retries the same request 1000 ms later.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                downloadColumnList(offset, limit);

                            }
                        }, 1000);
                    }
                });

                // getActivity() is non-null here because isAdded() was checked above.
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.error_network, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Adds a card for each entry of the given page. The parameter shadows the field: it holds the
     * new page, while this.columnList holds the full list. i advances only when an entry is
     * consumed; placing an ad uses continue, so the same entry goes into the next slot. Ads go
     * only into the rightmost column, at rows listed in the tags, and only while the AdManager
     * counter is at most 2, so up to three ads appear between resets.
     */
    private void addItemToWaterFall(ArrayList<Column> columnList) {
        //Basic init
        int numberOfColumn = getResources().getInteger(
                R.integer.home_water_fall_number_of_column);

        int itemLayoutID = R.layout.column_waterfall_item_single;

        // Every cell, card or ad, gets the same 0.87 width-to-height ratio.
        float columnWidthHeightRatio = (float) 0.87;

        // Only each tag's first position is used.
        ArrayList<Integer> adPos = new ArrayList<Integer>();

        // Init adTag positions
        for (int j = 0; j < adTags.size(); j++) {
            adPos.add(adTags.get(j).getPositions()[0]);
        }
        for (int i = 0; i < columnList.size();) {

            // Asks the waterfall which column the next item will land in, before anything is
            // added.
            WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();
            //Detect rightmost pos for ad inserting
            if (result.getColIndex() == (numberOfColumn - 1)) {
                currentRightMostRowIndex++;
            }
            //Detect if need to insert ad
            if (result.getColIndex() == (numberOfColumn - 1) && adManager.getAdCounter() <= 2) {
                if (adPos.contains(currentRightMostRowIndex)) {
                    // Apply only if ad should display at (currentRightMostRowIndex)th row, currentRightMostRowIndex starts from 0
                    // and take the right most column as reference
                    RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.play_ad_layout, null);
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    relativeLayout.setBackgroundResource(R.drawable.ad_border);
                    int borderPadding = Util.getPixels(getActivity(), 1);
                    relativeLayout.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
                    final ImageView adLoadingIv = new ImageView(getActivity());
                    RelativeLayout.LayoutParams adLoadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    adLoadingIv.setBackgroundResource(R.drawable.general_preload_news);
                    adLoadingIv.setLayoutParams(adLoadingLayoutParams);
                    // The ad view and its tag's waterfall size are both chosen by the current
                    // AdManager counter.
                    PublisherAdView adView = adViews.get(adManager.getAdCounter()); //get ad view
                    adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            LogUtil.logV("ColumnFragment", "onAdLoaded");
                            adLoadingIv.setVisibility(View.INVISIBLE);
                        }
                    });
                    // A view can't be added while it still has a parent, so after a refresh the
                    // reused ad view is detached from its old container first.
                    if (adView.getParent() != null) {
                        ((RelativeLayout) adView.getParent()).removeAllViews();
                    }

                    relativeLayout.addView(adLoadingIv);
                    relativeLayout.addView(adView);
                    waterfallView.addViewItem(relativeLayout, columnWidthHeightRatio, adTags.get(adManager.getAdCounter()).getWaterFallSize());
                    // Bumping the counter moves on to the next ad view and tag; continue keeps i,
                    // so the current entry is placed in a later slot.
                    adManager.setAdCounter(adManager.getAdCounter() + 1);
                    continue;
                }

            }

            // The server's cell type is swapped for the waterfall: 2 becomes 1, 1 becomes 2, and
            // any other value becomes 1.
            int layoutTypeIDX = columnList.get(i).getWaterfallCellType();
            {
                if (layoutTypeIDX == 2)
                    layoutTypeIDX = 1;
                else if (layoutTypeIDX == 1)
                    layoutTypeIDX = 2;
                else
                    layoutTypeIDX = 1;
            }

            // Every entry uses the single column layout.
            View itemLayout = getActivity().getLayoutInflater().inflate(
                    itemLayoutID, null);

            TextView columnProfileNameTv = (TextView) itemLayout.findViewById(R.id.column_profile_name);
            TextView columnNameTv = (TextView) itemLayout.findViewById(R.id.column_name);



            ImageView columnProfilepic = (ImageView) itemLayout.findViewById(R.id.column_profile_pic);
            columnProfilepic.setTag(columnList.get(i).getColumnistUrlImage());
            ImageLoader.getInstance().displayImage(columnList.get(i).getColumnistUrlImage(), columnProfilepic);

            columnProfileNameTv.setText(columnList.get(i).getColumnistName().replace("\n", ""));
            columnNameTv.setText(columnList.get(i).getColumnistUrlCaption().replace("\n", ""));

            ImageView waterFallImage = (ImageView) itemLayout.findViewById(R.id.news_image);
            waterFallImage.setTag(columnList.get(i).getWaterfallCellImageUrl());
            ImageLoader.getInstance().displayImage(columnList.get(i).getWaterfallCellImageUrl(), waterFallImage);

            TextView waterFallCaption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
            waterFallCaption.setText(columnList.get(i).getTitle().replace("\n", ""));

            RelativeLayout columnistLayout = (RelativeLayout) itemLayout.findViewById(R.id.column_profile_relative_layout);
            RelativeLayout newsLayout = (RelativeLayout) itemLayout.findViewById(R.id.FrameLayout1);

            // Cards for articles already in ReadSqlite start in the read style.
            if (mReadSqliteHelper.checkArticleIdIsEsixt(columnList.get(i).getId())) {
                Util.setLayoutToRead(itemLayout);
            } else {
                Util.setLayoutToUnRead(itemLayout);
            }

            // Once 20 or more cards are shown, an entry whose id matches a shown card is skipped
            // and its id recorded; it gets no waterfall index and no position entry, so indices
            // stay dense.
            boolean isAddWaterfall = true;

            if (currentWaterfallViewList.size() >= 20) {
                for (int j = 0; j < currentWaterfallViewList.size(); j++) {
                    if (columnList.get(i).getId() == currentWaterfallViewList.get(j).getId()) {
                        isAddWaterfall = false;
                        moreArticleIdList.add(columnList.get(i).getId());
                    }
                }
            }
            if (isAddWaterfall) {
                // Click targets get the sequential waterfall index, which the click listeners map
                // back to a columnList position. The item view itself gets the article id, read by
                // onResume and by the duplicate check.
                columnistLayout.setId(currentWaterFallIndex);
                columnistLayout.setFocusable(true);
                columnistLayout.setOnClickListener(columnistOnClick);
                newsLayout.setId(currentWaterFallIndex);
                newsLayout.setOnClickListener(newsItemOnClick);
                // Full columnList position of page entry i: this.columnList already includes the
                // page, so with 40 entries after a 20-entry page, i = 3 maps to 23. For a first
                // page both lists are the same and i maps to itself.
                waterfallColumnPositionList.add(this.columnList.size() - columnList.size() + i);
                itemLayout.setId(columnList.get(i).getId());
                currentWaterfallViewList.add(itemLayout);
                currentWaterFallIndex++;
                waterfallView.addViewItem(itemLayout, columnWidthHeightRatio, layoutTypeIDX);
                i++;
            } else {
                // Skip an item that is already shown
                i++;
            }
        }
        // Called once, after the whole page has been added.
        waterfallView.refreshImageView();
    }

    /**
     * Resets paging, ad placement, click mapping and cards, restarts the staggered ad loads and
     * requests offset 0 again. Each piece of state that addItemToWaterFall advances is reset here,
     * so a change there needs a matching reset.
     */
    public void refreshData() {
        currentWaterfallViewList = new ArrayList<View>();
        // The running download is cancelled before a new one starts, because its result would
        // belong to the old list.
        task.cancel(true);
        isRefresh = true;
        isAddingWaterfallItem = false;
        currentRightMostRowIndex = 0;
        currentWaterFallIndex = 0;
        waterfallColumnPositionList = new ArrayList<Integer>();
        // Counter back to 0 so ads are placed again from the first ad view and tag.
        adManager.setAdCounter(0);
        waterfallView.removeAllViewItem();
        moreArticleIdList = new ArrayList<Integer>();
        // Drops any ad chain already queued so only the new one runs.
        loadAdHandler.removeCallbacksAndMessages(null);
        currentLoadAdIndex = 0;
        // Loads one ad view per run, then reposts itself 1000 ms later until each has been
        // requested. With no ad views, get throws and the catch only prints it, ending the chain.
        loadAdRunnable = new Runnable() {

            @Override
            public void run() {
                try{
                    adViews.get(currentLoadAdIndex).loadAd(adManager.getAdRequest());
                    LogUtil.logV("HomeFragment", "Loading ColumnFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                    currentLoadAdIndex++;
                    if (currentLoadAdIndex < adViews.size())
                        loadAdHandler.postDelayed(loadAdRunnable, 1000);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        loadAdHandler.postDelayed(loadAdRunnable, 1000);
        // An empty columnList makes downloadDetailsFinished treat the next result as a first page.
        columnList = new ArrayList<>();
        ((BaseActivity) getActivity()).startSlowTimer();

        downloadColumnList(0,20);

        // The progress footer is added only if no footer is shown, so it never appears twice.
        if (waterfallView.getFooterViewCount() == 0) {
            waterfallView.addFooterView(pb);
        }

    }

    /**
     * Returns the "FixedBanner" tags from the category's list ad map. It is empty when the
     * category has no ad map or no such tags.
     */
    public ArrayList<AdTag> getTestAds() {
        ArrayList<AdTag> adTags;
        if(adtagMap==null || adtagMap.get("FixedBanner")==null){
            adTags= new ArrayList<AdTag>();
        }else{
            adTags = adtagMap.get("FixedBanner");
        }
        return adTags;
    }

    /**
     * Requests the next page of at most 20 entries, starting at the count already loaded. Example:
     * totalItem 53 with 40 loaded requests (40, 13); with 20 loaded it requests (20, 20). Once all
     * entries are loaded, the footer is removed instead.
     */
    @Override
    public void onScrollToBottom() {

        // No request while one is pending or a refresh is running.
        if (columnList.size() < totalItem && !isAddingWaterfallItem && !isRefresh) {
            int downloadItemCount = (totalItem - columnList.size());
            ((BaseActivity) getActivity()).startSlowTimer();
            if (downloadItemCount < 20)
                downloadColumnList(columnList.size(), downloadItemCount);
            else
                downloadColumnList(columnList.size(), 20);

            isAddingWaterfallItem = true;
        } else if (columnList.size() == totalItem) {
            // All entries are loaded, so the progress footer is dropped.
            waterfallView.removeFooterView();
        }
    }


    /**
     * Catch-up work on resume: logs a view after a visible pause, restarts the ads when this is
     * the pager's current page, re-marks read cards and reloads when needed.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Catching resuming from hide
        if (isVisibleToUser && isPauseStart) {
            isPauseStart = false;

            logView();
        }

        MainFragment mainFragment = (MainFragment) getParentFragment();
        LogUtil.logV("Column Fragment", "getViewPager().getCurrentItem(): " + mainFragment.getViewPager().getCurrentItem());
        // Compared with this fragment's "fragmentIndex" argument, which defaults to 4 when
        // missing.
        if (mainFragment.getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 4)) {
            if (adViews != null) {
                loadAdHandler.removeCallbacksAndMessages(null);
                //Load the first ad here
                currentLoadAdIndex = 0;
                loadAdRunnable = new Runnable() {

                    @Override
                    public void run() {
                        try{
                            adViews.get(currentLoadAdIndex).loadAd(adManager.getAdRequest());
                            LogUtil.logV("HomeFragment", "Loading ColumnFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                            currentLoadAdIndex++;
                            if (currentLoadAdIndex < adViews.size())
                                loadAdHandler.postDelayed(loadAdRunnable, 1000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000);
            }
            //Update menu name here use view pager
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
        }

        // Marks cards read by article id; cards already read are never set back to unread here.
        for (int i = 0; i < currentWaterfallViewList.size(); i++) {

            int id = currentWaterfallViewList.get(i).getId();
            if (mReadSqliteHelper.checkArticleIdIsEsixt(id)) {
                Util.setLayoutToRead(currentWaterfallViewList.get(i));
            }
        }

        // Nothing shown and no download running means the first load didn't finish, so everything
        // is reloaded.
        if (currentWaterfallViewList.size() == 0 && task.getStatus() != AsyncTask.Status.RUNNING) {
            ((BaseActivity) getActivity()).stopSlowTimer();
            refreshData();
        }

        // Any skipped duplicate forces a full reload. refreshData empties moreArticleIdList, so
        // after the reload above this check is false and only one reload runs.
        if(moreArticleIdList.size()>0){
            refreshData();
        }


    }

    /**
     * Can run before the fragment is attached, so the flag is always stored, while the menu, ad
     * and logging work waits until the fragment is added and resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;

        if (this.isVisibleToUser && this.isAdded() && this.isResumed()) {
            //Update menu name here use view pager
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
            if (adViews != null) {
                loadAdHandler.removeCallbacksAndMessages(null);
                //Load the first ad here
                currentLoadAdIndex = 0;
                loadAdRunnable = new Runnable() {

                    @Override
                    public void run() {
                        try{
                            adViews.get(currentLoadAdIndex).loadAd(adManager.getAdRequest());
                            LogUtil.logV("HomeFragment", "Loading ColumnFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                            currentLoadAdIndex++;
                            if (currentLoadAdIndex < adViews.size())
                                loadAdHandler.postDelayed(loadAdRunnable, 1000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000);
                adManager.setStartupLoaded(true);
            }

            waterfallView.refreshImageView();

            // The page name is set before logView so the page view reports the category's menu
            // name.
            NGSPageName = catName;
            logView();


        }
    }

    /**
     * Records this category as the last one shown and sends page views to the pixel tracker, GA
     * and ComScore. NGSPageName stays empty until setUserVisibleHint or a columnist tap sets it,
     * so an earlier call reports an empty name.
     */
    private void logView() {
        //Updating current index for category fragment
        CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(catId);

        PixelTrackerHelper.log(null);

        GAHelper.getInstance().setScreenName(NGSPageName);
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        LogUtil.logI("ColumnFragment","(GA) PageView: " + NGSPageName);
        ComScoreWrapper.getInstance(getActivity()).logView(NGSPageName, null, null,null, "Gallery");
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        // do nothing
    }

    /**
     * Same id as catId; 0 when no category matched.
     */
    @Override
    public int getCategoryId() {
        return cateId;
    }


    /**
     * Cancels the download and clears isAddingWaterfallItem so paging can start again after
     * resume, stops the ad chain, and sets isPauseStart so onResume logs a view.
     */
    @Override
    public void onPause() {
        isPauseStart = true;
        super.onPause();
        task.cancel(true);
        isAddingWaterfallItem = false;
        loadAdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels queued work on both handlers, destroys each ad view and drops the waterfall and ad
     * view references.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        task.cancel(true);
        ((BaseActivity) getActivity()).stopSlowTimer();
        mHandler.removeCallbacksAndMessages(null);

        loadAdHandler.removeCallbacksAndMessages(null);
        LogUtil.logV("ColumnFragment", "onDetach");

        waterfallView.removeAllViews();
        waterfallView = null;
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                PublisherAdView adView = adViews.get(i);
                adView.destroy();
            }
            adViews.clear();
        }
        adViews.clear();
        // With adViews null, the adViews checks in onResume and setUserVisibleHint skip ad
        // loading.
        adViews = null;
        //Suggest garbage collection after detaching
        System.gc();
    }

    /**
     * Implemented by the host activity; called once from onActivityCreated after the views are set
     * up.
     */
    public interface OnColumnFragmentCreatedListener {
        public void OnColumnFragmentCreatedListener();
    }

}
