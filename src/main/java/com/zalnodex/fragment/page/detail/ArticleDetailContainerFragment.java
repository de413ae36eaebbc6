/*
 * Shows the articles of one side menu as swipeable detail pages, with a video variant that puts
 * the pager above a tappable article list. getBundleData turns the fragment arguments into
 * articleListModels and a starting selectedIndex, and onViewCreated builds the pager, adapter and
 * page listener from those two fields. onPageSelected is the central step: it pauses neighbouring
 * pages, marks the selected model, hands over any pending video state and asks for more items at
 * the last page. After a full-screen video screen returns, onActivityResult restores the list from
 * TempFullScreenVideoTransferManager and either resumes playback on the same page or moves the
 * pager. selectedIndex is changed by list filtering, flip-ad insertion, page selection and result
 * handling, so each of these steps must leave it pointing into the current list.
 */
package com.zalnodex.fragment.page.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.zalnodex.R;
import com.zalnodex.adapter.ArticleDetailAdapter;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.baseinterface.FullScreenOrientationEventListener;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.customview.AutoHeightViewPager;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.fragment.base.BaseFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.TempFullScreenVideoTransferManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.FadeInOutAdManager;
import com.zalnodex.manager.ad.FlipAdManager;
import com.zalnodex.manager.ad.VideoAdvertorialAdManager;
import com.zalnodex.manager.contentblock.MeterType;
import com.zalnodex.manager.contentblock.MeterWallManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.nga.VideoStatus;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.video.MotherLodeVideoView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleDetailContainerFragment extends BaseArticleListFragment implements TempFullScreenVideoTransferManager.VideoFullScreenLoadMoreCallBack {

    /**
     * In the video layout this pager is inflated from viewpager_article_detail with auto height
     * on; otherwise it comes from the container layout with auto height off. updateViewPagerHeight
     * only takes effect when auto height is enabled.
     */
    public AutoHeightViewPager articleViewPager;
    public ArticleDetailAdapter articleDetailAdapter;
    /**
     * Built once in getBundleData and shared by reference with the adapter through
     * setArticleModels. onActivityResult refills it in place rather than reassigning it, so the
     * adapter's reference stays valid.
     */
    public ArrayList<ArticleListModel> articleListModels;
    /**
     * Guards onViewPagerLoadMore, so reaching the last page again before the callback arrives does
     * not start a second request.
     */
    public boolean isLoadingMore = false;
    public boolean deepLink = false;
    public SideMenuModel sideMenuModel;
    public String title;
    public String fromRelatedMLArticleId;
    /**
     * Pending playback state for a page other than the current one. It is created by
     * createOtherArticleVideoStatus, and onPageSelected consumes it once and then sets it back to
     * null.
     */
    public VideoStatus videoStatus;
    /**
     * Index into articleListModels of the shown page. getSelectedIndex reads the pager's current
     * item instead of this field.
     */
    public int selectedIndex = 0;
    public boolean mpm = false;
    /**
     * Only null counts as "not related", so an argument holding an empty string still makes this
     * return true.
     */
    public boolean isRelatedArticle() {
        return fromRelatedMLArticleId != null;
    }
    /**
     * A non-empty value replaces the title with the archive title in getBundleData. getBundleData
     * may overwrite it with null, and TextUtils.isEmpty treats that the same as "".
     */
    public String archiveSideMenuId = "";
    public String searchKeyword;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Stored only through its setter and getter; no logic in this class reads it.
     */
    public int videoLastPos = 0;
    public boolean openByUser = true;

    /**
     * Created only for the video layout on non-tablet devices. It stays null otherwise, so every
     * use checks for null first.
     */
    public FullScreenOrientationEventListener fullScreenOrientationListener;
    /**
     * Starts false. getBundleData reads it from preferences only for qualifying menus, onResume
     * always re-reads it, and setMute writes it back under the same key.
     */
    public boolean mute = false;
    public HashMap<String, String> utmParams = null;
    /**
     * Holds the menu id of the parent of mSideMenuId, and stays "" when SideMenuManager finds no
     * parent.
     */
    public String rootMenuId = "";
    public boolean unusedFlag = false;
    public ViewGroup viewPagerRootLayout;
    public ViewGroup fadeInOutBannerContainer;

    @Override
    public int getLayoutResID() {
        return R.layout.container_article_detail;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void updateDataByNetwork() {

    }

    /**
     * Reads all navigation arguments, resolves the menu, chooses the title and builds the filtered
     * page list with its starting index.
     */
    @Override
    public void getBundleData() {
        super.getBundleData();
        Bundle rBundle = getArguments();
        if (rBundle != null) {
            ArrayList<ArticleListModel> articleList = rBundle.getParcelableArrayList("arg_article_data");
            final int position = rBundle.getInt("arg_article_selected_position", 0);
            // Falls back to "10001" when the argument is missing. sideMenuModel can still be null
            // if SideMenuManager has no such item; onViewCreated handles that by going back.
            mSideMenuId = rBundle.getString("arg_side_menu_id", "10001");
            sideMenuModel = SideMenuManager.getInstance().getMenuItem(mSideMenuId);
            mThemeId = rBundle.getString("arg_theme_id",null);
            deepLink = rBundle.getBoolean("arg_is_deep_link", false);
            fromRelatedMLArticleId = rBundle.getString("arg_from_related_ml_article_id",null);
            mApiPath = rBundle.getString("arg_article_api_path");
            title = rBundle.getString("arg_title","");
            mpm = rBundle.getBoolean("arg_mpm");
            // This is an unchecked cast of the serialized extra, and the field is null when the
            // argument is absent.
            utmParams = (HashMap<String, String>) rBundle.getSerializable("arg_utm_params");
            archiveSideMenuId = rBundle.getString("arg_archive_side_menu_id");
            searchKeyword = rBundle.getString("arg_search_key_word");

            // The stored mute preference is honoured only when the parent menu's id ends with
            // "0004". For every other menu, mute keeps its false default until onResume.
            boolean allowPlayMuteVideo = !TextUtils.isEmpty(mSideMenuId) && SideMenuManager.getInstance().findMenuParent(mSideMenuId) != null && !TextUtils.isEmpty(SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId()) && SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId().endsWith("0004");
            if(allowPlayMuteVideo) {
                mute = PrefsManager.getBoolean("arg_is_mute_on", false);
            }
            if(SideMenuManager.getInstance().findMenuParent(mSideMenuId) != null){
                rootMenuId = SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId();
            }
            // isSwitchFromSpecialPage is inherited; when set, the brand theme is reset before the
            // page is shown.
            if (isSwitchFromSpecialPage) {
                BrandManager.getInstance().resetBrandTheme(getActivity(), true);
            }

            // Title precedence: the archive title first, then the "arg_title" argument, then the
            // parent menu's display name, then the menu's own display name. The title stays ""
            // when there is no argument title and sideMenuModel is null.
            if(!TextUtils.isEmpty(archiveSideMenuId)){
                title = getString(R.string.archive_title);
            }else if(TextUtils.isEmpty(title) && sideMenuModel!=null){
                SideMenuModel rootMenu = SideMenuManager.getInstance().findMenuParent(mSideMenuId);
                if(rootMenu!=null){
                    title = rootMenu.getDisplayName();
                }else{
                    title = sideMenuModel.getDisplayName();
                }
            }
            // Runs only while the list is null, so a retained fragment keeps its list and index
            // when its view is recreated.
            if (articleListModels == null) {
                selectedIndex = position;
                articleListModels = new ArrayList<ArticleListModel>();
                if (articleList != null && articleList.size() > 0) {
                    ArrayList<ArticleListModel> parentModels = new ArrayList<ArticleListModel>();
                    for (int i = 0; i < articleList.size(); i++) {
                        // Only the first entry is expanded: if it has sub-items, they replace it,
                        // while later entries with sub-items are added unchanged. Example:
                        // [A{a1,a2}, B, C] becomes [a1,a2,B,C], so an incoming position 1 now
                        // refers to a2, not B.
                        if ((i == 0 && articleList.get(i).getSubItems() != null && articleList.get(i).getSubItems().size() > 0)) {
                            parentModels.addAll(articleList.get(i).getSubItems());
                        }else{
                            parentModels.add(articleList.get(i));
                        }
                    }

                    //keep the index inside the list
                    if(selectedIndex >= parentModels.size()){
                        selectedIndex = parentModels.size()-1;
                    }

                    selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;//just in case of negative values.
                    // The selected item is captured by reference before filtering. selectedIndex
                    // is then reset to 0, so if that item is filtered out, the pager opens on the
                    // first kept item.
                    ArticleListModel selectedModel = parentModels.get(selectedIndex);
                    selectedIndex = 0;

                   for (ArticleListModel model : parentModels) {
                       // Only article, video advert, fixed-banner video advert and webview entries
                       // become pages; every other type is dropped.
                       if (model.getType() != ArticleListModel.TYPE_ARTICLE && model.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT && model.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT_FIXED_BANNER && model.getType() != ArticleListModel.TYPE_WEBVIEW) {
                           continue;
                       }

                       // Example: parentModels [X(other type), A, B] with selected position 2
                       // picks B. X is skipped, A goes to index 0 and B to index 1, so
                       // selectedIndex becomes 1.
                       if (selectedModel != null && selectedModel == model) {
                           // ensure correct position of selected item.
                           // after filtering items by type, the index may be wrong
                           selectedIndex = articleListModels.size();
                       }
                        articleListModels.add(model);
                    }
                }
            }
        }
    }

    /**
     * Uses the field rather than the pager. ArrayList.get throws on an empty list, which
     * showFadeInOutBanner catches.
     */
    public ArticleListModel getCurrentArticleListModel() {
        return articleListModels.get(selectedIndex);
    }

    /**
     * Handles only RESULT_OK for request code 4001. The page list is rebuilt from
     * TempFullScreenVideoTransferManager and playback state is read from the returned Intent
     * extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.DEBUG("ArticleDetailContainerFragment", "onActivityResult");

        if (resultCode == Activity.RESULT_OK && requestCode == 4001) {
            TempFullScreenVideoTransferManager.getInstance().setVideoFullScreenLoadMoreCallBack(null);
            // Each paging extra falls back to the value already held when it is absent.
            mApiPath = data.getStringExtra("arg_article_api_path") != null ? data.getStringExtra("arg_article_api_path") : mApiPath;
            lastResponseArticleCount = data.getIntExtra("arg_last_response_article_count", lastResponseArticleCount);
            totalCatArticleCount = data.getIntExtra("art_total_cat_article_count", totalCatArticleCount);
            // The default is selectedIndex, so a missing position extra takes the same-page branch
            // below.
            final int position = data.getIntExtra("arg_article_selected_position", selectedIndex);

            // A value of -1 means no playback position came back; it is checked together with
            // videoUrl further down.
            final int videoTime = data.getIntExtra("arg_video_time", -1);
            final String videoUrl = data.getStringExtra("arg_cuurent_video_url");
            final MotherLodeVideoView.VideoType videoType = (MotherLodeVideoView.VideoType) data.getSerializableExtra("arg_video_type");
            final boolean isVideoMute = data.getBooleanExtra("arg_video_mute", false);
            final boolean isVideoPause = data.getBooleanExtra("arg_is_pause", false);
            final ArticleListModel.MediaGroup mediaGroup = data.getParcelableExtra("arg_media_group");

            // Any exception in the restore steps is printed and swallowed, so the steps before the
            // failure keep their effect.
            try {

                // The list is cleared and refilled in place, and notifyDataSetChanged re-sends it
                // to the adapter before a fragment is requested for the position.
                articleListModels.clear();
                articleListModels.addAll(TempFullScreenVideoTransferManager.getInstance().getTempArticleListModels());
                notifyDataSetChanged();

                // Gets the page fragment the adapter holds for this position, so the playback
                // calls below act on that page.
                final Object result = articleDetailAdapter.instantiateItem(articleViewPager, position);

                disableAutoRotateTemporarily();

                // On the same page, playback is restored directly on that fragment. On a different
                // page, the pager is moved and the state is parked in videoStatus for
                // onPageSelected.
                if (position == selectedIndex) {
                    if(result instanceof ArticleDetailFragment){
                        final ArticleDetailFragment fragment = (ArticleDetailFragment) result;

                        ArticleListModel.AdultUserConfirmed confirmed = articleListModels.get(position).getAdultUserConfirmed();

                        // Same rule as applyAdultConfirmation: video pages keep the model's stored
                        // confirmation, and other 18+ pages are marked as confirmed above 18.
                        if (fragment.is18Plus()) {
                            if(fragment.isVideoPage){
                                fragment.setAdultConfirmed(position, confirmed);
                            }else{
                                fragment.setAdultConfirmed(position, ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18);
                            }
                        }

                        // Resumes only when both a time and a URL came back. Otherwise the current
                        // video is cancelled and the next article's video is started, but only if
                        // the page is not 18+ or is already confirmed.
                        if (videoTime != -1 && videoUrl != null) {

                            fragment.setMediaGroup(mediaGroup);

                            // For pre-roll, in-stream and post-roll ads, the IMA components are
                            // re-attached to the fragment's advert container and the ad URL is
                            // played again. Content videos instead re-initialise IMA and play the
                            // content.
                            if (videoType == MotherLodeVideoView.VideoType.AD_PREROLL
                                    || videoType == MotherLodeVideoView.VideoType.AD_INSTREAM
                                    || videoType == MotherLodeVideoView.VideoType.AD_POSTROLL) {

                                fragment.getVideoView().restoreImaComponents((ViewGroup) fragment.getView().findViewById(R.id.videoAdvertContainer));
                                fragment.getVideoView().play(videoType, videoUrl);
                            }else{
                                fragment.getVideoView().initIMASDK((ViewGroup) findViewById(R.id.videoAdvertContainer));
                                fragment.playContent();
                            }

                            // Mute, seek and pause are applied after playback has started, so the
                            // returned position and state override the fresh start.
                            fragment.setMute(isVideoMute);
                            fragment.getVideoView().setMuteWithoutRefreshSound(isVideoMute);
                            fragment.onSeekTo(videoTime);
                            fragment.setPaused(isVideoPause);
                        }else{
                            if(!fragment.is18Plus() || fragment.getAdultConfirmed() == ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18) {
                                fragment.getVideoView().setCanceled(true);
                                fragment.getVideoView().stopPlayback();
                                fragment.playNextArticleVideo();
                            }
                        }
                    }
                } else {
                    // The position is checked against the adapter count because the list was just
                    // replaced and may be shorter.
                    if(position < articleDetailAdapter.getCount()) {
                        selectedIndex = position;
                        articleViewPager.setCurrentItem(selectedIndex);
                        scrollToItem(selectedIndex);
                        // videoStatus must exist before the explicit onPageSelected call, which
                        // passes it to the page fragment and clears it.
                        createOtherArticleVideoStatus(data);
                        pageChangeListener.onPageSelected(selectedIndex);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the same extras as the same-page path, with -1 as the time and false for mute and
     * pause when they are absent.
     */
    public void createOtherArticleVideoStatus(Intent data){
        videoStatus = new VideoStatus();
        videoStatus.setVideoTime(data.getIntExtra("arg_video_time", -1));
        videoStatus.setMute(data.getBooleanExtra("arg_video_mute", false));
        videoStatus.setPause(data.getBooleanExtra("arg_is_pause", false));
        videoStatus.setVideoPath(data.getStringExtra("arg_cuurent_video_url"));
        videoStatus.setMediaGroup((ArticleListModel.MediaGroup) data.getParcelableExtra("arg_media_group"));
        videoStatus.setVideoType((MotherLodeVideoView.VideoType) data.getSerializableExtra("arg_video_type"));
    }

    /**
     * True while a parked videoStatus is waiting for onPageSelected.
     */
    public boolean isOtherActivityBack() {
        return videoStatus != null;
    }

    public void disableAutoRotateTemporarily() {
        if(fullScreenOrientationListener != null) fullScreenOrientationListener.setAllowFullScreenRotate(false);
    }

    /**
     * Builds the pager for the video or the standard layout, installs the adapter and page
     * listener, and selects the starting page.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // If the menu could not be resolved, the screen is left through the activity's back
        // handling before any view setup.
        if (mMainActivity != null && sideMenuModel == null) {
            mMainActivity.onBackPressed();
            return;
        }

        // An empty list returns early and shows the empty view, so neither the pager adapter nor
        // the page listener is created.
        if (articleListModels.size() == 0) {
            showEmptyView();
            return;
        }



        if (!TextUtils.isEmpty(title)) {
            setFragmentTitle(title);
        }

        fadeInOutBannerContainer = view.findViewById(R.id.vgFadeInOutBanner);
        viewPagerRootLayout = (ViewGroup) view.findViewById(R.id.fragment_viewpager_rootlayout);


        setNeedLoadAd(false);

        // In the video layout the pager is added to the header container above the list from
        // buildArticleListing. Swiping is disabled and auto height is on, so pages change through
        // list clicks and toNextVideoPage.
        if(sideMenuModel.isVideoLayout()) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_article_detail, null, false);
            articleViewPager = (AutoHeightViewPager) v.findViewById(R.id.videoViewPager);
            articleViewPager.setEnableFlip(false);
            articleViewPager.setEnableAutoHeight(true);

            setSupportRefresh(false);

            buildArticleListing(articleListModels, new ListOnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position, BaseViewHolder holder) {

                    ArticleListModel articleListModel = (ArticleListModel) object;

                    // Video advertorial items are handled by VideoAdvertorialAdManager; when it
                    // reports the click as handled, the pager does not move.
                    if (VideoAdvertorialAdManager.getInstance().handleVideoAdvertClick(articleListModel, getContext())){
                        return;
                    }

                    setOpenByUser(true);
                    articleViewPager.setCurrentItem(position);
                    scrollToItem(position);


                }
            }, sideMenuModel);

            ViewGroup vHeaderContainer = (ViewGroup) view.findViewById(R.id.header_view_container);
            vHeaderContainer.setVisibility(View.VISIBLE);
            vHeaderContainer.addView(v);
        }else{
            // In the standard layout the list container is hidden and the pager from the container
            // layout is used.
            vRootContainer.setVisibility(View.GONE);
            articleViewPager = (AutoHeightViewPager) view.findViewById(R.id.articleViewPager);
            articleViewPager.setEnableAutoHeight(false);

            int flipAdMethod = -1;

            // Only these two menu ids set a flip-ad method; every other menu keeps -1.
            switch (mSideMenuId){
                case "19001":
                    flipAdMethod = 1;
                break;
                case "19002":
                    flipAdMethod = 0;
                break;
            }

            boolean shouldAllowFlip = true;

            //flipping is disabled for menus 19001/19002 unless the article is a related one
            if(!(flipAdMethod == 1 || flipAdMethod == 0) || isRelatedArticle()){
                shouldAllowFlip = true;
            }else{
                shouldAllowFlip = false;
            }

            articleViewPager.setEnableFlip(shouldAllowFlip);
            // insertFlipAd can shift selectedIndex. It runs before setCurrentItem, so the pager
            // opens on the adjusted index.
            insertFlipAd();
            viewPagerRootLayout.setVisibility(View.VISIBLE);
            buildArticleListing(articleListModels, new ListOnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position, BaseViewHolder holder) {

                    ArticleListModel articleListModel = (ArticleListModel) object;
                }
            }, sideMenuModel);
        }

        // The adapter is created once per fragment instance. When the view is recreated, the
        // existing adapter is just refreshed with the current list.
        if (articleDetailAdapter == null) {
            articleDetailAdapter = new ArticleDetailAdapter(getChildFragmentManager(), articleListModels, sideMenuModel, mThemeId);
        }else{
            notifyDataSetChanged();
        }
        // Items loaded through the list path only need the pager refreshed.
        mOnListViewLoadMoreListener = new OnListViewLoadMoreListener() {
            @Override
            public void onFinishLoadMoreItem(ArrayList<ArticleListModel> articleList) {
                notifyDataSetChanged();
            }
        };

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            // Central page-change handler, also called directly after setup and after a
            // full-screen return.
            public void onPageSelected(int position) {

                // Positions outside the list are ignored, which also covers a null list.
                if(articleListModels == null || position >= articleListModels.size()) return;

                // pauseNearFragment bounds-checks, so calling it for -1 on the first page or past
                // the last page does nothing.
                pauseNearFragment(position + 1);
                pauseNearFragment(position - 1);

                selectedIndex = position;
                // Exactly one model ends up selected. In the video layout the list is re-bound so
                // its highlight follows the pager.
                for (ArticleListModel model : articleListModels) {
                    model.setIsSelected(false);
                }
                articleListModels.get(position).setIsSelected(true);
                if (sideMenuModel.isVideoLayout()) {
                    rvArticleList.getAdapter().notifyDataSetChanged();
                }
                BaseFragment baseFragment = (BaseFragment)articleDetailAdapter.instantiateItem(articleViewPager, position);
                if(baseFragment instanceof  ArticleDetailFragment) {
                    ArticleDetailFragment fragment = (ArticleDetailFragment) baseFragment;
                    fragment.onPageSelected();
                    // Pending state from a full-screen return is applied here once, followed by
                    // the same adult-confirmation rule as the same-page path.
                    if (isOtherActivityBack()) {
                        fragment.setVideoStatus(videoStatus);
                        videoStatus = null;
                        int current = selectedIndex;
                        applyAdultConfirmation(fragment, current, articleListModels.get(current).getAdultUserConfirmed());
                    }
                }else if(baseFragment instanceof ArticleDetailFlipAdFragment){
                    ((ArticleDetailFlipAdFragment)baseFragment).onPageSelected();
                    // A fade-in/out banner is removed when a flip-ad page becomes current.
                    hideFadeInOutBanner();
                }
                // Reaching the last page asks for more items; onViewPagerLoadMore ignores the call
                // while loading or in the video layout.
                if (position == articleListModels.size() - 1) {
                    onViewPagerLoadMore();
                }
            }
        };
        articleViewPager.setVisibility(View.VISIBLE);
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
        articleViewPager.setOffscreenPageLimit(0);
        // Clears all listeners before the new one is added, so a recreated view does not keep the
        // previous view's listener.
        articleViewPager.clearOnPageChangeListeners();
        articleViewPager.setAdapter(articleDetailAdapter);
        // The current item is set before the listener is attached, and onPageSelected is then
        // called explicitly so the first page gets the same setup as later ones.
        articleViewPager.setCurrentItem(selectedIndex);
        articleViewPager.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(selectedIndex);

        scrollToItem(selectedIndex);

        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (sideMenuModel.isVideoLayout() && !isTablet) {
            fullScreenOrientationListener = new FullScreenOrientationEventListener(getActivity());
        }

        LogUtil.DEBUG("ArticleDetailContainerFragment", "mCurrentIndex: " + selectedIndex);
        LogUtil.DEBUG("ArticleDetailContainerFragment", "mArticleListModels.size(): " + articleListModels.size());
    }

    /**
     * Applies to 18+ pages only: video pages receive the stored confirmation, and other pages are
     * marked as confirmed above 18.
     */
    public final void applyAdultConfirmation(ArticleDetailFragment fragment, int current, ArticleListModel.AdultUserConfirmed confirmed) {
        if (fragment.is18Plus()) {
            if(fragment.isVideoPage){
                fragment.setAdultConfirmed(current, confirmed);
            }else{
                fragment.setAdultConfirmed(current, ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18);
            }
        }
    }

    /**
     * Skipped for related articles. The FlipAdManager result replaces selectedIndex, keeping it on
     * the same article if ads are inserted before it. Called at setup and after each load-more.
     */
    public final void insertFlipAd(){
        if(!isRelatedArticle()){
            AdTagModels.AdTag adTag = AdTagManager.getInstance().getAdTag(sideMenuModel.getMenuId(), sideMenuModel.getThemeId(), "FlipAd");
            selectedIndex = FlipAdManager.getInstance().insertAdLogic(articleListModels, adTag,selectedIndex);
        }
    }


    public String getIssueId() {
        return mIssueId;
    }

    public String getRootMenuId() {
        return rootMenuId;
    }

    public boolean isDeepLink() {
        return deepLink;
    }

    public boolean isOpenByUser() {
        return openByUser;
    }

    public ArticleDetailContainerFragment setOpenByUser(boolean openByUser) {
        this.openByUser = openByUser;
        return this;
    }

    public void updateViewPagerHeight(int height) {
        if (articleViewPager != null) {
            articleViewPager.setCurrentHeight(height);
            articleViewPager.requestLayout();
        }
    }

    public boolean isMPM() {
        return mpm;
    }

    public ArticleDetailContainerFragment setMPM(boolean mpm) {
        this.mpm = mpm;
        return this;
    }

    public String getFromRelatedMLArticleId() {
        return fromRelatedMLArticleId;
    }

    public String getArchiveSideMenuId() {
        return archiveSideMenuId;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Returns 0 before the pager exists, for example after the early returns in onViewCreated.
     */
    public int getSelectedIndex() {
        return articleViewPager != null ? articleViewPager.getCurrentItem() : 0;
    }

    public ArrayList<ArticleListModel> getArticleModels() {
        return articleListModels;
    }

    /**
     * Does nothing before the adapter exists. Otherwise it re-sends the shared list and refreshes
     * the pages.
     */
    @Override
    public void notifyDataSetChanged() {
        if (articleDetailAdapter != null) {
            articleDetailAdapter.setArticleModels(articleListModels);
            articleDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel model) {
        showListView();
    }

    /**
     * The list container is shown only in the video layout, where any refresh spinner, loading
     * indicator and error view are also cleared.
     */
    @Override
    public void showListView() {
        if (sideMenuModel.isVideoLayout()) {
            vRootContainer.setVisibility(View.VISIBLE);
            if (srlArticleList.isRefreshing()) {
                srlArticleList.setRefreshing(false);
            }
            pgLoading.setVisibility(View.GONE);
            vgError.setVisibility(View.GONE);
        } else {
            vRootContainer.setVisibility(View.GONE);
        }
    }

    /**
     * isLoadingMore is cleared only in onFinishLoadMoreItem. After onAllItemLoaded it stays true,
     * so later calls return at once. New items get flip ads inserted before the pager is
     * refreshed.
     */
    public void onViewPagerLoadMore() {
        if(isLoadingMore || sideMenuModel.isVideoLayout()) return;
        isLoadingMore = true;

        requestLoadMoreItem(new OnViewPagerLoadMoreListener() {
            @Override
            public void onFinishLoadMoreItem() {
                isLoadingMore = false;
                insertFlipAd();
                notifyDataSetChanged();
            }

            @Override
            public void onAllItemLoaded() {

            }
        });
    }

    /**
     * Positions outside the adapter range are ignored. Detail pages and flip-ad pages both receive
     * onPageNotSelected; other page types are left alone.
     */
    public void pauseNearFragment(int position) {

        if(position < 0 || position >= articleDetailAdapter.getCount()) return;

        final Fragment myFragment = (Fragment) articleDetailAdapter.instantiateItem(articleViewPager, position);
        if(myFragment != null) {

            if(myFragment instanceof ArticleDetailFragment){
                ArticleDetailFragment detailFragment = ((ArticleDetailFragment)myFragment);
                detailFragment.onPageNotSelected();
            }
            else if(myFragment instanceof ArticleDetailFlipAdFragment){
                ArticleDetailFlipAdFragment detailFragment = ((ArticleDetailFlipAdFragment)myFragment);
                detailFragment.onPageNotSelected();
            }

        }
    }

    /**
     * Same bounds rule as pauseNearFragment, but only detail pages receive the font size change.
     */
    public void textSizeChangeForNearFragment(int position) {

        if(position < 0 || position >= articleDetailAdapter.getCount()) return;
        final Fragment myFragment = (Fragment) articleDetailAdapter.instantiateItem(articleViewPager, position);

        if(myFragment != null) {
            if(myFragment instanceof ArticleDetailFragment){
                ArticleDetailFragment detailFragment = ((ArticleDetailFragment)myFragment);
                detailFragment.onFontSizeChange();
            }
        }
    }

    @Override
    public void forceRefreshAdLogic() {

    }

    @Override
    public void onDestroy() {
        LoggingCentralTracker.getInstance().flushLogging();//flush offline logging if necessary
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true); // Causes the onCreateOptionsMenu to be called
    }

    /* --- Video Full --- */

    public boolean getMute() {
        return mute;
    }

    /**
     * Both the field and the shared preference are updated, so the next getBundleData or onResume
     * reads the new value.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        PrefsManager.putBoolean("arg_is_mute_on", mute);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stops orientation detection and drops the callback, so rotating while paused cannot trigger
     * full screen. onResume re-registers both.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(fullScreenOrientationListener != null) {
            if(fullScreenOrientationListener.canDetectOrientation()) {
                fullScreenOrientationListener.disable();
            }
        }

        if(fullScreenOrientationListener != null) {
            fullScreenOrientationListener.setOrientationCallBack(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume regardless of the menu check in getBundleData, so a value
        // changed elsewhere is picked up.
        mute = PrefsManager.getBoolean("arg_is_mute_on", false);

        if (fullScreenOrientationListener != null){
            fullScreenOrientationListener.setOrientationCallBack(new FullScreenOrientationEventListener.OrientationCallBack() {
                @Override
                public void showFullScreen() {
                    // Uses the selectedIndex field to find the page that should enter full screen;
                    // non-detail pages are ignored.
                    final Fragment result = (Fragment) articleDetailAdapter.instantiateItem(articleViewPager, selectedIndex);
                    if (result != null && result instanceof ArticleDetailFragment){
                        ((ArticleDetailFragment)result).rotateToFullScreen();
                    }
                }

                @Override
                public void closeFullScreen() {
                }
            });

            if (fullScreenOrientationListener.canDetectOrientation()){
                fullScreenOrientationListener.enable();
            }

        }
    }

    /**
     * Shows or hides the meter container in the action bar's custom view. The remaining general
     * meter count is written into it either way.
     */
    public void updateMeterCounterInfo(boolean show) {
        ActionBar actionBar = mMainActivity.getSupportActionBar();
        if(actionBar != null) {
            View v = actionBar.getCustomView().findViewById(R.id.ui_meter_container);
            TextView tvMeter = (TextView) actionBar.getCustomView().findViewById(R.id.ui_meter_tv);

            sideMenuModel.isVideoLayout();
            tvMeter.setText(String.format(getResources().getString(R.string.remaining_amount), MeterWallManager.INSTANCE.getRemainingMeterCount(MeterType.General.INSTANCE)));

            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Moves to the next page, skipping fixed-banner video adverts. Example: current 2, items 3 and
     * 4 are fixed banners and item 5 is an article, so the pager goes to 5. If only fixed banners
     * follow, or the current page is the last, the pager stays.
     */
    public void toNextVideoPage(boolean isSequenceMode){

        if(articleViewPager.getCurrentItem() + 1 < articleListModels.size()){
            ArticleListModel articleListModel= articleListModels.get(articleViewPager.getCurrentItem() + 1);
            articleListModel.getVideo360p();

            if(articleListModel.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT_FIXED_BANNER) {

                    //skip the following items of type 4
                    for(int i= articleViewPager.getCurrentItem() + 2; i < articleListModels.size(); i++) {

                        if(articleListModels.get(i).getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT_FIXED_BANNER) {
                            articleViewPager.setCurrentItem(i);
                            scrollToItem(i);
                            return;
                        }

                    }
            }else {
                int next = articleViewPager.getCurrentItem() + 1;
                articleViewPager.setCurrentItem(next);
                scrollToItem(next);
                return;
            }

        }

    }

    public void setVideoLastPos(int pos){
        videoLastPos = pos;
    }
    public int getVideoLastPos(){
        return videoLastPos;
    }

    public HashMap<String, String> getUtmParams() {
        return utmParams;
    }

    /**
     * Returns the inherited mlCatId.
     */
    public String getCustomCatId(){
        return mlCatId;
    }

    /* --- End Video Full --- */

    public void showFadeInOutBanner(){
        if(sideMenuModel.isVideoLayout()){
            return;
        }
        try{

            AdListener adListener = new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            };

            AdTagModels.AdTag adTag = null;
            ArticleListModel articleListModel = getCurrentArticleListModel();
            // The local copy of the field is what the null check and the ad parameters below use.
            SideMenuModel sideMenuModel = this.sideMenuModel;
            if(articleListModel == null || sideMenuModel == null){
                return;
            }
            if(isRelatedArticle()){
                if(articleListModel.getAdTags() != null){
                    adTag = AdTagManager.getInstance().getAdTag(articleListModel.getAdTags(), "FadeInOutBanner");
                }
            }else{
                if(!TextUtils.isEmpty(sideMenuModel.getMenuId())) {
                    adTag = AdTagManager.getInstance().getAdTag(sideMenuModel.getMenuId(), sideMenuModel.getThemeId(), "FadeInOutBanner");
                }
            }
            if(adTag == null){
                return;
            }
            // The adult flag is set on CustomParamManager before its DFP extra parameters are
            // built for the request.
            boolean is18Plus = getCurrentArticleListModel().is18Plus();
            CustomParamManager.getInstance().setAdultParam(is18Plus);
            FadeInOutAdManager.getInstance().requestFadeInOutBanner(getActivity(), adTag, fadeInOutBannerContainer, null, CustomParamManager.getInstance().getDFPExtraParams(sideMenuModel, articleListModel), adListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Cancels any pending banner request and clears the container. Does nothing before the
     * container has been found in onViewCreated.
     */
    public void hideFadeInOutBanner(){
        if(fadeInOutBannerContainer != null){
            FadeInOutAdManager.getInstance().cancelFadeInOutBannerRequest();
            fadeInOutBannerContainer.removeAllViews();
        }
    }
}
