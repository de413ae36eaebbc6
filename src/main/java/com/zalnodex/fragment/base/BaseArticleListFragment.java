/*
 * Loads a paged article listing into a RecyclerView and keeps it refreshing, paging and carrying
 * ads. onViewCreated reads the arguments, builds the views and calls onRefresh, which hands off to
 * getData. The request helpers reset the paging counters, fetch a page through requestListingPage
 * from the API cache or the network, check the JSON state and pass the parsed model to the
 * subclass's onRequestSuccess. buildArticleListing groups leading items under a header, inserts ad
 * items and creates or updates the adapter. Bottom scrolling calls requestLoadMoreItem, which
 * fetches from lastResponseArticleCount onward and rebuilds the list with the new, de-duplicated
 * articles.
 */
package com.zalnodex.fragment.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.adapter.ArticleListAdapter;
import com.zalnodex.adapter.BaseArticleListAdapter;
import com.zalnodex.adapter.holder.ArticlesListCellItemMagazineHolder;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.baseinterface.ListFragInterface;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.customview.SortingBarView;
import com.zalnodex.customview.staggergridview.SimpleDividerItemDecoration;
import com.zalnodex.customview.staggergridview.SpacesItemDecoration;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.listing.ArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.ADECManager;
import com.zalnodex.manager.APICacheManager;
import com.zalnodex.manager.ArticleManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.manager.FloatingIconManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.TutorialManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.FixedBannerAdManager;
import com.zalnodex.manager.ad.PreloadFixedBanner;
import com.zalnodex.manager.ad.PreloadFixedBannerAdManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.manager.ad.VideoAdvertorialAdManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.ListingPageApi;
import com.zalnodex.network.model.motherlode.SearchListResponseModel;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.base.APIErrorException;
import com.zalnodex.network.model.motherlode.base.StateOnlyResponse;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses must supply onRequestSuccess, which receives each parsed first page; the request,
 * grouping, ad and paging helpers below are shared by all of them.
 */
public abstract class BaseArticleListFragment extends BaseNavigationFragment implements SwipeRefreshLayout.OnRefreshListener, ListFragInterface {

    public static final String TAG = "ListingFragment";

    /**
     * Views looked up in buildListingUI; mLoadMoreProgress is instead inflated when the adapter is
     * first created and serves as the footer shown during a load-more request.
     */
    public View
            vCreatedView,
            vRootContainer,
            mLoadMoreProgress;
    public ViewGroup
            vgError;

    public RecyclerView rvArticleList;
    public SwipeRefreshLayout srlArticleList;
    public ProgressBar pgLoading;

    // args
    public int mLayoutSpan = 1;
    /**
     * Listing arguments default to empty strings so the TextUtils.isEmpty checks in getBundleData
     * can tell whether a value was already set before the arguments are read.
     */
    public String
            mSideMenuId = "",
            mApiPath = "",
            mSortBy = "",
            mSelectedDate = "",
            mIssueId = "",
            mSource = "",
            mlCatId = "",
            mThemeId = "";
    /**
     * Chooses, in the item click listener, which archive keys are forwarded to the next page; when
     * empty none are.
     */
    public String archiveSideMenuId = "";
    public String featureTitle = ""; //主題版
    public String apiPath = ""; //主題版
    /**
     * Tells requestListingPage to send requestApiPath as a function path rather than an API path;
     * requestRealApiData recomputes it on each first-page request.
     */
    public boolean useFunctionPath = false;
    public boolean isSwitchFromSpecialPage = false;

    public ArticleListAdapter mArticleListAdapter;
    /**
     * Holds the network request from the latest requestListingPage call that missed the cache; a
     * cache hit leaves it unchanged.
     */
    public StringRequest mCurrentRequest;
    public SideMenuModel mSideMenuModel;
    public ListOnItemClickListener<ArticleListModel> itemClickListener;
    /**
     * Article list taken from the adapter at the start of each load-more; new articles are
     * appended to it and it is handed to the load-more listener.
     */
    public ArrayList<ArticleListModel> articleList;

    /**
     * Path of the page actually requested; requestListingPage falls back to mApiPath when it is
     * empty, and the click listener forwards it so the detail page can page through the same
     * source.
     */
    public String requestApiPath;

    /**
     * Gates insertListingAd inside buildArticleListing, so a change affects only the next build.
     */
    public boolean needLoadAd = true;

    //SortingBarView
    public SortingBarView sortingBarView;
    /**
     * -999 means no sorting position chosen yet; buildSortingBar then asks SideMenuManager for the
     * default.
     */
    public int sortingBarPosition = -999;//初始值為-999

    //BottomLoadMore
    public int
            lastResponseArticleCount = 0,
            totalCatArticleCount = 0,
            totalHighLightCount = Integer.MIN_VALUE,
            magazineGalleryTotal = 0;

    /**
     * Set by the sorting bar's open and close listeners; buildSortingBar reopens the bar after a
     * rebuild when this is BAR_ON_OPEN.
     */
    public SortingBarView.SortingBarStatus sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_HIDE;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_listing;
    }

    /**
     * Called with each parsed first page after the counters are updated, even when the page was
     * empty and showEmptyView has already run; requestFakeData calls it directly.
     */
    public abstract void onRequestSuccess(ArticleListResponseModel responseModel);

    /**
     * Arguments are read before the UI is built because buildListingUI picks the span and divider
     * from mSideMenuModel and mLayoutSpan, and onRefresh does nothing until srlArticleList exists.
     */
    @Override
    public void onViewCreated(View createdView) {
        getBundleData();
        buildListingUI(createdView);
        onRefresh();//query article data
    }

    @Override
    public void updateDataByLocal() {
    }

    /**
     * Sort, API path and category are taken from the arguments only while still empty, so values
     * set earlier, such as by updateValue or a sorting button, survive; every other field is
     * overwritten, and mSideMenuModel is looked up from the id, with later code allowing it to be
     * null.
     */
    public void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (TextUtils.isEmpty(mSortBy))
                mSortBy = bundle.getString("arg_sort_by", "");
            if (TextUtils.isEmpty(mApiPath))
                mApiPath = bundle.getString("arg_api_path", "");
            if (TextUtils.isEmpty(mlCatId))
                mlCatId = bundle.getString("arg_ml_category_id", "");
            this.mLayoutSpan = bundle.getInt("arg_layout_span", 1);
            this.mSelectedDate = bundle.getString("arg_selected_date", "");
            this.mIssueId = bundle.getString("arg_archive_issueId", "");
            this.mSource = bundle.getString("arg_archive_source", "");
            this.lastResponseArticleCount = bundle.getInt("arg_last_response_article_count", 0);
            this.totalCatArticleCount = bundle.getInt("art_total_cat_article_count", 0);
            this.isSwitchFromSpecialPage = bundle.getBoolean("arg_switch_to_specialpage", false);
            this.mSideMenuId = bundle.getString("arg_side_menu_id", "");
            this.mSideMenuModel = SideMenuManager.getInstance().getMenuItem(mSideMenuId);
            this.archiveSideMenuId = bundle.getString("arg_archive_side_menu_id", "");
            this.featureTitle = bundle.getString("arg_feature_title", "");
            this.apiPath = bundle.getString("arg_feature_api", "");
            // A missing key keeps the current value instead of forcing false.
            this.useFunctionPath = bundle.getBoolean("arg_use_function_path", useFunctionPath);
        }
    }

    /**
     * Unlike getBundleData, overwrites sort, path and category unconditionally, defaulting to
     * empty strings or span 1; it neither resets the paging counters nor starts a request.
     */
    public void updateValue(Bundle newArgs) {
        if (newArgs != null) {
            mSortBy = newArgs.getString("arg_sort_by", "");
            this.mLayoutSpan = newArgs.getInt("arg_layout_span", 1);
            mApiPath = newArgs.getString("arg_api_path", "");
            mSelectedDate = newArgs.getString("arg_selected_date", "");
            mIssueId = newArgs.getString("arg_archive_issueId", "");
            mSource = newArgs.getString("arg_archive_source", "");
            mlCatId = newArgs.getString("arg_ml_category_id", "");
            this.mSideMenuId = newArgs.getString("arg_side_menu_id", "");
            this.mSideMenuModel = SideMenuManager.getInstance().getMenuItem(mSideMenuId);
            this.archiveSideMenuId = newArgs.getString("arg_archive_side_menu_id", "");
        }
    }

    public ListOnItemClickListener<ArticleListModel> getDefaultListOnItemClickListener() {
        // No extra arguments are merged into the bundle.
        return getDefaultListOnItemClickListener(null);
    }

    public ListOnItemClickListener<ArticleListModel> getDefaultListOnItemClickListener(final Bundle externalDataBundle) {
        return new ListOnItemClickListener<ArticleListModel>() {
            @Override
            public void onItemClick(ArticleListModel item, int position, BaseViewHolder viewHolder) {
                // Floating buttons are cleared on every click; the video advertorial manager gets
                // the first chance to consume the click, and only if it declines is an e-coupon or
                // page switch handled.
                FloatingIconManager.getInstance().clearAllButton();
                if (!VideoAdvertorialAdManager.getInstance().handleVideoAdvertClick(item, getContext())) {
                    if (item.getType() == ArticleListModel.TYPE_ECOUPON) {
                        ADECManager.getInstance().onClick(getActivity(), item.getECoupon());
                    } else {
                        Bundle bundle = new Bundle();
                        // External data is copied first, so any of the keys written below replace
                        // values of the same name.
                        if (null != externalDataBundle) {
                            bundle.putAll(externalDataBundle);
                        }
                        // The whole adapter list, the clicked position and the paging counters
                        // travel with the page, letting the detail page continue loading from
                        // requestApiPath where this list stopped.
                        bundle.putParcelableArrayList("arg_article_data", mArticleListAdapter.getArticleListModel());
                        bundle.putInt("arg_article_selected_position", position);
                        bundle.putString("arg_side_menu_id", mSideMenuId);
                        bundle.putString("arg_ml_category_id", mlCatId);
                        bundle.putString("arg_article_api_path", requestApiPath);
                        bundle.putBoolean("arg_use_function_path", useFunctionPath);
                        bundle.putInt("arg_last_response_article_count", lastResponseArticleCount);
                        bundle.putInt("art_total_cat_article_count", totalCatArticleCount);
                        // Put only for magazine holders, so when present the flag is true.
                        if (viewHolder instanceof ArticlesListCellItemMagazineHolder) {
                            bundle.putBoolean("arg_mpm", viewHolder instanceof ArticlesListCellItemMagazineHolder);
                        }
                        // Ids 20045, 30045, 50045 and 60045 forward the archive issue id and
                        // source; 10045 forwards mSelectedDate under the issue id key; any other
                        // non-empty id forwards only itself.
                        if (!TextUtils.isEmpty(archiveSideMenuId)) {
                            bundle.putString("arg_archive_side_menu_id", archiveSideMenuId);
                            switch (archiveSideMenuId) {
                                case "20045":
                                case "30045":

                                    bundle.putString("arg_archive_issueId", mIssueId);
                                    bundle.putString("arg_archive_source", mSource);
                                    break;
                                case "60045":
                                case "50045":
                                    bundle.putString("arg_archive_issueId", mIssueId);
                                    bundle.putString("arg_archive_source", mSource);
                                    break;
                                case "10045":
                                    bundle.putString("arg_archive_issueId", mSelectedDate);
                                    break;
                            }
                        }
                        // The default brand colour theme is set from this side menu before the
                        // next page is created.
                        BrandManager.getInstance();
                        BrandManager.getInstance();
                        BrandManager.setShowAsDefaultBrandColorTheme(BrandManager.isShowDefaultBrandColorTheme(mSideMenuId));
                        BaseArticleListFragment targetPage;
                        // An item carrying a theme name opens another listing for that theme's
                        // API; any other item opens the article detail container.
                        if (!TextUtils.isEmpty(item.getThemeName())) {
                            bundle.putString("arg_feature_title", item.getThemeName());
                            bundle.putString("arg_feature_api", item.getApi());
                            targetPage = new ArticleListFragment();
                        } else {
                            targetPage = new ArticleDetailContainerFragment();
                        }
                        targetPage.setArguments(bundle);
                        // Without a main activity the bundle is built but no page is shown.
                        if (mMainActivity != null) {
                            mMainActivity.switchFragment(targetPage, 0);
                        }
                    }
                }
            }
        };
    }

    /**
     * Hides the list behind the loading spinner.
     */
    public void hiddenListView() {
        vRootContainer.setVisibility(View.GONE);
        pgLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Also ends a running pull-to-refresh and hides the error view, so each successful build
     * leaves only the list visible.
     */
    public void showListView() {
        vRootContainer.setVisibility(View.VISIBLE);
        if (srlArticleList.isRefreshing()) srlArticleList.setRefreshing(false);
        pgLoading.setVisibility(View.GONE);
        vgError.setVisibility(View.GONE);
    }

    public void buildListingUI(View createdView) {
        vCreatedView = createdView;
        vRootContainer = vCreatedView.findViewById(R.id.fragment_listing_rootlayout);
        vgError = (ViewGroup) vCreatedView.findViewById(R.id.vgError);
        pgLoading = (ProgressBar) vCreatedView.findViewById(R.id.progressbar_network_loading);
        srlArticleList = (SwipeRefreshLayout) vCreatedView.findViewById(R.id.fragment_listing_swiperefresh);
        // A user pull clears ads and the whole API cache first, so requestListingPage cannot
        // answer from cache; a programmatic onRefresh keeps the cache.
        srlArticleList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                performClearAd();
                APICacheManager.getInstance().clearAllCache();
                BaseArticleListFragment.this.onRefresh();
            }
        });

        // The side menu's span wins over the argument; span 1 gives a vertical list and any other
        // value a grid, e.g. span 2 lays articles two per row.
        final int layoutSpan = null == mSideMenuModel ? mLayoutSpan : mSideMenuModel.getLayoutSpan();
        RecyclerView.LayoutManager layoutManager;
        if (layoutSpan == 1) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), layoutSpan);

            // mArticleListAdapter is assigned in buildArticleListing together with setting it on
            // the view, so this lookup runs once it exists; the footer spans all columns, e.g. 2
            // of 2.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the footer view type takes the full row
                    return mArticleListAdapter.getItemViewType(position) == ArticleListAdapter.LIST_TYPE_FOOTER ? layoutSpan : 1;
                }
            });
            layoutManager = gridLayoutManager;
        }
        rvArticleList = (RecyclerView) vCreatedView.findViewById(R.id.fragment_listing_listview);
        rvArticleList.setLayoutManager(layoutManager);

        rvArticleList.addItemDecoration(new SpacesItemDecoration(0));
        // Menu 200507 gets dividers in the current brand colour; other menus use the default
        // divider.
        if (mSideMenuModel != null && TextUtils.equals(mSideMenuModel.getMenuId(), "200507")) {
            ColorDrawable color = new ColorDrawable(BrandManager.getInstance().getCurrentColor());
            rvArticleList.addItemDecoration(new SimpleDividerItemDecoration(getContext(), color));
        } else {
            rvArticleList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        }

        // The sorting bar is created empty here; buildSortingBar fills its buttons once the
        // actions are known.
        sortingBarView = new SortingBarView(getActivity(), mCreatedView);
        sortingBarView.initBottomBar();
    }

    /**
     * Reads a JSON asset and hands it straight to onRequestSuccess, skipping the state check and
     * counter updates of requestRealApiData.
     */
    public void requestFakeData(String fileName) {
        String responseString = Utils.readTextfileFromAssets(getActivity(), fileName);
        ArticleListResponseModel responseModel = new Gson().fromJson(responseString, ArticleListResponseModel.class);
        onRequestSuccess(responseModel);
    }

    /**
     * The path is sent as an API path, so useFunctionPath becomes false.
     */
    public void requestAPIPathContainVersion(String path) {
        requestRealApiData(path, "");
    }

    /**
     * Appends the sort order, e.g. mSortBy "hot" turns "list?id=1" into "list?id=1&SortBy=hot",
     * and sends the result as a function path.
     */
    public void requestAPIPathWithoutVersion(String path) {
        //api path自帶sort by
        if (!TextUtils.isEmpty(mSortBy)) {
            String sortBy = "&SortBy={Sort}";
            sortBy = sortBy.replace("{Sort}", mSortBy);
            path += sortBy;
        }
        requestRealApiData("", path);
    }

    public void requestRealApiData(String path, String functionPath) {
        // Requests from a hidden fragment are dropped.
        if (!isVisible())
            return;
        // A new first page restarts paging: the counters are zeroed here and refilled from the
        // response.
        lastResponseArticleCount = 0;
        totalCatArticleCount = 0;

        // E.g. path "" with functionPath "list?id=1" makes requestApiPath "list?id=1" and
        // useFunctionPath true; a non-empty path wins and makes it false.
        requestApiPath = TextUtils.isEmpty(path) ? functionPath : path;//若path沒有值則需要整串放在functionPath

        if (!TextUtils.isEmpty(functionPath))
            useFunctionPath = true;
        else
            useFunctionPath = false;
        requestListingPage(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                // Responses arriving after the fragment lost its activity are ignored.
                if (getActivity() == null) return;
                if (isVisible() && !TextUtils.isEmpty(response)) {
                    ArticleListResponseModel responseModel = null;
                    try {
                        Gson gson = new Gson();
                        // The state is checked before the full parse; anything but "success" is
                        // thrown with the state as message and becomes the empty view for
                        // NOT_FOUND or the retry view otherwise.
                        StateOnlyResponse onlyResponse = gson.fromJson(response, StateOnlyResponse.class);
                        String state = onlyResponse.getState();
                        if (!TextUtils.equals(state, "success")) {
                            throw new APIErrorException(onlyResponse.getState());
                        }
                        // Any response whose text contains "queryResult" is treated as a search
                        // response and unwrapped to its nested list model.
                        if (response.contains("queryResult")) {
                            responseModel = gson.fromJson(response, SearchListResponseModel.class).getContent().getQueryResult();
                        } else {
                            responseModel = gson.fromJson(response, ArticleListResponseModel.class);
                        }
                        if (null != responseModel) {

                            // Totals are parsed only from non-empty digit strings; otherwise the
                            // total stays at the 0 set above while the highlight and gallery
                            // counts keep their previous values.
                            if (!TextUtils.isEmpty(responseModel.getTotal()) && TextUtils.isDigitsOnly(responseModel.getTotal()))
                                totalCatArticleCount = Integer.parseInt(responseModel.getTotal());
                            if (!TextUtils.isEmpty(responseModel.getHighlightCount()) && TextUtils.isDigitsOnly(responseModel.getHighlightCount()))
                                totalHighLightCount = Integer.parseInt(responseModel.getHighlightCount());
                            if (!TextUtils.isEmpty(responseModel.getCarousellCount()) && TextUtils.isDigitsOnly(responseModel.getCarousellCount()))
                                magazineGalleryTotal = Integer.parseInt(responseModel.getCarousellCount());
                            if (responseModel.getContent() != null) {
                                // Starting from 0, this equals the first page size, e.g. 20
                                // articles, which becomes the Start of the next load-more.
                                lastResponseArticleCount += responseModel.getContent().size();
                            }

                            // Empty first pages show the empty view but still reach
                            // onRequestSuccess.
                            if ((null == responseModel.getContent() || responseModel.getContent().size() == 0) && lastResponseArticleCount == 0) {
                                LogUtil.INFO(TAG, "getListingApiData >>> onResponse no content!");
                                showEmptyView();
                            }
                            onRequestSuccess(responseModel);
                        } else {
                            LogUtil.INFO(TAG, "getListingApiData >>> onResponse return null object!");
                        }
                    } catch (APIErrorException exception) {
                        String errorMessage = exception.getMessage();
                        if (!TextUtils.isEmpty(errorMessage) && TextUtils.equals(errorMessage, "NOT_FOUND"))
                            showEmptyView();
                        else
                            showErrorRetryView();
                    } catch (Exception exception) {
                        // Any other failure, including malformed JSON, shows the retry view.
                        showErrorRetryView();
                        exception.printStackTrace();
                    }
                    LogUtil.INFO(TAG, "lastResponseArticleCount >>> " + lastResponseArticleCount);
                    LogUtil.INFO(TAG, "totalCatArticleCount >>> " + totalCatArticleCount);
                    LogUtil.INFO(TAG, "totalHighLightCount >>> " + totalHighLightCount);
                    LogUtil.INFO(TAG, "magazineGalleryTotal >>> " + magazineGalleryTotal);
                } else {
                    // A hidden fragment or an empty body shows the empty view.
                    showEmptyView();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorRetryView();
                error.printStackTrace();
            }
        }, 0);
    }

    /**
     * For layout "2" the first two articles get their read flag and become sub items of a new
     * header, e.g. [A, B, C, D] becomes [header{A, B}, C, D]; when A already has sub items, A
     * itself is kept in place of the new header. Other layouts return the list unchanged.
     */
    @Deprecated
    public ArrayList<ArticleListModel> buildTwoImageTypeList(SideMenuModel sideMenuModel, ArrayList<ArticleListModel> articleListModels) {

        if (TextUtils.equals(sideMenuModel.getLayout(), "2")) {
            ArticleListModel articleListModel = new ArticleListModel();
            ArrayList<ArticleListModel> insideSubItems = new ArrayList<ArticleListModel>();
            ArrayList<ArticleListModel> totalItems = new ArrayList<ArticleListModel>();
            for (int i = 0; i < articleListModels.size(); i++) {
                //0,1
                if (i == 0 || i == 1) {
                    //set is_read
                    boolean isRead = ArticleManager.getInstance().isArticleRead(articleListModels.get(i).getMlArticleId());
                    articleListModels.get(i).setIsReaded(isRead);
                    insideSubItems.add(articleListModels.get(i));
                } else {
                    if (i == 2) {
                        if (articleListModels.get(0).getSubItems() == null) {
                            articleListModel.setSubItems(insideSubItems);
                            totalItems.add(articleListModel);
                        } else {
                            totalItems.add(articleListModels.get(0));//頭條
                        }
                    }
                    totalItems.add(articleListModels.get(i));
                }
            }
            return totalItems;
        } else {
            return articleListModels;
        }
    }

    /**
     * new group header model list
     */
    public ArrayList<ArticleListModel> buildGroupHeaderModelList(ArrayList<ArticleListModel> articleListModels, int count) {
        // Wraps the first count articles as sub items of one new header model, e.g. count 2 turns
        // [A, B, C, D] into [header{A, B}, C, D]; lists of at most count items become a single
        // header, e.g. [A, B] with count 2 gives [header{A, B}].
        ArticleListModel articleListModel = new ArticleListModel();
        ArrayList<ArticleListModel> subItems = new ArrayList<ArticleListModel>();
        ArrayList<ArticleListModel> totalItems = new ArrayList<ArticleListModel>();
        //no items, or group header already made
        if (articleListModels == null || articleListModels.size() == 0 || articleListModels.get(0).getSubItems() != null) {
            // Returning the list as given when the first item already has sub items keeps a
            // load-more rebuild from grouping twice.
            return articleListModels;
        }
        for (int i = 0; i < articleListModels.size(); i++) {
            if (i < count) {
                // Only grouped items get the video check.
                articleListModels.get(i).checkIsVideoItem();
                subItems.add(articleListModels.get(i));
            } else if (i == count) {
                articleListModel.setSubItems(subItems);
                totalItems.add(articleListModel);
                totalItems.add(articleListModels.get(i));
            } else {
                totalItems.add(articleListModels.get(i));
            }
        }
        // No index reached count, so all articles went into subItems and still need their header.
        if (totalItems.size() == 0 && subItems.size() > 0) {
            articleListModel.setSubItems(subItems);
            totalItems.add(articleListModel);
        }
        return totalItems;
    }

    public void buildArticleListing(ArticleListResponseModel responseModel, ListOnItemClickListener<ArticleListModel> itemClickListener) {
        // An APIErrorException raised while building is only printed, leaving the view as it was.
        try {
            buildArticleListing(responseModel.getContent(), itemClickListener, mSideMenuModel);
        } catch (APIErrorException exception) {
            exception.printStackTrace();
        }
    }

    public void buildArticleListing(ArrayList<ArticleListModel> articleListModels, ListOnItemClickListener<ArticleListModel> itemClickListener, SideMenuModel sideMenuModel) {
        // An empty page shows the empty view and leaves the adapter untouched.
        if (null == articleListModels || articleListModels.size() == 0) {
            showEmptyView();
        } else {
            // Read flags are refreshed on every build, load-more rebuilds included.
            ArticleManager.getInstance().checkIsRead(articleListModels);
            this.itemClickListener = itemClickListener;
            mSideMenuModel = sideMenuModel;
            // A placeholder model keeps the layout checks below and the ad code from dereferencing
            // null.
            if (null == mSideMenuModel)
                mSideMenuModel = new SideMenuModel();

            // Layout "5" groups as many leading items as the carousel count, e.g. 3 gives
            // header{A, B, C}; layout "2" groups two only when the highlight count is exactly 2.
            if (TextUtils.equals(mSideMenuModel.getLayout(), "5") && magazineGalleryTotal > 0) {
                articleListModels = buildGroupHeaderModelList(articleListModels, magazineGalleryTotal);
            } else if (TextUtils.equals(mSideMenuModel.getLayout(), "2") && totalHighLightCount == 2) {
                articleListModels = buildGroupHeaderModelList(articleListModels, 2);
            }

            // Ads are inserted when needLoadAd is set and either TutorialManager does not block
            // ads or neither Utils.isTWML nor Utils.isTWN holds.
            if (needLoadAd && (!(TutorialManager.getInstance().inTutorialNoLoadAD()) || (!(Utils.isTWML()) && !(Utils.isTWN())))) {
                articleListModels = insertListingAd(articleListModels, mSideMenuModel);
            }

            final BaseArticleListAdapter.ArticleListAdapterModel adapterModel = new BaseArticleListAdapter.ArticleListAdapterModel(mSideMenuModel, articleListModels);
            adapterModel.setSortBy(mSortBy);
            adapterModel.setTotalHighLightCount(totalHighLightCount);
            adapterModel.setMagazineGalleryTotal(magazineGalleryTotal);
            // The first build creates the adapter, the load-more footer view and one bottom scroll
            // listener, clearing old listeners so they do not stack; later builds, load-more
            // included, update the existing adapter in place.
            if (null == rvArticleList.getAdapter()) {
                mArticleListAdapter = new ArticleListAdapter(getChildFragmentManager(), adapterModel, this.itemClickListener);
                rvArticleList.setAdapter(mArticleListAdapter);
                mLoadMoreProgress = getActivity().getLayoutInflater().inflate(R.layout.listcell_load_more, null, false);
                rvArticleList.clearOnScrollListeners();
                rvArticleList.addOnScrollListener(new BottomScrollListener(this));
            } else if (rvArticleList.getAdapter() instanceof ArticleListAdapter) {
                ((ArticleListAdapter) rvArticleList.getAdapter()).updateData(adapterModel, this.itemClickListener);
            }

            showListView();
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing until buildListingUI has run; otherwise both spinners show and getData
        // starts the load.
        if (null != srlArticleList) {
            pgLoading.setVisibility(View.VISIBLE);
            srlArticleList.setRefreshing(true);
            getData();
        }
    }

    @Override
    public void onAdultSelected(int position) {
        // The position indexes the adapter's model list, which includes header and ad items; only
        // that row is redrawn.
        ArticleListModel articleListModel = mArticleListAdapter.mArticleListAdapterModel.getArticleListModel().get(position);
        articleListModel.setAdultUserConfirmed(ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18);
        mArticleListAdapter.notifyItemChanged(position, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    public ArticleListAdapter getArticleListAdapter() {
        return mArticleListAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //for navigated to the another SwipeRefreshLayout fragment cause dismiss refresh UI
        if (null != srlArticleList) {
            srlArticleList.setRefreshing(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ads tied to this side menu are released when the fragment leaves its activity.
        performClearAd();
    }

    public void performClearAd() {
        // Clears the fixed banners of this side menu and empties the whole preloaded banner map.
        FixedBannerAdManager.getInstance().clearSideMenuAd(mSideMenuId);
        PreloadFixedBannerAdManager.INSTANCE.clearMap();
    }

    public void setSupportRefresh(boolean refresh) {
        if (null != srlArticleList) {
            srlArticleList.setEnabled(refresh);
        }
    }

    public String getApiPath() {
        return mApiPath;
    }

    /**********************************************************************************************/

    public int getLastResponseArticleCount() {
        return lastResponseArticleCount;
    }

    public int getTotalCatArticleCount() {
        return totalCatArticleCount;
    }

    /**
     * Fragment-wide listener told after every load-more response or error, with articleList.
     */
    public OnListViewLoadMoreListener mOnListViewLoadMoreListener;

    public void setOnListViewLoadMoreListener(OnListViewLoadMoreListener mOnListViewLoadMoreListener) {
        this.mOnListViewLoadMoreListener = mOnListViewLoadMoreListener;
    }

    /**
     * Requests a listing page starting at the given article count, from cache when valid.
     */
    public final void requestListingPage(final APIDataResponseInterface apiDataResponseInterface, int responseArticleCount) {
        // requestApiPath is kept between calls, so load-more pages use the same path as the first
        // page.
        requestApiPath = TextUtils.isEmpty(requestApiPath) ? mApiPath : requestApiPath;
        // With neither path set the call returns without requesting or answering the callback.
        if (TextUtils.isEmpty(requestApiPath)) return;
        final ListingPageApi listingPageApi = new ListingPageApi();
        int startIndex = responseArticleCount;
        // Pages are 20 articles; e.g. responseArticleCount 40 sends Start=40 and Offset=20. Side
        // menu 10008 gets neither parameter.
        int offsetValue = 20;
        if (!TextUtils.equals(mSideMenuId, "10008")) {
            listingPageApi.setParams("Start", String.valueOf(startIndex));
            listingPageApi.setParams("Offset", String.valueOf(offsetValue));
        }
        if (useFunctionPath)
            listingPageApi.setFunctionPath(requestApiPath);
        else
            listingPageApi.setApiPath(requestApiPath);
        listingPageApi.setApiDataResponseInterface(apiDataResponseInterface);
        //決定是否使cache介入
        if (shouldCheckCache() && APICacheManager.getInstance().checkCache(listingPageApi.getAPIFullPath())) {//means cache is valid
            APICacheManager.getInstance().getAPIData(listingPageApi, apiDataResponseInterface);
        } else {
            mCurrentRequest = listingPageApi.getAPIData();
        }
    }

    //決定是否使cache介入,目前全部都需要cache的檢查
    public boolean shouldCheckCache() {
        return true;
    }

    public void forceRefreshAdLogic() {
        // Only a visible list with items qualifies; a full refresh runs when the splash manager
        // allows it and no refresh is already running, otherwise the splash flag is just reset.
        if (shouldRefreshAdLogic()) {
            if (SplashAdManager.getInstance().isAllowRefresh() && null != srlArticleList && !srlArticleList.isRefreshing()) {
                LogUtil.DEBUG(TAG, "forceRefreshAdLogic: onRefresh");
                onRefresh();
            } else {
                SplashAdManager.getInstance().resetAllowRefreshFlag();
            }
        }
    }

    public boolean shouldRefreshAdLogic() {
        if (this.isVisible() && this.getUserVisibleHint() && mCreatedView != null && mArticleListAdapter != null && mArticleListAdapter.getItemCount() > 0)
            return true;
        return false;
    }

    public ArrayList<ArticleListModel> insertListingAd(ArrayList<ArticleListModel> articleListModels, SideMenuModel sideMenuModel) {
        // Without a side menu no ads are added; callers pass a non-empty list, which the get(0)
        // below relies on.
        if (null == sideMenuModel) {
            return articleListModels;
        }
        // The callback below edits, after the fact, the list this method already returned. That is
        // why it ends with notifyDataSetChanged.
        List<AdTagModels.AdTag> adTags;
        // Menu 200507 uses the ad tags of 200512 when its first article has no theme name; a theme
        // id on the side menu overrides either choice.
        if (TextUtils.equals(sideMenuModel.getMenuId(), "200507") && TextUtils.isEmpty(articleListModels.get(0).getThemeName()))
            adTags = AdTagManager.getInstance().getAdTagByMenuId("200512");
        else
            adTags = AdTagManager.getInstance().getAdTagByMenuId(sideMenuModel.getMenuId());
        if (!TextUtils.isEmpty(sideMenuModel.getThemeId()))
            adTags = AdTagManager.getInstance().getAdTagByThemeId(sideMenuModel.getThemeId());
        // The selected date is stored for custom ad parameters before any ad is requested.
        CustomParamManager.getInstance().setSelectedDate(mSelectedDate);
        if (TextUtils.equals(sideMenuModel.getLayout(), "4")) {
            // Layout "4" takes video advertorial ads, which arrive later through the callback;
            // lists of one item or none get none.
            if (articleListModels.size()<=1)return articleListModels;
            VideoAdvertorialAdManager.getInstance().insertAdLogic(sideMenuModel, articleListModels, adTags, new VideoAdvertorialAdManager.AdLoadedListener() {
                @Override
                public synchronized void onAdLoaded(ArticleListModel adArticleListModel) {
                    Log.d(TAG, "onAdLoaded() called with: adArticleListModel = [" + adArticleListModel + "]");
                    ArrayList<ArticleListModel> insertModels = new ArrayList<>();
                    insertModels.add(adArticleListModel);
                    //collect already inserted ads
                    for (int i = 0; i < articleListModels.size(); i++) {
                        if (!TextUtils.isEmpty(articleListModels.get(i).getAdAbsolutePosition())) {
                            insertModels.add(articleListModels.get(i));
                        }
                    }
                    //order by then insert
                    ArticleListModel.orderAbsolutePosition(insertModels);
                    for (ArticleListModel insertModel : insertModels) {
                        //如果現存的item還有此model,就刪除它,因為要變更position
                        int currentPos = articleListModels.indexOf(insertModel);
                        if (currentPos >= 0) {
                            articleListModels.remove(currentPos);
                        }
                        int targetPos = Integer.parseInt(insertModel.getAdAbsolutePosition());
                        // Positions past the end are appended.
                        if (targetPos < articleListModels.size()) {
                            articleListModels.add(targetPos, insertModel);
                        } else {
                            articleListModels.add(insertModel);
                        }
                    }
                    rvArticleList.getAdapter().notifyDataSetChanged();
                }
            });
        } else {//for fix banner
            // Only tags whose name contains "FixedBanner" are placed in this branch.
            List<AdTagModels.AdTag> fixedBannerTags = new ArrayList<>();
            if (adTags != null && adTags.size() > 0) {
                for (AdTagModels.AdTag adTag : adTags) {
                    if (!TextUtils.isEmpty(adTag.getTag()) && adTag.getTag().contains("FixedBanner")) {
                        fixedBannerTags.add(adTag);
                    }
                }
            }
            //Sort collection by position (ascending)
            Collections.sort(fixedBannerTags, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AdTagModels.AdTag p1 = (AdTagModels.AdTag) o1;
                    AdTagModels.AdTag p2 = (AdTagModels.AdTag) o2;
                    // Non-numeric positions sort as 0; ascending order makes each tag's position a
                    // place in the final list, e.g. tags 3 and 6 on ten articles land at final
                    // indexes 2 and 5.
                    return (TextUtils.isEmpty(p1.position) || !TextUtils.isDigitsOnly(p1.position) ? 0 : Integer.parseInt(p1.position)) - (TextUtils.isEmpty(p2.position) || !TextUtils.isDigitsOnly(p2.position) ? 0 : Integer.parseInt(p2.position));
                }
            });
            //when data prepared then add ad item into content list
            if (fixedBannerTags.size() > 0) {
                for (int index = 0; index < fixedBannerTags.size(); index++) {
                    //check 是否具有有用的position 值
                    if (!TextUtils.isEmpty(fixedBannerTags.get(index).position) && TextUtils.isDigitsOnly(fixedBannerTags.get(index).position)) {
                        // E.g. position "1" becomes index 0; position "0" becomes -1 and is
                        // rejected below.
                        final int insertPosition = Integer.parseInt(fixedBannerTags.get(index).position) - 1;//1 base convert to 0 base, 0~n
                        // A banner goes in when its index is inside the list and not already a
                        // fixed banner, which stops a load-more rebuild from adding it twice, or
                        // when it equals the size, which appends it.
                        if (insertPosition >= 0 && ((insertPosition < articleListModels.size() && articleListModels.get(insertPosition).getType() != ArticleListModel.TYPE_AD_FIXED_BANNER) || insertPosition == articleListModels.size())) {
                            final ArticleListModel adArticleListModel = new ArticleListModel();
                            adArticleListModel.setAdAbsolutePosition(insertPosition < 0 ? "0" : "" + insertPosition);//實際的preload不允許有負值
                            adArticleListModel.setType(ArticleListModel.TYPE_AD_FIXED_BANNER);
                            // For HKML the tag is not stored on the model; FixedBannerAdManager
                            // loads the ad and redraws the row at insertPosition once it arrives.
                            // Otherwise the tag stays on the model and one publisher ad view is
                            // preloaded per tag path, reusing an existing one.
                            if (!Utils.isHKML()) {
                                adArticleListModel.setAdTags(Collections.singletonList(fixedBannerTags.get(index)));
                            }
                            articleListModels.add(insertPosition, adArticleListModel);
                            if (Utils.isHKML()) FixedBannerAdManager.getInstance().insertAdLogic(sideMenuModel, articleListModels.get(insertPosition), getActivity(), "" + insertPosition, fixedBannerTags.get(index), new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    LogUtil.DEBUG(TAG, "super.onAdLoaded" + insertPosition + "");
                                    //- 廣告刷新會用到此方法,當完成新的廣告插入後,需要刷新一次該廣告對應的item
                                    if (null != rvArticleList && null != rvArticleList.getAdapter())
                                        rvArticleList.getAdapter().notifyItemChanged(insertPosition);
                                }
                            });
                            else {
                                String adTag = adArticleListModel.getAdTags().get(0).tag;
                                if (!PreloadFixedBannerAdManager.INSTANCE.isHasAdView(adTag)) {
                                    PreloadFixedBanner fixedBanner = new PreloadFixedBanner(FixedBannerAdManager.getInstance().createPublisherAdView(getContext(), adArticleListModel.getAdTags().get(0), sideMenuModel, articleListModels.get(insertPosition), new AdListener()));
                                    PreloadFixedBannerAdManager.INSTANCE.savePreloadFixedBannerByTagPath(adTag, fixedBanner);
                                }
                            }


                        } else {
                            // Positions more than one past the end are only logged.
                            LogUtil.ERROR(TAG, "&&& fixed banner position " + fixedBannerTags.get(index).position + " > than real data size!");
                        }
                    }
                }
            }
        }
        return articleListModels;
    }

    public void setNeedLoadAd(boolean needLoadAd) {
        this.needLoadAd = needLoadAd;
    }

    public void buildSortingBar(ArrayList<SideMenuActionModel> sideMenuActionModels) {
        // Needs the built view, a side menu model and at least one action.
        if (vCreatedView == null || mSideMenuModel == null || sideMenuActionModels.size() == 0) {
            return;
        }
        SortingBarView.SortingBarButtonListener sortingBarButtonListener = new SortingBarView.SortingBarButtonListener() {
            @Override
            public void onButtonClicked(int position) {
                // Buttons index the side menu's own sorting bar list and out-of-range positions
                // are ignored; a valid tap stores the sort order and position, logs it and reloads
                // the first page.
                if (position < mSideMenuModel.getSortingBar().size()) {
                    SideMenuActionModel sideMenuActionModel = mSideMenuModel.getSortingBar().get(position);
                    mSortBy = sideMenuActionModel.getSortBy();
                    sortingBarPosition = position;
                    LoggingCentralTracker.getInstance().logRankingFilterEvent(mSideMenuModel, sideMenuActionModel.getDisplayName());
                    onRefresh();
                }
            }
        };
        // Only the first build takes the default; later rebuilds keep the user's choice.
        if (sortingBarPosition == -999)
            sortingBarPosition = SideMenuManager.getInstance().getSortDefaultPosition(mSideMenuModel.getSortingBar());

        SortingBarView.SortingBarCloseListener sortingBarCloseListener = new SortingBarView.SortingBarCloseListener() {
            @Override
            public void onCloseClicked() {
                sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_CLOSE;
            }
        };
        SortingBarView.SortingBarOpenListener sortingBarOpenListener = new SortingBarView.SortingBarOpenListener() {
            @Override
            public void onOpenClicked() {
                sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_OPEN;
            }
        };

        sortingBarView.setSortingBarCloseListener(sortingBarCloseListener);
        sortingBarView.setSortingBarOpenListener(sortingBarOpenListener);
        sortingBarView.setSortingBarActionModel(sideMenuActionModels);
        sortingBarView.setSortingBarButtonListener(sortingBarButtonListener);
        sortingBarView.refreshSortingBarItem(sortingBarPosition);

        // A bar the user had opened is reopened 10 ms later through the view's message queue.
        if (sortingBarStatus == SortingBarView.SortingBarStatus.BAR_ON_OPEN) {
            mCreatedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sortingBarView.openSortingBar();
                }
            }, 10);
        }

    }

    public void requestLoadMoreItem(final OnViewPagerLoadMoreListener callback) {
        // Once loaded reaches the total, e.g. 45 of 45, the callback reports all loaded and no
        // request is made; otherwise, e.g. 40 of 45, the next page starts at 40.
        if (lastResponseArticleCount >= totalCatArticleCount) {
            callback.onAllItemLoaded();
            return;
        }
        articleList = mArticleListAdapter.getArticleListModel();
        if (articleList != null && articleList.size() > 0) {
            APIDataResponseInterface apiDataResponseInterface = new APIDataResponseInterface() {
                @Override
                public void onResponse(String response) {
                    // Without an activity neither the footer nor the callbacks are touched.
                    if (getActivity() == null) return;
                    if (isVisible() && !TextUtils.isEmpty(response)) {
                        onRequestLoadMoreSuccess(response);
                    }
                    // The footer goes away after every response, used or not.
                    if (rvArticleList.getAdapter() instanceof ArticleListAdapter) {
                        ((ArticleListAdapter) rvArticleList.getAdapter()).removeFooter(mLoadMoreProgress);
                        ((ArticleListAdapter) rvArticleList.getAdapter()).notifyDataSetChanged();
                    }
                    if (mOnListViewLoadMoreListener != null) {
                        mOnListViewLoadMoreListener.onFinishLoadMoreItem(articleList);
                    }
                    if (callback != null) {
                        callback.onFinishLoadMoreItem();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.ERROR(BaseArticleListFragment.TAG, "on pull to load move error: ");
                    error.printStackTrace();
                    if (mOnListViewLoadMoreListener != null) {
                        mOnListViewLoadMoreListener.onFinishLoadMoreItem(articleList);
                    }
                    if (callback != null) {
                        callback.onFinishLoadMoreItem();
                    }
                }
            };
            // The footer is shown before the request so progress appears at the bottom of the
            // list.
            if (rvArticleList.getAdapter() instanceof ArticleListAdapter) {
                ((ArticleListAdapter) rvArticleList.getAdapter()).addFooter(mLoadMoreProgress);
                ((ArticleListAdapter) rvArticleList.getAdapter()).notifyDataSetChanged();
            }
            requestListingPage(apiDataResponseInterface, lastResponseArticleCount);
        }
    }

    /**
     * Parse failures are printed and leave no articles to add.
     */
    public void onRequestLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        List<ArticleListModel> addedArticles = new ArrayList<>();
        List<ArticleListModel> newArticles = new ArrayList<>();
        if (response.contains("queryResult")) {
            try {
                addedArticles = gson.fromJson(response, SearchListResponseModel.class).getContent().getQueryResult().getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                addedArticles = gson.fromJson(response, ArticleListResponseModel.class).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (addedArticles != null) {
            for (ArticleListModel articleListModel : addedArticles) {
                // Articles already present by equals are skipped, so lastResponseArticleCount
                // grows only by new ones, e.g. 20 returned with 2 duplicates adds 18.
                if (!articleList.contains(articleListModel)) {
                    newArticles.add(articleListModel);
                }
            }
        }
        lastResponseArticleCount += newArticles.size();
        articleList.addAll(newArticles);
        LogUtil.INFO(BaseArticleListFragment.TAG, "currentArticleList before AD: " + articleList.size());
        LogUtil.INFO(BaseArticleListFragment.TAG, "lastResponseArticleCount >>> " + lastResponseArticleCount);
        LogUtil.INFO(BaseArticleListFragment.TAG, "totalCatArticleCount >>> " + totalCatArticleCount);
        // The whole list is rebuilt; grouping is skipped when the first item already has sub
        // items, and fixed banners are not doubled where one already sits.
        buildArticleListing(articleList, itemClickListener, mSideMenuModel);
    }

    public void scrollToItem(final int position) {
        if (rvArticleList != null) {
            // Posted so the scroll runs after pending layout; the item is aligned to the top edge
            // with offset 0.
            rvArticleList.post(new Runnable() {
                @Override
                public void run() {
                    if (rvArticleList.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) rvArticleList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else if (rvArticleList.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) rvArticleList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    /**
     * Per-request callback for requestLoadMoreItem: onAllItemLoaded when the total is reached,
     * onFinishLoadMoreItem after a page response or error while an activity is attached.
     */
    public interface OnViewPagerLoadMoreListener {
        void onAllItemLoaded();

        void onFinishLoadMoreItem();
    }

    /**
     * Fragment-wide counterpart, receiving the grown article list.
     */
    public interface OnListViewLoadMoreListener {
        void onFinishLoadMoreItem(ArrayList<ArticleListModel> articleList);
    }
}
