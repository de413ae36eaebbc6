/*
 * Shows an article list whose request is built from the side menu model. The model's API path and
 * category id, plus the current sort order, go into a fresh deep link model, and DeepLinkManager
 * turns that into the request path. Replies go to buildArticleListing with the base class's
 * default click handling.
 */
package com.zalnodex.fragment.page.ugc;

import android.view.View;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;

/**
 * The readers' reports (menu 10012): the article list of the menu's API path.
 */
public class UGCBaseListFragment extends BaseArticleListFragment {

    public static final String TAG = "UGCBaseListFragment";

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public boolean isContainerFragment() {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Falls back to the generic report header when there is no side menu model.
        setFragmentTitle(mSideMenuModel == null ? getString(R.string.ugc_header) : mSideMenuModel.getDisplayName());
    }

    @Override
    public void updateDataByNetwork() {
        DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().getDeepLinkModelNewItem();
        // Without a menu model, only the sort type is set on the deep link model.
        if (mSideMenuModel != null) {
            deepLinkModel.setApiPath(mSideMenuModel.getApiPath());
            deepLinkModel.setCatId(mSideMenuModel.getCategoryId());
        }
        deepLinkModel.setSortType(mSortBy);
        requestAPIPathContainVersion(DeepLinkManager.getInstance().parseAPIPath(deepLinkModel));
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel responseModel) {
        buildArticleListing(responseModel, getDefaultListOnItemClickListener());
    }
}
