/*
 * Displays a caller-supplied list of articles in a full-screen video layout and does no network
 * loading of its own. The list, the item-click listener and the start index must be set through
 * the setters before onViewCreated runs. onViewCreated then either shows the empty view or builds
 * the listing with ads and refresh turned off, and scrolls to and focuses the start index. The
 * request, refresh and network-update callbacks are empty, so the shown items are only those
 * passed in.
 */
package com.zalnodex.fragment.page.listing;

import android.os.Bundle;
import android.view.View;

import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;

public class VideoFullScreenListFragment extends BaseArticleListFragment {

    public ArrayList<ArticleListModel> articleListModels;
    public ListOnItemClickListener<ArticleListModel> listOnItemClickListener;
    /**
     * Stays -1 until setCurrentIndex is called, and that value is passed to scrollToItem
     * unchanged.
     */
    public int currentIndex = -1;

    public ArrayList<ArticleListModel> getArticleListModels() {
        return articleListModels;
    }

    @Override
    public void getBundleData() {
        super.getBundleData();
        Bundle bundle = getArguments();
        if(bundle != null){
            // A new side-menu model carrying the layout name is created only when arguments exist;
            // without arguments mSideMenuModel stays as the base class left it.
            mSideMenuModel = new SideMenuModel();
            mSideMenuModel.setLayout("fullscreen_video");
            mApiPath = bundle.getString("arg_article_api_path");
        }

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // A null or empty list goes to the empty view, so buildArticleListing is never called with
        // no items.
        if(articleListModels == null || articleListModels.size() == 0){
            showEmptyView();
        }
        else{
            setNeedLoadAd(false);
            setSupportRefresh(false);
            buildArticleListing(articleListModels, listOnItemClickListener, mSideMenuModel);
            scrollToItem(currentIndex);
            LogUtil.DEBUG("ListingFragment","mCurrentIndex: " +currentIndex);
            LogUtil.DEBUG("ListingFragment","mArticleListModels.size(): " +articleListModels.size());
        }
    }

    @Override
    public void scrollToItem(int index) {
        super.scrollToItem(index);
        // The adapter gets the same index, so the item scrolled to is also the one marked as
        // focused.
        getArticleListAdapter().setFocusedIndex(index);
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel mArticleListResponseModel) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void updateDataByNetwork() {
    }

    public void setArticleListModels(ArrayList<ArticleListModel> articleListModels) {
        this.articleListModels = articleListModels;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setListOnItemClickListener(ListOnItemClickListener<ArticleListModel> listOnItemClickListener) {
        this.listOnItemClickListener = listOnItemClickListener;
    }
}
