/*
 * Lists theme tags fetched from Theme/TagList, or from a local fake file, and opens the theme a
 * tag stands for. A click looks up that theme's side-menu entry. Only when an entry exists does it
 * switch to a TopicArticleListFragment, passing the menu id, theme id, theme name and this page's
 * title as arguments.
 */
package com.zalnodex.fragment.page.listing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

public class TopicTagListFragment extends BaseArticleListFragment {

    @Override
    public boolean isShowActionbarBackArrow() {
        // This page shows no back arrow in the action bar.
        return false;
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel articleModel) {
        buildArticleListing(articleModel, new ListOnItemClickListener() {
            @Override
            public void onItemClick(Object itemObj, int itemPosition, BaseViewHolder holder) {
                ArticleListModel articleListModel = (ArticleListModel) itemObj;
                Bundle itemBundle = new Bundle();
                SideMenuModel mSideMenuModel = SideMenuManager.getInstance().getThemeItem(articleListModel.getThemeId());
                // Themes missing from the side menu are ignored, so the click does nothing.
                if (mSideMenuModel != null) {
                    itemBundle.putString("arg_side_menu_id", mSideMenuModel.getMenuId());
                    // These keys match TopicArticleListFragment.ARG_THEMEID and ARG_THEMENAME,
                    // which its getBundleData reads.
                    itemBundle.putString("arg_themeid", articleListModel.getThemeId());
                    itemBundle.putString("arg_themeName", articleListModel.getThemeName());
                    itemBundle.putString("arg_title", getFragmentTitle());
                    TopicArticleListFragment myFragment = new TopicArticleListFragment();
                    myFragment.setArguments(itemBundle);

                    mMainActivity.switchFragment(myFragment, 0);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Uses the menu title, or the display name when the title is empty; mSideMenuModel must
        // already be set at this point.
        setFragmentTitle(TextUtils.isEmpty(mSideMenuModel.getTitle()) ? mSideMenuModel.getDisplayName() : mSideMenuModel.getTitle());


    }

    @Override
    public void updateDataByNetwork() {
        // The fake-data switch loads a local list file instead of calling the API.
        if (SplashScreenActivity.FAKE_DATA_LISTING) {
            String FAKE_DATA_NAME = "topices.json";
            requestFakeData(FAKE_DATA_NAME);
        } else {
            String API_PATH = "Theme/TagList";
            requestAPIPathWithoutVersion(API_PATH);

        }
    }

}
