/*
 * Shows the celebrities category as a paged staggered grid with a sub-menu header and header
 * banner ads. init resolves the category and its default sub-section through CategoriesData,
 * builds the adapter and ad manager, then adds the sub-menu and the banners. getData starts a
 * BackgroundTask that fetches 20 items at mOffset for the current sub-section and merges them into
 * the adapter. Pull-to-refresh and sub-menu taps reset mOffset to 0, clear the adapter and rebuild
 * the banners before fetching, while load-more advances mOffset by 20. Page views are logged when
 * the fragment becomes visible and after each successful load.
 */
package com.zalnodex.nextplus.celebrities.v3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.BaseFragment;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdTagHelper;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.home.HomeSubMenu;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.view.v3.StaggeredGridAdapter;
import com.zalnodex.nextplus.view.v3.StaggeredGridView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/**
 * Category for celebrities fragment
 */
public class V3CelebritiesFragment extends BaseFragment {

    public static final String ARGUMENT_ACTION_URL = "ACTION_URL";

    /**
     * Looked up in init to resolve this fragment's Categories entry, so it must match a category
     * action URL held by CategoriesData.
     */
    public static final String PAGE_ACTION_URL = "/celebrities";

    public static final String TAG = "CelebritiesFragment";

    /**
     * adapter to hold the entire data
     */
    StaggeredGridAdapter mStaggeredGridAdapter;

    /**
     * the view to display the stagger grid view
     */
    StaggeredGridView mStaggeredGridView;

    /**
     * Offset to keep track on which data to load
     */
    int mOffset;

    /**
     * list of banner AD to be display at the header of the custom view recycler view
     */
    private ArrayList<PublisherAdView> mHeadlineAdViews;

    /**
     * the ad manager to manage the admob
     */
    AdManager mAdManager;

    /**
     * category object for the current fragment
     */
    Categories mCategories;

    /**
     * sub-section object for the current fragment
     */
    SubSections mSubSections;

    /**
     * Built in setListeners and passed to the sub-menu in initSubMenu, which hands over whatever
     * this field holds at that moment, so setListeners has to run before init.
     */
    View.OnClickListener mSubMenuOnClick;

    @Override
    protected int getLayoutId() {
        return R.layout.celebrities_fragment;
    }

    @Override
    protected void assignViews() {
        mStaggeredGridView = (StaggeredGridView) findViewById(R.id.staggeredGridView);
    }

    @Override
    protected void setListeners() {
        mStaggeredGridView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // A refresh starts over from the first page, so offset, adapter contents, load-more
            // state and banners are all reset before the new request.
            @Override
            public void onRefresh() {
                // reset the status
                mOffset = 0;
                mStaggeredGridAdapter.clear();
                mStaggeredGridView.resetLoadMore();
                // Destroys the previous banners and requests new ones, so a refresh never keeps
                // stale ads in the header.
                initHeaderAD();
                // fetch the data
                getData();

            }
        });

        // hide or show the header
        mStaggeredGridView.setOnScrollHideShowListener(new StaggeredGridView.OnScrollHideShowListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });

        // load more
        mStaggeredGridView.setOnLoadMoreListener(new StaggeredGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The step matches the page size of 20 passed to the API, so after the first page
                // (offset 0, items 0 to 19) the next call asks for items 20 to 39.
                mOffset += 20;
                getData();
            }
        });

        // item click
        mStaggeredGridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Only Article items open the detail screen. Banners and any other item types are
                // ignored, as are articles whose action URL ArticleUtil rejects.
                if (!(mStaggeredGridAdapter.getItem(position) instanceof PublisherAdView)) {
                    if (mStaggeredGridAdapter.getItem(position) instanceof Article) {
                        Article article = (Article) mStaggeredGridAdapter.getItem(position);
                        if (ArticleUtil.isArticleActionURL(article)) {
                            Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
                            intent.putExtra("first_title", getResources().getString(R.string.home_title));
                            intent.putExtra("second_title", "");
                            // The detail screen receives the adapter's whole data list together
                            // with the tapped position, not just the single article.
                            intent.putParcelableArrayListExtra("article_list", mStaggeredGridAdapter.getData());
                            intent.putExtra("position", position);
                            intent.putExtra("cat_id", 1);
                            intent.putExtra("cat_name", "");
                            intent.putExtra("subsection_id", -1);
                            intent.putExtra("subsubsection_id", -1);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        mSubMenuOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped menu view's tag carries a sub-section action URL, which selects the
                // new sub-section. The same reset as refresh follows, so ads and data come from
                // that sub-section.
                mSubSections = CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(mCategories, (String) v.getTag());

                // reset the status
                mOffset = 0;
                mStaggeredGridAdapter.clear();
                mStaggeredGridView.resetLoadMore();
                initHeaderAD();
                // fetch the data
                getData();
            }
        };
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mCategories = CategoriesData.getCategoriesDataObject().getCategoryByActionUrl(PAGE_ACTION_URL);
        // The default sub-section is the one whose action URL equals the category's own, so the
        // page first shows the category-level listing.
        mSubSections = CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(mCategories, mCategories.getActionUrl());

        mAdManager = new AdManager(mContext, null);
        mOffset = 0;
        // The span count is read from the grid view, so assignViews must already have set
        // mStaggeredGridView.
        mStaggeredGridAdapter = new StaggeredGridAdapter(getActivity(), mStaggeredGridView.getSpanCount());
        mStaggeredGridView.getRecyclerView().setAdapter(mStaggeredGridAdapter);

        initSubMenu();
        initHeaderAD();
    }

    private void initSubMenu() {
        HomeSubMenu homeSubMenu = new HomeSubMenu(mContext);
        homeSubMenu.setSectionList(mCategories);
        homeSubMenu.setOnSubMenuClickListener(mSubMenuOnClick);
        // The sub-menu goes in as a grid header, so it scrolls with the items rather than sitting
        // above them.
        mStaggeredGridView.addHeader(homeSubMenu);
    }

    private void initHeaderAD() {
        // Banners from a previous sub-section or refresh are destroyed and dropped before the list
        // is replaced. On the first call the list is still null and this step is skipped.
        if (mHeadlineAdViews != null) {
            for (int i = 0; i < mHeadlineAdViews.size(); i++) {
                mHeadlineAdViews.get(i).destroy();
            }
            mHeadlineAdViews.clear();
        }
        // Ad tags come from the current sub-section's ad tag map, so mSubSections must be resolved
        // before this runs.
        ArrayList<AdTag> headlineAdTags = AdTagHelper.getHomeHeaderBannerAdTags(mSubSections.getAdtagMap());
        mHeadlineAdViews = mAdManager.getAdViews(headlineAdTags, 1);
        for (int i = 0; i < mHeadlineAdViews.size(); i++) {
            final PublisherAdView adView = mHeadlineAdViews.get(i);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A banner enters the header only once it has loaded, so ads that fail never
                    // take a slot. Only a banner still in the current list is added.
                    if (mHeadlineAdViews.contains(adView)) {
                        mStaggeredGridAdapter.addHeaderBanner(adView);
                    }
                }
            });
        }
    }

    @Override
    protected void getData() {
        // Cancelling the running task keeps an older request from posting its result over the new
        // one. With cancel(true), AsyncTask skips onPostExecute for the cancelled task.
        if (mBackgroundTask != null) {
            mBackgroundTask.cancel(true);
        }
        mBackgroundTask = new BackgroundTask();
        mBackgroundTask.execute();
        if (mOffset == 0) {
            getAD();
        }
        // show the refresh indicator while loading
        mStaggeredGridView.setRefreshing(true);
    }

    private void getAD() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Work is done only when the fragment is visible and attached, since getActivity and the
        // side menu adapter are needed.
        if (isVisibleToUser) {
            if (this.isAdded()) {
                // highlight the item in side menu
                try {
                    ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(mCategories.getMenuName(), "");
                    ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.logE(TAG, "Cannot find menu name");
                }
                getAD();
                logView();
            }
        }
    }

    public int getCatId() {
        return mCategories.getId();
    }

    private void logView() {
        // With no resolved sub-section, the page view is reported at category level. Otherwise the
        // screen name joins both menu names, e.g. category "Celebrities" and sub-section "Stars"
        // gives "Celebrities/Stars".
        if (mSubSections == null) {
            CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(mCategories.getId());
            PixelTrackerHelper.log(null);
            GAHelper.getInstance().setScreenName(mCategories.getMenuName());
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder()
                    .build());
            ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(), null, null, null, "Gallery");
            LogUtil.logI(TAG, "(GA) PageView: " + mCategories.getMenuName());
        } else {
            // Stores the sub-section position within its category, which the category-only branch
            // does not record.
            CategoriesData.getCategoriesDataObject().setLastSubSectionIndexById(mCategories.getId(), mSubSections.getId());
            PixelTrackerHelper.log(null);
            GAHelper.getInstance().setScreenName(mCategories.getMenuName() + "/" + mSubSections.getMenuName());
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder()
                    .build());
            ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(), mSubSections.getMenuName(), null, null, "Gallery");
            LogUtil.logI(TAG, "(GA) PageView: " + mCategories.getMenuName());
        }
    }

    /**
     * One page request. It reads mSubSections and mOffset when it runs and mOffset again when it
     * posts, so the offset at completion decides whether results replace or append.
     */
    public class BackgroundTask extends AsyncTask {

        /**
         * Stays null when the request throws, and onPostExecute treats null as failure.
         */
        CelebrityResult celebrityResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Every Throwable is swallowed here, so network or parsing errors reach the UI only as
            // a null result.
            try {
                celebrityResult = API.getCelebrityResult(mSubSections.getActionUrl(), mOffset, 20);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // stop the progress icon
            mStaggeredGridView.setRefreshing(false);

            if (celebrityResult != null) {
                // hide the empty view
                mStaggeredGridView.hideEmptyView();

                // put result
                if (mOffset == 0) {
                    mStaggeredGridAdapter.addAllInFirstTime(celebrityResult.getItemList());
                } else {
                    mStaggeredGridAdapter.addAll(celebrityResult.getItemList());
                }

                // Each successful load, including every load-more page, sends another page view.
                logView();
            } else {
                // A failed first page shows the grid's own notice in the empty list. A failed
                // later page only shows a short toast, leaving the items already loaded in place.
                if (mOffset == 0) {
                    mStaggeredGridView.showToastr();
                } else {
                    Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
