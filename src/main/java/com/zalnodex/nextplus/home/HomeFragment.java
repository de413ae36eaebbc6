/*
 * Drives the home tab. It resolves the home category and an optional subsection, downloads home
 * items through async tasks, and renders them. On phones they form a waterfall of cells under a
 * headline header, with banner ads placed in some cells. On tablets they form horizontally
 * scrolling rows of columns, one row per subsection, with a headline fed by a separate request.
 * Each list is paired with a connection flow manager that holds its paging state: offset, limit,
 * totals, counters and the last column. startDownload builds a task from that state, and
 * onDownloadHomeFinished turns the result into views and advances the manager. Loading starts from
 * onResume or setUserVisibleHint through refreshWaterFallView, and onDetach cancels tasks,
 * destroys ad views and drops references.
 */
package com.zalnodex.nextplus.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdTagHelper;
import com.zalnodex.nextplus.ad.SplashAdActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.connection.ConnectionFlowListener;
import com.zalnodex.nextplus.connection.ConnectionFlowManager;
import com.zalnodex.nextplus.dialog.SlowListener;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdArticle;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.HomeItem;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.HomeItemUtil;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.videoPlayer.VideoPage;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/** Fragment for home tab.
 */
public class HomeFragment extends Fragment implements MainFragment.MainFragmentChild, ConnectionFlowListener,
        DownloadHomeListener, SlowListener {
    /**
     * Used as the log tag, and also inside the ad-loading log lines written by refreshAD.
     */
    public static final String TAG = "HomeFragment";

    /**
     * Prefix that identifies the home category. onActivityCreated and getCurrentAdTagMap take the
     * first category whose action URL starts with it. It is also the action URL sent to
     * DownloadHomeTask and used for the ad lookup when no subsection is selected.
     */
    public static final String DEFAULT_ACTION_URL = "/home";
    public static final String HOME_MOST_HIT__ACTION_URL = "/home_mosthit";
    /**
     * When the selected subsection's action URL equals this value, ranked cells and the headline
     * show the Facebook like count with a like icon in place of the view count.
     */
    public static final String HOME_MOST_LIKE_ACTION_URL = "/home_mostlike";

    /**
     * Phone-only waterfall, looked up in initialLoadData. It stays null on tablets, so the
     * waterfall methods only run on the phone path.
     */
    private NextPlusWaterFall waterfallView;

    /**
     * Headline banner views built by initAD. Only index 0 is placed in the headline frame, but
     * refreshAD loads every entry, one per second.
     */
    private ArrayList<PublisherAdView> headlineAdViews;
    /**
     * Fixed-banner views for the phone waterfall. addItemToWaterFall uses them in order, with
     * adManager's ad counter as the next index.
     */
    private ArrayList<PublisherAdView> waterfallAdViews;

    private ViewGroup headlineView;
    private SwipeRefreshLayout swipeLayout;
    private ActionBar actionBar;

    /**
     * The host activity, cast in onAttach. It is told once the view setup in onActivityCreated is
     * complete.
     */
    private OnHomeFragmentCreatedListener mListener;

    /**
     * Shared ad factory. Its ad counter records how many waterfall ad views have been placed since
     * the last clear of the waterfall.
     */
    private AdManager adManager;

    /**
     * Replaced by initAD whenever the selected subsection changes.
     */
    private ArrayList<AdTag> headlineAdTags = new ArrayList<AdTag>();
    private ArrayList<AdTag> waterfallAdTags = new ArrayList<AdTag>();
    /**
     * Not used for layout here. It is forwarded to the article details screen together with the
     * first position of each tag.
     */
    private ArrayList<AdTag> playlistAdTags = new ArrayList<AdTag>();

    /**
     * Count of article cells shown on the phone, including the headline. It is reset in
     * addItemToWaterWithHeader and on a phone refresh, and incremented by updateHeadlineView and
     * addItemToWaterFall.
     */
    private int articleCounter = 0;
    private int videoCounter = 0;
    /**
     * Handler, runnable and index that together make the one-per-second ad loading chain started
     * by refreshAD.
     */
    private Handler loadAdHandler = new Handler();
    private Runnable loadAdRunnable = null;
    private int currentLoadAdIndex = 0;

    /**
     * The latest full-list download for the phone waterfall or the tablet headline. Each
     * startDownload on those paths replaces it. It is cancelled in initialLoadData, onPause and
     * onDetach.
     */
    private DownloadHomeTask downloadHomeTask;
    /**
     * Every tablet section task started since the last initTabletSectionData, kept so that method
     * and onDetach can cancel them.
     */
    private ArrayList<DownloadHomeSectionTask> downloadSectionTaskList;
    /**
     * All downloaded home items. Null means the first load has not been started yet, and
     * refreshWaterFallView uses that to trigger initAD and initialLoadData.
     */
    private ArrayList<HomeItem> homeItemList;
    /**
     * Articles, then videos, in display order, built by addToSerialList. A tapped item's position
     * is looked up here, and the list is passed to the details or player screen.
     */
    private ArrayList<HomeItem> articleItemList;
    private ArrayList<HomeItem> videoItemList;
    /**
     * Maps an item id to its inflated phone cell. It is used for duplicate detection once it holds
     * enough entries and for refreshing read masks. Topic items are never stored.
     */
    private SparseArray<View> homeLayoutItemList;
    /**
     * Ids of phone items skipped as duplicates. The list is recreated on every load, refresh and
     * clear.
     */
    private ArrayList<Integer> duplicateArticleIdList;
    private ReadSqlite mReadSqliteHelper;
    /**
     * Managers that refreshData restarts. On a phone it holds the one waterfall manager. On a
     * tablet it holds one manager per section row, plus at most one headline manager.
     */
    private ArrayList<TabletHomeConnectionFlowManager> connFlowManagerList;
    /**
     * The item most recently shown in the headline, set by updateHeadlineView.
     */
    private HomeItem headLineHomeItem;
    private Categories mCategories;
    /**
     * Null when no subsection matched or none exists. Ad lookups, download URLs and analytics then
     * fall back to the category and DEFAULT_ACTION_URL.
     */
    private SubSections mSubSections;

    /**
     * Tablet container that receives one inflated horizontal row per displayed subsection.
     */
    private LinearLayout homeFragMainContent;

    private ViewGroup headerContainer;
    private boolean hasActionBar;

    /**
     * Reset to false on every reload and refresh.
     */
    boolean isTableMoreArticleRefresh = false;

    public HomeFragment() {
    }

    /**
     * Depends on onActivityCreated having found a category whose action URL starts with
     * DEFAULT_ACTION_URL. Without one, mCategories is null and this call throws.
     */
    @Override
    public int getCategoryId(){
        return mCategories.getId();
    }

    @Override
    public void onPageSelected(boolean isSelected) {

        // The visibility of the fragment will be handled by setUserVisibleHint(boolean) method

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host does not implement
        // OnHomeFragmentCreatedListener, so the fragment fails at attach time rather than at the
        // later callback.
        super.onAttach(activity);
        mListener = (OnHomeFragmentCreatedListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.home_fragment, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Wires the views and resolves the category and subsection. Downloads are not started
        // here: they begin when refreshWaterFallView first sees homeItemList as null.
        super.onActivityCreated(savedInstanceState);
        LogUtil.logV(TAG, "onActivityCreated");

        // Only the first category whose action URL starts with "/home" is used. Inside it, the
        // first subsection whose action URL is a substring of the category's action URL becomes
        // the initial subsection. For example, a category "/home_mosthit" with a subsection
        // "/home_mosthit" selects that subsection, while a plain "/home" category does not contain
        // "/home_mosthit" and leaves mSubSections null.
        ArrayList<Categories> categoriesList = CategoriesData.getCategoriesDataObject()
                .getCategoriesList();
        for (int i = 0; i < categoriesList.size(); i++) {
            Categories categories = categoriesList.get(i);

            if (!categories.getActionUrl().startsWith(DEFAULT_ACTION_URL)) {
                continue;
            }

            mCategories = categories;
            LogUtil.logV(TAG, "Current Category ID:" + mCategories.getId());
            if (categories.getSubSectionsList() != null) {
                for (SubSections subSections : categories.getSubSectionsList()) {

                    if (categories.getActionUrl().contains(subSections.getActionUrl())) {
                        mSubSections = subSections;
                        LogUtil.logV(TAG, "Current SubSection ID:" + mSubSections.getId());
                        break;
                    }

                }
            }


            // Stops after the first home category whether or not a subsection matched. If no
            // category matches at all, mCategories stays null.
            break;
        }

        // Recreated here so duplicate tracking has a list before any download result arrives.
        duplicateArticleIdList = new ArrayList<Integer>();

        // The host must be a MainActivity. Both this cast and the action bar lookup below depend
        // on it.
        hasActionBar = ((MainActivity) getActivity()).hasActionBar();

        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        headerContainer = (ViewGroup) getView().findViewById(R.id.headerContainer);

        // A pull-to-refresh reloads every registered manager and logs a page view.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                logView();
            }
        });

        // Blue and white are listed twice, so the spinner cycles through four entries of the two
        // colours.
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite,
                R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);

        homeFragMainContent = (LinearLayout) getView().findViewById(R.id.home_frag_main_content);
        // Tablets use the headline embedded in the layout. Phones inflate a detached headline that
        // initialLoadData later adds as the waterfall's header view.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            headlineView = (ViewGroup) getView().findViewById(R.id.home_headline);
        } else {
            headlineView = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(
                    R.layout.home_headline, null);
        }

        // The fragment's own AdManager. addItemToHomeSection and onActivityResult create separate
        // local ones.
        adManager = new AdManager(getActivity(), null);

        // Used to dim read items and to choose unread headline candidates. Later calls recreate it
        // lazily if it has become null.
        mReadSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());

        // The drawer icon shows the current total badge count in white.
        if (hasActionBar) {
            actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(),
                    BadgeHelper.getInstance().getTotalCounter(getActivity()), "white"));
        }


        // initSubMenu needs mSubSections and headerContainer, and resetHeadline needs
        // headlineView, so both must come after the lookups above.
        initSubMenu();
        resetHeadline();

        // Notifies the host only after all views are ready.
        mListener.OnHomeFragmentCreatedListener();

    }

    /**
     * Builds the subsection switcher only when a subsection was resolved. A click on another
     * subsection reloads ads, headline and list for it.
     */
    private void initSubMenu() {

        if (mSubSections == null) {
            return;
        }

        HomeSubMenu homeSubMenu = new HomeSubMenu(getActivity());
        homeSubMenu.setSectionList(mCategories);
        homeSubMenu.setOnSubMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The clicked view's tag holds an action URL, which is mapped back to a
                // subsection. The comparison is by reference, so clicking the current subsection
                // does nothing.
                SubSections subSectionCompare = CategoriesData.getCategoriesDataObject()
                        .getSubSectionByActionUrl(mCategories, (String) v.getTag());
                if (subSectionCompare != mSubSections) {
                    // Everything below reads mSubSections, so it must be set first.
                    mSubSections = subSectionCompare;
                    // Start of Video Ad Logic Section.
                    VideoAdSpec.resetVideoADLogic();
                    // End of Video Ad Logic Section.

                    resetHeadline();
                    // initAD comes after resetHeadline because resetHeadline empties the headline
                    // ad frame that initAD refills. initialLoadData then restarts the download,
                    // refreshAD schedules ad loads, and logView records the new screen.
                    initAD();
                    initialLoadData();
                    refreshAD();
                    logView();

                }

            }

        });

        // Adds the submenu to the header container, outside the waterfall.
        headerContainer.addView(homeSubMenu);
    }

    /**
     * The ad tag map is chosen by the subsection's action URL, or by DEFAULT_ACTION_URL for the
     * plain home category. The previous ad views are destroyed before new ones are built from the
     * tags.
     */
    private void initAD() {
        String actionURL = DEFAULT_ACTION_URL;
        if (mSubSections != null) {
            actionURL = mSubSections.getActionUrl();
        }
        headlineAdTags = getHeadlineAds(actionURL);
        waterfallAdTags = getFixBannerAds(actionURL);
        playlistAdTags = getPlayListAds(actionURL);
        destroyAdViews(headlineAdViews);
        destroyAdViews(waterfallAdViews);
        headlineAdViews = adManager.getAdViews(headlineAdTags, AdManager.AD_TYPE_HEAD_BANNER);
        waterfallAdViews = adManager
                .getAdViews(waterfallAdTags, AdManager.AD_TYPE_FIX_BANNER);

        // The headline ad stays hidden until it loads, so the frame takes no space on failure or
        // while waiting.
        if (headlineAdViews != null && headlineAdViews.size() > 0) {
            final PublisherAdView headAdView = headlineAdViews.get(0);
            headAdView.setVisibility(View.GONE);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            headAdView.setLayoutParams(layoutParams);
            headAdView.setAdListener(new AdListener() {

                @SuppressLint("NewApi")
                @Override
                public void onAdLoaded() {
                    // Measures the loaded ad and writes its height, scaled by its horizontal
                    // scale, into the same LayoutParams object already attached to the view. The
                    // view is then shown at that height. getScaleX needs API 11, so older devices
                    // keep WRAP_CONTENT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        headAdView.measure(View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED);
                        layoutParams.height = (int) (headAdView.getMeasuredHeight() * headAdView
                                .getScaleX());
                    }
                    headAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    headAdView.setVisibility(View.GONE);
                }
            });

            // The frame is emptied first so it holds only the current first headline ad.
            ViewGroup headlineAdViewContinaer = (ViewGroup) headlineView
                    .findViewById(R.id.home_headline_ad_framelayout);
            headlineAdViewContinaer.removeAllViews();
            headlineAdViewContinaer.addView(headlineAdViews.get(0));

        }
    }

    /**
     * Returns the headline to a placeholder state: a preload image, the loading text, and hidden
     * rank, perspective and view count views.
     */
    private void resetHeadline() {
        ((ImageView) headlineView.findViewById(R.id.home_headline_imageview))
                .setImageDrawable(null);
        ((ImageView) headlineView.findViewById(R.id.home_headline_imageview))
                .setBackgroundResource(R.drawable.general_preload_news);

        ((TextView) headlineView.findViewById(R.id.home_headline_textview))
                .setText(R.string.loading);
        ((TextView) headlineView.findViewById(R.id.perspectiveName))
                .setVisibility(View.GONE);
        headlineView.findViewById(R.id.rankView).setVisibility(View.GONE);
        headlineView.findViewById(R.id.headline_view_count_eye).setVisibility(View.GONE);
        headlineView.findViewById(R.id.home_headline_view_count).setVisibility(View.GONE);
        // The placeholder is not clickable until updateHeadlineView installs a listener for a real
        // item.
        headlineView.setOnClickListener(null);

        ((ViewGroup) headlineView.findViewById(R.id.home_headline_ad_framelayout)).removeAllViews();

    }

    /**
     * Starts a fresh load of the current selection. On phones this rebuilds the waterfall and its
     * single manager. On tablets it delegates to initTabletSectionData.
     */
    private void initialLoadData() {
        // Cancels any full-list download still running so its result cannot land in the rebuilt
        // views.
        if (downloadHomeTask != null
                && downloadHomeTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadHomeTask.cancel(true);
        }
        // A new list, so refreshData only restarts managers created by this load.
        connFlowManagerList = new ArrayList<TabletHomeConnectionFlowManager>();
        duplicateArticleIdList = new ArrayList<Integer>();
        isTableMoreArticleRefresh = false;
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            waterfallView = (NextPlusWaterFall) getView()
                    .findViewById(R.id.homeFragmentWaterfall);
            // The header, items and footers are all removed, then the headline is re-added as the
            // header, so repeated reloads never stack headlines or footers.
            waterfallView.initHeightSizeRatio();

            waterfallView.removeHeaderView();
            waterfallView.removeAllViewItem();
            waterfallView.removeFooterView();
            waterfallView.addHeaderView(headlineView);

            final TabletHomeConnectionFlowManager connFlowManager = new TabletHomeConnectionFlowManager(
                    getActivity());
            connFlowManager.setSlowListener(this);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Both footers belong to the manager, which toggles the progress view and the
            // no-connection view as downloads start, finish or fail.
            View pb = inflater.inflate(R.layout.center_horizontal_progress, null);
            waterfallView.addFooterView(pb);
            connFlowManager.setEndProgress(pb);

            View noConnectionView = inflater.inflate(R.layout.waterfall_no_connection, null);
            waterfallView.addFooterView(noConnectionView);
            connFlowManager.setEndNoConnectionView(noConnectionView);

            // Reaching the bottom fetches the next page only while the manager is PREPARING. A
            // scroll during LOADING does not start a second request.
            waterfallView.setScrollToBottomListener(new ScrollToBottomListener() {
                @Override
                public void onScrollToBottom() {
                    if (connFlowManager.getCurState() == ConnectionFlowManager.ConnectionState.PREPARING) {
                        ((BaseActivity) getActivity()).startSlowTimer();
                        startDownload(connFlowManager);
                    }
                }
            });

            // Retry shows the progress footer at once and starts the download after 1000 ms on
            // mHandler. onDetach clears pending posts on mHandler.
            Button retryBtn = (Button) noConnectionView
                    .findViewById(R.id.no_network_retry_button);
            retryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    connFlowManager.setEndProgressVisibility(View.VISIBLE);
                    connFlowManager.setNoConnectionVisibility(View.GONE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).startSlowTimer();
                            startDownload(connFlowManager);
                        }
                    }, 1000);
                }
            });

            // The manager is prepared and registered before the first request, so
            // isAllNotRefreshing and refreshData see it.
            connFlowManager.onPrepareRefresh();
            addConnFlowManagerForRefresh(connFlowManager);
            ((BaseActivity) getActivity()).startSlowTimer();
            startDownload(connFlowManager);
        } else {
            initTabletSectionData();
        }
    }

    /**
     * Rebuilds the tablet layout. Running section tasks are cancelled first, and the ad views
     * inside each row are destroyed before the rows are removed.
     */
    private void initTabletSectionData() {
        if (downloadSectionTaskList != null) {
            for (int i = 0; i < downloadSectionTaskList.size(); i++) {
                if (downloadSectionTaskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
                    downloadSectionTaskList.get(i).cancel(true);
                }
            }
        }

        downloadSectionTaskList = new ArrayList<DownloadHomeSectionTask>();

        // Only direct PublisherAdView children of each row's inner layout are destroyed. Ad views
        // placed elsewhere are not reached by this loop.
        for (int i = 0; i < homeFragMainContent.getChildCount(); i++) {
            View row = homeFragMainContent.getChildAt(i)
                    .findViewById(R.id.home_cat_horizontal_layout);
            if (row instanceof ViewGroup) {
                destroyAdViewChildren((ViewGroup) row);
            }
        }
        homeFragMainContent.removeAllViews();

        // Chooses the headline source. A ranked selected subsection gets its own row, flagged as
        // headline because it is ranked. Otherwise the first subsection gets a headline-only
        // manager with no row. Every unranked subsection then gets a row, so ranked subsections
        // other than the selected one are not shown.
        if (mSubSections != null && mSubSections.isRanked()) {
            initTabletScrollView(mSubSections);
        } else if (mCategories.getSubSectionsList() != null &&
                mCategories.getSubSectionsList().size() > 0) {
            initTabletHeadlineView(mCategories.getSubSectionsList().get(0));
        }

        if (mCategories.getSubSectionsList() != null) {
            for (SubSections subSections : mCategories.getSubSectionsList()) {

                if (!subSections.isRanked()) {
                    initTabletScrollView(subSections);
                }

            }
        }

        ((BaseActivity) getActivity()).startSlowTimer();
    }

    /**
     * A manager with no result layout, flagged as headline. Its DownloadHomeTask result fills the
     * tablet headline through onDownloadHomeFinished.
     */
    private void initTabletHeadlineView(SubSections subSections) {
        final TabletHomeConnectionFlowManager connFlowManager = new TabletHomeConnectionFlowManager(
                getActivity());
        connFlowManager.setSlowListener(this);
        connFlowManager.setSubSection(subSections);
        connFlowManager.setHomeHeadline(true);

        connFlowManager.onPrepareRefresh();
        addConnFlowManagerForRefresh(connFlowManager);
        startDownload(connFlowManager);

    }

    /**
     * Inflates one titled horizontal row and binds a manager to the row's progress view,
     * no-connection view, inner layout, scroll view and arrow hint. The row is then added and its
     * first page is requested.
     */
    private void initTabletScrollView(final SubSections subSections) {
        LinearLayout homeCatOuterHorizontalLayout = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.home_category_horizontal_layout, null);
        TextView homeCatTitleTv = (TextView) homeCatOuterHorizontalLayout
                .findViewById(R.id.home_cat_horizontal_layout_title);

        View pd = homeCatOuterHorizontalLayout.findViewById(R.id.home_cat_progress);
        View noConnectionView = homeCatOuterHorizontalLayout.findViewById(R.id.home_cat_no_connection);

        LinearLayout homeCatInnerHorizontalLayout = (LinearLayout) homeCatOuterHorizontalLayout
                .findViewById(R.id.home_cat_horizontal_layout);
        Button retryBtn = (Button) noConnectionView
                .findViewById(R.id.no_network_retry_button);
        CustomHorizontalScrollView scrollview =
                (CustomHorizontalScrollView) homeCatOuterHorizontalLayout.findViewById(R.id.home_cat_horizontal_scrollview);
        final View arrowContainer = homeCatOuterHorizontalLayout.findViewById(R.id.right_arrow_container);

        final TabletHomeConnectionFlowManager connFlowManager = new TabletHomeConnectionFlowManager(
                getActivity());
        connFlowManager.setSlowListener(this);
        connFlowManager.setEndProgress(pd);
        connFlowManager.setEndNoConnectionView(noConnectionView);
        connFlowManager.setSubSection(subSections);
        connFlowManager.setResultLayout(homeCatInnerHorizontalLayout);

        connFlowManager.setResultScrollView(scrollview);
        connFlowManager.setArrowView(arrowContainer);

        // Each row starts with an empty list of ids that addItemToHomeSection found already
        // present.
        connFlowManager.setMoreArticleIdList(new ArrayList<Integer>());

        // A ranked row is treated as the headline. It downloads with DownloadHomeTask at limit 30,
        // and its result goes through the headline branch of onDownloadHomeFinished.
        connFlowManager.setHomeHeadline(subSections.isRanked());
        // Newlines are stripped so the row title stays on one line.
        homeCatTitleTv.setText(subSections.getName().replace("\n", ""));
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).startSlowTimer();
                startDownload(connFlowManager);
            }
        });

        // Scrolling to the end fetches the next page only while the manager is PREPARING. Any
        // detected scroll hides the right-arrow hint.
        scrollview.setScrollToEndListener(new CustomHorizontalScrollView.ScrollToEndListener() {
            @Override
            public void onScrollToEnd() {
                if (connFlowManager.getCurState() == ConnectionFlowManager.ConnectionState.PREPARING) {
                    ((BaseActivity) getActivity()).startSlowTimer();
                    startDownload(connFlowManager);
                }
            }

            @Override
            public void onScrollDetected() {
                arrowContainer.setVisibility(View.GONE);
            }
        });

        // The row is attached before the download starts, so results always have a parent layout
        // to fill.
        homeFragMainContent.addView(homeCatOuterHorizontalLayout);
        connFlowManager.onPrepareRefresh();
        addConnFlowManagerForRefresh(connFlowManager);
        startDownload(connFlowManager);
    }

    /**
     * Rebuilds the phone waterfall from a full list. All per-list state is reset, one item is
     * picked for the headline, and the remaining items are laid out with a clear first.
     */
    private void addItemToWaterWithHeader(ArrayList<HomeItem> curResultList) {
        articleItemList = new ArrayList<HomeItem>();
        videoItemList = new ArrayList<HomeItem>();

        articleCounter = 0;
        videoCounter = 0;

        homeLayoutItemList = new SparseArray<View>();

        ArrayList<HomeItem> localHomeItem = new ArrayList<HomeItem>();
        localHomeItem.addAll(curResultList);
        // The pick is made from a copy, so removing it does not change the caller's list, which
        // may be homeItemList itself.
        HomeItem itemForRandomIndex = getItemForRandomIndex(localHomeItem);
        // updateHeadlineView runs before the waterfall is filled, so the headline is counted first
        // in articleCounter or videoCounter.
        updateHeadlineView(itemForRandomIndex);
        // remove(Object) drops the first element equal to the picked item, so that item is not
        // shown twice.
        localHomeItem.remove(itemForRandomIndex);

        addItemToWaterFall(localHomeItem, true);
        // The headline is put back at the front before the article and video lists are built. A
        // tap on it then finds it in those lists.
        localHomeItem.add(0, itemForRandomIndex);
        addToSerialList(localHomeItem);
    }

    /**
     * Adds items to the phone waterfall, mixing in fixed-banner ads. Each time the predicted
     * column is the last one, a row counter is incremented. If that row number is a configured ad
     * position and unused ad views remain, an ad takes the cell. For two columns and position 2:
     * item0 goes to col0, item1 to col1 (row 1, no ad), item2 to col0, then col1 is row 2, the ad
     * fills it, and item3 is retried in the next cell.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addItemToWaterFall(ArrayList<HomeItem> curResultList, boolean isClearBeforeAddItem) {
        // Local and starting at 0, so ad positions count rows from the start of each batch passed
        // in, not from the top of the whole waterfall.
        int currentRightMostRowIndex = 0;
        int numberOfColumn = getResources().getInteger(R.integer.home_water_fall_number_of_column);
        // The same ratio is passed for every cell, ad or item.
        float heightSizeRatio = 0.87f;
        ArrayList<Integer> adPos = new ArrayList<Integer>();
        // Only the first position of each fixed-banner tag is used.
        for (int j = 0; j < waterfallAdTags.size(); j++) {
            adPos.add(waterfallAdTags.get(j).getPositions()[0]);

        }

        // A clear also resets the ad counter, so ad views are handed out again from index 0, and
        // it resets duplicate tracking.
        if (isClearBeforeAddItem) {
            waterfallView.removeAllViewItem();
            adManager.setAdCounter(0);
            homeLayoutItemList.clear();
            duplicateArticleIdList = new ArrayList<Integer>();
        }

        for (int i = 0; i < curResultList.size(); i++) {
            // Asks the waterfall which column the next added view would land in, without adding
            // anything.
            WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();

            if (result.getColIndex() == numberOfColumn - 1) {
                currentRightMostRowIndex++;
            }

            // The ad branch is entered only for a last-column cell while unused ad views remain.
            // Other cells fall through to the plain item branch below.
            if (result.getColIndex() == numberOfColumn - 1
                    && adManager.getAdCounter() < waterfallAdViews.size()) {

                final int rightMostColumnCurrentRowAdIndex = currentRightMostRowIndex;
                if (adPos.contains(rightMostColumnCurrentRowAdIndex)) {
                    RelativeLayout relativeLayout = (RelativeLayout) getActivity()
                            .getLayoutInflater().inflate(R.layout.play_ad_layout, null);
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    relativeLayout.setBackgroundResource(R.drawable.ad_border);
                    int borderPadding = Util.getPixels(getActivity(), 1);
                    relativeLayout.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
                    // Blocks focus on the ad's descendants, so key navigation stops at the
                    // bordered cell.
                    relativeLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // A preload image sits under the ad. It is hidden when the ad loads and shown
                    // again if loading fails.
                    final ImageView adLoadingIv = new ImageView(getActivity());
                    RelativeLayout.LayoutParams adLoadingLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    adLoadingIv.setLayoutParams(adLoadingLayoutParams);
                    adLoadingIv.setBackgroundResource(R.drawable.general_preload_news);

                    // Ad views are taken in order, so the Nth ad cell gets the Nth view built by
                    // initAD.
                    PublisherAdView pav = waterfallAdViews.get(adManager
                            .getAdCounter());
                    pav.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    pav.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adLoadingIv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adLoadingIv.setVisibility(View.VISIBLE);
                        }
                    });

                    // An ad view reused after a clear may still be in its old cell. A view can
                    // have only one parent, so the old container is emptied before it is added
                    // here.
                    if (pav.getParent() != null) {
                        ((RelativeLayout) pav.getParent()).removeAllViews();
                    }
                    relativeLayout.addView(adLoadingIv);
                    relativeLayout.addView(pav);

                    // The ad tag at the same counter index gives the ad cell's height unit.
                    waterfallView.addViewItem(relativeLayout, heightSizeRatio,
                            waterfallAdTags.get(adManager.getAdCounter())
                                    .getWaterFallSize());
                    adManager.setAdCounter(adManager.getAdCounter() + 1);
                    // the ad takes this cell, so the current item goes into the next one
                    i--;
                } else {
                    // Chooses the cell layout by item kind. Ranked items and items of any other
                    // kind use the news layout, with column and topic items in between.
                    final HomeItem curItem = curResultList.get(i);

                    View itemLayout = null;
                    if (curItem.isRank()) {
                        itemLayout = parseNewsItemToWaterFall(itemLayout, curItem, articleCounter,
                                videoCounter);
                    } else if (curItem.isColumn()) {
                        // column item
                        itemLayout = parseColumnItemWaterFall(itemLayout, curItem,
                                articleCounter, videoCounter);
                    } else if (curItem.isTopic()) {
                        // topic item
                        itemLayout = parseTopicItemToWaterFall(itemLayout, curItem, articleCounter,
                                videoCounter);
                    } else {
                        itemLayout = parseNewsItemToWaterFall(itemLayout, curItem, articleCounter,
                                videoCounter);
                    }

                    // Height units are 1 for SINGLE cells and 2 for DOUBLE. Any other cell type
                    // stays at 0.
                    int heightUnit = 0;
                    switch (curItem.getWaterfallCellType()) {
                        case SINGLE:
                            heightUnit = 1;
                            break;
                        case DOUBLE:
                            heightUnit = 2;
                            break;
                        default:
                            break;
                    }

                    // skip items already shown in the waterfall
                    boolean isAddWaterfall = true;
                    // Duplicate checking starts only once 19 or more cells are recorded. A
                    // matching id is not added and is logged in duplicateArticleIdList. Below that
                    // count, repeated ids are added again.
                    if (homeLayoutItemList.size() >= 19) {
                        for (int j = 0; j < homeLayoutItemList.size(); j++) {
                            if (curItem.getId() == homeLayoutItemList.keyAt(j)) {
                                LogUtil.logI(TAG, "homeLayoutItemList:" + curItem.getId());
                                isAddWaterfall = false;
                                duplicateArticleIdList.add(curItem.getId());
                            }
                        }
                    }

                    if (isAddWaterfall) {
                        waterfallView.addViewItem(itemLayout, heightSizeRatio, heightUnit);
                        if (homeLayoutItemList == null) {
                            homeLayoutItemList = new SparseArray<View>();
                        }
                        // Topic cells are left out of the id map, so they are never treated as
                        // duplicates and get no read-mask refresh.
                        if (!HomeItemUtil.isTopic(curItem)) {
                            homeLayoutItemList.put(curItem.getId(), itemLayout);
                        }
                        // Only items that were actually added are counted, split by action URL
                        // kind. Other kinds are not counted.
                        if (ArticleUtil.isArticleActionURL(curItem)) {
                            articleCounter++;
                        } else if (ArticleUtil.isVideoActionURL(curItem)) {
                            videoCounter++;
                        }
                    }

                }
            } else {
                // Plain item path, used for any cell not in the last column or once every ad view
                // has been used. Its logic matches the item branch above.
                final HomeItem curItem = curResultList.get(i);

                View itemLayout = null;
                if (curItem.isRank()) {
                    itemLayout = parseNewsItemToWaterFall(itemLayout, curItem, articleCounter, videoCounter);
                } else if (curItem.isColumn()) {
                    itemLayout = parseColumnItemWaterFall(itemLayout, curItem, articleCounter, videoCounter);
                } else if (curItem.isTopic()) {
                    itemLayout = parseTopicItemToWaterFall(itemLayout, curItem, articleCounter, videoCounter);
                } else {
                    itemLayout = parseNewsItemToWaterFall(itemLayout, curItem, articleCounter, videoCounter);
                }
                int heightUnit = 0;
                switch (curItem.getWaterfallCellType()) {
                case SINGLE:
                    heightUnit = 1;
                    break;
                case DOUBLE:
                    heightUnit = 2;
                    break;
                default:
                    break;
                }

                // skip items already shown in the waterfall
                boolean isAddWaterfall = true;
                // Same rule as above: duplicates are skipped only after 19 recorded cells.
                if (homeLayoutItemList.size() >= 19) {
                    for (int j = 0; j < homeLayoutItemList.size(); j++) {
                        if (curItem.getId() == homeLayoutItemList.keyAt(j)) {

                            LogUtil.logI(TAG, "homeLayoutItemList:" + curItem.getId());
                            isAddWaterfall = false;
                            duplicateArticleIdList.add(curItem.getId());

                        }
                    }
                }

                if (isAddWaterfall) {
                    waterfallView.addViewItem(itemLayout, heightSizeRatio, heightUnit);
                    if (homeLayoutItemList == null) {
                        homeLayoutItemList = new SparseArray<View>();
                    }
                    if (!HomeItemUtil.isTopic(curItem)) {
                        homeLayoutItemList.put(curItem.getId(), itemLayout);
                    }
                    if (ArticleUtil.isArticleActionURL(curItem)) {
                        articleCounter++;
                    } else if (ArticleUtil.isVideoActionURL(curItem)) {
                        videoCounter++;
                    }
                }

            }
        }
    }

    /**
     * Builds one tablet section cell. When the subsection shows two rows, the padding depends on
     * the cell's slot in the column: an even child count means the top slot, which gets 9 dp of
     * bottom padding, and an odd count gets 9 dp of top padding. The count is read before this
     * cell is added.
     */
    private View parseNewsItemToTabletSection(View itemLayout, HomeItem curItem,
            TabletHomeConnectionFlowManager connFlowManager, ViewGroup homeCatVertLayout) {

        itemLayout = getActivity().getLayoutInflater().inflate(
                R.layout.tab_home_waterfall_item_single, null);

        if (connFlowManager.getSubSection().getRowsOnHome() == 2) {
            if (homeCatVertLayout.getChildCount() % 2 == 0) {
                itemLayout.setPadding(0, 0, 0, Util.getPixels(getActivity(), 9));
            } else {
                itemLayout.setPadding(0, Util.getPixels(getActivity(), 9), 0, 0);
            }
        }

        final TextView perspectiveNameTextView = (TextView) itemLayout
                .findViewById(R.id.perspectiveName);
        TextView captionView = (TextView) itemLayout
                .findViewById(R.id.waterfall_item_caption);
        ImageView imageView = (ImageView) itemLayout.findViewById(R.id.imageView1);
        View videoIndicatorView = itemLayout
                .findViewById(R.id.waterfall_item_play_indicator);
        TextView rankView = (TextView) itemLayout.findViewById(R.id.rankView);

        // view count layout
        final TextView viewCountTextView = (TextView) itemLayout
                .findViewById(R.id.waterfall_item_view_count);
        final LinearLayout viewCountLayout = (LinearLayout) itemLayout.findViewById(R.id.view_count_layout);
        final ImageView viewCountImageView = (ImageView) itemLayout.findViewById(R.id.view_count_eye);
        // The perspective badge is a rounded rectangle coloured from the item. Color.parseColor
        // throws IllegalArgumentException if the colour string cannot be parsed.
        if (TextUtils.isEmpty(curItem.getPerspectiveName())) {
            perspectiveNameTextView.setVisibility(View.GONE);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(4);
            shape.setColor(Color.parseColor(curItem.getPerspectiveNameBgColorByName()));
            Util.setBackground(perspectiveNameTextView, shape);
            perspectiveNameTextView.setText(curItem.getPerspectiveName());
            perspectiveNameTextView.setVisibility(View.VISIBLE);
        }
        captionView.setText(curItem.getOneLineTitle());
        ImageLoader.getInstance().displayImage(curItem.getWaterfallCellImageURL(),
                imageView);

        // Mostlike shows like count instead of view count
        if(curItem.isRank() && mSubSections != null && mSubSections.getActionUrl().compareTo(HOME_MOST_LIKE_ACTION_URL) == 0) {
            viewCountImageView.setImageResource(R.drawable.icon_like);
            viewCountTextView.setText(Util.getViewCountString(curItem.getFacebookLikeCount()));
            viewCountLayout.setVisibility(curItem.getFacebookLikeCount() == 0 ? View.GONE : View.VISIBLE);
        } else {
            viewCountImageView.setImageResource(R.drawable.play_cell_waterfall_eye);
            viewCountLayout.setVisibility(curItem.getViewCount() == 0 ? View.GONE : View.VISIBLE);
            viewCountTextView.setText(Util.getViewCountString(curItem.getViewCount()));
        }

        // The rank text is always set but is only visible for ranked items.
        rankView.setVisibility(curItem.isRank() ? View.VISIBLE : View.GONE);
        rankView.setText(String.valueOf(curItem.getRank()));
        videoIndicatorView.setVisibility(ArticleUtil.isVideoNews(curItem) ? View.VISIBLE
                : View.GONE);

        // Items recorded as read in the local database are drawn at 65% opacity.
        itemLayout.setAlpha(mReadSqliteHelper
                .checkArticleIdIsEsixt(curItem.getId()) ? 0.65f : 1f);
        return itemLayout;
    }

    /**
     * Builds one phone waterfall cell for a news or ranked item. A tap goes through
     * onHomeItemClick.
     */
    private View parseNewsItemToWaterFall(View itemLayout, final HomeItem curItem, int curArticleIndex, int curVideoIndex) {
        itemLayout = getActivity().getLayoutInflater().inflate(R.layout.home_waterfall_item,
                null);

        final TextView perspectiveNameTextView = (TextView) itemLayout
                .findViewById(R.id.perspectiveName);
        TextView captionView = (TextView) itemLayout
                .findViewById(R.id.waterfall_item_caption);
        ImageView imageView = (ImageView) itemLayout.findViewById(R.id.news_image);
        View videoIndicatorView = itemLayout
                .findViewById(R.id.home_waterfall_item_video_indicator);
        TextView rankView = (TextView) itemLayout.findViewById(R.id.rankView);

        // view count layout
        final LinearLayout viewCountLayout = (LinearLayout) itemLayout.findViewById(R.id.view_count_layout);
        final TextView viewCountTextView = (TextView) itemLayout
                .findViewById(R.id.home_waterfall_item_view_count);
        final ImageView viewCountImageView = (ImageView) itemLayout.findViewById(R.id.view_count_eye);
        if (TextUtils.isEmpty(curItem.getPerspectiveName())) {
            perspectiveNameTextView.setVisibility(View.GONE);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(4);
            shape.setColor(Color.parseColor(curItem.getPerspectiveNameBgColorByName()));
            Util.setBackground(perspectiveNameTextView, shape);
            perspectiveNameTextView.setText(curItem.getPerspectiveName());
            perspectiveNameTextView.setVisibility(View.VISIBLE);
        }
        captionView.setText(curItem.getOneLineTitle());
        // The image view is tagged with its URL before the image loader is given the same URL.
        imageView.setTag(curItem.getWaterfallCellImageURL());
        ImageLoader.getInstance().displayImage(curItem.getWaterfallCellImageURL(),
                imageView);

        // Mostlike shows like count instead of view count
        if(curItem.isRank() && mSubSections != null && mSubSections.getActionUrl().compareTo(HOME_MOST_LIKE_ACTION_URL) == 0) {
            viewCountImageView.setImageResource(R.drawable.icon_like);
            viewCountTextView.setText(Util.getViewCountString(curItem.getFacebookLikeCount()));
            viewCountLayout.setVisibility(curItem.getFacebookLikeCount() == 0 ? View.GONE : View.VISIBLE);
        } else {
            viewCountImageView.setImageResource(R.drawable.play_cell_waterfall_eye);
            viewCountLayout.setVisibility(curItem.getViewCount() == 0 ? View.GONE : View.VISIBLE);
            viewCountTextView.setText(Util.getViewCountString(curItem.getViewCount()));
        }

        rankView.setVisibility(curItem.isRank() ? View.VISIBLE : View.GONE);
        rankView.setText(String.valueOf(curItem.getRank()));
        // On the phone the play indicator depends only on a non-empty video URL. Tablet cells ask
        // ArticleUtil.isVideoNews instead.
        videoIndicatorView.setVisibility(TextUtils.isEmpty(curItem
                .getVideoUrl()) ? View.GONE : View.VISIBLE);

        // Read items are dimmed the same way as tablet cells.
        itemLayout.setAlpha(mReadSqliteHelper
                .checkArticleIdIsEsixt(curItem.getId()) ? 0.65f : 1f);

        itemLayout.setFocusable(true);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClick(curItem);
            }
        });
        return itemLayout;
    }

    /**
     * Builds a topic cell. It uses the topic title when available, through
     * getTopicTitleOrOneLineTitle.
     */
    private View parseTopicItemToWaterFall(View itemLayout, final HomeItem curItem, int curArticleIndex, int curVideoIndex) {
        itemLayout = getActivity().getLayoutInflater().inflate(R.layout.topic_waterfall_item_single, null);

        TextView myCatption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
        ImageView image = (ImageView) itemLayout.findViewById(R.id.news_image);

        ImageLoader.getInstance().displayImage(curItem.getWaterfallCellImageURL(),
                image);
        myCatption.setText(curItem.getTopicTitleOrOneLineTitle());

        // The video label is shown only for article items with a non-blank video URL. For other
        // action kinds its layout default is kept.
        if (ArticleUtil.isArticleActionURL(curItem)) {
            TextView videoIndicatoe = (TextView) itemLayout.findViewById(R.id.isVideo);
            if (curItem.getVideoUrl() != null && curItem.getVideoUrl().trim().length() > 0) {
                videoIndicatoe.setVisibility(View.VISIBLE);
            } else {
                videoIndicatoe.setVisibility(View.GONE);
            }

        }

        itemLayout.setFocusable(true);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClick(curItem);
            }
        });

        return itemLayout;
    }

    /**
     * Builds a column cell. A tap anywhere opens the column list for the item's column id. The
     * image's own listener overrides that for image taps.
     */
    private View parseColumnItemWaterFall(View itemLayout, final HomeItem curItem, int curArticleIndex, int curVideoIndex) {
        itemLayout = getActivity().getLayoutInflater().inflate(R.layout.column_waterfall_item_single, null);

        ImageView mImageView = (ImageView) itemLayout.findViewById(R.id.column_profile_pic);
        ImageLoader.getInstance().displayImage(curItem.getColumnistAvatorURL(),
                mImageView);
        TextView columnistNameTV = (TextView) itemLayout.findViewById(R.id.column_profile_name);
        // Newlines are stripped from the columnist name, column title and item title, so each
        // stays on one line.
        columnistNameTV.setText(curItem.getColumnistName().replace("\n", ""));

        TextView columnTitleTV = (TextView) itemLayout.findViewById(R.id.column_name);
        columnTitleTV.setText(curItem.getColumnTitle().replace("\n", ""));

        ImageView cellImageView = (ImageView) itemLayout.findViewById(R.id.news_image);
        cellImageView.setTag(curItem.getWaterfallCellImageURL());
        ImageLoader.getInstance().displayImage(curItem.getWaterfallCellImageURL(),
                cellImageView);

        TextView titleTV = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
        titleTV.setText(curItem.getTitle().replace("\n", ""));

        itemLayout.setFocusable(true);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                intent.putExtra("column_id_key", curItem.getColumnID());
                startActivity(intent);
            }
        });

        // Read state is applied through Util helpers rather than the alpha used by news cells.
        if (mReadSqliteHelper.checkArticleIdIsEsixt(curItem.getId())) {
            Util.setLayoutToRead(itemLayout);
        } else {
            Util.setLayoutToUnRead(itemLayout);
        }

        // the image opens the article, the rest of the cell opens the column
        cellImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClick(curItem);
            }
        });

        return itemLayout;
    }

    /**
     * Articles open the details screen positioned on this item within articleItemList, and videos
     * open the player positioned within videoItemList. Any other item is passed by action URL to
     * the main screen. An id missing from its list opens at position 0.
     */
    public void onHomeItemClick(HomeItem curItem) {
        if (ArticleUtil.isArticleActionURL(curItem)) {
            int homeItemPosition = getHomeItemPosition(articleItemList, curItem.getId());
            startArticleDetailsActivity(mCategories.getMenuName(), null, articleItemList,
                    homeItemPosition, mCategories.getId(),
                    mSubSections != null ? mSubSections.getId() : -1, -1, null);
        } else if (ArticleUtil.isVideoActionURL(curItem)) {
            int homeItemPosition = getHomeItemPosition(videoItemList, curItem.getId());
            startVideoPlayerActivity(videoItemList, homeItemPosition, mCategories.getId(),
                    mSubSections != null ? mSubSections.getId() : -1, -1);
        } else {
            startActionURL(curItem.getActionUrl());
        }
    }

    /**
     * Restarts every registered manager from a refresh state and reloads ads. Before the first
     * initialLoadData the list is null and only the duplicate list and flag are reset.
     */
    public void refreshData() {
        duplicateArticleIdList = new ArrayList<Integer>();

        isTableMoreArticleRefresh = false;

        if (connFlowManagerList != null) {
            refreshAD();
            // Each manager is prepared before its download, so onDownloadHomeFinished sees it as a
            // refresh.
            for (int i = 0; i < connFlowManagerList.size(); i++) {

                connFlowManagerList.get(i).onPrepareRefresh();

                startDownload(connFlowManagerList.get(i));

            }
        }

    }

    /**
     * Loads one headline ad and one waterfall ad per tick, one second apart, by index. With 1
     * headline view and 3 waterfall views the chain runs as follows. At 1 s it loads h0 and w0, at
     * 2 s w1, at 3 s w2, and at 4 s nothing. The chain then stops because index 3 is not below 3.
     */
    private void refreshAD() {
        // Removing pending posts first means repeated calls restart the chain instead of running
        // two chains side by side.
        loadAdHandler.removeCallbacksAndMessages(null);
        currentLoadAdIndex = 0;
        loadAdRunnable = new Runnable() {
            @Override
            public void run() {

                // Each ad type has its own try, so a failure in one does not stop the other or the
                // rescheduling below.
                try
                {
                    if (headlineAdViews != null && currentLoadAdIndex < headlineAdViews.size()) {
                        headlineAdViews.get(currentLoadAdIndex).loadAd(
                                adManager.getAdRequest());
                        LogUtil.logV(TAG, "Loading " + TAG + " HeadBanner Ad ("
                                + currentLoadAdIndex
                                + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try
                {
                    if (waterfallAdViews != null && currentLoadAdIndex < waterfallAdViews.size()) {
                        waterfallAdViews.get(currentLoadAdIndex).loadAd(
                                adManager.getAdRequest());

                        LogUtil.logV(TAG, "Loading " + TAG + " FixBanner Ad ("
                                + currentLoadAdIndex + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The chain length follows whichever list is longer. Either list may be null,
                // which counts as 0.
                int maxBannerSize = Math.max(waterfallAdViews == null ? 0 : waterfallAdViews.size(), headlineAdViews == null ? 0 : headlineAdViews.size());
                if (currentLoadAdIndex < maxBannerSize) {
                    loadAdHandler.postDelayed(loadAdRunnable, 1000);
                }
                currentLoadAdIndex++;
            }
        };
        loadAdHandler.postDelayed(loadAdRunnable, 1000);
    }

    /**
     * Keeps only the first item for each id and preserves order. Each item is compared with every
     * kept item, so the cost grows with the square of the list size.
     */
    private ArrayList<HomeItem> filterDuplicateHomeItem(ArrayList<HomeItem> articleList) {
        ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();
        for (HomeItem article : articleList) {
            boolean needToAdd = true;
            for (HomeItem homeItem : homeItems) {
                if (homeItem.getId() == article.getId()) {
                    needToAdd = false;
                    break;
                }
            }

            if (needToAdd) {
                homeItems.add(article);
            }
        }
        return homeItems;
    }

    /**
     * Opens article details on a de-duplicated list. The position is remapped by id: ids [5, 7, 5,
     * 9] at position 3 (id 9) become [5, 7, 9] at position 2. Pre-roll and in-stream ad tags are
     * looked up by the given subsection id.
     */
    private void startArticleDetailsActivity(String firstTitle, String secondTitle, ArrayList<HomeItem> articleList,
            int position, int catID, int subSectionID, int subSubSectionID, ArrayList<Integer> tableMoreArticleList) {
        LogUtil.logD(TAG, "startArticleDetailsActivityfirstTitle: " + firstTitle
                + "secondTitle: " + secondTitle + "articleList.size(): "
                + articleList.size()
                + "position: " + position + "catID: " + catID + "subSectionID: "
                + subSectionID + "subSubSectionID: " + subSubSectionID);

        // Throws if position is outside articleList. Callers pass positions from
        // getHomeItemPosition, which returns 0 when the id is not found, so an empty list still
        // fails here.
        HomeItem currentItem = articleList.get(position);
        ArrayList<HomeItem> filterHomeItem = filterDuplicateHomeItem(articleList);
        int filterHomeItemPos = getHomeItemPosition(filterHomeItem, currentItem.getId());

        // Only the first position of each playlist tag is sent to the details screen as an
        // advertorial position.
        ArrayList<Integer> playlistAdPos = new ArrayList<Integer>();
        for(int i = 0; i < playlistAdTags.size(); i++){
            playlistAdPos.add(playlistAdTags.get(i).getPositions()[0]);
        }

        Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
        intent.putExtra("first_title", firstTitle);
        intent.putExtra("second_title", secondTitle);
        intent.putParcelableArrayListExtra("article_list", filterHomeItem);
        intent.putExtra("position", filterHomeItemPos);
        intent.putExtra("cat_id", catID);
        intent.putExtra("cat_name", mCategories.getName());
        intent.putExtra("subsection_id", subSectionID);
        intent.putExtra("subsection_name", secondTitle);
        intent.putExtra("subsubsection_id", subSubSectionID);

        // advertorial
        intent.putExtra("prerollAdTags",
                getPreRollAds(subSectionID));
        intent.putExtra("instreamAdTags",
                getInStreamAds(subSectionID));
        intent.putExtra("playlistAdTags", playlistAdTags);
        intent.putIntegerArrayListExtra("advertorialPos", playlistAdPos);
        // Started for a result so onActivityResult can decide whether to show an article splash ad
        // on return.
        startActivityForResult(intent, START_ARTICLE_DETAILS_ACTIVITY);

    }

    /**
     * Opens the player on the whole video list at the tapped index, always starting at video
     * position 0.
     */
    private void startVideoPlayerActivity(ArrayList<HomeItem> homeItemList, int itemIndex, int catID, int subSectionID, int subSubSectionID) {
        LogUtil.logD(TAG, "startArticleDetailsActivityhomeItemList.size(): "
                + homeItemList.size()
                + "itemIndex: " + itemIndex);

        Intent intent = new Intent(getActivity(), VideoPage.class);
        intent.putExtra("news_list", homeItemList);
        intent.putExtra("news_pos", itemIndex);
        intent.putExtra("video_pos", 0);
        intent.putExtra("cat_id", catID);
        intent.putExtra("cat_name", mCategories.getName());
        intent.putExtra("subsection_id", subSectionID);
        intent.putExtra("subsubsection_id", subSubSectionID);
        startActivity(intent);

    }

    /**
     * Finds the ad tag map for an action URL within the first home category. "/home" itself gives
     * the category's map. Any other URL gives the map of the first subsection with an equal action
     * URL. The result is null if nothing matches or no home category exists.
     */
    private HashMap<String, HashMap<String, ArrayList<AdTag>>> getCurrentAdTagMap(String actionUrl) {
        CategoriesData categoriesData = CategoriesData.getCategoriesDataObject();
        ArrayList<Categories> categoriesList = categoriesData.getCategoriesList();
        HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap = null;
        for (int i = 0; i < categoriesList.size(); i++) {
            Categories categories = categoriesList.get(i);

            if (categories.getActionUrl() == null
                    || !categories.getActionUrl().startsWith(DEFAULT_ACTION_URL)) {
                continue;
            }

            if (actionUrl.compareTo(DEFAULT_ACTION_URL) != 0) {
                // ad tags of the matching sub section of home
                ArrayList<SubSections> subSectionsList = categories.getSubSectionsList();
                for (int j = 0; j < subSectionsList.size(); j++) {
                    SubSections subSections = subSectionsList.get(j);
                    if (subSections.getActionUrl() != null
                            && subSections.getActionUrl().equals(actionUrl)) {
                        adTagMap = subSections.getAdtagMap();
                        LogUtil.logD(TAG, "Headlineads subection tag");
                        return adTagMap;
                    }
                }
                // Returns without checking later home categories, even when no subsection matched.
                return adTagMap;
            }

            adTagMap = categories.getAdtagMap();
            LogUtil.logD(TAG, "Headlineads category tag");
            break;
        }
        return adTagMap;
    }

    /**
     * Tag lists for the phone and headline use the action URL lookup above. The tablet, pre-roll
     * and in-stream variants use Util.getAdTagMap keyed by category and subsection ids.
     */
    public ArrayList<AdTag> getHeadlineAds(String actionUrl) {
        return AdTagHelper.getHomeHeaderBannerAdTags(getCurrentAdTagMap(actionUrl));
    }

    public ArrayList<AdTag> getFixBannerAds(String actionUrl) {
        return AdTagHelper.getHomeFixedBannerAdTags(getCurrentAdTagMap(actionUrl));
    }

    public ArrayList<AdTag> getPlayListAds(String actionUrl) {
        return AdTagHelper.getHomePlayListAdTags(getCurrentAdTagMap(actionUrl));
    }

    public ArrayList<AdTag> getFixBannerAdsByTabletSubsection(int subSectionID) {
        return AdTagHelper.getHomeFixedBannerAdTags(Util.getAdTagMap(mCategories.getId(), subSectionID, -1));
    }

    public ArrayList<AdTag> getPreRollAds(int subSectionID) {
        return AdTagHelper.getHomePreRollAdTags(Util.getAdTagMap(mCategories.getId(), subSectionID, -1));
    }

    public ArrayList<AdTag> getInStreamAds(int subSectionID) {
        return AdTagHelper.getHomeInStreamAdTags(Util.getAdTagMap(mCategories.getId(), subSectionID, -1));
    }

    public ArrayList<AdTag> getArticleSplashAds(Intent data, String actionUrl) {
        return AdTagHelper.getHomeArticleSplashAds(data, getCurrentAdTagMap(actionUrl));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Prevent this method from doing work before the fragment is created.
        // It may be called multiple times, e.g. with true <=> false <=> ...
        LogUtil.logV(TAG, "setUserVisibleHist called: " + isVisibleToUser);

        // Runs only when the fragment is attached and resumed. The hint can change before the view
        // exists, and onResume covers the visible case at creation.
        if (isVisibleToUser && isAdded() && isResumed()) {
            refreshWaterFallView();
            refreshAD();
            selectSideMenu();
            logView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logV(TAG, "onResume");

        // Runs only when this fragment is the parent pager's current page. The page is compared
        // with the "fragmentIndex" argument, which defaults to 0, so both the parent MainFragment
        // and the arguments must be set.
        if (getUserVisibleHint() && isAdded()) {
            MainFragment mainFragment = (MainFragment) getParentFragment();
            if (mainFragment.getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 0
            )) {

                refreshWaterFallView();

                refreshAD();

                // Refreshes read dimming for phone cells and for every tablet manager's cells.
                // Read state may have changed while another screen was open.
                refreshReadMask(homeLayoutItemList);
                if (connFlowManagerList != null) {
                    for (int i = 0; i < connFlowManagerList.size(); i++) {
                        refreshReadMask(connFlowManagerList.get(i).getLayoutItemList());
                    }
                }

                // side menu indicate current category
                selectSideMenu();
                logView();
            }
        }

    }

    /**
     * The first call starts ad setup and the initial download. Later calls redraw from the cached
     * homeItemList: the phone rebuilds the whole waterfall with a newly picked headline, and the
     * tablet changes only the headline. The cache is still null right after the first download
     * starts, so the second block is skipped then.
     */
    private void refreshWaterFallView() {

        if (homeItemList == null) {
            initAD();
            initialLoadData();
        }
        if (homeItemList != null && homeItemList.size() > 0) {
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                addItemToWaterWithHeader(homeItemList);
            } else {
                // pick a new headline
                HomeItem randomItem = getItemForRandomIndex(homeItemList);
                updateHeadlineView(randomItem);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ad-loading chain and cancels the full-list download. Tablet section tasks are
        // left running here.
        loadAdHandler.removeCallbacksAndMessages(null);

        if (downloadHomeTask != null
                && downloadHomeTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadHomeTask.cancel(true);
        }
    }

    /**
     * Highlights this category in the side menu. Any exception from the host's adapter is caught
     * and printed, so a host without the menu does not crash.
     */
    private void selectSideMenu() {
        try {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
                    .setSelectedSideMenuItem(mCategories.getMenuName(), "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
                    .notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-applies read or unread styling to each cell by its id key. A null list is ignored.
     */
    private void refreshReadMask(SparseArray<View> viewList) {

        if(mReadSqliteHelper == null) {
            mReadSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());
        }

        if (viewList != null) {
            for (int i = 0; i < viewList.size(); i++) {
                View itemLayout = viewList.valueAt(i);
                if (mReadSqliteHelper.checkArticleIdIsEsixt(viewList.keyAt(i))) {
                    Util.setLayoutToRead(itemLayout);
                } else {
                    Util.setLayoutToUnRead(itemLayout);
                }
            }
        }
    }


    /**
     * Builds the next-page request from the manager's offset. The phone and tablet headline use
     * DownloadHomeTask with limit 30 for the selected action URL. Tablet sections use
     * DownloadHomeSectionTask with limit 10 and are recorded for cancellation.
     */
    @Override
    public void startDownload(ConnectionFlowManager connFlowManager) {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Get headline section
            if (((TabletHomeConnectionFlowManager) connFlowManager).isHomeHeadline()) {
                connFlowManager.setLimit(30);
                downloadHomeTask = new DownloadHomeTask(
                        this,
                        mSubSections == null ? DEFAULT_ACTION_URL : mSubSections.getActionUrl(),
                        connFlowManager.getNextOffset(),
                        connFlowManager.getLimit(),
                        (TabletHomeConnectionFlowManager) connFlowManager
                );
                downloadHomeTask.execute();
            } else {
                connFlowManager.setLimit(10);
                DownloadHomeSectionTask downloadHomeSectionTask = new DownloadHomeSectionTask(this,
                        connFlowManager.getNextOffset(), connFlowManager.getLimit(),
                        (TabletHomeConnectionFlowManager) connFlowManager);
                downloadHomeSectionTask.execute();
                downloadSectionTaskList.add(downloadHomeSectionTask);
            }
        } else {
            connFlowManager.setLimit(30);
            downloadHomeTask = new DownloadHomeTask(
                    this,
                    mSubSections == null ? DEFAULT_ACTION_URL : mSubSections.getActionUrl(),
                    connFlowManager.getNextOffset(),
                    connFlowManager.getLimit(),
                    (TabletHomeConnectionFlowManager) connFlowManager
            );
            downloadHomeTask.execute();
        }

    }

    /**
     * Lays out tablet section items column by column, with getRowsOnHome items per column. The row
     * counter, column counter and last column layout live in the manager, so a column left
     * incomplete at the end of one page is continued by the next page. Ad columns are inserted
     * where a tag position matches the column counter.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addItemToHomeSection(ArrayList<HomeItem> curResultList,
            final TabletHomeConnectionFlowManager connFlowManager, boolean isClearBeforeAddItem) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        Iterator<HomeItem> itr = curResultList.iterator();
        boolean isAlreadyAddedLastColumn = false;

        // A nonzero row counter means the previous page ended with a partly filled column that is
        // already in the row. It must be continued, not added again.
        if (connFlowManager.getRowCounter() != 0) {
            isAlreadyAddedLastColumn = true;
        }

        // On a refresh, ad views in the row are destroyed and the row and the manager's cell map
        // are emptied before new cells are added.
        if (isClearBeforeAddItem) {
            LogUtil.logD(TAG, "clear items for: " + connFlowManager.getSubSection().getName());
            destroyAdViewChildren((ViewGroup) connFlowManager.getResultLayout());
            ((LinearLayout) connFlowManager.getResultLayout()).removeAllViews();
            connFlowManager.getLayoutItemList().clear();
        }

        final LinearLayout homeCatInnerHorizontalLayout = (LinearLayout) connFlowManager
                .getResultLayout();


        // banner ads placed between the columns of this sub section
        ArrayList<AdTag> subSectionTagList = getFixBannerAdsByTabletSubsection(connFlowManager.getSubSection().getId());

        // Local ad factory, created only when this batch actually needs an ad.
        AdManager adManager = null;
        while (itr.hasNext()) {
            final HomeItem curItem = itr.next();

            final int curArticleIndex = connFlowManager.getArticleCounter();
            final int curVideoIndex = connFlowManager.getVideoCounter();

            AdTag cellAdTag = null;
            // Positions are 1-based: a tag at position 3 matches when the column counter is 2,
            // putting the ad in the third column slot. The ad increments the counter, so the same
            // tag cannot match again for the following item.
            for(AdTag adTag : subSectionTagList) {
                // positions are counted from 1
                if (adTag.getPositions() !=null && adTag.getPositions().length > 0 && connFlowManager.getColCounter() == adTag.getPositions()[0] - 1) {
                    cellAdTag = adTag;
                    break;
                }
            }
            if (cellAdTag != null) {
                LogUtil.logI(TAG, "ad curArticleIndex size" + curArticleIndex + "," + "curVideoIndex size" + curVideoIndex);
                ArrayList<AdTag> adTagList = new ArrayList<AdTag>();
                adTagList.add(cellAdTag);
                if (adManager == null) {
                    adManager = new AdManager(getActivity(), null);
                }
                final ArrayList<PublisherAdView> cellAdView = adManager.getAdViews(adTagList, AdManager.AD_TYPE_TAB_HOME_BANNER);

                final ImageView adLoadingIv = new ImageView(getActivity());
                adLoadingIv.setImageResource(R.drawable.general_preload_news);
                LinearLayout.LayoutParams layoutParams;
                // When the tag lists more than one size, the second "WxH" entry sets the size,
                // with fallbacks of 224 and 398. Otherwise the first entry is used, with fallbacks
                // of 224 and 188. Both values are converted from dp to pixels.
                if (cellAdTag.getSizes().length > 1) {
                    String[] adSizeSplit = cellAdTag.getSizes()[1].split("x");
                    layoutParams = new LinearLayout.LayoutParams(Util.getPixels(getActivity(), Util.stringConvertToInteger(adSizeSplit[0], 224))
                            , Util.getPixels(getActivity(), Util.stringConvertToInteger(adSizeSplit[1], 398)));
                } else {
                    String[] adSizeSplit = cellAdTag.getSizes()[0].split("x");
                    layoutParams = new LinearLayout.LayoutParams(Util.getPixels(getActivity(), Util.stringConvertToInteger(adSizeSplit[0], 224))
                            , Util.getPixels(getActivity(), Util.stringConvertToInteger(adSizeSplit[1], 188)));
                }
                layoutParams.setMargins(Util.getPixels(getActivity(), 9), 0, Util.getPixels(getActivity(), 9), 0);
                adLoadingIv.setLayoutParams(layoutParams);
                adLoadingIv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The ad and its preload image share the same size and margins. The listener shows
                // exactly one of them depending on whether the ad loaded.
                homeCatInnerHorizontalLayout.addView(cellAdView.get(0));
                homeCatInnerHorizontalLayout.addView(adLoadingIv);

                cellAdView.get(0).setLayoutParams(layoutParams);
                cellAdView.get(0).setVisibility(View.GONE);
                adLoadingIv.setVisibility(View.VISIBLE);

                cellAdView.get(0).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        cellAdView.get(0).setVisibility(View.VISIBLE);
                        adLoadingIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        cellAdView.get(0).setVisibility(View.GONE);
                        adLoadingIv.setVisibility(View.VISIBLE);
                    }
                });
                cellAdView.get(0).loadAd(adManager.getAdRequest());

                connFlowManager.setColCounter(connFlowManager.getColCounter() + 1);
            }

            LogUtil.logI(TAG, curItem.getTitle() + "ad curArticleIndex size" + curArticleIndex);
            LinearLayout homeCatVertLayout;
            // Row counter 0 starts a new column. Otherwise the cell is added to the column left
            // open by the previous item or page.
            if (connFlowManager.getRowCounter() == 0) {
                homeCatVertLayout = (LinearLayout) inflater.inflate(
                        R.layout.home_category_vertical_layout, null);
            } else {
                homeCatVertLayout = connFlowManager.getLastColumnLayout();
            }

            View waterfallItemLayout = null;
            if (curItem.isRank()) {
                waterfallItemLayout = parseNewsItemToTabletSection(waterfallItemLayout, curItem, connFlowManager, homeCatVertLayout);
            } else if (HomeItemUtil.isColumn(curItem)) {
                // column item
                waterfallItemLayout = inflater.inflate(
                        R.layout.tab_home_column_waterfall_item_single, null);

                // Column cells use 11 dp of spacing between the two slots in two-row sections,
                // where news cells use 9 dp.
                if (connFlowManager.getSubSection().getRowsOnHome() == 2) {
                    if (homeCatVertLayout.getChildCount() % 2 == 0) {
                        waterfallItemLayout.setPadding(0, 0, 0, Util.getPixels(getActivity(), 11));
                    } else {
                        waterfallItemLayout.setPadding(0, Util.getPixels(getActivity(), 11), 0, 0);
                    }
                }

                ImageView mImageView = (ImageView) waterfallItemLayout.findViewById(R.id.column_profile_pic);
                ImageLoader.getInstance().displayImage(curItem.getColumnistAvatorURL(),
                        mImageView);
                TextView columnistNameTV = (TextView) waterfallItemLayout.findViewById(R.id.column_profile_name);
                columnistNameTV.setText(curItem.getColumnistName().replace("\n", ""));

                TextView columnTitleTV = (TextView) waterfallItemLayout.findViewById(R.id.column_name);
                columnTitleTV.setText(curItem.getColumnTitle().replace("\n", ""));

                ImageView cellImageView = (ImageView) waterfallItemLayout.findViewById(R.id.news_image);
                ImageLoader.getInstance().displayImage(curItem.getWaterfallCellImageURL(),
                        cellImageView);

                TextView titleTV = (TextView) waterfallItemLayout.findViewById(R.id.waterfall_item_caption);
                titleTV.setText(curItem.getTitle().replace("\n", ""));

                RelativeLayout AvatorView = (RelativeLayout) waterfallItemLayout
                        .findViewById(R.id.column_profile_relative_layout);
                // In column cells only the avatar area opens the column list. The cell listener
                // set below handles the rest.
                AvatorView.setFocusable(true);
                AvatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                        intent.putExtra("column_id_key", curItem.getColumnID());
                        startActivity(intent);
                    }
                });

                if (mReadSqliteHelper.checkArticleIdIsEsixt(curItem.getId())) {
                    Util.setLayoutToRead(waterfallItemLayout);
                } else {
                    Util.setLayoutToUnRead(waterfallItemLayout);
                }

            } else if (HomeItemUtil.isTopic(curItem)) {
                // topic item
                waterfallItemLayout = inflater.inflate(R.layout.tab_home_waterfall_item_single, null);
                if (connFlowManager.getSubSection().getRowsOnHome() == 2) {
                    if (homeCatVertLayout.getChildCount() % 2 == 0) {
                        waterfallItemLayout.setPadding(0, 0, 0, Util.getPixels(getActivity(), 11));
                    } else {
                        waterfallItemLayout.setPadding(0, Util.getPixels(getActivity(), 11), 0, 0);
                    }
                }
                TextView tv = (TextView) waterfallItemLayout
                        .findViewById(R.id.waterfall_item_caption);
                tv.setText(curItem.getTopicTitleOrOneLineTitle());
                ImageView iv = (ImageView) waterfallItemLayout.findViewById(R.id.imageView1);
                ImageLoader.getInstance().displayImage(
                        curItem.getWaterfallCellImageURL(), iv);

                View playIndicator = waterfallItemLayout
                        .findViewById(R.id.waterfall_item_play_indicator);

                // The play indicator shows only for article items that ArticleUtil reports as
                // video news.
                if (ArticleUtil.isArticleActionURL(curItem)) {
                    if (ArticleUtil.isVideoNews(curItem)) {
                        playIndicator.setVisibility(View.VISIBLE);
                    } else {
                        playIndicator.setVisibility(View.GONE);
                    }
                } else {
                    playIndicator.setVisibility(View.GONE);
                }

                if (mReadSqliteHelper == null) {
                    mReadSqliteHelper = new ReadSqlite(getActivity()
                            .getApplicationContext());
                }

                LinearLayout viewCountLayout = (LinearLayout) waterfallItemLayout.findViewById(R.id.view_count_layout);
                viewCountLayout.setVisibility(View.GONE);

            } else {
                waterfallItemLayout = parseNewsItemToTabletSection(waterfallItemLayout, curItem, connFlowManager, homeCatVertLayout);
            }

            // Remembered so the next item, or the next page, can continue this column.
            connFlowManager.setLastColumnLayout(homeCatVertLayout);

            // skip items already added to this section
            boolean isAddItemToLayout = true;
            // Duplicates are checked only after 9 articles are recorded for this manager. The
            // recorded list grows after this method returns, so ids are compared with earlier
            // pages only. A duplicate is not added, and its id is saved in the manager's
            // more-article list.
            if (connFlowManager.getArticleItemList().size() >= 9) {
                for (int j = 0; j<connFlowManager.getArticleItemList().size(); j++) {

                    if (curItem.getId() == connFlowManager.getArticleItemList().get(j).getId()) {
                        isAddItemToLayout = false;

                        ArrayList<Integer> localMoreArticleList = connFlowManager.getMoreArticleIdList();
                        localMoreArticleList.add(curItem.getId());
                        connFlowManager.setMoreArticleIdList(localMoreArticleList);
                    }
                }
            }

            if (isAddItemToLayout) {
                connFlowManager.setRowCounter(connFlowManager.getRowCounter() + 1);
                homeCatVertLayout.addView(waterfallItemLayout);
            }

            // Every item is mapped to its cell for read-mask refreshes, including skipped
            // duplicates.
            connFlowManager.getLayoutItemList().append(curItem.getId(), waterfallItemLayout);

            // A full column is added to the row unless it was already added as an incomplete
            // column. Example with 3 rows and 4 items: items 1 to 3 fill column 1, which is added.
            // Item 4 starts column 2, which is added because it is the last item. The next page
            // then fills column 2 without re-adding it.
            if (connFlowManager.getRowCounter() == connFlowManager.getSubSection().getRowsOnHome()) {
                if (!isAlreadyAddedLastColumn) {
                    homeCatInnerHorizontalLayout.addView(homeCatVertLayout);

                    connFlowManager.setColCounter(connFlowManager.getColCounter() + 1);
                } else {
                    isAlreadyAddedLastColumn = false;
                }
                connFlowManager.setRowCounter(0);
                connFlowManager.setLastColumnLayout(null);
            } else {
                // In order to handle the case where the last item does not
                // render because it is not complete.
                // EG., row = 3, only insert 2 items = 1 item incomplete.
                if (!itr.hasNext() && !isAlreadyAddedLastColumn) {
                    homeCatInnerHorizontalLayout.addView(homeCatVertLayout);

                    connFlowManager.setColCounter(connFlowManager.getColCounter() + 1);
                }
            }

            waterfallItemLayout.setFocusable(true);
            // Article taps open details with this section's titles and lists. Video taps use the
            // selected subsection's id, not this row's. Other items go through startActionURL.
            waterfallItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ArticleUtil.isArticleActionURL(curItem)) {
                        int homeItemPosition = getHomeItemPosition(
                                connFlowManager.getArticleItemList(), curItem.getId());
                        startArticleDetailsActivity(
                                getResources().getString(R.string.home_title),
                                connFlowManager.getSubSection().getName(),
                                connFlowManager.getArticleItemList(),
                                homeItemPosition,
                                mCategories.getId(),
                                connFlowManager.getSubSection().getId(), -1,
                                connFlowManager.getMoreArticleIdList());
                    } else if (ArticleUtil.isVideoActionURL(curItem)) {
                        int homeItemPosition = getHomeItemPosition(
                                connFlowManager.getVideoItemList(), curItem.getId());
                        startVideoPlayerActivity(connFlowManager.getVideoItemList(),
                                homeItemPosition, mCategories.getId(),
                                mSubSections != null ? mSubSections.getId() : -1, -1);
                    } else {
                        startActionURL(curItem.getActionUrl());
                    }
                }
            });

            // Counted whether or not the cell was skipped as a duplicate.
            if (ArticleUtil.isArticleActionURL(curItem)) {
                connFlowManager.setArticleCounter(connFlowManager.getArticleCounter() + 1);
            } else if (ArticleUtil.isVideoActionURL(curItem)) {
                connFlowManager.setVideoCounter(connFlowManager.getVideoCounter() + 1);
            }

            // Only the row of the last registered manager gets 10 px of bottom padding, so the
            // final row does not sit flush with the screen edge.
            if (connFlowManagerList.get(connFlowManagerList.size() - 1).getSubSection().getId() ==
                    connFlowManager.getSubSection().getId()) {
                homeCatInnerHorizontalLayout.setPadding(0, 0, 0, 10);
            }
        }

        if (connFlowManager.getResultScrollView() != null) {
            // After layout has had a second to settle, the arrow hint is hidden when the row's
            // content is narrower than its scroll view, because there is nothing more to scroll
            // to.
            connFlowManager.getResultScrollView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connFlowManager.getResultScrollView().getChildAt(0).getWidth() < connFlowManager
                            .getResultScrollView().getWidth()) {
                        connFlowManager.getArrowView().setVisibility(View.GONE);
                    }

                }
            }, 1000);
        }


    }

    private final int START_ARTICLE_DETAILS_ACTIVITY = 1;
    /**
     * Used for the delayed retry in the phone waterfall. onDetach clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDownloadHomeFinished(HomeResult result, int resultCode,
                                       TabletHomeConnectionFlowManager connFlowManager) {
        // A result arriving after detach is dropped, since the views and activity it would touch
        // may be gone.
        if (!isAdded()) {
            return ;
        }

        ((BaseActivity) getActivity()).stopSlowTimer();

        // Read once here, before onFinishRefresh may change the manager, so the branches below use
        // the state the request started with.
        boolean isCallByRefresh = connFlowManager.isCalledByRefresh();
        if (resultCode == DownloadHomeTask.RESULT_OK) {
            if(connFlowManager.isCalledByRefresh()) {
                connFlowManager.onFinishRefresh(true);
            }

            if (getResources().getBoolean(R.bool.is_tablet)) {

                ArrayList<HomeItem> curResultList = result.getItemList();
                if (curResultList != null && curResultList.size() > 0) {
                    // Tablet headline result. A random item fills the headline, and the full list
                    // becomes homeItemList and the source of the article and video lists.
                    if (connFlowManager.isHomeHeadline()) {

                        // update article item and video item list if refresh
                        if (isCallByRefresh) {
                            articleItemList = new ArrayList<HomeItem>();
                            videoItemList = new ArrayList<HomeItem>();
                        }

                        HomeItem randomItem = getItemForRandomIndex(curResultList);

                        updateHeadlineView(randomItem);
                        homeItemList = curResultList;
                        addToSerialList(curResultList);

                        // add ranked news to headline
                        if (mSubSections != null) {
                            ArrayList<HomeItem> rankedHomeItem = result.getRankedHomeItem();
                            addItemToHomeSection(rankedHomeItem, connFlowManager, isCallByRefresh);
                            connFlowManager.addToSerialList(rankedHomeItem);
                            connFlowManager.setTotalItems(rankedHomeItem.size());
                            connFlowManager.addOffset(rankedHomeItem.size());
                            connFlowManager.onFinishDownloadSuccess(
                                    connFlowManager.getNextOffset() >= connFlowManager.getTotalItems());
                        } else {
                            // Without a subsection the headline manager has no row, so it finishes
                            // as complete.
                            connFlowManager.onFinishDownloadSuccess(true);
                        }

                    } else {
                        if (headLineHomeItem != null
                                &&
                                connFlowManager.getSubSection().getId() == headLineHomeItem
                                        .getPerspectiveId()) {
                        }

                        // Section results are laid out before they are added to the manager's
                        // lists, so duplicate checks compare against earlier pages only.
                        addItemToHomeSection(curResultList, connFlowManager, isCallByRefresh);
                        connFlowManager.addToSerialList(curResultList);
                        connFlowManager.setTotalItems(result.getTotalItems());
                        connFlowManager.addOffset(curResultList.size());
                        connFlowManager.onFinishDownloadSuccess(
                                connFlowManager.getNextOffset() >= connFlowManager.getTotalItems());

                        LogUtil.logI(TAG, "connFlowManager offset:" + connFlowManager.getNextOffset());
                    }
                }
            } else {// phone case
                // A phone refresh discards all cached lists, cells and counters. The offset reset
                // comes from the manager's own refresh state.
                if(isCallByRefresh) {
                    articleItemList = new ArrayList<HomeItem>();
                    videoItemList = new ArrayList<HomeItem>();
                    homeItemList = new ArrayList<HomeItem>();
                    duplicateArticleIdList = new ArrayList<Integer>();

                    isTableMoreArticleRefresh = false;

                    homeLayoutItemList = new SparseArray<View>();

                    articleCounter = 0;
                    videoCounter = 0;
                }
                ArrayList<HomeItem> curResultList = result.getItemList();
                homeItemList.addAll(curResultList);

                // The offset before this page decides how the result is drawn. At 0 the waterfall
                // is rebuilt with a new headline. Otherwise items are appended. With limit 30 and
                // 100 total, the first page starts at 0 and the next scroll-to-bottom requests
                // offset 30.
                int lastOffset = connFlowManager.getNextOffset();
                connFlowManager.setTotalItems(result.getTotalItems());
                connFlowManager.addOffset(curResultList.size());
                // The list is complete once the offset reaches the server's total.
                connFlowManager.onFinishDownloadSuccess(
                        connFlowManager.getNextOffset() >= connFlowManager.getTotalItems());
                if (curResultList.size() > 0) {
                    if (lastOffset == 0) {
                        addItemToWaterWithHeader(curResultList);
                    } else {
                        addItemToWaterFall(curResultList, isCallByRefresh);
                        addToSerialList(curResultList);
                    }
                }
            }

        } else if (resultCode == DownloadHomeTask.RESULT_FAILED) {
            // A failed headline download shows the no-network panel in the headline. Its retry
            // reloads everything through initialLoadData.
            if (connFlowManager.isHomeHeadline()) {
                //add no connection
                final RelativeLayout homeNoNetworkLayout = (RelativeLayout) headlineView.findViewById(R.id.home_no_network_layout);
                homeNoNetworkLayout.setVisibility(View.VISIBLE);
                final RelativeLayout homeHeadlineLayout = (RelativeLayout) headlineView.findViewById(R.id.home_headline_layout);
                homeHeadlineLayout.setVisibility(View.GONE);
                Button retryButton = (Button) headlineView.findViewById(R.id.no_network_retry_button);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initialLoadData();
                        homeNoNetworkLayout.setVisibility(View.GONE);
                        homeHeadlineLayout.setVisibility(View.VISIBLE);
                    }
                });
                LogUtil.logI(TAG, "isHomeHeadline fail");
            }
            if (connFlowManager.isCalledByRefresh()) {
                connFlowManager.onFinishRefresh(false);
            }
            connFlowManager.onFinishDownloadFailed();

            // Scrolls the phone waterfall to the bottom so the no-connection footer with its retry
            // button is visible.
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                // Scroll the view to fully bottom
                waterfallView.post(new Runnable() {
                    @Override
                    public void run() {
                        waterfallView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }

        // The pull-to-refresh spinner stops only when no manager is still LOADING. Several section
        // downloads can finish at different times.
        if (isAllNotRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * Picks a random headline. Unread unranked items are preferred, then any unranked item, and if
     * every item is ranked the first item is used. The list must not be empty, since get(0) would
     * throw.
     */
    private HomeItem getItemForRandomIndex(ArrayList<HomeItem> curResultList) {
        ArrayList<HomeItem> headerAbleList = new ArrayList<HomeItem>();
        Iterator<HomeItem> iterator;

        iterator = curResultList.iterator();
        while (iterator.hasNext()) {
            HomeItem item = iterator.next();
            boolean hasRank = item.isRank();
            boolean isRead = mReadSqliteHelper.checkArticleIdIsEsixt(item.getId());

            if (!isRead && !hasRank) {
                headerAbleList.add(item);
            }
        }

        if (headerAbleList.size() == 0) {
            iterator = curResultList.iterator();
            while (iterator.hasNext()) {
                HomeItem item = iterator.next();
                boolean hasRank = item.isRank();

                if (!hasRank) {
                    headerAbleList.add(item);
                }

            }
        }

        HomeItem item;
        if (headerAbleList.size() > 0) {
            int index = new Random().nextInt(headerAbleList.size());
            item = headerAbleList.get(index);
        } else {
            item = curResultList.get(0);
        }

        return item;
    }

    /**
     * @param homeItemList
     * @param homeItemId
     * @return first occurred position in array list, or 0 if not found
     */
    public int getHomeItemPosition(ArrayList<HomeItem> homeItemList, int homeItemId) {
        for (int i = 0; i < homeItemList.size(); i++) {
            if (homeItemId == homeItemList.get(i).getId()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Appends each item to the article list or the video list by action URL kind. Items of any
     * other kind are ignored. Missing lists are created on demand.
     */
    private void addToSerialList(ArrayList<HomeItem> itemList) {
        if (articleItemList == null) {
            articleItemList = new ArrayList<HomeItem>();
        }
        if (videoItemList == null) {
            videoItemList = new ArrayList<HomeItem>();
        }

        for (int i = 0; i < itemList.size(); i++) {
            if (ArticleUtil.isArticleActionURL(itemList.get(i))) {
                articleItemList.add(itemList.get(i));
            } else if (ArticleUtil.isVideoActionURL(itemList.get(i))) {
                videoItemList.add(itemList.get(i));

            }
        }

    }

    /**
     * Fills the headline from an item and makes it open that item. It also remembers the item and
     * counts it in articleCounter or videoCounter.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateHeadlineView(final HomeItem curItem) {
        LogUtil.logD(TAG, "updateHeadlineView: " + curItem.getTitle());
        headLineHomeItem = curItem;
        ImageView headlineImageView = (ImageView) headlineView
                .findViewById(R.id.home_headline_imageview);
        TextView headlineTitle = (TextView) headlineView
                .findViewById(R.id.home_headline_textview);
        TextView rankView = (TextView) headlineView
                .findViewById(R.id.rankView);
        TextView perspectiveName = (TextView) headlineView
                .findViewById(R.id.perspectiveName);

        // view count layout
        ImageView headlineViewCountEye = (ImageView) headlineView
                .findViewById(R.id.headline_view_count_eye);
        TextView homeHeadlineViewCount = (TextView) headlineView
                .findViewById(R.id.home_headline_view_count);

        if (TextUtils.isEmpty(curItem.getPerspectiveName())) {
            perspectiveName.setVisibility(View.GONE);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(4);
            shape.setColor(Color.parseColor(curItem.getPerspectiveNameBgColorByName()));
            Util.setBackground(perspectiveName, shape);
            perspectiveName.setText(curItem.getPerspectiveName());
            perspectiveName.setVisibility(View.VISIBLE);
        }

        headlineTitle.setText(curItem.getOneLineTitle());

        ImageLoader.getInstance().displayImage(curItem.getHeadlineImageURL(),
                headlineImageView);


        // Mostlike shows like count instead of view count
        if(curItem.isRank() && mSubSections != null && mSubSections.getActionUrl().compareTo(HOME_MOST_LIKE_ACTION_URL) == 0) {
            headlineViewCountEye.setImageResource(R.drawable.icon_like);
            homeHeadlineViewCount.setText(Util.getViewCountString(curItem.getFacebookLikeCount()));
            headlineViewCountEye.setVisibility(curItem.getFacebookLikeCount() == 0 ? View.GONE : View.VISIBLE);
            homeHeadlineViewCount.setVisibility(curItem.getFacebookLikeCount() == 0 ? View.GONE : View.VISIBLE);
        } else {
            headlineViewCountEye.setImageResource(R.drawable.play_cell_waterfall_eye);
            headlineViewCountEye.setVisibility(curItem.getViewCount() == 0 ? View.GONE : View.VISIBLE);
            homeHeadlineViewCount.setVisibility(curItem.getViewCount() == 0 ? View.GONE : View.VISIBLE);
            homeHeadlineViewCount.setText(Util.getViewCountString(curItem.getViewCount()));
        }

        rankView.setVisibility(curItem.isRank() ? View.VISIBLE : View.GONE);
        rankView.setText(String.valueOf(curItem.getRank()));

        headlineView.setFocusable(true);
        headlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClick(curItem);
            }
        });

        if (ArticleUtil.isArticleActionURL(curItem)) {
            articleCounter++;
        } else if (ArticleUtil.isVideoActionURL(curItem)) {
            videoCounter++;
        }
    }

    /**
     * Sends an action URL to the main screen, tagged as coming from home. Phones use the wrapper
     * activity and tablets use MainActivity.
     */
    private void startActionURL(String actionURL) {
        Intent mainIntent;
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            mainIntent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
        } else {
            mainIntent = new Intent(getActivity(), MainActivity.class);
        }
        Bundle mainBundle = new Bundle();
        mainBundle.putString("mainactivity_key", actionURL);
        mainBundle.putString("from", "home");
        mainIntent.putExtras(mainBundle);
        startActivity(mainIntent);
    }

    /**
     * Section managers are always registered. A headline manager is registered only into an empty
     * list, and on tablets the headline manager is always created first, so it is the first entry.
     */
    private void addConnFlowManagerForRefresh(TabletHomeConnectionFlowManager mManager) {
        if (connFlowManagerList == null) {
            connFlowManagerList = new ArrayList<TabletHomeConnectionFlowManager>();
        }

        if ((mManager.isHomeHeadline() && connFlowManagerList.size() == 0) || !mManager.isHomeHeadline()) {
            connFlowManagerList.add(mManager);
        }
        LogUtil.logD(TAG, "connFlowManagerList.size(): " + connFlowManagerList.size());
    }

    /**
     * True when the list is null or no manager is LOADING.
     */
    private boolean isAllNotRefreshing() {
        if (connFlowManagerList != null) {
            for (int i = 0; i < connFlowManagerList.size(); i++) {
                if (connFlowManagerList.get(i).getCurState() == ConnectionFlowManager.ConnectionState.LOADING) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void showSlowDialog() {
        // do nothing here
    }



    /**
     * Scans the LOADING managers and stops at the first one whose download has run longer than the
     * configured slow-dialog time.
     */
    @Override
    public void dismissSlowDialog() {
        boolean isSomthingInSlow = false;
        if (connFlowManagerList != null) {
            long nowTime = System.currentTimeMillis();
            for (int i = 0; i < connFlowManagerList.size(); i++) {
                if (connFlowManagerList.get(i).getCurState() == ConnectionFlowManager.ConnectionState.LOADING) {
                    long startTime = connFlowManagerList.get(i)
                            .getStartDownloadTime();
                    if ((nowTime - startTime) > getResources().getInteger(
                                    R.integer.slow_dialog_show_time
                            )) {
                        isSomthingInSlow = true;
                        return;
                    }
                }
            }
        }

    }

    /**
     * Records a page view in Google Analytics, stores the last viewed category or subsection in
     * CategoriesData, and logs pixel and comScore views. The screen name is "category/subsection"
     * when a subsection is selected.
     */
    private void logView() {
        if (mSubSections == null) {
            // Google Analytics
            GAHelper.getInstance().setScreenName(mCategories.getMenuName());
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
            LogUtil.logI(TAG, "(GA) PageView: " + mCategories.getMenuName());
            // End of Google Analytics
            // Update CategoriesData last position
            CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(mCategories.getId());

            // Pixel logging
            PixelTrackerHelper.log(null);
            // End of Pixel logging

            // comScore logging
            ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(), null, null,
                    null, "Gallery");
            // End of comScore logging

        } else {
            // Google Analytics
            String screenName = mCategories.getMenuName() + "/" + mSubSections.getMenuName();
            GAHelper.getInstance().setScreenName(screenName);
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
            LogUtil.logI(TAG, "(GA) PageView: " + screenName);
            // End of Google Analytics

            // Update CategoriesData last position
            CategoriesData.getCategoriesDataObject()
                    .setLastSubSectionIndexById(mCategories.getId(), mSubSections.getId());

            // Pixel logging
            PixelTrackerHelper.log(null);
            // End of Pixel logging

            // comScore logging
            ComScoreWrapper.getInstance(getActivity()).logView(
                    mCategories.getMenuName(), mSubSections.getMenuName(), null, null, "Gallery"
            );
            // End of comScore logging

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from article details, a splash ad may be shown. It needs the details screen
        // not to have shown one already, at least one splash tag for the current action URL, more
        // than one recorded screen change, and the tag's own flag.
        if (requestCode == START_ARTICLE_DETAILS_ACTIVITY) {
            if (data != null) {

                LogUtil.logV(TAG,
                        "splashAddShownInArticleDetails: "
                                + data.getBooleanExtra(
                                        "splashAddShownInArticleDetails", false
                                )
                );

                // The screen change is recorded before the count is read below, so this return
                // counts toward the threshold.
                SplashAdArticle.notifyScreenChanged();

                String actionURL = DEFAULT_ACTION_URL;
                if (mSubSections != null) {
                    actionURL = mSubSections.getActionUrl();
                }
                ArrayList<AdTag> articleSplashAds = getArticleSplashAds(data, actionURL);
                if (data.getExtras() != null
                        && !data.getExtras()
                                .getBoolean("splashAddShownInArticleDetails")
                        && articleSplashAds.size() > 0) {
                    final AdTag adTag = articleSplashAds.get(0);
                    if (SplashAdArticle.getScreenChangeCount() > 1
                            && adTag.isShowArticleSplashAD()) {
                        LogUtil.logD(TAG, "isShowArticleSplashAD" + adTag.isShowArticleSplashAD());
                        final AdManager adManager = new AdManager(getActivity(), null);
                        // Builds the splash ad from every splash tag, with the ad type value
                        // passed as-is, then loads only the first.
                        final ArrayList<PublisherAdView> splashAdViews = adManager
                                .getAdViews(
                                        articleSplashAds,
                                        7
                                );

                        LogUtil.logV(TAG, "Article Splash AD: " + adTag.getAdUnit()
                                + " , size: " + articleSplashAds.size());

                        splashAdViews.get(0).setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Show the splash ad here

                                LogUtil.logV(TAG, "SplashAd Loaded");
                                // The loaded view is handed to SplashAdArticle for
                                // SplashAdActivity to display. The activity check covers a load
                                // that completes after the fragment has detached.
                                SplashAdArticle.setSplashAdView(splashAdViews.get(0));
                                FragmentActivity activity = getActivity();
                                if ( activity != null) {
                                    Intent intent = new Intent(activity, SplashAdActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Tells SplashAdActivity to use the stored view instead of
                                    // loading its own splash list.
                                    bundle.putBoolean("loadSplashAdList" , false);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                LogUtil.logV(TAG, "SplashAd Load failed");
                            }
                        });
                        splashAdViews.get(0).loadAd(adManager.getAdRequest());
                    }
                }

            }
        }
    }

    public interface OnHomeFragmentCreatedListener {
        public void OnHomeFragmentCreatedListener();
    }

    /**
     * Tears down in order: pending posts, then running tasks, then views and ad views, then
     * references. Views are detached before the ads are destroyed and the fields are nulled.
     */
    @Override
    public void onDetach() {
        LogUtil.logV(TAG, "onDetach is called");

        // Stop all activities/runnable
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (loadAdHandler != null) {
            loadAdHandler.removeCallbacksAndMessages(null);
        }

        if (downloadHomeTask != null) {// Cancel the async task
            downloadHomeTask.cancel(true);
        }

        if (downloadSectionTaskList != null) {
            for (int i = 0; i < downloadSectionTaskList.size(); i++) {
                // Every section task is cancelled whatever its status. Cancelling a finished task
                // has no effect.
                downloadSectionTaskList.get(i).cancel(true);
            }
        }

        // Remove the view.

        if (waterfallView != null) {
            waterfallView.removeAllViews();
        }

        // Ad views inside tablet rows are destroyed before the rows are removed, as in
        // initTabletSectionData.
        if (homeFragMainContent != null) {
            for (int i = 0; i < homeFragMainContent.getChildCount(); i++) {
                View row = homeFragMainContent.getChildAt(i)
                        .findViewById(R.id.home_cat_horizontal_layout);
                if (row instanceof ViewGroup) {
                    destroyAdViewChildren((ViewGroup) row);
                }
            }
            homeFragMainContent.removeAllViews();
        }

        if (headlineView != null) {
            headlineView.removeAllViews();
        }



        // Destroy the PublisherAdView, for banner.
        if (headlineAdViews != null) {
            for (int i = 0; i < headlineAdViews.size(); i++) {
                PublisherAdView tmpPav = headlineAdViews.get(i);
                tmpPav.destroy();
            }
            headlineAdViews.clear();
        }

        if (waterfallAdViews != null) {
            for (int i = 0; i < waterfallAdViews.size(); i++) {
                PublisherAdView tmpPav = waterfallAdViews.get(i);
                tmpPav.destroy();
            }
            waterfallAdViews.clear();
        }

        // Nullify massive object e.g. View, image.
        waterfallAdViews = null;
        headlineAdViews = null;
        headlineView = null;

        swipeLayout = null;
        homeFragMainContent = null;
        actionBar = null;
        waterfallView = null;
        mListener = null;



        // Nullify the object
        headlineAdTags = null;
        waterfallAdTags = null;
        adManager = null;
        downloadHomeTask = null;
        downloadSectionTaskList = null;
        homeItemList = null;
        articleItemList = null;
        videoItemList = null;
        homeLayoutItemList = null;
        mReadSqliteHelper = null;
        connFlowManagerList = null;

        // Only a request to the runtime; the collector may ignore it.
        System.gc();
        super.onDetach();
    }

    /**
     * Destroys each ad view in the list but leaves the list itself unchanged. A null list is
     * ignored.
     */
    private void destroyAdViews(ArrayList<PublisherAdView> adViews) {
        if (adViews != null) {
            for (PublisherAdView adView : adViews) {
                adView.destroy();
            }
        }
    }

    /**
     * Destroys only ad views that are direct children of the layout. The views stay in place, so
     * callers remove them afterwards.
     */
    private void destroyAdViewChildren(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PublisherAdView) {
                ((PublisherAdView) layout.getChildAt(i)).destroy();
            }
        }
    }

    /**
     * Writes each item's index and title to the debug log.
     */
    private void printList(ArrayList<HomeItem> itemList){
        if(itemList != null) {
            for(int i = 0; i < itemList.size(); i++) {
                LogUtil.logD(TAG, "item i=" + i + ": " + itemList.get(i).getTitle());
            }
        }
    }

}
