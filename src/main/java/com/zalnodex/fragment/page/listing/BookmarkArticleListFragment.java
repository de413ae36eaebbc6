/*
 * Lists the user's bookmarked articles one page at a time. A local favorites query supplies stored
 * article ids, those ids go to the BookMark endpoint, and the articles it returns are shown.
 * onRefresh and requestLoadMoreItem start the query with this fragment as callback, and
 * onQueryCompleted collects the ids into bookmarkedArticleIds before calling getData.
 * onRequestSuccess marks each queried bookmark valid or not in the database and keeps the last id
 * as the paging cursor. It then renders the page, or asks for the next one when nothing came back.
 * When a query yields no ids, updateDataByNetwork stops paging by setting allItemsLoaded until the
 * next refresh.
 */
package com.zalnodex.fragment.page.listing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.adapter.ArticleListAdapter;
import com.zalnodex.databasemodel.FavoriteDbItem;
import com.zalnodex.db.FavoriteQueryRequest;
import com.zalnodex.db.QueryRequest;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.nga.MediaVideo;
import com.zalnodex.nga.NGADbManager;
import com.zalnodex.nga.News;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkArticleListFragment extends BaseArticleListFragment implements QueryRequest.QueryCallback<FavoriteDbItem> {
    /**
     * Ids from the current favorites page, filled by onQueryCompleted in query order.
     * updateDataByNetwork and onRequestSuccess read them, and the list is cleared once a response
     * is handled.
     */
    public ArrayList<String> bookmarkedArticleIds = new ArrayList<String>();
    public SideMenuModel sideMenuItem;
    /**
     * Paging cursor passed to getFavoriteNewsNextOf: the last id of the most recent BookMark
     * request, or null to start from the first favorite.
     */
    public String lastArticleId;
    /**
     * Stored by requestLoadMoreItem and told when a page is finished or no favorites remain. Every
     * use checks for null, since a refresh can finish before any load-more has set it.
     */
    public OnViewPagerLoadMoreListener loadMoreListener;
    /**
     * Created lazily by getQueryRequest and reused, so onPause can cancel whichever query is in
     * flight.
     */
    public FavoriteQueryRequest favoriteQueryRequest;
    public boolean isRefreshing;
    public static boolean isEnable() {
        return true;
    }

    @Override
    public boolean shouldCheckCache() {
        return false;
    }

    @Override
    public String getFragmentTitle() {
        // Prefers the side menu's display name and falls back to the favorites string when there
        // is no menu id, no menu item or an empty name.
        if (!TextUtils.isEmpty(mSideMenuId)) {
            SideMenuModel sideMenuModel = SideMenuManager.getInstance().getMenuItem(mSideMenuId);
            if (sideMenuModel != null &&
                    !TextUtils.isEmpty(sideMenuModel.getDisplayName())) {
                return sideMenuModel.getDisplayName();
            } else {
                return getString(R.string.menu_favorite);
            }
        }

        return getString(R.string.menu_favorite);
    }

    @Override
    public boolean shouldRefreshAdLogic() {
        // Ad logic refreshes only while the fragment is visible, marked visible to the user and
        // has a created view.
        return isVisible() && getUserVisibleHint() && mCreatedView != null ;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        // The back arrow appears only while a non-default brand is current.
        return !BrandManager.getInstance().isCurrentDefaultBrand();
    }

    /**
     * Set once an empty favorites query shows that no more pages exist; requestLoadMoreItem then
     * returns at once until onRefresh clears it.
     */
    public boolean allItemsLoaded = false;
    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        setFragmentTitle(getFragmentTitle());
        BrandManager.getInstance().setActionBarBrandColor(getActivity(),
                "2");

        // Footer spinner view, created once here and added or removed by requestLoadMoreItem and
        // attachArticleListModels.
        mLoadMoreProgress = getActivity().getLayoutInflater().inflate(R.layout.listcell_load_more, null, false);

        if(Utils.isTWN() || Utils.isTWML()) {
            Bundle data = getArguments();
            if (data != null) {
                // Only these builds read the side menu id from the arguments, with a fallback when
                // the argument is absent, and use it to look up the menu item for page logging.
                mSideMenuId = data.getString("arg_side_menu_id", "70051");
            }
            if (!TextUtils.isEmpty(mSideMenuId)) {
                sideMenuItem = SideMenuManager.getInstance()
                        .getMenuItem(mSideMenuId);
            }
            if (sideMenuItem != null) {
                LoggingCentralTracker.getInstance().loggingListPage(sideMenuItem, "");
            }
        }

    }

    @Override
    public void onRefresh() {
        pgLoading.setVisibility(View.VISIBLE);
        srlArticleList.setRefreshing(true);
        // Resetting the flag and the cursor makes the query below start from the first favorite,
        // so the list is rebuilt from scratch.
        allItemsLoaded = false;
        lastArticleId = null;
        getQueryRequest().getFavoriteNewsNextOf(null).queryAsync(this);

        //Refresh splash ad
        SplashAdManager.getInstance().requestSplashAd(mSideMenuModel, getActivity(), AdTagManager.getInstance().getAdTag(mSideMenuId, "SplashAd"),  new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel responseModel) {
        ArrayList<ArticleListModel> articleModels = new ArrayList<ArticleListModel>();
        // Any exception from getContent is caught, leaving the empty list so the code below treats
        // the response as an empty page.
        try {
            articleModels = responseModel.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<String> articleListIds = new ArrayList<>();
        for (ArticleListModel article : articleModels) articleListIds.add(article.getMlArticleId());
        // Each requested id is stored as valid if the server returned it and not valid otherwise,
        // so bookmarks the server no longer serves are flagged locally.
        for (String mlId : bookmarkedArticleIds) {
            FavoriteQueryRequest queryRequest = new FavoriteQueryRequest(NGADbManager.getInstance());
            if(articleListIds.contains(mlId))
                queryRequest.setArticleIsValid(mlId);
            else
                queryRequest.setArticleIsNotValid(mlId);
        }
        // Relies on the list being non-empty, which holds because updateDataByNetwork only sends a
        // request when ids exist. For ids [101, 205] the next page starts after 205.
        lastArticleId = bookmarkedArticleIds.get(bookmarkedArticleIds.size() - 1);
        this.bookmarkedArticleIds.clear();
        // An empty page is skipped by fetching the next one from the new cursor; this repeats
        // until a page has articles or the favorites run out.
        if (articleModels.isEmpty()) {
            requestLoadMoreItem(loadMoreListener);
        } else {
            vgError.setVisibility(View.GONE);
            mSideMenuModel.setLayout("0");

            Bundle data = new Bundle();
            data.putString("arg_title", mSideMenuModel.getDisplayName());
            buildArticleListing(articleModels, getDefaultListOnItemClickListener(data),mSideMenuModel);

            // Set after buildArticleListing so the adapter it built shows items in bookmark mode.
            getArticleListAdapter().setIsBookmark(true);

            if (loadMoreListener != null) {
                loadMoreListener.onFinishLoadMoreItem();
            }
        }
    }

    @Override
    public void buildListingUI(View rootView) {
        super.buildListingUI(rootView);
        // Swipe refresh goes through the fragment's onRefresh so the cursor and allItemsLoaded are
        // reset as well.
        srlArticleList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                BookmarkArticleListFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrandManager.getInstance().resetBrandTheme(getActivity());
    }

    @Override
    public void onPause() {
        // Both the network request and the database query are cancelled, so neither callback runs
        // against a paused fragment.
        if (mCurrentRequest != null) mCurrentRequest.cancel();
        getQueryRequest().cancel();
        super.onPause();
    }

    @Override
    public void updateDataByNetwork() {
        // Joins the ids with commas and drops the trailing one: [101, 205] builds "101,205,",
        // which becomes "BookMark?ArticleIds=101,205".
        if (!bookmarkedArticleIds.isEmpty()) {
            String articleId = "";
            for (String id : bookmarkedArticleIds) {
                articleId += id + ",";
            }
            if (!TextUtils.isEmpty(articleId))
                articleId = articleId.substring(0, articleId.length() - 1);
            String api = "BookMark?ArticleIds=" + articleId;
            requestAPIPathWithoutVersion(api);
        } else {
            // No ids means the favorites are exhausted: the spinners and footer are removed,
            // paging is marked finished and the pager is notified.
            attachArticleListModels();
            allItemsLoaded = true;
            if (loadMoreListener != null) {
                loadMoreListener.onAllItemLoaded();
            }
        }
    }

    @Override
    public void onQueryCompleted(ArrayList<FavoriteDbItem> result) {
        Gson gson = new Gson();
        // Cleared first so an empty or null result leaves an empty list, which updateDataByNetwork
        // treats as the end of paging.
        bookmarkedArticleIds.clear();
        if (result != null && !result.isEmpty()) {
            for (FavoriteDbItem favoriteDbItem : result) {
                // Items with empty content are skipped, and so are items whose conversion fails,
                // because getArticleListModel returns null.
                if (!TextUtils.isEmpty(favoriteDbItem.getContent())) {
                    News news = gson.fromJson(favoriteDbItem.getContent(), News.class);
                    news.setMlArticleId(favoriteDbItem.getMlArticleId());
                    ArticleListModel articleListModel = getArticleListModel(news);
                    if (articleListModel != null) bookmarkedArticleIds.add(articleListModel.getMlArticleId());
                }
            }
        }
        // Passes control to the base class's loading path with the ids just gathered.
        getData();
    }

    public ArticleListModel getArticleListModel(News news) {
        try {
            ArticleListModel articleListModel = new ArticleListModel();
            articleListModel.setBrandId("1");
            articleListModel.setMlArticleId(news.getMlArticleId());
            articleListModel.setBrandArticleId(String.valueOf(news.getArticleId()));
            articleListModel.setIssueId(String.valueOf(news.getIssueId()));
            // The stored publish date is divided by 1000, so 1700000000000 becomes "1700000000".
            articleListModel.setDisplayTime(String.valueOf(news.getPublishDate()/1000L));
            articleListModel.setTitle(news.getTitle());

            ArrayList<ArticleListModel.MediaGroup> mediaGroups = new ArrayList<ArticleListModel.MediaGroup>();

            ArticleListModel.MediaGroup mediaGroup = new ArticleListModel.MediaGroup();
            List<MediaVideo> videos = news.getVideos();
            // The first video's image is used as the thumbnail when the item has videos; otherwise
            // the cover image is used with type "image".
            if (videos != null && videos.size() > 0) {
                mediaGroup.setType("videos");
                mediaGroup.setSmallPath(videos.get(0).getImg());
            } else {
                mediaGroup.setType("image");
                mediaGroup.setSmallPath(news.getCoverUrl());
            }
            mediaGroups.add(mediaGroup);

            articleListModel.setMediaGroup(mediaGroups);

            return articleListModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is thrown above; callers skip a null result.
        return null;
    }

    @Override
    public void onQueryError(Exception exception) {
        // A failed query clears the loading state and shows the empty view if nothing has been
        // listed yet.
        attachArticleListModels();
    }

    public FavoriteQueryRequest getQueryRequest() {
        if (favoriteQueryRequest == null) {
            favoriteQueryRequest = new FavoriteQueryRequest(NGADbManager.getInstance());
        }
        return favoriteQueryRequest;
    }

    @Override
    public void requestLoadMoreItem(OnViewPagerLoadMoreListener listener) {
        // Once all items are loaded, the listener passed in is not stored and no query runs.
        if (allItemsLoaded) return;
        this.loadMoreListener = listener;
        // Without an ArticleListAdapter there is nowhere to put the footer, so no query is
        // started.
        if (!(rvArticleList.getAdapter() instanceof ArticleListAdapter)) return;
        ((ArticleListAdapter) rvArticleList.getAdapter()).addFooter(mLoadMoreProgress);
        rvArticleList.getAdapter().notifyDataSetChanged();
        // Continues from the cursor that onRequestSuccess last set.
        getQueryRequest().getFavoriteNewsNextOf(lastArticleId).queryAsync(this);
    }

    public void attachArticleListModels() {
        pgLoading.setVisibility(View.GONE);
        srlArticleList.setRefreshing(false);
        // A missing or different adapter means nothing can be listed, so the empty view is shown.
        if (!(rvArticleList.getAdapter() instanceof ArticleListAdapter)) {
            showEmptyView();
            return;
        }
        ((ArticleListAdapter) rvArticleList.getAdapter()).removeFooter(mLoadMoreProgress);
        rvArticleList.getAdapter().notifyDataSetChanged();
        // The empty view is shown only when the adapter has no items after the footer is removed;
        // any earlier pages stay visible.
        if (rvArticleList.getAdapter().getItemCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        // Returns without doing anything if the fragment is detached or its view is gone.
        if (getActivity() == null || getView() == null || vgError == null) return;
        vRootContainer.setVisibility(View.GONE);
        pgLoading.setVisibility(View.GONE);
        vgError.setVisibility(View.VISIBLE);
        // Old content is removed first, so repeated calls show a single empty view.
        vgError.removeAllViews();
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_bookmark_empty, null);
        vgError.addView(emptyView);
        ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

}
