/*
 * Shows one category's celebrities as a pull-to-refresh waterfall, with a submenu of subsections,
 * a headline item that carries banner ads, and analytics page views. A BackgroundTask fetches
 * pages of 20 for the current subsection at mOffset. At offset 0 the result replaces
 * mCelebrityResult; later pages are appended to it. The whole list is then drawn only while the
 * page is selected, resumed and added. Refresh, a submenu change and retry reset the offset and
 * the result before starting a new task. Scrolling to the bottom moves the offset on by 20 only
 * once the previous task has finished and more items remain. Selection changes and onPause load,
 * pause or remove the ads and item views.
 */
package com.zalnodex.nextplus.celebrities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.BaseFragment;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdTagHelper;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.home.HomeSubMenu;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class CelebritiesFragment extends BaseFragment implements MainFragment.MainFragmentChild {
    public static final String PAGE_ACTION_URL = "/celebrities";
    public static final String TAG = "CelebritiesFragment";

    /**
     * Subsection whose items are loaded. Submenu taps replace it, and its ad tags and menu name
     * feed the ads and page views.
     */
    SubSections mSubSections;
    Categories mCategories;
    /**
     * Every page loaded so far, kept across selection changes. Null means nothing is loaded yet,
     * which onResume treats as a reason to fetch.
     */
    CelebrityResult mCelebrityResult;
    /**
     * Start index of the last requested page, moved in steps of 20. It is stepped back when that
     * page comes back empty or fails.
     */
    int mOffset;
    /**
     * Last selection state reported by the parent. Results are drawn only while it is true.
     */
    boolean mCurrentFragment;
    private OnCelebritiesFragmentCreatedListener mListener;
    private SwipeRefreshLayout swipeLayout;
    private ViewGroup headerContainer;
    private NextPlusWaterFall mWaterfallView;
    /**
     * Banner views placed in the headline item. They are rebuilt on each render, with the old ones
     * destroyed first, and are destroyed again in onDestroy.
     */
    private ArrayList<PublisherAdView> mHeadlineAdViews;
    private HomeSubMenu homeSubMenu;
    private AdManager mAdManager;

    /**
     * The host activity must implement this; it is called once the activity has been created.
     */
    public interface OnCelebritiesFragmentCreatedListener {
        public void OnCelebritiesFragmentCreatedListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time with a
            // ClassCastException carrying the activity's name.
            mListener = (OnCelebritiesFragmentCreatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MainFragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.OnCelebritiesFragmentCreatedListener();
    }

    @Override
    public int getCategoryId() {
        // Depends on init having set mCategories.
        return mCategories.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.celebrities_fragment;
    }

    @Override
    protected void assignViews() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        headerContainer = (ViewGroup) findViewById(R.id.headerContainer);
        // The refresh colours alternate blue and white.
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);
        mWaterfallView = (NextPlusWaterFall) findViewById(R.id.waterfall);
    }

    @Override
    protected void setListeners() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once because the waterfall's progress footer
                // shows the loading instead.
                swipeLayout.setRefreshing(false);
                mOffset = 0;
                mCelebrityResult = null;
                removeItemToWaterFall();
                mWaterfallView.showProgressFooter();
                startBackgroundTask();
            }
        });
        mWaterfallView.setScrollToBottomListener(new ScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                if (null != mCelebrityResult) {
                    // Loads another page only if one remains. With a total of 45, offset 20 gives
                    // 40 < 45, so offset 40 is loaded; at offset 40, 60 < 45 fails and scrolling
                    // stops.
                    if (mOffset + 20 < mCelebrityResult.getTotalItems()) {
                        // Requires the previous task to be finished, so repeated bottom events
                        // while loading cannot skip pages. With no task yet, nothing happens.
                        if (mBackgroundTask != null && mBackgroundTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mOffset += 20;
                            startBackgroundTask();
                            // Each extra page counts as a new page view.
                            logView();
                        }
                    }
                }
            }
        });

        mSubMenuOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button tag holds the subsection's action URL. The reference comparison makes
                // a tap on the shown subsection do nothing.
                SubSections subSections = CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(mCategories, (String) v.getTag());
                if (subSections != mSubSections) {
                    mSubSections = subSections;
                    mOffset = 0;
                    mCelebrityResult = null;
                    removeItemToWaterFall();
                    mWaterfallView.showProgressFooter();
                    // Video ad logic is reset together with the list, so a new subsection starts
                    // its ad sequence from scratch.
                    VideoAdSpec.resetVideoADLogic();
                    startBackgroundTask();
                }
            }
        };

        mCelebrityOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the celebrity's action URL set in addItemToWaterFall. The bundle
                // carries parallel lists of every loaded id and name in display order, and stays
                // empty when nothing is loaded.
                String url = (String) v.getTag();
                Bundle bundle = new Bundle();
                ArrayList<String> celebrityIDs = null;
                ArrayList<String> celebrityNames = null;
                if(mCelebrityResult != null) {
                    celebrityIDs = new ArrayList<>();
                    celebrityNames = new ArrayList<>();
                    for (Celebrity celebrity : mCelebrityResult.getItemList()) {
                        celebrityIDs.add(String.valueOf(celebrity.getCelebrityId()));
                        celebrityNames.add(celebrity.getCelebrityName());
                    }
                    bundle.putStringArrayList("celebrities_ids", celebrityIDs);
                    bundle.putStringArrayList("celebrities_names", celebrityNames);

                }
                ((MainActivity) getActivity()).actionUrlLanding(url, bundle, false, null);
            }
        };
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LogUtil.logD(TAG, "init");
        // The category is found by this page's URL, and the first subsection by the category's own
        // action URL.
        mCategories = CategoriesData.getCategoriesDataObject().getCategoryByActionUrl(PAGE_ACTION_URL);
        mSubSections = CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(mCategories, mCategories.getActionUrl());
        mAdManager = new AdManager(getActivity(), null);
        mOffset = 0;

        // Sets the waterfall's height size ratio to 0.5.
        mWaterfallView.setHeightSizeRatio(0.5f);
        homeSubMenu = new HomeSubMenu(mContext);
        homeSubMenu.setSectionList(mCategories);
        homeSubMenu.setOnSubMenuClickListener(mSubMenuOnClick);
        headerContainer.addView(homeSubMenu);
    }

    /**
     * Loading is started from onResume instead, so this stays empty.
     */
    @Override
    protected void getData() {

    }

    @Override
    public void onResume() {
        LogUtil.logD(TAG, "onResume");
        super.onResume();
        // A first resume, or one after a reset or a retry, fetches data. Otherwise the loaded
        // items are drawn again, since _onPageNotSelected may have removed them.
        if (mCelebrityResult == null) {
            startBackgroundTask();
        } else {
            _onPageSelected();
        }
    }

    @Override
    public void onPause() {
        LogUtil.logD(TAG, "onPause");
        super.onPause();
        pauseAD();
    }

    @Override
    public void onDestroy() {
        LogUtil.logD(TAG, "onDestroy");
        ((BaseActivity) getActivity()).stopSlowTimer();

        // The reference is nulled after clearing; removeItemToWaterFall checks for null for this
        // reason.
        mWaterfallView.removeAllViews();
        mWaterfallView = null;

        // Each ad view is destroyed before the list is dropped.
        if (mHeadlineAdViews != null) {
            for (int i = 0; i < mHeadlineAdViews.size(); i++) {
                mHeadlineAdViews.get(i).destroy();
            }
            mHeadlineAdViews.clear();
            mHeadlineAdViews = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPageSelected(boolean isSelected) {
        mCurrentFragment = isSelected;
        if (mCurrentFragment) {
            _onPageSelected();
        } else {
            _onPageNotSelected();
        }
    }

    private void _onPageSelected() {
        // All three must hold. A task that finishes while the page is hidden keeps its data, and
        // drawing waits for the next selection or resume.
        if (mCurrentFragment && isResumed() && isAdded()) {
            if (mCelebrityResult == null) {
                // No data yet means a fetch is in flight or pending, so only the spinner footer is
                // shown.
                mWaterfallView.showProgressFooter();
            } else {
                LogUtil.logD(TAG, "_onPageSelected");
                addItemToWaterFall();
                loadAD();
            }
            selectSideMenu();
            logView();
        }
    }

    private void _onPageNotSelected() {
        LogUtil.logD(TAG, "_onPageNotSelected");
        pauseAD();
        // Item views of a hidden page are dropped to free memory, and System.gc then requests a
        // collection; _onPageSelected rebuilds them from mCelebrityResult.
        removeItemToWaterFall();
        System.gc();
    }

    /**
     * Highlights the subsection that the action URL finds. Its button's tap loads it when another
     * one is shown.
     */
    public void switchSubSection(String actionUrl) {
        // The URL is first resolved to a subsection, and that subsection's own action URL is what
        // the menu highlights.
        homeSubMenu.selectSection(CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(mCategories, actionUrl).getActionUrl());
    }

    private void startBackgroundTask() {
        // Cancelling the running task means AsyncTask calls onCancelled instead of onPostExecute,
        // so an older request cannot overwrite newer state.
        if (mBackgroundTask != null) {
            mBackgroundTask.cancel(true);
        }
        mBackgroundTask = new BackgroundTask();
        mBackgroundTask.execute();
    }

    private void selectSideMenu() {
        // Failures here, for example from a host without a side menu adapter, are only printed.
        try {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(mCategories.getMenuName(), "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadAD() {
        LogUtil.logD(TAG, "loadAD");
        if (mHeadlineAdViews != null) {
            for (int i = 0; i < mHeadlineAdViews.size(); i++) {
                // Each banner gets its own fresh ad request.
                mHeadlineAdViews.get(i).loadAd(new PublisherAdRequest.Builder().build());
            }
        }
    }

    private void pauseAD() {
        LogUtil.logD(TAG, "pauseAD");
        if (mHeadlineAdViews != null) {
            for (int i = 0; i < mHeadlineAdViews.size(); i++) {
                mHeadlineAdViews.get(i).pause();
            }
        }
    }

    /**
     * add item to waterfall view.
     */
    private void addItemToWaterFall() {
        // The list is always rebuilt from scratch, so adding a page re-inflates every loaded item.
        // An empty result shows the retry footer.
        if (mCelebrityResult != null && mCelebrityResult.getItemList().size() > 0) {
            LogUtil.logD(TAG, "addItemToWaterFall");
            removeItemToWaterFall();
            ArrayList<Celebrity> celebrityList = mCelebrityResult.getItemList();

            for (int i = 0; i < celebrityList.size(); i++) {
                final Celebrity celebrity = celebrityList.get(i);

                View itemView;
                // The first celebrity gets the headline layout and the others get the regular item
                // layout.
                if (i == 0) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.celebrities_headline_view, null);
                } else {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.celebrities_item_view, null);
                }
                final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                TextView celebrityNameView = (TextView) itemView.findViewById(R.id.celebrityNameView);
                TextView rankView = (TextView) itemView.findViewById(R.id.rankView);
                TextView captionView = (TextView) itemView.findViewById(R.id.celebrityCaptionView);
                ViewGroup adContainer = (ViewGroup) itemView.findViewById(R.id.headlineADContainer);

                // set content
                celebrityNameView.setText(celebrity.getCelebrityName());
                rankView.setText(String.valueOf(celebrity.getRank()));
                // The rank text is always set but shown only when isRank is true.
                rankView.setVisibility(celebrity.isRank() ? View.VISIBLE : View.GONE);

                // captionView may not exist in a layout, and the caption is the first article
                // title when there is one.
                if (captionView != null && celebrity.getArticlesTitles().size() > 0) {
                    captionView.setText(celebrity.getArticlesTitles().get(0));
                }
                itemView.setTag(celebrity.getActionUrl());
                itemView.setFocusable(true);
                itemView.setOnClickListener(mCelebrityOnClick);

                if (i == 0) {
                    ImageLoader.getInstance().displayImage(celebrity.getWaterfallCellImage().getThumbnail().getUrl(), imageView);
                    // Old banners are destroyed before new ones replace them on each render.
                    if (mHeadlineAdViews != null) {
                        for (int j = 0; j < mHeadlineAdViews.size(); j++) {
                            mHeadlineAdViews.get(j).destroy();
                        }
                    }
                    // Asks the AdManager for ad views from the current subsection's header banner
                    // tags, passing 1 as the count argument.
                    mHeadlineAdViews = mAdManager.getAdViews(AdTagHelper.getCelebritiesHeaderBannerAdTags(mSubSections.getAdtagMap()), 1);
                    for (int j = 0; j < mHeadlineAdViews.size(); j++) {
                        final PublisherAdView headAdView = mHeadlineAdViews.get(j);
                        // Hidden until an ad loads, so an empty slot takes no space.
                        headAdView.setVisibility(View.GONE);
                        final LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        headAdView.setLayoutParams(adLayoutParams);
                        headAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                LogUtil.logD(TAG, "onAdLoaded");
                                // measure(0, 0) measures with UNSPECIFIED specs. The height is the
                                // measured height times scaleX, so 100 px at scale 1.5 gives 150.
                                headAdView.measure(0, 0);
                                adLayoutParams.height = (int) (headAdView.getMeasuredHeight() * headAdView.getScaleX());
                                headAdView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                LogUtil.logE(TAG, "onAdFailedToLoad: " + i);
                            }
                        });
                        adContainer.addView(headAdView);
                    }
                    // The headline becomes the waterfall header; the other items go in through
                    // addViewItem with -1.0f and 1.
                    mWaterfallView.addHeaderView(itemView);
                } else {
                    ImageLoader.getInstance().displayImage(celebrity.getDefaultImage(), imageView);
                    mWaterfallView.addViewItem(itemView, -1.0f, 1);
                }
            }
        } else {
            initRetryPage();
        }
    }

    /**
     * remove item view to waterfall view.
     */
    private void removeItemToWaterFall() {
        // Null after onDestroy; skipping the removal avoids a NullPointerException.
        if (mWaterfallView != null) {
            mWaterfallView.removeHeaderView();
            mWaterfallView.removeFooterView();
            mWaterfallView.removeAllViewItem();
        }
    }

    private void logView() {
        // Page name is "category/subsection", for example "Celebs/Latest".
        String pageName = mCategories.getMenuName() + "/" + mSubSections.getMenuName();
        GAHelper.getInstance().setScreenName(pageName);
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        LogUtil.logI(TAG, "(GA) PageView: " + pageName);
        // Remembers the shown subsection for this category in the shared CategoriesData.
        CategoriesData.getCategoriesDataObject().setLastSubSectionIndexById(mCategories.getId(), mSubSections.getId());
        PixelTrackerHelper.log(null);
        ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(), mSubSections.getMenuName(), null, null, "Gallery");
    }

    /**
     * init retry page when loading data from server failed or returned no items
     */
    private void initRetryPage() {
        // Used both for failed requests and for empty results.
        Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
        mWaterfallView.showRetryFooter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through onResume. With mCelebrityResult still null this starts a new
                // fetch; otherwise it redraws the loaded items.
                onResume();
            }
        });
    }

    private View.OnClickListener mSubMenuOnClick;
    private View.OnClickListener mCelebrityOnClick;

    /**
     * Raw AsyncTask. The fields it reads and writes belong to the fragment, so the offset and
     * subsection in use are those at the time doInBackground runs.
     */
    public class BackgroundTask extends AsyncTask {

        CelebrityResult celebrityResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaterfallView.showProgressFooter();
            ((BaseActivity) getActivity()).startSlowTimer();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Requests 20 items from mOffset for the current subsection. Any Throwable is
                // swallowed and leaves celebrityResult null, which leads to the retry footer.
                celebrityResult = API.getCelebrityResult(mSubSections.getActionUrl(), mOffset, 20);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Stops if the fragment lost its view, activity or parent fragment while loading.
            if (getView() == null || getActivity() == null || getParentFragment() == null) return;
            try {
                ((BaseActivity) getActivity()).stopSlowTimer();
                mWaterfallView.removeFooterView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (celebrityResult != null && celebrityResult.getItemList() != null && celebrityResult.getItemList().size() > 0) {
                    // Offset 0 replaces the result; later pages are appended to the existing item
                    // list. An exception in either branch is caught below and shows the retry
                    // footer.
                    if (mOffset == 0) {
                        mCelebrityResult = celebrityResult;
                    } else {
                        mCelebrityResult.getItemList().addAll(celebrityResult.getItemList());
                    }
                    if (mCurrentFragment) {
                        _onPageSelected();
                    }
                } else {
                    // A failed or empty page rolls the offset back, for example from 40 to 20. The
                    // next bottom scroll then asks for the same page again.
                    if (mOffset > 0) {
                        mOffset -= 20;
                    }
                    initRetryPage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                initRetryPage();
            }
        }
    }

}
