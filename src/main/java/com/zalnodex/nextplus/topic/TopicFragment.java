/*
 * Shows the topic list as a swipe-refreshable waterfall grid. Topic 0 fills a headline view, which
 * can hold a head-banner ad, and the remaining topics become waterfall cells with fixed-banner ads
 * inserted at configured rows. Pages of up to 20 topics are fetched by DownloadTopicTask and
 * delivered to downloadDetailsFinished, which either seeds topicList or appends to it.
 * onScrollToBottom asks for the next page until totalItem is reached. refreshData resets the
 * counters, the grid, duplicate tracking and ads, then reloads from offset 0; a swipe, onResume
 * and skipped duplicates trigger it. Waterfall ad views load one per second through loadAdHandler,
 * and pause and detach cancel the download task and pending posts.
 */
package com.zalnodex.nextplus.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.nextplus.pojo.TopicResult;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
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
 * A page inside MainFragment's pager. It receives downloaded pages through DownloadTopicListener
 * and requests further pages through ScrollToBottomListener.
 */
public class TopicFragment extends Fragment implements MainFragment.MainFragmentChild, ScrollToBottomListener, DownloadTopicListener {
    public static final String TAG = "TopicFragment";
    private TextView headlineIntroTv;
    private TopicFragment.OnTopicFragmentCreatedListener mListener;
    private View headline, pb;
    private MainActivity mainActivity;
    /**
     * One ad view per fixed-banner tag. addItemToWaterFall indexes it by the AdManager ad counter.
     * It starts empty so the loops in onResume work even without tags, and onDetach sets it to
     * null.
     */
    private ArrayList<PublisherAdView> waterfallAdViews = new ArrayList<PublisherAdView>();
    private ArrayList<PublisherAdView> headlineAdViews;
    /**
     * Filled from the "HeadBanner" and "FixedBanner" lists of adtagMap; both stay empty when
     * adtagMap is null.
     */
    private ArrayList<AdTag> headlineAdTags = new ArrayList<AdTag>(),
            waterfallAdTags = new ArrayList<AdTag>();
    /**
     * The "list" entry of the /topics category's adtag map; null when that category or entry is
     * absent.
     */
    private HashMap<String, ArrayList<AdTag>> adtagMap;
    /**
     * Counts predicted placements in the rightmost column, which is one per completed row. It is
     * compared against ad positions and reset to 0 by refreshData.
     */
    private int currentRightMostRowIndex = 0;
    private Handler loadAdHandler = new Handler();
    private Runnable loadAdRunnable = null;
    /**
     * Index of the next waterfall ad view that the staggered load chain will load.
     */
    private int currentLoadAdIndex = 0;
    private PublisherAdRequest adRequest;
    private AdManager adManager;
    private ActionBar actionBar;
    private int catId;
    private LoggingUtils loggingUtils;
    /**
     * Stays -1 until the first successful response, so the check topicList.size() < totalItem in
     * onScrollToBottom fails and no paging happens before then.
     */
    private int totalItem = -1;
    private ArrayList<Topic> topicList;
    private NextPlusWaterFall waterfallView;
    /**
     * True while an appended page is being downloaded; it blocks further scroll-triggered requests
     * until downloadDetailsFinished or onPause clears it.
     */
    private boolean isAddingWaterfallItem = false;
    /**
     * Starts at 1 because the headline takes position 0; it grows by one for each added cell and
     * refreshData resets it to 1.
     */
    private int currentWaterFallIndex = 1;
    private ImageView headlineIntroImageView;
    private SwipeRefreshLayout swipeLayout;
    private boolean hasActionBar;
    private String catName = "";
    private Handler mHandler = new Handler();
    private StartupData startUp = new StartupData();
    private DownloadTopicTask task;
    private StartupValue startUpVal;
    private ArrayList<Categories> categoriesList;
    private String NGSCatName, NGSPageName, NGSArticleName, pageUrl, logUrl;
    private AlertDialog slowAlert;
    /**
     * Cells currently in the grid, each tagged with its topic id; the duplicate check in
     * addItemToWaterFall scans them.
     */
    private ArrayList<View> currentWaterfallViewList;
    /**
     * Set by refreshData and cleared when the next result arrives, so scrolling cannot start a
     * page request during a reload.
     */
    private boolean isRefresh = false;
    /**
     * Ids of topics skipped as duplicates; while it is non-empty, the next onResume performs a
     * full refresh.
     */
    private ArrayList<Integer> moreArticleIdList;
    private Runnable slowCheckThread;
    private RelativeLayout retryView;
    private int NGSCatId = -1, NGSSubCatId = -1, NGSArticleId = -1, NGSPageId = -1;
    private String NGSSubCatName = "";
    private String menuName = "";
    private String issueNo;
    private boolean isVisibleToUser = false;
    private boolean isPauseStart = false;
    /**
     * Set by a cell click so the following onResume skips reloading ads.
     */
    private boolean isNewsItemClicked = false;

    /**
     * The host activity must implement OnTopicFragmentCreatedListener; otherwise the
     * ClassCastException is rethrown with a message naming the activity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.logD(TAG, "onAttach");
        try {
            mListener = (TopicFragment.OnTopicFragmentCreatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MainFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logD(TAG, "onCreateView");
        return inflater.inflate(R.layout.topic_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logD(TAG, "onActivityCreated");
        mainActivity = (MainActivity) getActivity();
        hasActionBar = mainActivity.hasActionBar();
        categoriesList = CategoriesData.getCategoriesDataObject().getCategoriesList();
        // Scans every category for the "/topics" action URL, and the last match wins. With no
        // match, catId stays 0 and adtagMap stays null, so no ads are built.
        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/topics")) {
                catId = categoriesList.get(i).getId();
                NGSPageId = categoriesList.get(i).getId();
                catName = categoriesList.get(i).getMenuName();
                menuName = categoriesList.get(i).getMenuName();
                if (categoriesList.get(i).getAdtagMap() != null && categoriesList.get(i).getAdtagMap().get("list") != null)
                    adtagMap = (HashMap<String, ArrayList<AdTag>>) categoriesList.get(i).getAdtagMap().get("list");

                pageUrl = categoriesList.get(i).getActionUrl();
                LogUtil.logI(TAG, "topic action (page name): " + categoriesList.get(i).getActionUrl());
            }
        }

        moreArticleIdList = new ArrayList<>();
        currentWaterfallViewList = new ArrayList<>();

        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite,
                R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);

        // Inflated without a parent and later added as the waterfall's header view.
        headline = getLayoutInflater(savedInstanceState).inflate(R.layout.topic_headline, null);
        headlineIntroTv = (TextView) headline.findViewById(R.id.home_headline_textview);
        headlineIntroImageView = (ImageView) headline.findViewById(R.id.topic_headline_imageview);
        adManager = new AdManager(getActivity(), null);
        headlineAdTags = getHeadlineAds();

        // Only the first head-banner ad view is placed into the headline container.
        if (headlineAdTags.size() > 0) {
            headlineAdViews = adManager.getAdViews(headlineAdTags, AdManager.AD_TYPE_HEAD_BANNER);

            final PublisherAdView pav = headlineAdViews.get(0);
            pav.setVisibility(View.GONE);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pav.setLayoutParams(layoutParams);

            // The ad stays hidden until it loads. Then it is measured unconstrained, and the
            // height becomes the measured height times the horizontal scale: for example, 100 px
            // at scaleX 1.5 gives 150 px.
            pav.setAdListener(new AdListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAdLoaded() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        pav.measure(0,0);       //must call measure!
                        layoutParams.height = (int)(pav.getMeasuredHeight()*pav.getScaleX()); //get height
                    }
                    pav.setVisibility(View.VISIBLE);
                }
            });

            // An ad view can have only one parent, so any previous parent, assumed to be a
            // FrameLayout, is emptied before the view is added here.
            if (pav.getParent() != null)
                ((FrameLayout)pav.getParent()).removeAllViews();

            ((LinearLayout) headline.findViewById(R.id.container)).addView(pav);
        }

        // Fixed-banner tags become the waterfall ads, one ad view per tag.
        waterfallAdTags = getTestAds();
        if (waterfallAdTags.size() > 0) {
            waterfallAdViews = adManager.getAdViews(waterfallAdTags, AdManager.AD_TYPE_FIX_BANNER);
        }

        adRequest = adManager.getAdRequest();
        adManager.setStartupLoaded(true);
        if (hasActionBar) {}

        topicList = new ArrayList<>();
        // The first page requests 20 topics: item 0 goes to the headline and up to 19 go to the
        // waterfall, which matches the threshold of 19 in the duplicate check.
        downloadTopicList(0, 20);

        waterfallView = (NextPlusWaterFall) getView().findViewById(R.id.topicFragmentWaterfall);
        waterfallView.initHeightSizeRatio();
        waterfallView.addHeaderView(headline);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The progress footer shows while more pages may come; retryView replaces it after a
        // failed download.
        pb = inflate.inflate(R.layout.center_horizontal_progress, null);
        waterfallView.addFooterView(pb);
        retryView = (RelativeLayout) inflate.inflate(R.layout.waterfall_no_connection, null);
        waterfallView.setScrollToBottomListener(this);
        // Tells the host activity that setup is finished.
        mListener.OnTopicFragmentCreatedListener();

        loggingUtils = new LoggingUtils();
        // Reads the issue number from the shared startup data.
        startUpVal = getStartUpValFromExtra();
        issueNo = startUpVal.getIssue();
    }

    private StartupValue getStartUpValFromExtra() {
        return startUp.getStartupDataObject();
    }

    /**
     * Replaces the task field, so refreshData, onPause and onDetach can cancel only the most
     * recent download.
     */
    public void downloadTopicList(int offset, int limit) {
        task = new DownloadTopicTask(this, offset, limit);
        task.execute();
    }

    /**
     * Adds topics as cells and inserts ads on the fly. For each topic, it predicts the column of
     * the next cell, and a rightmost prediction advances the row counter. If that row is one of
     * the ad positions and the ad counter is at most 2, an ad cell is added first and i is
     * decremented so the same topic is placed on the next pass. For example, with positions {2,
     * 5}, ads go into the rightmost slots of rows 2 and 5.
     */
    private void addItemToWaterFall(final ArrayList<Topic> topicList) {
        int numberOfColumn = getResources().getInteger(R.integer.home_water_fall_number_of_column);
        float heightSizeRatio = 0.87f;
        int itemLayoutID = R.layout.topic_waterfall_item_single;
        int layoutTypeIDX = 0;

        ArrayList<Integer> adPos = new ArrayList<>();
        // Only the first entry of each tag's positions array is used.
        for (int j = 0; j < waterfallAdTags.size(); j++) {
            adPos.add(Integer.valueOf(waterfallAdTags.get(j).getPositions()[0]));
        }

        for (int i = 0; i < topicList.size(); i++) {
            WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();
            if (result.getColIndex() == (numberOfColumn - 1)) {
                currentRightMostRowIndex++;
            }

            // The counter check allows at most three ads until refreshData resets it to 0. The
            // counter also indexes waterfallAdViews and waterfallAdTags.
            if (result.getColIndex() == (numberOfColumn - 1) && adManager.getAdCounter() <= 2
                    && adPos.contains(currentRightMostRowIndex)) {
                // add ad
                RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.play_ad_layout, null);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                relativeLayout.setBackgroundResource(R.drawable.ad_border);

                int borderPadding = Util.getPixels(getActivity(), 1);
                relativeLayout.setPadding(borderPadding, borderPadding,
                        borderPadding, borderPadding);

                // A placeholder image sits under the ad and is hidden once the ad loads.
                final ImageView adLoadingIv = new ImageView(getActivity());
                RelativeLayout.LayoutParams adLoadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                adLoadingIv.setLayoutParams(adLoadingLayoutParams);
                adLoadingIv.setBackgroundResource(R.drawable.general_preload_news);

                final PublisherAdView pav = waterfallAdViews.get(adManager.getAdCounter());
                pav.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                pav.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adLoadingIv.setVisibility(View.GONE);
                    }
                });

                // After a refresh the same ad view may still sit in an old cell, so that cell,
                // assumed to be a RelativeLayout, is emptied before the view is reused.
                if (pav.getParent() != null)
                    ((RelativeLayout) pav.getParent()).removeAllViews();

                relativeLayout.addView(adLoadingIv);
                relativeLayout.addView(pav);

                // The ad cell's size comes from the tag's waterfall size; the counter then moves
                // to the next ad view and tag.
                waterfallView.addViewItem(relativeLayout, heightSizeRatio, waterfallAdTags.get(adManager.getAdCounter()).getWaterFallSize());
                adManager.setAdCounter(adManager.getAdCounter() + 1);
                // Repeats index i so the topic that was displaced by the ad is added on the next
                // iteration.
                i--;
            } else {
                // Cell types 1 and 2 are swapped and any other type becomes 1; for example, type 2
                // gives layout type 1 and type 0 gives 1.
                layoutTypeIDX = topicList.get(i).getWaterfallCellType();
                if (layoutTypeIDX == 2) {
                    layoutTypeIDX = 1;
                } else if (layoutTypeIDX == 1) {
                    layoutTypeIDX = 2;
                } else {
                    layoutTypeIDX = 1;
                }

                View itemLayout = getActivity().getLayoutInflater().inflate(itemLayoutID, null);
                TextView myCatption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
                ImageView image = (ImageView) itemLayout.findViewById(R.id.news_image);
                // The URL is set as the image tag before loading starts.
                image.setTag(topicList.get(i).getWaterfallCellImageUrl());
                ImageLoader.getInstance().displayImage(topicList.get(i).getWaterfallCellImageUrl(), image);
                // Newlines are stripped so the caption stays on one line.
                myCatption.setText(topicList.get(i).getWaterfallCellCaption().replace("\n", ""));
                WaterfallViewAddedResult addedResult;

                boolean isAddWaterfall = true;

                // Duplicates are checked only once the first page's 19 waterfall items are shown,
                // that is, for appended pages. A topic whose id is already on screen is not added
                // again. Its id is recorded instead, and the next onResume then does a full refresh.
                if (currentWaterfallViewList.size() >= 19) {
                    for (int j = 0; j < currentWaterfallViewList.size(); j++) {
                        if (topicList.get(i).getId() == (Integer) currentWaterfallViewList.get(j).getTag()) {
                            isAddWaterfall = false;
                            moreArticleIdList.add(topicList.get(i).getId());
                        }
                    }
                }

                if (isAddWaterfall) {
                    addedResult = waterfallView.addViewItem(itemLayout, heightSizeRatio,
                            layoutTypeIDX);
                    // Ids start at 1 because the headline holds id 0 for topic 0. Each id is the
                    // item's index in topicList, and the click handler reads the id as a topicList
                    // index. A skipped duplicate keeps its index unused.
                    itemLayout.setId(TopicFragment.this.topicList.size() - topicList.size() + i);
                    itemLayout.setFocusable(true);
                    itemLayout.setOnClickListener(newsItemOnClick);
                    itemLayout.setTag(topicList.get(i).getId());
                    currentWaterfallViewList.add(itemLayout);

                    currentWaterFallIndex++;
                    if (addedResult.getColIndex() == (numberOfColumn - 1)) {

                    }
                }
            }
        }
        // Refreshes the grid's images once the whole batch has been added.
        waterfallView.refreshImageView();
    }

    // opens the clicked topic; the view id is its index in topicList
    private View.OnClickListener newsItemOnClick = new View.OnClickListener() {
        // Opens the topic's action URL through the activity. If the topic id is stored in the
        // local topic table, it also resets the follow badge counter and syncs read progress from
        // the server.
        public void onClick(View v) {
            LogUtil.logI("ku", "newsItem on click");
            isNewsItemClicked = true;
            final int index = v.getId();
            mainActivity.actionUrlLanding(topicList.get(index).getActionUrl(), false, null);

            TopicSqlite mTopicSqliteHelper = new TopicSqlite(getActivity().getApplicationContext());
            if (mTopicSqliteHelper.checkTopicIdIsEsixt(topicList.get(index).getTopicId())) {
                final CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(getActivity());
                SharedPreferences timeStampSetting = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE);
                int timeStamp = timeStampSetting.getInt("timeStamp", -1);
                // -1 is the default when no timestamp is saved, and the current epoch seconds are
                // used instead.
                if (timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000);
                }
                BadgeHelper.getInstance().setFollowCounter(getActivity(), 0);
                checkReadArticleProgress.getServerListToLocal(timeStamp, true);
            }
        }
    };

    /**
     * Restarts the list from scratch. The running task is cancelled first so that its result
     * cannot mix into the new list. The row and ad counters go back to zero so ads land on the
     * same rows again. The grid and the duplicate tracking are cleared, and an empty topicList
     * makes downloadDetailsFinished take the first-page branch.
     */
    public void refreshData() {

        task.cancel(true);
        isAddingWaterfallItem = false;
        isRefresh = true;

        currentWaterFallIndex = 1;
        currentRightMostRowIndex = 0;
        adManager.setAdCounter(0);

        waterfallView.removeAllViewItem();
        moreArticleIdList = new ArrayList<>();
        currentWaterfallViewList = new ArrayList<>();

        adManager.setAdCounter(0);

        adRequest = adManager.getAdRequest();

        loadAdHandler.removeCallbacksAndMessages(null);
        currentLoadAdIndex = 0;
        // Loads one waterfall ad per second: view 0 after 1 s, view 1 after 2 s, and so on until
        // the last one. Any exception, such as an index error on an empty list, is caught and
        // printed.
        loadAdRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    waterfallAdViews.get(currentLoadAdIndex).loadAd(adManager.getAdRequest());
                    currentLoadAdIndex++;

                    if (currentLoadAdIndex < waterfallAdViews.size()) {
                        loadAdHandler.postDelayed(loadAdRunnable, 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadAdHandler.postDelayed(loadAdRunnable, 1000L);

        // Fetches the head-banner ad views again; only the first one is loaded, with a new plain
        // request.
        headlineAdViews = adManager.getAdViews(headlineAdTags, AdManager.AD_TYPE_HEAD_BANNER);

        if (headlineAdViews.size() > 0) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            headlineAdViews.get(0).loadAd(adRequest);
        }

        topicList = new ArrayList<>();
        ((BaseActivity) getActivity()).startSlowTimer();
        downloadTopicList(0, 20);

        // Puts the progress footer back if an earlier result removed it.
        if (waterfallView.getFooterViewCount() == 0)
            waterfallView.addFooterView(pb);

    }

    @Override
    public void downloadDetailsFinished(TopicResult topicResult, int resultCode, final int offset, final int limit) {
        if (isAdded()) {
            LogUtil.logI(TAG, "downloadDetailsFinished resultCode:" + resultCode);
            ((BaseActivity) getActivity()).stopSlowTimer();
            isRefresh = false;
            if (resultCode == HttpURLConnection.HTTP_OK) {
                totalItem = topicResult.getTotalItems();
                if (topicList.size() == 0) {
                    topicList = topicResult.getTopicList();

                    if (topicList.size() > 0) {
                        LogUtil.logI("downloadDetailsFinished", "getIntroCaption" + topicList.get(0).getIntroCaption());
                        headlineIntroTv.setText(topicList.get(0).getIntroCaption().replace("\n", ""));
                        ImageLoader.getInstance().displayImage(topicList.get(0).getIntroImageUrl(), headlineIntroImageView);
                        // Id 0 makes the shared click handler open topicList index 0.
                        headline.setId(0);
                        headline.setFocusable(true);
                        headline.setOnClickListener(newsItemOnClick);
                    }

                    if (topicList.size() > 1) {
                        ArrayList<Topic> waterfallTopicList = new ArrayList<>();
                        for (int i = 1; i < topicList.size(); i++) {
                            waterfallTopicList.add(topicList.get(i));
                        }
                        addItemToWaterFall(waterfallTopicList);
                    }

                } else {
                    topicList.addAll(topicResult.getTopicList());
                    addItemToWaterFall(topicResult.getTopicList());
                    // Clears the in-flight flag so the next scroll to the bottom can request
                    // another page.
                    isAddingWaterfallItem = false;
                }

                waterfallView.removeFooterView();

                // The progress footer returns only when there is more than one page in total; for
                // example, totalItem 15 leaves no footer.
                if (totalItem > 20)
                    waterfallView.addFooterView(pb);
            } else {
                waterfallView.removeFooterView();
                waterfallView.addFooterView(retryView);
                // The scroll is posted so that it runs after the retry footer has been laid out.
                waterfallView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waterfallView != null)
                            waterfallView.fullScroll(View.FOCUS_DOWN);
                    }
                });

                View retryBtn = retryView.findViewById(R.id.no_network_retry_button);
                // The listener is set again on each failure and repeats the offset and limit
                // captured from the failed request.
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        waterfallView.removeFooterView();
                        waterfallView.addFooterView(pb);
                        ((BaseActivity) getActivity()).startSlowTimer();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadTopicList(offset, limit);
                            }
                        }, 1000L);
                    }
                });
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    public void onScrollToBottom() {
        if (topicList.size() < totalItem && !isAddingWaterfallItem && !isRefresh) {
            int downloadItemCount = totalItem - topicList.size();
            ((BaseActivity) getActivity()).startSlowTimer();
            if (downloadItemCount < 20) {
                downloadTopicList(topicList.size(), downloadItemCount);
            } else {
                downloadTopicList(topicList.size(), 20);
            }
            isAddingWaterfallItem = true;
        } else if (topicList.size() == totalItem) {
            waterfallView.removeFooterView();
        }
    }

    /**
     * Returns the "HeadBanner" tags, or an empty list; the result is never null.
     */
    public ArrayList<AdTag> getHeadlineAds() {
        ArrayList<AdTag> adTags;
        if (adtagMap != null && adtagMap.get("HeadBanner") != null)
            adTags = adtagMap.get("HeadBanner");
        else
            adTags = new ArrayList<AdTag>();

        return adTags;
    }

    /**
     * Returns the "FixedBanner" tags used for waterfall ads, or an empty list; the result is never
     * null.
     */
    public ArrayList<AdTag> getTestAds() {
        ArrayList<AdTag> adTags;
        if (adtagMap == null || adtagMap.get("FixedBanner") == null) {
            adTags = new ArrayList<AdTag>();
        } else {
            adTags = adtagMap.get("FixedBanner");
        }

        return adTags;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logD(TAG, "onResume, isPauseStart: " + isPauseStart + ", getUserVisibleHint" + getUserVisibleHint());
        if (isVisibleToUser && isPauseStart) {
            isPauseStart = false;
            logView();
        }

        if (((MainFragment) getParentFragment()).getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 3)){
            if(!isNewsItemClicked) {
                LogUtil.logI(getClass().getSimpleName(), "Topic ad reload");
            if (headlineAdViews != null)
                for (int i = 0; i < headlineAdViews.size(); i++) {
                    headlineAdViews.get(i).loadAd(adManager.getAdRequest());
                }

            if (waterfallAdViews != null) {
                loadAdHandler.removeCallbacksAndMessages(null);
                currentLoadAdIndex = 0;
                // The same one-per-second chain as in refreshData, but each ad gets a new plain
                // request.
                loadAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waterfallAdViews.get(currentLoadAdIndex).loadAd(new PublisherAdRequest.Builder().build());
                            currentLoadAdIndex++;

                            if (currentLoadAdIndex < waterfallAdViews.size()) {
                                loadAdHandler.postDelayed(loadAdRunnable, 1000L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000L);
            }
            }

            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
        }

        // An empty list with no running task means nothing is loading, so the slow timer is
        // stopped and everything is reloaded.
        if ((topicList.size() == 0 || topicList == null)
                && task.getStatus() != AsyncTask.Status.RUNNING ) {
            ((BaseActivity) getActivity()).stopSlowTimer();
            refreshData();
        }

        // A duplicate skipped while appending forces a full reload so the grid matches the server
        // list.
        if (moreArticleIdList.size() > 0) {
            refreshData();
        }
        // Reset here so that a later resume reloads ads again.
        isNewsItemClicked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (headlineAdViews != null) {
                for (int i = 0; i < headlineAdViews.size(); i++) {
                    if (headlineAdViews.get(i) != null) {
                        headlineAdViews.get(i).destroy();
                    }
                }
            }
            if (waterfallAdViews != null) {
                for (int i = 0; i < waterfallAdViews.size(); i++) {
                    if (waterfallAdViews.get(i) != null) {
                        waterfallAdViews.get(i).destroy();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.logD(TAG, "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser  && isAdded() && isResumed()) {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();

            if (headlineAdViews != null) {
                for (int i = 0; i < headlineAdViews.size(); i++) {
                    headlineAdViews.get(i).loadAd(adManager.getAdRequest());
                }
            }

            if (waterfallAdViews != null) {
                loadAdHandler.removeCallbacksAndMessages(null);
                currentLoadAdIndex = 0;
                loadAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waterfallAdViews.get(currentLoadAdIndex).loadAd(new PublisherAdRequest.Builder().build());
                            currentLoadAdIndex++;

                            if (currentLoadAdIndex < waterfallAdViews.size()) {
                                loadAdHandler.postDelayed(loadAdRunnable, 1000L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000L);
                adManager.setStartupLoaded(true);
            }
            waterfallView.refreshImageView();
            logView();
        }
    }


    /**
     * Records this category as the last one viewed, fires the pixel tracker, sends an analytics
     * screen view named catName, and logs a view of type "Gallery".
     */
    private void logView() {
        CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(catId);
        PixelTrackerHelper.log(null);
        GAHelper.getInstance().setScreenName(catName);
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        LogUtil.logI(TAG, "(GA) PageView: " + catName);
        ComScoreWrapper.getInstance(getActivity()).logView(catName, null, null, null, "Gallery");
    }

    @Override
    public int getCategoryId() {
        return catId;
    }

    @Override
    public void onPageSelected(boolean visibility) {
    }

    /**
     * The host activity receives this at the end of onActivityCreated.
     */
    public interface OnTopicFragmentCreatedListener {
        void OnTopicFragmentCreatedListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPauseStart = true;
        task.cancel(true);
        isAddingWaterfallItem = false;
        loadAdHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        // Cancels the task and all pending posts, stops the slow timer, and empties the grid. The
        // grid and waterfallAdViews are then set to null, so the null checks in onResume and
        // setUserVisibleHint skip the waterfall ads.
        super.onDetach();
        task.cancel(true);
        mHandler.removeCallbacksAndMessages(null);
        loadAdHandler.removeCallbacksAndMessages(null);
        ((BaseActivity) getActivity()).stopSlowTimer();
        waterfallView.removeAllViews();
        waterfallView = null;
        waterfallAdViews.clear();
        waterfallAdViews = null;
        System.gc();
    }

    /**
     * Posts the reload to the main handler. The spinner is hidden right after refreshData starts
     * the download, before any data arrives, and a page view is logged.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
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

}
