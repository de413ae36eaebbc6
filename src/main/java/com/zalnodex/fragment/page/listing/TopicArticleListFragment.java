/*
 * Shows the article list of one theme. getBundleData reads the theme id, name and title from the
 * arguments. updateDataByNetwork builds the request path from the side-menu entry or the
 * ArticleList template, and onRequestSuccess hands the response to buildArticleListing.
 * insertListingAd splices this theme's fixed-banner ad slots into the list, and each slot's loaded
 * ad redraws its row through the recycler view's adapter. onViewCreated sets the titles, logs the
 * list view and requests a theme-specific splash ad.
 */
package com.zalnodex.fragment.page.listing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.zalnodex.R;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.FixedBannerAdManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*

Description : Display Topic article list page

 */

public class TopicArticleListFragment extends BaseArticleListFragment {

    /**
     * Template used when the side menu gives no path; themeId is set on the deep-link model before
     * the template is parsed.
     */
    public static final String API_PATH = "ArticleList?Type=theme&ThemeId={ThemeId}";
    public static final String ARG_THEMEID = "arg_themeid";
    public static final String ARG_THEMENAME = "arg_themeName";

    /**
     * Empty until getBundleData runs; a key missing from the arguments makes the matching field
     * null.
     */
    public String themeId = "";
    public String apiPath = "";
    public String themeName = "";
    public String title = "";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_topic_sublist;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public void getBundleData() {
        super.getBundleData();
        // Without arguments, the fields keep their empty defaults.
        if (getArguments() != null) {
            this.themeId = getArguments().getString(ARG_THEMEID);
            this.themeName = getArguments().getString(ARG_THEMENAME);
            this.title = getArguments().getString("arg_title");
        }
    }

    @Override
    public ArrayList<ArticleListModel> insertListingAd(ArrayList<ArticleListModel> articlelistModel, SideMenuModel mSideMenuModel) {
        // Only tags whose name contains FixedBanner are placed; the theme's other ad tags are
        // ignored here.
        List<AdTagModels.AdTag> adTags = new ArrayList<>();
        List<AdTagModels.AdTag> fixTags = AdTagManager.getInstance().getAdTagByThemeId(themeId);
        // With no tag list for the theme, the listing is returned unchanged.
        if (fixTags != null) {
            if (fixTags.size() > 0) {
                for (AdTagModels.AdTag adTag : fixTags) {
                    if (!TextUtils.isEmpty(adTag.getTag()))
                        if (adTag.getTag().contains("FixedBanner"))
                            adTags.add(adTag);
                }
            }
            // Sorted by position in ascending order, with a blank or non-numeric position counted
            // as 0. Inserting in ascending order means each later index already counts the ads
            // added before it.
            Collections.sort(adTags, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Position "4" sorts before "7"; a blank position, or one like "x", counts as
                    // 0 and comes first.
                    return ((TextUtils.isEmpty(((AdTagModels.AdTag) o1).position) || !TextUtils.isDigitsOnly(((AdTagModels.AdTag) o1).position)) ? 0 : Integer.parseInt(((AdTagModels.AdTag) o1).position))
                            - ((TextUtils.isEmpty(((AdTagModels.AdTag) o2).position) || !TextUtils.isDigitsOnly(((AdTagModels.AdTag) o2).position)) ? 0 : Integer.parseInt(((AdTagModels.AdTag) o2).position));
                }
            });
            if (adTags.size() > 0) {

                for (int i = 0; i < adTags.size(); i++) {

                    // Positions are 1-based, so "3" becomes index 2. A slot is filled only if that
                    // index lies inside the list as it has grown so far and holds no fixed banner
                    // already. With 10 items and positions 3 and 6, index 2 is inserted (11 items)
                    // and then index 5 (12 items).
                    if (!TextUtils.isEmpty(adTags.get(i).position) && TextUtils.isDigitsOnly(adTags.get(i).position)) {
                        final int adIndex = Integer.parseInt(adTags.get(i).position) - 1;

                        if (adIndex >= 0 && adIndex < articlelistModel.size() && articlelistModel.get(adIndex).getType() != ArticleListModel.TYPE_AD_FIXED_BANNER) {
                            ArticleListModel insertModel = new ArticleListModel();
                            insertModel.setAdAbsolutePosition(adIndex < 0 ? "0" : "" + adIndex);
                            insertModel.setType(ArticleListModel.TYPE_AD_FIXED_BANNER);
                            articlelistModel.add(adIndex, insertModel);
                            // The placeholder row is handed to the ad manager, and when its ad
                            // loads, that row is redrawn with notifyItemChanged.
                            FixedBannerAdManager.getInstance().insertAdLogic(mSideMenuModel, articlelistModel.get(adIndex), getActivity(), "" + adIndex, adTags.get(i), new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (getArticleRecyclerView(TopicArticleListFragment.this) != null && getArticleRecyclerView(TopicArticleListFragment.this).getAdapter() != null)
                                        getArticleRecyclerView(TopicArticleListFragment.this).getAdapter().notifyItemChanged(adIndex);
                                }
                            });
                        } else {
                            // Out-of-range or already-filled slots are only logged.
                            LogUtil.ERROR("ListingFragment", "&&& fixed banner position " + adTags.get(i).position + " > than real data size!");
                        }
                    }
                }
            }
        }
        // The list passed in is returned, modified in place.
        return articlelistModel;
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel articleModel) {

        LogUtil.INFO("ListingFragment", "onRequestSuccess ... ");

        // Item clicks carry the theme name as title and the theme id to the opened page.
        Bundle itemBundle = new Bundle();
        itemBundle.putString("arg_title", themeName);
        itemBundle.putString("arg_theme_id", themeId);

        buildArticleListing(articleModel, getDefaultListOnItemClickListener(itemBundle));
    }

    /**
     * Static accessor the ad listener uses to reach the current recycler view; the caller checks
     * it and its adapter for null.
     */
    public static RecyclerView getArticleRecyclerView(TopicArticleListFragment topicArticleListFragment) {
        return topicArticleListFragment.rvArticleList;

    }


    @Override
    public void onViewCreated(View view) {

        super.onViewCreated(view);
        // Uses the arg_title argument, or an empty title when it is absent.
        setFragmentTitle(!TextUtils.isEmpty(title) ? title : "");
        LoggingCentralTracker.LogTrackerInfo logTrackerInfo = new LoggingCentralTracker.LogTrackerInfo();
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(logTrackerInfo.BrandId);
        LoggingCentralTracker.getInstance().logListView(mSideMenuModel, logTrackerInfo);

        // This local view hides the title field and shows the theme name; INVISIBLE keeps the
        // header's space when there is no name.
        TextView title = (TextView) view.findViewById(R.id.topic_title);

        if (!TextUtils.isEmpty(themeName)) {
            title.setText(themeName);
            title.setVisibility(View.VISIBLE);
        } else
            title.setVisibility(View.INVISIBLE);

        // The splash ad tag is looked up by both menu id and theme id.
        SplashAdManager.getInstance().requestSplashAd(mSideMenuModel, getActivity(),
                AdTagManager.getInstance().getAdTag(mSideMenuId, themeId, "SplashAd"),
                new AdListener() {
                });
    }

    @Override
    public void updateDataByNetwork() {

        if (SplashScreenActivity.FAKE_DATA_LISTING) {
            String FAKE_DATA_NAME = "articlelist.json";
            requestFakeData(FAKE_DATA_NAME);
        } else {
            // A path from the side menu takes precedence over API_PATH. Either way, themeId is set
            // on a new deep-link model and the final path is parsed from it.
            apiPath = mSideMenuModel.getApiPath();
            DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().getDeepLinkModelNewItem();
            deepLinkModel.setThemeId(this.themeId);
            deepLinkModel.setApiPath(TextUtils.isEmpty(apiPath) ? API_PATH : apiPath);

            apiPath = DeepLinkManager.getInstance().parseAPIPath(deepLinkModel);

            if (TextUtils.isEmpty(mSideMenuModel.getApiPath())) {
                // API_PATH has no version part: it is sent as a function path.
                requestAPIPathWithoutVersion(apiPath);
            } else {
                requestAPIPathContainVersion(apiPath);
            }
        }
    }
}
