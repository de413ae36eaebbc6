/*
 * Shows one article or video page inside the swiping ArticleDetailContainerFragment. onViewCreated
 * binds the views and reads the arguments. updateDataByNetwork then either wraps the list model or
 * fetches the detail. onArticleReady acts only while the page is selected: it posts a delayed
 * layout message, checks entitlement, logs the page view and loads the in-read ad.
 * updateDetailLayout turns articleDetail into views; it is guarded by isLayoutUpdated, which the
 * network response resets, so each new load builds once. observeUserEntitlement maps the
 * entitlement status to a ContentBlockManager view level, which decides whether the block cover
 * shows, a meter is consumed or the video auto-starts. As the MotherlodeMediaPlayerControl of its
 * video controller, the fragment drives playback: playNext tries preroll, then instream, then
 * content, then postroll or the next video, and mute, last position, adult choice and several
 * one-shot flags are shared with the parent container.
 */
package com.zalnodex.fragment.page.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.activity.FullScreenVideoActivity;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.activity.base.BaseNavigationFragmentActivity;
import com.zalnodex.adapter.holder.ArticlesListCellItemListHolder;
import com.zalnodex.adapter.holder.GigyaCommentCellItemListHolder;
import com.zalnodex.adapter.holder.VoteCellHolder;
import com.zalnodex.customview.AspectRatioImageView;
import com.zalnodex.customview.BaseSelectableTextView;
import com.zalnodex.customview.CustomMovementMethod;
import com.zalnodex.customview.IFrameWebView;
import com.zalnodex.customview.KeyFrameImageView;
import com.zalnodex.customview.NestedScrollViewSwipeRefreshLayout;
import com.zalnodex.customview.PredicateLayout;
import com.zalnodex.fragment.base.BaseFragment;
import com.zalnodex.fragment.page.listing.BookmarkArticleListFragment;
import com.zalnodex.fragment.page.setting.TextSettingFragment;
import com.zalnodex.fragment.page.setting.VideoDataSettingFragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.handler.PageSelectHandler;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.ComScoreHelper;
import com.zalnodex.logging.provider.GoogleAnalyticsManager;
import com.zalnodex.logging.provider.PixelTrackerHelper;
import com.zalnodex.manager.APICacheManager;
import com.zalnodex.manager.ArticleManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.manager.MySectionManager;
import com.zalnodex.manager.PollManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpV3Repository;
import com.zalnodex.manager.TempFullScreenVideoTransferManager;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.InReadAdManager;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.manager.contentblock.ContentBlockManager;
import com.zalnodex.manager.contentblock.MeterType;
import com.zalnodex.manager.contentblock.MeterWallManager;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.ArticleDetailApi;
import com.zalnodex.network.RelateNewsApi;
import com.zalnodex.network.model.motherlode.MySectionSubCat;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.articledetail.FbComment;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.polling.PDPollDetail;
import com.zalnodex.network.model.polling.PDPollResults;
import com.zalnodex.nga.NGADbManager;
import com.zalnodex.nga.VideoStatus;
import com.zalnodex.sunflower.feature.billing.ui.PlanListFragment;
import com.zalnodex.utils.CloneUtils;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.TextViewUtils;
import com.zalnodex.video.MotherLodeVideoView;
import com.zalnodex.video.MotherlodeMediaPlayerControl;
import com.zalnodex.video.VideoControllerView;

import app.article.detail.ArticleImageClickListener;
import app.article.detail.ArticleLoginClickListener;
import app.article.detail.ArticleMuteClickListener;
import app.article.detail.ArticleRefreshListener;
import app.article.detail.ArticleShareClickListener;
import app.article.detail.ArticleSubscribeClickListener;
import app.article.detail.PollErrorListener;
import app.article.detail.PollResponseListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * This is the fragment class for displaying the details of the selected news.
 * This Fragment only display the article detail page. To support swiping between
 * article detail page, it's placed inside the
 * {@link ArticleDetailContainerFragment}, however this Fragment is the logical
 * Fragment instead of viewpager Fragment.
 */
public class ArticleDetailFragment extends BaseFragment implements MotherlodeMediaPlayerControl {

    /**
     * Log tag passed to the LogUtil calls in this class; the URL click handler logs under its own
     * tag instead.
     */
    public static final String TAG = "ArticleDetailFragment";

    /**
     * Upper bound for related news: the load-more button is only offered while fewer than this
     * many items are loaded, and HKML paging stops once the list reaches it.
     */
    public static final int MAX_RELATED_NEWS_COUNT = 100;

    /**
     * Article id from the arguments; sent as the ML article id of the detail request and as the
     * article id of every related-news page request.
     */
    public String articleId;

    /**
     * Issue date read from the arguments and passed to the detail request through setIssueId.
     */
    public String issueDate;

    /**
     * Base text size from SettingManager, reloaded by initDisplaySettings; the title uses it plus
     * 5, sub heads plus 3, and the brand link and last-update line minus 2.
     */
    public float fontSize;

    /**
     * Extra line spacing from SettingManager, passed as the add value of setLineSpacing with a
     * multiplier of 1 on every text block built here.
     */
    public float lineHeight;

    /**
     * Photos placed in the current layout, filled by updatePhotoBlock and the HKN header image;
     * updateDetailLayout clears it first so a rebuild does not add duplicates.
     */
    public ArrayList<ArticleListModel.Photo> photoList = new ArrayList<ArticleListModel.Photo>();

    /**
     * Loaded article; null until data arrives and again after onDestroyView, so most methods check
     * it before use.
     */
    public ArticleDetailModel articleDetail;

    /**
     * Video stream chosen for playback; initMediaGroup only fills it while it is null, so playNext
     * nulls it first to force a fresh choice, and a handed-over VideoStatus can replace it.
     */
    public ArticleListModel.MediaGroup mediaGroup;

    public TextView timeView;

    public TextView categoryView;

    public BaseSelectableTextView titleView;

    public BaseSelectableTextView subTitleView;

    public ImageView playButton;

    public ViewGroup videoSurfaceContainer;

    public ViewGroup videoContainer;

    public FrameLayout headerImageContainer;

    /**
     * In-read ad view created by addInRead1Block; a rebuild destroys the previous one before
     * creating another, and onDestroyView destroys it and sets it to null.
     */
    public PublisherAdView inReadAdView;

    /**
     * Adult confirmation restored from the arguments by ordinal; it is copied onto each fetched
     * detail model, and onDestroyView writes the model's current ordinal back.
     */
    public ArticleListModel.AdultUserConfirmed adultConfirmed;

    public LinearLayout adLayer;

    public LinearLayout contentLayout;

    public LinearLayout relatedNewsLayout;

    public AspectRatioImageView videoMaskImage;

    public ViewGroup errorLayout;

    public ProgressBar loadingProgressBar;

    public ProgressBar votingProgressBar;

    public ViewGroup articleContentLayout;

    public LinearLayout commentButtonLayout;

    public ViewGroup commentButtonContainer;

    public ViewGroup shareBar;

    public TextView votingTitleView;

    public TextView commentCountView;

    public ImageView viewIcon;

    public TextView viewCountView;

    public LikeView likeView;

    public LinearLayout voteLayout;

    public LinearLayout voteContentLayout;

    public Button voteButton;

    public ScrollView scrollContainer;

    public TextView commentCountText;

    public TextView gigyaCommentCountView;

    public ViewGroup gigyaCommentContainer;

    public LinearLayout gigyaCommentLayout;

    public NestedScrollViewSwipeRefreshLayout refreshLayout;

    public String themeId;

    public String brandArticleId;

    public String sideMenuId;

    public int selectedPosition;

    public int marginUnit;

    public int halfMargin;

    public int doubleMargin;

    public int tripleMargin;

    /**
     * True between onPageSelected and onPageNotSelected; onArticleReady, the entitlement
     * callbacks, auto-start and fullscreen all do nothing while it is false.
     */
    public boolean isPageSelected = false;

    /**
     * Set from the arguments; a video page hides the text content, disables pull-to-refresh, sizes
     * itself to its content and releases its player when swiped away.
     */
    public boolean isVideoPage = false;

    /**
     * Marks that updateDetailLayout has built views for the current articleDetail; the network
     * response and onDestroyView reset it so the next call builds again.
     */
    public boolean isLayoutUpdated = false;

    /**
     * Read from a boolean resource in initDisplaySettings; tablets never rotate into fullscreen in
     * rotateToFullScreen.
     */
    public boolean isTablet = false;

    /**
     * Answer id saved for the current poll under the polling key plus the widget id; an empty
     * value means no vote yet, so the voting UI is built instead of the results.
     */
    public String selectedVoteAnswerId;

    /**
     * Related news gathered through the load-more button; once non-empty it replaces the article's
     * related list on a rebuild so loaded pages are not lost.
     */
    public ArrayList<ArticleListModel> extraRelatedNews = new ArrayList<ArticleListModel>();

    /**
     * Created in onViewCreated; onActivityResult forwards every result to it so the like widget
     * can finish its flow.
     */
    public CallbackManager callbackManager;

    /**
     * Overlay shown when content is blocked; isContentBlockShown reads its visibility, and that
     * result stops auto-start of new videos and in-read ad loading.
     */
    public View contentBlockCover;

    /**
     * Latest entitlement subscription; it is removed from disposables before a new subscription,
     * and CompositeDisposable.remove disposes it, so repeated checks do not stack.
     */
    public Disposable entitlementDisposable;

    /**
     * Created lazily by observeUserEntitlement and cleared in onDestroyView, which disposes every
     * entitlement subscription still running.
     */
    public CompositeDisposable disposables;

    /**
     * One holder per poll answer for the first poll demand; rebuilt by buildPollView and read by
     * the vote button and votePoll to match ticks and results.
     */
    public List<VoteCellHolder> voteHolders;

    /**
     * Menu passed to onCreateOptionsMenu; refreshCurrentOptionMenu only makes the menu visible
     * once this is set.
     */
    public Menu optionsMenu;

    public SubMenu sharingSubMenu;

    public SubMenu favoriteSubMenu;

    public SubMenu dataSettingSubMenu;

    public SubMenu textSizeSubMenu;

    public SubMenu moreSubMenu;

    /**
     * Compared in onOptionsItemSelected, where selecting it shares the article just like the share
     * submenu item.
     */
    public MenuItem placeholderMenuItem;

    /**
     * Set by the pause and start presses and by setPaused; a paused page never auto-starts, and
     * judgeCurrentVideoIsContinuePlay presses pause again after loading.
     */
    public boolean isPaused;

    /**
     * Logging copy of the side menu built lazily by getSideMenuLoggingModel; reset to null
     * whenever arguments are read so it is rebuilt for the new menu.
     */
    public SideMenuModel sideMenuLoggingModel = null;

    public MotherLodeVideoView videoView;

    public VideoControllerView videoControllerView;

    /**
     * Logging context taken from the container in initDisplaySettings and passed to page and video
     * logging and to fullscreen.
     */
    public boolean isRelatedArticle;

    public String searchKeyword;

    /**
     * True only for the page that sits at the container's selected index while the container's MPM
     * flag is set; the flag is then cleared so later pages stay false.
     */
    public boolean isMpm;

    public boolean isDeepLink;

    /**
     * UTM parameters from the container; logPageView passes them once and then sets this to null
     * so only the first page view carries them.
     */
    public HashMap<String, String> utmParams;

    /**
     * Mute state saved when article content ends and a postroll is due; playPostrollVideo restores
     * it to the view and the container.
     */
    public boolean postrollMuteState;

    /**
     * True only for a video page opened directly by the user; handed to the video controller and
     * to fullscreen.
     */
    public boolean hasUserInteractive;

    /**
     * Playback state handed over to this page; it chooses the media group and IMA setup in
     * updateDetailLayout, is played by onAutoStartVideo, and is applied and cleared by
     * judgeCurrentVideoIsContinuePlay.
     */
    public VideoStatus pendingVideoStatus;

    /**
     * Handler bound to this fragment that receives the delayed layout message from onArticleReady;
     * onPageNotSelected removes all its pending messages.
     */
    public PageSelectHandler pageSelectHandler = new PageSelectHandler(this);

    /**
     * List model from the arguments, later replaced by the fetched detail; its type picks the
     * advertorial paths and it supplies the preferred video in initMediaGroup.
     */
    public ArticleListModel articleListModel;

    /**
     * While true, the next photo of a non-video article is shown in a KeyFrameImageView;
     * updatePhotoBlock clears it after the first, and updateDetailLayout sets it again before the
     * intro.
     */
    public boolean useKeyFrame = true;

    /**
     * Makes updateFadeInOutBanner show the banner at most once per selection; onPageNotSelected
     * clears it.
     */
    public boolean hasShownFadeBanner = false;

    /**
     * TWN/TWML ad-start logging gate in onStartVideo; onPause clears it so the next ad start is
     * not logged, and onStartVideo sets it back to true.
     */
    public boolean videoStartPending = true;

    public ArticleDetailFragment() {
        super();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_article_detail;
    }

    /**
     * Reads arguments, binds views and listeners, syncs flags with the container, then loads
     * display settings before data, because building the layout uses the margins and font sizes.
     */
    @Override
    @SuppressWarnings({ "ConstantConditions", "deprecation" })
    public void onViewCreated(View view) {

        // Get argument values
        if (getArguments() != null) {

            Bundle bundle = getArguments();

            // Each value is read only when arguments exist; without them the fields keep their
            // defaults and the load still starts.
            articleListModel = bundle.getParcelable("arg_article");
            articleId = bundle.getString("arg_article_id");
            brandArticleId = bundle.getString("arg_old_article_id");
            sideMenuId = bundle.getString("arg_side_menu_id");
            themeId = bundle.getString("arg_theme_id");
            issueDate = bundle.getString("arg_old_article_issue_date");
            isVideoPage = bundle.getBoolean("arg_is_video_page", false);
            selectedPosition = bundle.getInt("arg_article_selected_position", 0);
            // A missing key reads as 0, which selects the first constant; onDestroyView stores the
            // ordinal under this key so a re-created view restores the choice.
            adultConfirmed = ArticleListModel.AdultUserConfirmed.values()[bundle.getInt("arg_confirmed_adult")];

            // Reset sideMenuLoggingModel to null so that we can refetch sidebar model again
            sideMenuLoggingModel = null;
        }

        ((MainActivity) getActivity()).subToolbar.setVisibility(View.GONE);
        // Every view field is looked up here; later methods use them without null checks on the
        // assumption that this has run.
        refreshLayout = (NestedScrollViewSwipeRefreshLayout) mCreatedView.findViewById(R.id.fragment_article_details_refresh_layout);
        scrollContainer = (ScrollView) mCreatedView.findViewById(R.id.fragment_article_details_scrollContainer);
        articleContentLayout = (ViewGroup) mCreatedView.findViewById(R.id.vgArticleContentDetail);
        errorLayout = (ViewGroup) mCreatedView.findViewById(R.id.vgError);
        votingProgressBar = (ProgressBar) mCreatedView.findViewById(R.id.progress_bar_voting);
        loadingProgressBar = (ProgressBar) mCreatedView.findViewById(R.id.progressbar_network_loading);
        contentLayout = (LinearLayout) mCreatedView.findViewById(R.id.ll_content);
        likeView = (LikeView) mCreatedView.findViewById(R.id.like_view);
        videoView = (MotherLodeVideoView) mCreatedView.findViewById(R.id.videoView);
        titleView = (BaseSelectableTextView) mCreatedView.findViewById(R.id.tv_title);
        subTitleView = (BaseSelectableTextView) mCreatedView.findViewById(R.id.tv_sub_title);
        categoryView = (TextView) mCreatedView.findViewById(R.id.tv_cat);
        videoContainer = (ViewGroup) mCreatedView.findViewById(R.id.videoContainer);
        RelativeLayout followIconLayout = (RelativeLayout) mCreatedView.findViewById(R.id.rl_follow);
        timeView = (TextView) mCreatedView.findViewById(R.id.tv_time);
        viewCountView = (TextView) mCreatedView.findViewById(R.id.tv_view);
        viewIcon = (ImageView) mCreatedView.findViewById(R.id.iv_view);
        commentButtonContainer = (ViewGroup) mCreatedView.findViewById(R.id.vgCommentBtn);
        commentCountView = (TextView) mCreatedView.findViewById(R.id.tv_comment);
        videoMaskImage = (AspectRatioImageView) mCreatedView.findViewById(R.id.iv_video_mask);
        relatedNewsLayout = (LinearLayout) mCreatedView.findViewById(R.id.vgRelatedNews);
        adLayer = (LinearLayout) mCreatedView.findViewById(R.id.ad_article_detials_layer);
        votingTitleView = (TextView) mCreatedView.findViewById(R.id.vote_title);
        voteButton = (Button) mCreatedView.findViewById(R.id.vote_btn);
        voteLayout = (LinearLayout) mCreatedView.findViewById(R.id.ll_vote);
        voteContentLayout = (LinearLayout) mCreatedView.findViewById(R.id.ll_vote_content);
        commentButtonLayout = (LinearLayout) mCreatedView.findViewById(R.id.commentBtn);
        gigyaCommentLayout = (LinearLayout) mCreatedView.findViewById(R.id.ll_gigya_comment);
        gigyaCommentCountView = (TextView) mCreatedView.findViewById(R.id.tv_gigya_comment_count);
        commentCountText = (TextView) mCreatedView.findViewById(R.id.commentCount);
        gigyaCommentContainer = (ViewGroup) mCreatedView.findViewById(R.id.vgCommentContainer);
        playButton = (ImageView) mCreatedView.findViewById(R.id.iv_play);
        videoSurfaceContainer = (ViewGroup) mCreatedView.findViewById(R.id.videoSurfaceContainer);
        shareBar = (ViewGroup) mCreatedView.findViewById(R.id.vgShareBar);
        headerImageContainer = (FrameLayout) mCreatedView.findViewById(R.id.header_image_container);
        contentBlockCover = mCreatedView.findViewById(R.id.cover_content_block);

        // The refresh layout is linked to the scroll view it wraps.
        refreshLayout.setScrollView(scrollContainer);

        refreshLayout.setOnRefreshListener(new ArticleRefreshListener(this));
        // Video pages cannot be pulled to refresh.
        refreshLayout.setEnabled(!isVideoPage);

        // A video page shows only its video block, so the text areas are hidden from the start.
        if (isVideoPage) {

            contentLayout.setVisibility(View.GONE);
            articleContentLayout.setVisibility(View.GONE);
        }

        Fragment fragment = getParentFragment();

        // Only a page hosted in ArticleDetailContainerFragment takes part in the open-by-user
        // handshake.
        if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {

            ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;

            // True when this is the page the container shows and the container was opened by a
            // user; for example selected index 3, position 3 and the open flag set gives true,
            // while page 4 gives false.
            boolean isCurrentPageOpenedByUser = containerFragment.getSelectedIndex() == selectedPosition && containerFragment.isOpenByUser();

            // Only a video page can be marked as user-started; article videos always start without
            // the flag.
            hasUserInteractive = (isVideoPage && isCurrentPageOpenedByUser);

            // The container flag is consumed here, so pages created afterwards, such as swiped
            // neighbours, see it as false.
            if (isCurrentPageOpenedByUser) {

                containerFragment.setOpenByUser(false);
            }
        }

        // Initialize Motherlode video view
        videoControllerView = new VideoControllerView(getActivity());
        // The controller overlays the surface container and calls back into this fragment for
        // every play, pause, seek, mute and fullscreen action.
        videoControllerView.setAnchorView(videoSurfaceContainer);
        videoControllerView.setMediaPlayer(this);
        videoControllerView.setHasUserInteractive(hasUserInteractive);

        // The same listener serves the comment button, its container and the comment preview, and
        // all of them lead to onComment.
        commentButtonLayout.setOnClickListener(commentClickListener);
        commentButtonContainer.setOnClickListener(commentClickListener);

        // The LINE share button is only shown and wired on TWN and TWML builds.
        if (Utils.isTWN() || Utils.isTWML()) {

            View lineShareBtn = findViewById(R.id.btn_line_share);
            lineShareBtn.setVisibility(View.VISIBLE);
            lineShareBtn.setOnClickListener(new ArticleShareClickListener(this));
        }

        // HKN builds hide the whole share bar.
        if (Utils.isHKN()) {

            shareBar.setVisibility(View.GONE);
        }

        // The video mask image, the cover's login button and the cover's subscribe button each get
        // a listener that receives this fragment.
        videoMaskImage.setOnClickListener(new ArticleMuteClickListener(this));
        contentBlockCover.findViewById(R.id.cover_login_btn).setOnClickListener(new ArticleLoginClickListener(this));
        contentBlockCover.findViewById(R.id.subscribe_btn).setOnClickListener(new ArticleSubscribeClickListener(this));
        // A fresh callback manager is created for each view; onActivityResult forwards results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        // The toolbar shadow is shown only when the host is MainActivity; the sub toolbar above is
        // hidden by an unchecked cast to MainActivity.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).toolbarShadow.setVisibility(View.VISIBLE);

        // Get Margin and padding
        initDisplaySettings();

        // Get data from server
        getData();
    }

    /**
     * Initialise variables
     */
    public final void initDisplaySettings() {

        // Values here feed every view built later, so onFontSizeChange calls this again before
        // rebuilding.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        fontSize = SettingManager.getInstance().getPreferenceFontSize();
        lineHeight = SettingManager.getInstance().getPreferenceLineHeight();
        // The dimension is rounded to whole pixels before deriving the others; with 16 the double
        // is 32, the triple 48 and the half 8, while 15 gives a half of 7 through integer
        // division.
        marginUnit = Math.round(getResources().getDimension(R.dimen.default_margin_unit));
        doubleMargin = marginUnit * 2;
        tripleMargin = marginUnit * 3;
        halfMargin = marginUnit / 2;

        // Get info from ArticleDetailContainerFragment
        Fragment fragment = getParentFragment();

        // Container flags are copied here so logging and fullscreen can use them without asking
        // the container again.
        if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {

            ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;
            isDeepLink = containerFragment.isDeepLink();
            isRelatedArticle = containerFragment.isRelatedArticle();
            // MPM applies only to the page at the container's selected index; for example index 2
            // and position 2 with the flag set gives true, and any other position gives false.
            isMpm = containerFragment.isMPM() && selectedPosition == containerFragment.getSelectedIndex();
            searchKeyword = containerFragment.getSearchKeyword();
            utmParams = containerFragment.getUtmParams();

            // The container's MPM flag is always cleared here, so only the first page that reads
            // it can be marked as MPM.
            containerFragment.setMPM(false);
        }
    }

    @Override
    public void updateDataByLocal() {
        // do nothing
    }

    /**
     * Fetch data
     */
    @Override
    public void updateDataByNetwork() {

        // Advertorial, iframe and video pages use the list model,
        // other articles are fetched from the server
        boolean isNeedToFetchData = articleListModel == null //
                || articleListModel.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT && articleListModel.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT_FIXED_BANNER && !isVideoPage;

        // Because && binds tighter than ||, a null list model always leads to a fetch; otherwise
        // the fetch happens only when the type is neither ad-video type and the page is not a
        // video page.
        if (!isNeedToFetchData) {

            // Ad-video and video pages build the detail straight from the list model and skip the
            // request.
            articleDetail = new ArticleDetailModel(articleListModel);
            onArticleReady();
            return;
        }

        // Send request
        ArticleDetailApi articleDetailApi = new ArticleDetailApi();
        articleDetailApi.setMlArticleId(articleId);
        articleDetailApi.setBrandArticleId(brandArticleId);
        articleDetailApi.setIssueId(issueDate);
        articleDetailApi.setSideMenuId(sideMenuId);

        Fragment fragment = getParentFragment();

        // A page opened from a related list sends the id of the article it came from, so the
        // server can page the related news.
        if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {

            ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;

            // Append from_related_ml_article_id for paging related news
            if (containerFragment.isRelatedArticle()) {

                articleDetailApi.setFromRelatedMLArticleId(containerFragment.getFromRelatedMLArticleId());
            }
        }

        // When the side menu id equals this fixed value, the request is flagged through
        // setIsColumn; the same value changes the category label style in updateDetailLayout.
        if (fragment != null && fragment instanceof ArticleDetailContainerFragment && TextUtils.equals(sideMenuId, "10009")) {
            articleDetailApi.setIsColumn();
        }

        // The response arrives asynchronously and can land after the user has left the page, so
        // the first step checks visibility.
        articleDetailApi.setApiDataResponseInterface(new APIDataResponseInterface() {

            @Override
            public void onResponse(String response) {
                // A response for a page that is not visible is dropped, so articleDetail stays as
                // it was and no views are touched.
                if (!isVisible())
                    return;

                // When the splash screen's FAKE_DATA_DETAIL flag is on, the response is replaced
                // by a bundled asset file.
                if (SplashScreenActivity.FAKE_DATA_DETAIL) {
                    response = Utils.readTextfileFromAssets(getActivity(), "articledetails.json");
                }

                // A null model means the response could not be turned into an article, which leads
                // to the empty view.
                articleDetail = ArticleManager.getInstance().buildArticleDetailModels(response);

                if (articleDetail != null) {

                    // The adult choice restored from the arguments is copied onto the new model,
                    // so a re-created page does not ask again.
                    if (adultConfirmed != null)
                        articleDetail.setAdultUserConfirmed(adultConfirmed);

                    // The fetched detail becomes the list model too, so type checks and the
                    // preferred video choice use the server data from now on.
                    articleListModel = articleDetail;

                    // The layout has to be built again for the new data
                    isLayoutUpdated = false;

                    // Clear media current playback position
                    if (videoView != null) {

                        // With the old path cleared, onAutoStartVideo starts the new article's
                        // video instead of resuming the previous one, because it resumes whenever
                        // a current path exists.
                        videoView.clearCurrentPath();
                    }

                    onArticleReady();
                } else {

                    // showEmptyView returns without changes once the fragment or its views are
                    // gone.
                    showEmptyView();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // Network errors switch to the retry view, whose button calls getData again.
                showErrorRetryView();
            }
        });

        // During a pull-to-refresh, the cached response for this exact request path is cleared
        // first so the refresh returns server data.
        if (refreshLayout.isRefreshing()) {

            APICacheManager.getInstance().clearCache(articleDetailApi.getAPIFullPath());
        }

        // The request is sent only after the listener and the cache step are in place.
        articleDetailApi.getAPIData();
    }

    /**
     * Reset the adult confirmation of an 18+ article.
     */
    @Deprecated
    public void resetOnly18PlusArticleConfirmStatus() {
        // Only an 18+ article is reset to NOT_CONFIRMED; other articles keep their state.
        if (getArticleDetailModel() != null && getArticleDetailModel().is18Plus()) {
            getArticleDetailModel().setAdultUserConfirmed(ArticleListModel.AdultUserConfirmed.NOT_CONFIRMED);
        }
    }

    /**
     * Show the adult warning according to the confirmation.
     */
    @Deprecated
    public void initAdultWarning(ArticleListModel.AdultUserConfirmed confirmed) {

        LogUtil.INFO(TAG, "initAdultWarning+ adultViewParent:" + confirmed);

        // Without the video container there is no overlay to show, so nothing changes.
        if (videoContainer == null) {

            return;
        }

        // The overlay has three states: buttons and warning, warning only after a below-18 answer,
        // or hidden.
        final View adultLayout = videoContainer.findViewById(R.id.ll_adult);

        // NOT_CONFIRMED shows the question with both buttons and wires them to one listener.
        if (confirmed == ArticleListModel.AdultUserConfirmed.NOT_CONFIRMED) {

            adultLayout.setVisibility(View.VISIBLE);
            videoContainer.findViewById(R.id.ll_adult_btn).setVisibility(View.VISIBLE);
            videoContainer.findViewById(R.id.txt_adult_warning).setVisibility(View.VISIBLE);

            View.OnClickListener adultClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int id = v.getId();

                    // Allowing hides the overlay and lifts the cancel flag so playback can start;
                    // article videos always start muted, and video pages follow the saved mute
                    // preference.
                    if (id == R.id.btn_allow_adult) {

                        adultLayout.setVisibility(View.GONE);

                        if (videoView != null) {

                            videoView.setCanceled(false);

                            // The mute preference key defaults to false, so a video page plays
                            // with sound until the user mutes it.
                            if (!isVideoPage) {
                                videoView.setMute(true);
                            } else {
                                videoView.setMute(PrefsManager.getBoolean("arg_is_mute_on", false));
                            }
                        }

                        Fragment fragment = getParentFragment();

                        if (fragment instanceof ArticleDetailContainerFragment) {

                            ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;
                            // The container is told which position was confirmed.
                            containerFragment.onAdultSelected(selectedPosition);

                            // Article videos force the container's shared mute on, and video pages
                            // apply the stored preference only when it has been saved.
                            if (!isVideoPage) {
                                containerFragment.setMute(true);
                            } else if (PrefsManager.contains("arg_is_mute_on")) {
                                videoView.setMute(PrefsManager.getBoolean("arg_is_mute_on", false));
                            }
                        }

                        // Playback starts right after the choice, without waiting for auto-start.
                        startVideoPlayback();
                    } else if (id == R.id.btn_denied_adult) {

                        // Denying removes the buttons but keeps the warning, so the video stays
                        // covered and is not started.
                        videoContainer.findViewById(R.id.ll_adult_btn).setVisibility(View.GONE);
                        videoContainer.findViewById(R.id.txt_adult_warning).setVisibility(View.VISIBLE);
                    }
                }
            };

            // Both buttons share the listener above, which tells them apart by view id.
            adultLayout.findViewById(R.id.btn_allow_adult).setOnClickListener(adultClickListener);
            adultLayout.findViewById(R.id.btn_denied_adult).setOnClickListener(adultClickListener);
        } else if (confirmed == ArticleListModel.AdultUserConfirmed.CONFIRMED_BELOW_18) {

            // A below-18 answer leaves only the warning, so no further choice is offered.
            adultLayout.setVisibility(View.VISIBLE);
            videoContainer.findViewById(R.id.ll_adult_btn).setVisibility(View.GONE);
            videoContainer.findViewById(R.id.txt_adult_warning).setVisibility(View.VISIBLE);
        } else {

            // Any other state, including a confirmed adult, hides the overlay.
            adultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener is kept in a field so the three comment views share it and updateFacebookLayout
     * can attach it to the preview.
     */
    public View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onComment();
        }
    };

    /**
     * To open the article comment section.
     */
    public void onComment() {

        LogUtil.DEBUG(TAG, "onComment");

        // Nothing happens until the article has loaded.
        if (articleDetail != null) {

            // Logging
            LoggingCentralTracker.getInstance().logArticleCommentEvent(getSideMenuLoggingModel(), articleDetail);

            Bundle data = new Bundle();
            // The comment page address is built from the social comment id and opened in a
            // WebViewFragment titled with the back label.
            data.putString("arg_url", "https://www.facebook.com/plugins/feedback.php?locale=zh_HK&href=" + articleDetail.getSocial().getFacebookCommentId());
            data.putString("arg_title", getString(R.string.article_title_back));
            Fragment fragment = new WebViewFragment();
            fragment.setArguments(data);

            // The current video position is saved in the container so onAutoStartVideo can seek to
            // it when this page is shown again.
            if (getParentFragment() != null && getParentFragment() instanceof ArticleDetailContainerFragment) {

                // Save video last position
                ((ArticleDetailContainerFragment) getParentFragment()).setVideoLastPos(videoView.getCurrentPosition());
            }

            // Replace container with web view fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The web view replaces the main container and is pushed on the back stack under the
            // side menu's display name.
            fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(SideMenuManager.getInstance().getMenuItem(sideMenuId).getDisplayName()).commit();
        }
    }

    /**
     * Build the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Show share option only if sharing url exists
        boolean isShare = articleListModel != null && !TextUtils.isEmpty(articleListModel.getSharingUrl());

        LogUtil.DEBUG(TAG, "onCreateOptionsMenu");
        optionsMenu = menu;
        // The menu is cleared before items are added, so repeated calls do not produce duplicates.
        optionsMenu.clear();

        // If the Menu key button exist, then the old action bar with Menu key only and the sub menu item should be displayed under the menu key
        if (ViewConfiguration.get(getContext()).hasPermanentMenuKey()) {

            // On devices with a hardware menu key all options sit inside one "more" submenu that
            // is always shown as an action.
            moreSubMenu = optionsMenu.addSubMenu(R.string.button_more);
            moreSubMenu.clear();
            moreSubMenu.setIcon(R.drawable.ic_overflow_more);
            // Share and favourite are added only when their conditions hold, while data and
            // text-size settings are always added.
            moreSubMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (isShare) {

                sharingSubMenu = moreSubMenu.addSubMenu(R.string.sharing_title);
            }

            if (BookmarkArticleListFragment.isEnable() && !Utils.isHKN()) {

                favoriteSubMenu = moreSubMenu.addSubMenu(R.string.menu_favorite);
            }

            dataSettingSubMenu = moreSubMenu.addSubMenu(R.string.setting_data);
            textSizeSubMenu = moreSubMenu.addSubMenu(R.string.setting_size);
        }
        // If device without Menu key, then display all menu option at ActionBar
        else {

            // Without a menu key the same options are added directly to the action bar menu.
            if (isShare) {

                sharingSubMenu = optionsMenu.addSubMenu(R.string.sharing_title);
            }

            // Favourite requires bookmarks to be enabled and is never offered on HKN.
            if (BookmarkArticleListFragment.isEnable() && !Utils.isHKN()) {

                favoriteSubMenu = optionsMenu.addSubMenu(R.string.menu_favorite);
            }

            // Both settings submenus are always present, whatever the share and favourite
            // conditions.
            dataSettingSubMenu = optionsMenu.addSubMenu(R.string.setting_data);
            textSizeSubMenu = optionsMenu.addSubMenu(R.string.setting_size);
        }
    }

    /**
     * Update the favorite option title.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The favourite title is refreshed every time the menu is prepared, so it matches the
        // database after a toggle.
        updateFavoriteMenuTitle();

        LogUtil.DEBUG(TAG, "onPrepareOptionsMenu");
    }

    /**
     * Handle the option menu events.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogUtil.DEBUG(TAG, "onOptionsItemSelected: " + item);
        // Items are matched by identity against the stored submenu items; the placeholder item and
        // the share item both share the loaded article.
        if (item == placeholderMenuItem || (sharingSubMenu != null && item == sharingSubMenu.getItem())) {

            if (articleDetail != null) {

                Utils.onShare(getActivity(), getSideMenuLoggingModel(), articleDetail);
            }
        } else if (BookmarkArticleListFragment.isEnable() && (favoriteSubMenu != null && item == favoriteSubMenu.getItem())) {

            // Favourites need a loaded article with a non-empty ML article id, which is the
            // database key.
            if (articleDetail != null && !TextUtils.isEmpty(articleDetail.getMlArticleId())) {

                // The favourite state is toggled: a new article is added with one toast, and an
                // existing one is removed with another.
                if (!NGADbManager.getInstance().isFavoriteArticle(articleDetail.getMlArticleId())) {

                    NGADbManager.getInstance().addFavoriteArticle(articleDetail);
                    Toast.makeText(getActivity(), R.string.news_favorite, Toast.LENGTH_SHORT).show();
                } else {

                    NGADbManager.getInstance().removeFavoriteArticle(articleDetail.getMlArticleId());
                    Toast.makeText(getActivity(), R.string.news_favorite_delete_popup, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (dataSettingSubMenu != null && item == dataSettingSubMenu.getItem()) {

            // The data setting opens as a dialog in the child fragment manager.
            VideoDataSettingFragment fragment = new VideoDataSettingFragment();
            fragment.show(getChildFragmentManager(), null);
        } else if (textSizeSubMenu != null && item == textSizeSubMenu.getItem()) {

            TextSettingFragment fragment = new TextSettingFragment();
            // The listener re-lays out this page and then asks the container to do the same for
            // the neighbours at positions minus 1 and plus 1, so a swipe shows the new size.
            fragment.setTestSettingChangeListener(new TextSettingFragment.TestSettingChangeListener() {
                @Override
                public void onSettingChange() {
                    try {
                        onFontSizeChange();
                        Fragment fragment = getParentFragment();
                        if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {
                            ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;
                            // Any exception in the size change is caught and printed, so the
                            // settings dialog is not interrupted.
                            containerFragment.textSizeChangeForNearFragment(selectedPosition + 1);
                            containerFragment.textSizeChangeForNearFragment(selectedPosition - 1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            fragment.show(getChildFragmentManager(), null);
        } else if (moreSubMenu != null && item == moreSubMenu.getItem()) {
            // Opening the "more" submenu refreshes the favourite title before the items appear.
            updateFavoriteMenuTitle();
        }

        // Every selection is still passed to the base class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    public final void updateFavoriteMenuTitle() {

        // Without the favourite submenu or a loaded article there is nothing to update.
        if (favoriteSubMenu != null && articleDetail != null) {

            if (NGADbManager.getInstance().isFavoriteArticle(articleDetail.getMlArticleId())) {

                favoriteSubMenu.getItem().setTitle(R.string.news_favorite_delete);
            } else {

                favoriteSubMenu.getItem().setTitle(R.string.menu_favorite);
            }
        }
    }

    public void onPageSelected() {

        // The flag is set first because onArticleReady does nothing for an unselected page.
        isPageSelected = true;

        // A page whose data arrived while it was not selected gets its layout, entitlement check
        // and logging now.
        if (articleDetail != null)
            onArticleReady();

        if (videoView != null) {

            // The video view is told about the selection after the flag changes.
            videoView.onPageSelected();
        }
    }

    public void onPageNotSelected() {

        isPageSelected = false;
        // Clearing this lets the fade banner show again the next time the page is selected.
        hasShownFadeBanner = false;

        if (videoView != null) {

            videoView.onPageNotSelected();

            // Release media player
            if (isVideoPage) {
                // A video page stops its player and clears the path, so returning to it starts the
                // video fresh instead of resuming.
                videoView.stopPlayback();
                videoView.clearCurrentPath();
            }
        }

        // Pending handler messages, including the delayed layout message, are dropped so they
        // cannot act on an unselected page.
        if (pageSelectHandler != null)
            pageSelectHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {

        super.onPause();
        if (videoView != null) {
            // An 18+ video without an above-18 confirmation is cleared, cancelled and stopped on
            // pause, so it cannot resume without confirmation; other videos only pause.
            if (getArticleDetailModel() != null
                    && getArticleDetailModel().is18Plus()
                    && getArticleDetailModel().getAdultUserConfirmed() != ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18) {
                if (videoView != null) {
                    // Stop the playback of an unconfirmed 18+ video
                    videoView.clearCurrentPath();
                    videoView.setCanceled(true);
                    videoView.stopPlayback();
                } else {
                    videoView.onPause();
                }
            } else {
                videoView.onPause();
            }
        }

        // See the videoStartPending field: clearing it here stops onStartVideo from logging the
        // next ad start on TWN and TWML.
        videoStartPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }

        // Each resume of the selected page re-runs the entitlement check, which also decides
        // whether the video auto-starts.
        if (isPageSelected) {

            observeUserEntitlement();
        }
    }

    /**
     * Handle article detail data.
     */
    public final void onArticleReady() {
        // The whole method is skipped for unselected pages; onPageSelected calls it again once the
        // page is shown.
        if (isPageSelected) {

            if (articleDetail != null) {

                // Once the layout is built, only the video page height is updated; otherwise the
                // layout message is posted.
                if (isLayoutUpdated) {

                    updateVideoPageHeight();
                } else {

                    // Update the layout after a short delay
                    Message msg = pageSelectHandler.obtainMessage(3002);

                    // Removing any pending copy first means quick repeated calls produce a single
                    // layout message, 200 ms after the last call.
                    pageSelectHandler.removeMessages(3002);
                    pageSelectHandler.sendMessageDelayed(msg, 200);
                }

                // Clearing the cancel flag lets onAutoStartVideo start playback, since it skips
                // cancelled views.
                if (videoView != null) {

                    videoView.setCanceled(false);
                }

                // The live entitlement check runs asynchronously; the cached status below only
                // drives logging.
                observeUserEntitlement();

                // The blocked check uses the cached status, so the page view log marks the article
                // as blocked for meter, hard or trial blocks without waiting for the network.
                ContentBlockManager.ViewLevel viewLevel = getViewLevel(UserEntitlementManager.INSTANCE.getStatusCache());

                if (viewLevel instanceof ContentBlockManager.ViewLevel.MeterBlock || viewLevel instanceof ContentBlockManager.ViewLevel.HardBlock || viewLevel instanceof ContentBlockManager.ViewLevel.TrialBlock) {
                    logPageView(true);
                } else {
                    logPageView(false);
                }
                loadInReadAd();
            }

            // The article is recorded as read on each call made while the page is selected.
            ArticleManager.getInstance().saveReadArticle(articleDetail);
        }
    }

    @NotNull
    public final ContentBlockManager.ViewLevel getViewLevel(UserEntitlementStatus statusCache) {
        // The general meter type is always used for this page.
        MeterType.General meterType = MeterType.General.INSTANCE;

        String contentId;

        // Without an article both ids are empty strings, so ContentBlockManager still gets
        // non-null arguments.
        if (articleDetail == null) {
            contentId = "";
        } else {
            // Video pages are metered by video id and articles by brand article id.
            contentId = isVideoPage ? articleDetail.getVideoId() : articleDetail.getBrandArticleId();
        }

        String subscriptionContentType;

        if (articleDetail == null) {
            subscriptionContentType = "";
        } else {
            subscriptionContentType = articleDetail.getSubscriptionContentType();
        }

        // The view level combines content id, content type, meter type and the given status; both
        // the live observer and onArticleReady's cached check use this method.
        return ContentBlockManager.INSTANCE.getViewLevel(contentId, subscriptionContentType, meterType, statusCache);
    }

    public final void updateVideoPageHeight() {
        // Only video pages size themselves to their content; article pages keep their layout
        // height.
        if (isVideoPage) {
            // The height is set to 0 first so the global layout pass that follows measures the
            // content on its own.
            refreshLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));

            if (scrollContainer.getChildCount() > 0) {

                // The listener runs after the next layout, when the scroll child has its real
                // size.
                scrollContainer.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {

                        int width = scrollContainer.getChildAt(0).getWidth();
                        int height = scrollContainer.getChildAt(0).getHeight();

                        // The refresh layout and the container's pager get the child's measured
                        // height, so the pager fits the video block exactly.
                        refreshLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                        if (getParentFragment() instanceof ArticleDetailContainerFragment)
                            ((ArticleDetailContainerFragment) getParentFragment()).updateViewPagerHeight(height);

                        // The listener removes itself after its first run, using the method name
                        // available on the running API level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                            scrollContainer.getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {

                            scrollContainer.getChildAt(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

            }
        }
    }

    /**
     * Logging for pixel.
     *
     * @param isContentBlocked The flag to identify is it blocked by the content
     *                         blocker.
     */
    public final void logPageView(boolean isContentBlocked) {

        // Article pages log every call and then drop the UTM parameters, so only the first page
        // view carries them.
        if (!isVideoPage) {

            LoggingCentralTracker.getInstance().loggingPage(articleDetail, getSideMenuLoggingModel(), isDeepLink, isRelatedArticle, isMpm ? "MPM" : null, searchKeyword, utmParams,
                    false, false, isContentBlocked);
            utmParams = null;
        } else {

            // Video pages log only once per container: the container's unusedFlag is set before
            // logging, so later video pages skip it.
            if (getParentFragment() != null && getParentFragment() instanceof ArticleDetailContainerFragment && !((ArticleDetailContainerFragment) getParentFragment()).unusedFlag) {

                ((ArticleDetailContainerFragment) getParentFragment()).unusedFlag = true;

                LoggingCentralTracker.getInstance().loggingPage(articleDetail, getSideMenuLoggingModel(), isDeepLink, isRelatedArticle, isMpm ? "MPM" : null, searchKeyword, utmParams,
                        true, false, isContentBlocked);
                utmParams = null;
            }
        }
    }

    public final void loadInReadAd() {

        // No ad is requested while the block cover is visible, or before the ad view or the
        // article exists.
        if (!isContentBlockShown() && inReadAdView != null && getArticleDetailModel() != null) {
            InReadAdManager.INSTANCE.loadAd(inReadAdView, getArticleDetailModel());
        }
    }

    /**
     * Show the fade in out banner once for articles with ads, hide it for articles without ads.
     */
    public static void updateFadeInOutBanner(ArticleDetailFragment fragment) {

        Fragment parentFragment = fragment.getParentFragment();

        // The banner is shown only for a page in the container with ads enabled and no visible
        // block cover.
        if (parentFragment != null && parentFragment instanceof ArticleDetailContainerFragment
                && fragment.getArticleDetailModel() != null && fragment.getArticleDetailModel().isEnableAD()
                && !fragment.isContentBlockShown()) {

            // hasShownFadeBanner limits the banner to once per selection, since onPageNotSelected
            // clears it.
            if (!fragment.hasShownFadeBanner) {

                ((ArticleDetailContainerFragment) parentFragment).showFadeInOutBanner();
                fragment.hasShownFadeBanner = true;
            }
        } else if (!fragment.getArticleDetailModel().isEnableAD()) {

            ((ArticleDetailContainerFragment) parentFragment).hideFadeInOutBanner();
        }
    }

    public static void hideContentBlockCover(ArticleDetailFragment fragment) {

        // Hides the cover if it exists; callers check isContentBlockShown first.
        if (fragment.contentBlockCover != null)
            fragment.contentBlockCover.setVisibility(View.GONE);
    }

    /**
     * To observe the user Entitlement status.
     */
    public final void observeUserEntitlement() {

        // Without an article or a brand article id there is nothing to meter, so a selected page
        // auto-starts its video and refreshes the menu with no meter counter.
        if (articleDetail == null || articleDetail.getBrandArticleId() == null) {
            if (!isPageSelected) return;
            onAutoStartVideo();
            refreshCurrentOptionMenu(false);
            return;
        }

        // The container is created lazily and survives until onDestroyView clears it.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        // Removing the old subscription also disposes it, so only the newest check can change the
        // page.
        if (entitlementDisposable != null) {
            disposables.remove(entitlementDisposable);
        }

        // The status is fetched and mapped to a view level on the IO scheduler, and the result is
        // handled on the main thread where views can change.
        UserEntitlementManager.INSTANCE
                .getUserEntitlementStatus(false)
                .map(new Function() {
                    @Override
                    public Object apply(Object entitlementStatus) throws Exception {
                        return getViewLevel((UserEntitlementStatus) entitlementStatus);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContentBlockManager.ViewLevel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The new subscription is stored so the next call can remove it and
                        // onDestroyView can dispose it.
                        disposables.add(entitlementDisposable = d);
                    }

                    @Override
                    public void onNext(ContentBlockManager.ViewLevel viewLevel) {
                        // A result that arrives after the page was swiped away is ignored, so it
                        // cannot show a cover or start a video on a hidden page.
                        if (!isPageSelected) {
                            LogUtil.DEBUG(TAG, "UserEntitledRX onNext -> Page is not selected currently.");
                            return;
                        }

                        // The menu and the container's meter counter are updated for every result,
                        // before the branch decides on the cover.
                        refreshCurrentOptionMenu(ContentBlockManager.INSTANCE.isShowMeterCounter(viewLevel));

                        // With subscriptions switched off the page is never blocked: the cover is
                        // hidden, the banner is handled and the video may auto-start.
                        if (viewLevel instanceof ContentBlockManager.ViewLevel.SubscriptionOff) {
                            LogUtil.DEBUG(TAG, "UserEntitledRX onNext -> SubscriptionOff");
                            if (isContentBlockShown()) {
                                hideContentBlockCover(ArticleDetailFragment.this);
                            }

                            updateFadeInOutBanner(ArticleDetailFragment.this);
                            onAutoStartVideo();
                        } else if (viewLevel instanceof ContentBlockManager.ViewLevel.EntitlementStatusChanged) {
                            if (getActivity() != null && getActivity() instanceof BaseFragmentActivity)
                                ((BaseFragmentActivity) getActivity()).showEntitlementChangedDialog();
                        } else if (viewLevel instanceof ContentBlockManager.ViewLevel.MeterBlock || viewLevel instanceof ContentBlockManager.ViewLevel.HardBlock || viewLevel instanceof ContentBlockManager.ViewLevel.TrialBlock) {
                            LogUtil.DEBUG(TAG, "UserEntitledRX onNext -> showContentBlock - ViewLevel.Blocked");

                            // Meter, hard and trial blocks hide the fade banner and configure the
                            // cover; no branch here starts the video.
                            if (getParentFragment() != null && getParentFragment() instanceof ArticleDetailContainerFragment)
                                ((ArticleDetailContainerFragment) getParentFragment()).hideFadeInOutBanner();
                            if (contentBlockCover != null) {
                                TextView coverTitle = (TextView) contentBlockCover.findViewById(R.id.cover_title_tv);
                                TextView coverContent = (TextView) contentBlockCover.findViewById(R.id.cover_content_tv);
                                TextView loginButton = (TextView) contentBlockCover.findViewById(R.id.cover_login_btn);
                                TextView subscribeButton = (TextView) contentBlockCover.findViewById(R.id.subscribe_btn);

                                // Message and buttons are first hidden and then shown again case
                                // by case, so stale content from an earlier result cannot remain.
                                coverContent.setVisibility(View.INVISIBLE);
                                loginButton.setVisibility(View.INVISIBLE);
                                subscribeButton.setVisibility(View.INVISIBLE);

                                // A meter block whose login button is requested shows the
                                // member-login message filled with the maximum meter count.
                                if (viewLevel instanceof ContentBlockManager.ViewLevel.MeterBlock) {
                                    String motherLodeDefaultMessage = getString(R.string.content_memeber_login, MeterWallManager.INSTANCE.getMaxMeterCount(MeterType.General.INSTANCE));

                                    // Without a login button the cover shows the subscribe message
                                    // and button when in-app purchase is enabled, and the trial
                                    // login text otherwise.
                                    if (((ContentBlockManager.ViewLevel.MeterBlock) viewLevel).isShowLoginButton()) {
                                        // Show the meter message with the login button
                                        coverContent.setText(Html.fromHtml(motherLodeDefaultMessage));
                                        coverContent.setVisibility(View.VISIBLE);
                                        loginButton.setVisibility(View.VISIBLE);
                                    } else {
                                        // Show the subscription or trial message without the login button
                                        coverContent.setVisibility(View.VISIBLE);
                                        if (StartUpV3Repository.INSTANCE.isIapEnable()) {
                                            coverTitle.setText(R.string.subscribe_content_block_title);
                                            coverContent.setText(R.string.subscribe_content_block_message);
                                            subscribeButton.setVisibility(View.VISIBLE);
                                        } else {
                                            coverTitle.setText(R.string.trial_title_login);
                                            coverContent.setText(R.string.trial_content_login);
                                        }
                                        // The plan list opens on its own at most once: the setting
                                        // is switched off before the list is opened.
                                        if (getActivity() instanceof MainActivity) {
                                            if (SettingManager.getInstance().isAutoShowIapPlanList() && StartUpV3Repository.INSTANCE.isIapEnable()) {
                                                SettingManager.getInstance().setAutoShowIapPlanList(false);
                                                openPlanList();
                                                GoogleAnalyticsManager.trackerIAPAutoPopUpInArticleDetail(getArticleDetailModel().getTitle());
                                            }
                                        }
                                    }
                                } else if (viewLevel instanceof ContentBlockManager.ViewLevel.TrialBlock) {
                                    // A trial block uses the same subscribe or trial texts and the
                                    // same one-time plan list as the meter block without login.
                                    coverContent.setVisibility(View.VISIBLE);
                                    if (StartUpV3Repository.INSTANCE.isIapEnable()) {
                                        coverTitle.setText(R.string.subscribe_content_block_title);
                                        coverContent.setText(R.string.subscribe_content_block_message);
                                        subscribeButton.setVisibility(View.VISIBLE);
                                    } else {
                                        coverTitle.setText(R.string.trial_title_login);
                                        coverContent.setText(R.string.trial_content_login);
                                    }

                                    if (getActivity() instanceof MainActivity) {
                                        if (SettingManager.getInstance().isAutoShowIapPlanList() && StartUpV3Repository.INSTANCE.isIapEnable()) {
                                            SettingManager.getInstance().setAutoShowIapPlanList(false);
                                            openPlanList();
                                            GoogleAnalyticsManager.trackerIAPAutoPopUpInArticleDetail(getArticleDetailModel().getTitle());
                                        }
                                    }
                                } else {
                                    // A hard block shows the hard-login message with the login
                                    // button.
                                    coverContent.setText(R.string.content_memeber_hard_login);
                                    coverContent.setVisibility(View.VISIBLE);
                                    loginButton.setVisibility(View.VISIBLE);
                                }

                                // Once visible, the cover makes isContentBlockShown true, which
                                // stops new auto-starts and in-read ad loads.
                                contentBlockCover.setVisibility(View.VISIBLE);
                            }

                        } else {
                            LogUtil.DEBUG(TAG, "UserEntitledRX onNext -> No need to showContentBlock");

                            // A ConsumeMeter level uses up one count for its content id and meter
                            // type, and the counter is refreshed again with the new level.
                            if (viewLevel instanceof ContentBlockManager.ViewLevel.ConsumeMeter) {
                                //Should consume the meter count for currently user entitle status is metered or guest user
                                MeterWallManager.INSTANCE.consumeOneContentMeter(((ContentBlockManager.ViewLevel.ConsumeMeter) viewLevel).getContentId(), ((ContentBlockManager.ViewLevel.ConsumeMeter) viewLevel).getMeterType());
                                refreshCurrentOptionMenu(ContentBlockManager.INSTANCE.isShowMeterCounter(viewLevel));
                            } else if (viewLevel instanceof ContentBlockManager.ViewLevel.UserEntitled) {
                                //Once go here, it's meaning user's entitle status == member
                            }

                            // Every unblocked level hides the cover, handles the fade banner and
                            // tries to auto-start the video.
                            if (isContentBlockShown()) {
                                hideContentBlockCover(ArticleDetailFragment.this);
                            }
                            updateFadeInOutBanner(ArticleDetailFragment.this);
                            onAutoStartVideo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only write a debug log when the page is still selected; the cover
                        // state stays as it was.
                        if (!isPageSelected) {
                            LogUtil.DEBUG(TAG, "UserEntitledRX onError -> Page is not selected currently.");
                            return;
                        }

                        LogUtil.DEBUG(TAG, "UserEntitledRX - onError -> e.message:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void openPlanList() {
        // The plan list replaces the current screen through MainActivity; the callers check that
        // the host is MainActivity first.
        PlanListFragment fragment = new PlanListFragment();
        ((MainActivity) getActivity()).switchFragment(fragment);
    }

    /**
     * Start or resume the article video automatically when possible.
     */
    public void onAutoStartVideo() {

        // Auto-start needs a view that is not cancelled, no user pause, a selected page and an
        // article with at least one video media group.
        if (!videoView.isCanceled() && !isPaused && isPageSelected && articleDetail != null && articleDetail.getMediaGroupFilterByVideoType().size() > 0) {

            // A page that is not resumed waits; onResume runs the entitlement check again, which
            // calls this method.
            if (!isResumed()) {

                return;
            }

            // If video path exist, directly resume playback
            if (!TextUtils.isEmpty(videoView.getCurrentPath())) {

                playButton.setVisibility(View.GONE);
                videoMaskImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.resume();
            }
            // If video is not playing, check auto start video and start new video
            else {

                // A new video starts only when the 360p stream has a URL and no cover is visible.
                ArticleListModel.MediaGroup video360p = articleDetail.getVideo360p();

                if (video360p != null && !TextUtils.isEmpty(video360p.getUrl()) && !isContentBlockShown()) {

                    // Article videos start on their own only with the auto-play setting; video
                    // pages always start.
                    if (SettingManager.getInstance().isAutoPlay(getActivity()) || isVideoPage) {

                        // The start is delayed by 200 ms, so the selection is checked again inside
                        // the runnable in case the user swiped away.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (!isPageSelected) {
                                    return;
                                }

                                Fragment fragment = getParentFragment();

                                if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {

                                    // get video last position
                                    ArticleDetailContainerFragment containerFragment = ((ArticleDetailContainerFragment) fragment);
                                    // A positive last position, saved before leaving for comments
                                    // or from fullscreen, is handed to the view so playback
                                    // continues there.
                                    int videoLastPosition = containerFragment.getVideoLastPos();

                                    if (videoLastPosition > 0) {

                                        // set video last position if return from fullscreen video page
                                        videoView.setSavedVideoPosition(videoLastPosition);

                                    }

                                    // Article videos always force the container's mute on; the
                                    // view then follows the container's mute, which a video page
                                    // keeps as the user left it.
                                    if (!isVideoPage) {

                                        containerFragment.setMute(true);
                                    }

                                    videoView.setMute(containerFragment.getMute());
                                }

                                // If a video status was handed over, continue its playback
                                if (pendingVideoStatus != null && !TextUtils.isEmpty(pendingVideoStatus.getVideoPath())) {

                                    // cache media group
                                    mediaGroup = pendingVideoStatus.getMediaGroup();

                                    // A handed-over status plays its own type and path directly;
                                    // judgeCurrentVideoIsContinuePlay later seeks to its time once
                                    // loading finishes.
                                    videoView.play(pendingVideoStatus.getVideoType(), pendingVideoStatus.getVideoPath());
                                    playButton.setVisibility(View.GONE);
                                    videoMaskImage.setVisibility(View.GONE);
                                    videoView.setVisibility(View.VISIBLE);
                                } else {

                                    // Without a handed-over status the normal flow starts with ad
                                    // flags, IMA setup and playNext.
                                    startVideoPlayback();
                                }
                            }
                        }, 200);
                    }
                }
            }

            // A MainActivity host gets a key listener that unmutes both the view and the container
            // when volume up is pressed.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setOnKeyListener(new BaseNavigationFragmentActivity.OnKeyListener() {
                    @Override
                    public void onKey(int keyCode, KeyEvent keyEvent) {
                        // Unmute the video when the volume is turned up
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (videoView != null) {
                                videoView.setMute(false);

                                Fragment fragment = getParentFragment();
                                if (fragment instanceof ArticleDetailContainerFragment) {
                                    ((ArticleDetailContainerFragment) fragment).setMute(false);
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * To start the video related action.
     */
    @Override
    public void playNext() {

        // playNext is the step after each start, ad or content: a due preroll comes first, then an
        // instream, then content, and after content the postroll or the next video.
        LogUtil.DEBUG(TAG, "isNeedPreRoll: " + (VideoAdManager.getInstance().isNeedPreRoll() ? "true" : "false"));

        // The share URL becomes the ad description URL before any ad tag is built.
        if (articleDetail != null) {

            CustomParamManager.getInstance().setDescriptionUrl(articleDetail.getSharingUrl());
        }

        // Check is there ad, if yes, play ad
        if (getArticleDetailModel().isEnableAD()) {
            // TW video pages use the TW preroll flag; every other page uses the general preroll
            // flag.
            if ((Utils.isTWN() || Utils.isTWML()) && isVideoPage) {
                if (VideoAdManager.getInstance().isNeedTwPreRoll()) {
                    // The preroll tag is built from the PreRoll ad tag entry for this menu and
                    // theme.
                    String preRollTag = AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "PreRoll").getPrerollAdTag(getSideMenuLoggingModel(), articleDetail);

                    // An empty tag just clears the flag, so the next call moves on to instream or
                    // content.
                    if (!TextUtils.isEmpty(preRollTag)) {
                        videoView.requestPreroll(preRollTag);

                        // After a preroll request the flag is cleared so it plays once, and
                        // instream is skipped for the following call.
                        VideoAdManager.getInstance().setNeedTwPreroll(false);
                        VideoAdManager.getInstance().setForceSkipInstream(true);
                        return;
                    } else
                        VideoAdManager.getInstance().setNeedTwPreroll(false);
                }
            } else {
                // The general preroll is requested once per playback, since startVideoPlayback
                // sets the flag again for article videos.
                if (VideoAdManager.getInstance().isNeedPreRoll()) {
                    String preRollTag = AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "PreRoll").getPrerollAdTag(getSideMenuLoggingModel(), articleDetail);

                    if (!TextUtils.isEmpty(preRollTag)) {
                        videoView.requestPreroll(preRollTag);

                        VideoAdManager.getInstance().setNeedPreroll(false);
                        VideoAdManager.getInstance().setForceSkipInstream(true);
                        return;
                    } else
                        VideoAdManager.getInstance().setNeedPreroll(false);
                }
            }

            // TWN reads its instream decision and tag from the PreRoll ad tag entry.
            if (Utils.isTWN()) {
                // isNeedTwInstream decides from this tag whether an instream is due.
                AdTagModels.AdTag twnInstreamADTag = AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "PreRoll");
                if (VideoAdManager.getInstance().isNeedTwInstream(twnInstreamADTag)) {
                    String instreamTag = twnInstreamADTag.getInstreamAdTag(getSideMenuLoggingModel(), articleDetail);

                    if (!TextUtils.isEmpty(instreamTag)) {

                        videoView.requestInstream(instreamTag);
                        return;
                    }
                }
            } else {
                // Other brands read the InStream entry, and the instream counter is logged for
                // debugging.
                AdTagModels.AdTag adTag = AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "InStream");
                LogUtil.DEBUG(TAG, "isNeedInstream: " + (VideoAdManager.getInstance().isNeedInstream(adTag) ? "true" : "false"));

                LogUtil.DEBUG(TAG, "getInstreamCounter: : " + VideoAdManager.getInstance().getInstreamCounter());

                // A due instream with a non-empty tag is requested and the method returns; an
                // empty tag falls through to content.
                if (VideoAdManager.getInstance().isNeedInstream(adTag)) {
                    String instreamTag = adTag.getInstreamAdTag(getSideMenuLoggingModel(), articleDetail);

                    if (!TextUtils.isEmpty(instreamTag)) {

                        videoView.requestInstream(instreamTag);
                        return;
                    }
                }
            }
            // Reaching content lifts the forced instream skip for the following playback.
            VideoAdManager.getInstance().setForceSkipInstream(false);
        }
        // The group is reset so initMediaGroup picks the preferred stream again.
        mediaGroup = null;
        initMediaGroup();

        if (mediaGroup != null) {

            // When the chosen URL equals the loaded path the content has already played, so the
            // flow moves to postroll or the next video; otherwise content starts.
            if (TextUtils.equals(mediaGroup.getUrl(), videoView.getCurrentPath())) {

                playNextArticleVideo();
            } else {
                playContent();
            }

        }
    }

    /**
     * After content, a postroll plays only if one is still due and the article allows ads;
     * otherwise the page moves to the next video.
     */
    @Override
    public void playNextArticleVideo() {

        // Check article detail has postroll Ad and its enabled
        if (VideoAdManager.getInstance().isNeedPostRoll() && getArticleDetailModel().isEnableAD()) {

            playPostrollVideo();
        } else {

            startNextVideo();
        }
    }

    public void playPostrollVideo() {

        // The postroll tag comes from the PostRoll ad tag entry for this menu and theme.
        String postRollTag = AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "PostRoll").getPostrollAdTag(getSideMenuLoggingModel(), articleDetail);

        Fragment fragment = getParentFragment();

        // Article videos get back the mute state saved in onMediaComplete, on both the container
        // and the view.
        if (!isVideoPage && fragment instanceof ArticleDetailContainerFragment) {

            // When play article video clip and its VideoAdManager postroll true,
            // recover the mute on previous selected by user
            ((ArticleDetailContainerFragment) fragment).setMute(postrollMuteState);
            videoView.setMute(postrollMuteState);
        }

        // The postroll flag is cleared in both branches, so a postroll is requested at most once
        // per playback.
        if (!TextUtils.isEmpty(postRollTag)) {

            videoView.requestPostroll(postRollTag);
            VideoAdManager.getInstance().setNeedPostroll(false);
        } else {

            // An empty tag skips the postroll and goes straight to the next video.
            VideoAdManager.getInstance().setNeedPostroll(false);
            startNextVideo();
        }
    }

    /**
     * Resets the block to its idle look with mask and play button, and clears the path so a later
     * start plays from the beginning.
     */
    public void startNextVideo() {
        // clean current path
        videoView.clearCurrentPath();
        videoView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        videoMaskImage.setVisibility(View.VISIBLE);

        // if current page is video page, send event to open the next to page
        if (isVideoPage && SettingManager.getInstance().isAutoNextOn()) {

            // Only a video page with the auto-next setting on asks the container to move to the
            // next video page.
            Fragment fragment = getParentFragment();

            if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {

                ((ArticleDetailContainerFragment) fragment).toNextVideoPage(true);
            }
        }
    }

    public void setMute(boolean mute) {

        videoView.setMute(mute);
    }

    /**
     * Play the content video of the current media group.
     */
    public void playContent() {

        // The media group is chosen first; without one nothing plays.
        initMediaGroup();

        if (mediaGroup != null) {

            // Advertorial video types with ads enabled play through the advert path, and
            // everything else plays as content.
            if (articleListModel.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT && getArticleDetailModel().isEnableAD()) {
                videoView.playVideoAdvert(mediaGroup.getUrl());
            } else {
                videoView.playContent(mediaGroup.getUrl());
            }

            // The view's loading-finished flag is reset so the next loading finish is reported for
            // this content.
            videoView.resetPreviousVideoLoadingFinishFlag();
        }
    }

    public void initMediaGroup() {

        // An existing group is kept, so callers that want a fresh choice set it to null first.
        if (mediaGroup == null) {

            // The list model's preferred video is tried first.
            mediaGroup = articleListModel.getUserPreferenceVideo();

            // If the list model has no preferred video, the loaded detail becomes the list model
            // and is asked instead.
            if (mediaGroup == null) {

                if (articleDetail != null) {

                    articleListModel = articleDetail;
                    mediaGroup = articleListModel.getUserPreferenceVideo();
                }
            }

            // A newly chosen group starts with reset progress and a new pixel player id, so
            // tracking counts it as a new playback.
            if (mediaGroup != null) {

                mediaGroup.resetVideoProgress();
                PixelTrackerHelper.resetPlayerId();
            }
        }
    }

    @Override
    public void onStartVideo() {
        // Non-TW builds log every video start to ComScoreHelper.
        if (!Utils.isTWN() && !Utils.isTWML()) {
            videoView.logComScoreVideo(getSideMenuLoggingModel(), articleDetail, mediaGroup);
        } else {
            // On TWN and TWML advertorial types are never logged; content always is, and an ad
            // only while videoStartPending is set.
            if (articleListModel.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
                if (!isAd()) {
                    videoView.logComScoreVideo(getSideMenuLoggingModel(), articleDetail, mediaGroup);
                } else if (videoStartPending) {
                    videoView.logComScoreVideo(getSideMenuLoggingModel(), articleDetail, mediaGroup);
                }
                // The gate is reopened after each non-advertorial start.
                videoStartPending = true;
            }
        }

        // The mask image is hidden as soon as any video starts.
        videoMaskImage.setVisibility(View.GONE);
    }

    @Override
    public void onStopVideo() {
        // Stopping a video ends the current ComScoreHelper video logging.
        ComScoreHelper.getInstance().stopVideoLogging();
    }

    @Override
    public void onProgress() {
        // Ignore pixel event for IMA Ads that handled inside the IMA Ad
        if (!videoView.isPrerollInstream())
            videoView.logVideo(getSideMenuLoggingModel(), articleDetail, mediaGroup, isDeepLink, isRelatedArticle, isMpm, searchKeyword);
    }

    @Override
    public void onMediaComplete() {

        // Only article videos adjust mute when content ends; video pages keep theirs.
        if (!isVideoPage) {

            // With a postroll due, the current mute is saved for playPostrollVideo; otherwise
            // false is saved.
            if (VideoAdManager.getInstance().isNeedPostRoll()) {

                // Save current mute to postrollMuteState
                postrollMuteState = isMute();
            } else {

                // Example: a muted article video with a due postroll saves true, is unmuted here,
                // and playPostrollVideo mutes it again.
                postrollMuteState = false;
            }
            // Unmute after the content, the postroll restores the saved mute state
            onVolumeOnClick(false);
        }
    }

    /**
     * A user pause is remembered, so auto-start and post-load checks keep the video paused.
     */
    @Override
    public void onPausePress() {
        videoView.pause();
        isPaused = true;
    }

    /**
     * Pressing start clears the user pause.
     */
    @Override
    public void onStartPress() {
        videoView.start();
        isPaused = false;
    }

    /**
     * The following query methods pass the video view's state straight to the controller.
     */
    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getDuration() {

        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public void onSeekTo(int pos) {

        videoView.seekTo(pos);
    }

    @Override
    public boolean isFullScreen() {

        return videoView.isFullScreen();
    }

    /**
     * Fullscreen-with-list is not supported here, so its press handlers below do nothing.
     */
    @Override
    public boolean isFullScreenWithList() {
        return false;
    }

    @Override
    public void onCloseFullScreenPress() {

        // Do nothing
    }

    @Override
    public boolean isMute() {

        return videoView.getMute();
    }

    /**
     * The container is updated before the view, so swiping to a neighbour page keeps the same
     * mute.
     */
    @Override
    public void onVolumeOnClick(boolean mute) {

        // Synchronize the mute status with ArticleDetailContainerFragment,
        // which will set the mute status to current fragment and next fragment in swipe
        Fragment fragment = getParentFragment();

        if (fragment instanceof ArticleDetailContainerFragment) {

            ((ArticleDetailContainerFragment) fragment).setMute(mute);
        }

        videoView.setMute(mute);
    }

    @Override
    public void onShowFullScreenPress() {

        // The skippable-time check applies only while a preroll, postroll, instream or advertorial
        // video is playing.
        if (videoView != null && videoView.isPrerollPostrollInstreamVideoAdvert()) {
            // Ignore while the video ad is not skippable yet.
            long adSkippableTime = TempFullScreenVideoTransferManager.getInstance().getAdSkippableAt();
            // A negative skippable time makes the fullscreen press do nothing.
            if (adSkippableTime < 0) {
                return;
            }
        }

        // Show the fullscreen video.
        openFullScreenVideo(true);
    }

    @Override
    public void onShowFullScreenWithListPress() {
        // Do nothing
    }

    @Override
    public void onHideFullScreenWithListPress() {
        // Do nothing
    }

    @Override
    public void onReplayPress() {
        // Do nothing
    }

    @Override
    public void onAdvertorialDetailPress() {
        // Only advertorial types open their click-through link, in whichever app handles the view
        // intent.
        if (articleListModel.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
            ArticleListModel.MediaGroup advertoriaMediaGroup = articleListModel.getVideo360p();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertoriaMediaGroup.getVideoClickThroguh()));
            this.startActivity(intent);
        }
    }

    /**
     * When the ima ad, the Skip AD button should be visible
     */
    @Override
    public boolean isShowADDetailButton() {

        // Only the advertorial video type shows the detail button.
        return (videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_VIDEO_ADVERTORIAL);
    }

    @Override
    public boolean isLoading() {

        return videoView.isLoading();
    }

    public boolean is18Plus() {

        return getArticleDetailModel() != null && getArticleDetailModel().is18Plus();
    }

    public ArticleDetailModel getArticleDetailModel() {

        return articleDetail;
    }

    public ArticleListModel.AdultUserConfirmed getAdultConfirmed() {

        // Without a loaded article the answer is NOT_CONFIRMED.
        if (getArticleDetailModel() != null) {

            return getArticleDetailModel().getAdultUserConfirmed();
        }

        return ArticleListModel.AdultUserConfirmed.NOT_CONFIRMED;
    }

    public MotherLodeVideoView getVideoView() {
        return videoView;
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ArticleDetailFragment setMediaGroup(ArticleListModel.MediaGroup mediaGroup) {
        this.mediaGroup = mediaGroup;
        return this;
    }

    /**
     * The status is consumed later by updateDetailLayout, onAutoStartVideo and
     * judgeCurrentVideoIsContinuePlay, which clears it.
     */
    public void setVideoStatus(VideoStatus pendingVideoStatus) {

        this.pendingVideoStatus = pendingVideoStatus;
    }

    /**
     * Without results the poll is built in voting mode.
     */
    public void buildPollView(PDPollDetail.Demands demands) {

        buildPollView(demands, null);
    }

    public final void showVotingProgress(boolean show) {

        if (votingProgressBar != null) {
            votingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false when there is no cover view; otherwise only a visible cover counts as shown.
     */
    public final boolean isContentBlockShown() {

        if (contentBlockCover == null) {

            return false;
        }

        return contentBlockCover.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isContent() {
        return videoView.isContent();
    }

    @Override
    public boolean isAd() {
        // Preroll, instream and postroll count as ads; advertorial videos do not.
        return videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_PREROLL //
                || videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_INSTREAM //
                || videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_POSTROLL;
    }

    @Override
    public boolean isCasting() {
        return videoView.isCasting();
    }

    /**
     * Starting and stopping casting both open the cast dialog.
     */
    @Override
    public void onCastStartPress() {
        videoView.showCastDialog();
    }

    @Override
    public void onCastStopPress() {
        videoView.showCastDialog();
    }

    @Override
    public void onDfpDetailPress() {
        // The click-through is opened only while an ad plays and a URL is stored.
        if (videoView != null && isAd()) {
            String adClickUrl = TempFullScreenVideoTransferManager.getInstance().getAdClickThru();

            if (!TextUtils.isEmpty(adClickUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adClickUrl));
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onQualityPress() {
    }

    @Override
    public boolean isShowQualityButton() {
        return false;
    }

    @Override
    public void onAdSkip() {

        videoView.skipAd();
    }

    /**
     * Once media has loaded, the paused state and any handed-over status are applied.
     */
    @Override
    public void onMediaLoadingFinish() {
        judgeCurrentVideoIsContinuePlay();
    }

    @Override
    public void onSharePress() {
    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onSwipeLeft() {

    }

    public void judgeCurrentVideoIsContinuePlay() {

        // A paused page presses pause through the controller so player and controls agree.
        if (isPaused) {

            videoControllerView.pauseButtonPerformClick();
        }

        // A handed-over status is applied once: pause if it was paused, seek to its time, adopt
        // its media group, then clear it.
        if (pendingVideoStatus != null) {

            if (pendingVideoStatus.isPause()) {

                videoControllerView.pauseButtonPerformClick();
            }

            // The seek goes through onSeekTo so it reaches the video view.
            onSeekTo(pendingVideoStatus.getVideoTime());

            mediaGroup = pendingVideoStatus.getMediaGroup();

            // Clearing the status stops a later load from seeking again.
            pendingVideoStatus = null;
        }
    }

    public SideMenuModel getSideMenuLoggingModel() {
        // The logging model is built once per argument read and then reused.
        if (sideMenuLoggingModel == null) {
            SideMenuModel sideMenuModel = SideMenuManager.getInstance().getMenuItem(sideMenuId);
            // The model comes from SideMenuManager through CloneUtils.useGson, and the edits below
            // change only this result.
            sideMenuLoggingModel = CloneUtils.useGson(sideMenuModel);

            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof ArticleDetailContainerFragment) {
                ArticleDetailContainerFragment containerFragment = (ArticleDetailContainerFragment) fragment;

                // A custom category appends its name and takes over all pixel fields; for example
                // "News" and "Sports" give "News/Sports".
                String customCatId = containerFragment.getCustomCatId();
                if (!TextUtils.isEmpty(customCatId)) {
                    MySectionSubCat subCat = MySectionManager.getInstance().getMySectionSubCatModel(customCatId);
                    // The subcategory model is used without a null check, so a custom category id
                    // is expected to exist in MySectionManager.
                    sideMenuLoggingModel.setDisplayName(sideMenuLoggingModel.getDisplayName() + "/" + subCat.getDisplayName());
                    sideMenuLoggingModel.setPixelChannel(subCat.getPixelChannel())
                            .setPixelSection(subCat.getPixelSection())
                            .setPixelCategory(subCat.getPixelCategory())
                            .setPixelContent(subCat.getPixelContent())
                            .setPixelNewsType(subCat.getPixelNewsType());
                }
                // Archive pages carry the archive menu id and the issue id for logging.
                if (!TextUtils.isEmpty(containerFragment.getArchiveSideMenuId())) {
                    sideMenuLoggingModel.setArchiveSideMenuId(containerFragment.getArchiveSideMenuId());
                    sideMenuLoggingModel.setIssueId(containerFragment.getIssueId());
                }
            }
        }

        return sideMenuLoggingModel;
    }

    /**
     * Reload the layout with the new font size.
     */
    public void onFontSizeChange() {
        // Settings are reloaded first; the data reload happens only once the layout has been
        // built.
        initDisplaySettings();
        // Pages not yet laid out need no reload, since their first build reads the new settings.
        if (articleDetail != null && isLayoutUpdated) {
            getData();
        }
    }

    public void rotateToFullScreen() {

        // The system auto-rotate setting is 1 when rotation is on; a missing value counts as off.
        boolean autoRotate = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

        // Only a selected and resumed video page on a phone goes fullscreen on rotation, without
        // the manual flag.
        if (autoRotate && isVideoPage && isPageSelected && isResumed() && !isTablet) {

            openFullScreenVideo(false);
        }
    }

    public final void openFullScreenVideo(boolean isFullScreenManually) {

        // Do nothing if there is no video view, the layout is not ready or the page is not selected
        if (videoView == null || !isLayoutUpdated || !isPageSelected)
            return;

        // Playback is paused and the IMA state saved and cleared before the activity takes over;
        // updateDetailLayout restores it for ad types.
        videoView.pause();
        // Stored components are restored later through restoreImaComponents.
        videoView.storeImaComponents();
        // Clear all IMA components.
        videoView.clearIMAComponents();

        Intent intent = new Intent(getActivity(), FullScreenVideoActivity.class);

        // Request the preroll again if it has not finished
        if (TextUtils.isEmpty(videoView.getCurrentPath())) {

            // An empty content path means an ad is still playing; an unfinished preroll is flagged
            // again so fullscreen can request it.
            if (videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_PREROLL) {

                // HKML uses the general preroll flag, and other builds use the TW flag.
                if (Utils.isHKML()) {
                    VideoAdManager.getInstance().setNeedPreroll(true);
                } else {
                    VideoAdManager.getInstance().setNeedTwPreroll(true);
                }
            } else if (videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_INSTREAM) {

            }
        }

        // The parent is cast without a check, so fullscreen assumes this page lives in
        // ArticleDetailContainerFragment.
        ArticleDetailContainerFragment fragment = (ArticleDetailContainerFragment) getParentFragment();

        // Paging data from the container is passed so the fullscreen pager can load more items.
        intent.putExtra("arg_article_api_path", fragment.getApiPath());
        intent.putExtra("arg_use_function_path", fragment.useFunctionPath);
        intent.putExtra("arg_last_response_article_count", fragment.getLastResponseArticleCount());
        intent.putExtra("art_total_cat_article_count", fragment.getTotalCatArticleCount());

        // Set a ArticleListModels for using the fullscreen screen pagers.
        ArrayList<ArticleListModel> articleListModelArrayList = fragment.getArticleModels();

        // An article page puts its full detail, wrapped as a list model, at its own position in
        // the container's list, so fullscreen has the loaded data.
        if (!isVideoPage) {

            // Put the loaded article detail into the list
            ArticleListModel articleDetailModel = new ArticleListModel(articleDetail);

            articleListModelArrayList.set(selectedPosition, articleDetailModel);
        }

        // The list is handed over through the transfer manager, not through the intent.
        TempFullScreenVideoTransferManager.getInstance().setTempArticleListModels(articleListModelArrayList);

        // Position, video type, current URL and time, media group, logging flags and pause state
        // let fullscreen continue where the page stopped.
        intent.putExtra("arg_article_selected_position", selectedPosition);
        intent.putExtra("arg_side_menu_id", sideMenuId);
        intent.putExtra("arg_video_type", videoView.getVideoType());
        intent.putExtra("arg_cuurent_video_url", videoView.getCurrentPath());
        intent.putExtra("arg_video_time", videoView.getCurrentPosition());
        intent.putExtra("arg_fullscreen_manually", isFullScreenManually);
        intent.putExtra("arg_media_group", mediaGroup);
        intent.putExtra("arg_mpm", isMpm);
        intent.putExtra("arg_is_deep_link", isDeepLink);
        intent.putExtra("arg_related", isRelatedArticle);
        intent.putExtra("arg_search_key_word", searchKeyword);
        intent.putExtra("arg_is_pause", isPaused);

        // Unmute the article video in fullscreen, keep the mute status for video page
        Fragment parentFragment = getParentFragment();

        // Article videos are unmuted in the container before fullscreen, so the value read next is
        // false; video pages keep their mute.
        if (!isVideoPage && parentFragment instanceof ArticleDetailContainerFragment) {

            ((ArticleDetailContainerFragment) parentFragment).setMute(false);
        }

        // The mute extra comes from the container and defaults to false without one.
        if (parentFragment instanceof ArticleDetailContainerFragment) {

            intent.putExtra("arg_video_mute", ((ArticleDetailContainerFragment) parentFragment).getMute());
        } else {

            intent.putExtra("arg_video_mute", false);
        }

        // The user-interaction flag is passed only when a controller exists.
        if (videoControllerView != null) {

            intent.putExtra("arg_has_user_interactive", videoControllerView.hasUserInteractive());
        }

        intent.putExtra("arg_is_video_page", isVideoPage);

        // The container becomes the load-more callback for the fullscreen pager.
        TempFullScreenVideoTransferManager.getInstance().setVideoFullScreenLoadMoreCallBack(fragment);

        // The activity is started from the parent fragment with request code 4001, so the parent
        // receives the result.
        getParentFragment().startActivityForResult(intent, 4001);
    }

    /**
     * Update the related news block
     */
    public void updateRelatedNewsLayout(LinearLayout parent, List<ArticleListModel> relatedNews, boolean needTitle, boolean needDivider) {

        // The optional title row uses the current font size, the half margin above it and the
        // marginUnit padding.
        if (needTitle) {

            TextView relatedNewsTitle = new TextView(getActivity());
            LinearLayout.LayoutParams relatedNewsTitleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relatedNewsTitleLayoutParam.setMargins(0, halfMargin, 0, 0);
            relatedNewsTitle.setLayoutParams(relatedNewsTitleLayoutParam);
            relatedNewsTitle.setText(getString(R.string.article_detail_related_new));
            relatedNewsTitle.setTextSize(fontSize);
            relatedNewsTitle.setPadding(marginUnit, halfMargin, marginUnit, halfMargin);
            relatedNewsTitle.setBackgroundColor(getResources().getColor(R.color.black15));
            parent.addView(relatedNewsTitle);
        }

        // Each related item gets its own inflated cell and holder, bound with the article's
        // force-show-date flag.
        for (int i = 0; i < relatedNews.size(); i++) {

            ViewGroup cellLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.listcell_relate_article_item, null, false);
            ArticlesListCellItemListHolder holder = new ArticlesListCellItemListHolder(cellLayout, getActivity());

            holder.setFullScreenScale(false);

            ArticleListModel model = relatedNews.get(i);
            // The cell shows the date even on items that would hide it when the article forces
            // dates.
            holder.onBindViewHolder(model, articleDetail.isForceToShowDate());

            // The index is looked up in the article's full related list, so a page-sized sublist
            // still opens at the right position.
            final int index = articleDetail.getRelatedNews().indexOf(model);

            cellLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // save read article
                        ArticleManager.getInstance().saveReadArticle(articleDetail.getRelatedNews().get(index));

                        // The click opens a new container over the article's whole related list at
                        // that index, with this article id as the related source used for paging.
                        Bundle data = new Bundle();
                        data.putString("arg_title", getString(R.string.article_title_relate));
                        data.putParcelableArrayList("arg_article_data", articleDetail.getRelatedNews());
                        data.putString("arg_side_menu_id", sideMenuId);
                        data.putInt("arg_article_selected_position", index);
                        // This id reaches updateDataByNetwork through the container's related
                        // source id.
                        data.putString("arg_from_related_ml_article_id", articleDetail.getMlArticleId());
                        data.putBoolean("arg_switch_to_specialpage", BrandManager.getInstance().isShowDefaultBrandColorTheme(sideMenuId));
                        ArticleDetailContainerFragment fragment = new ArticleDetailContainerFragment();
                        fragment.setArguments(data);
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).switchFragment(fragment, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            parent.addView(cellLayout);

        }

        // The optional divider is a plain block at least half a margin high.
        if (needDivider) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View relatedNewsContentView = new View(getActivity());
            relatedNewsContentView.setLayoutParams(layoutParams);
            relatedNewsContentView.setMinimumHeight(halfMargin);
            relatedNewsContentView.setBackgroundColor(getResources().getColor(R.color.black15));
            parent.addView(relatedNewsContentView);

        }
    }

    /**
     * Vote for the answer and show the results
     */
    public void votePoll(final String videoId, final String answerId) {

        // The vote is sent with the widget id and answer id; on success the returned results are
        // matched to the holders.
        PollManager.getInstance().votePoll(videoId, answerId, 0, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Results are parsed with Gson from the response JSON.
                PDPollResults voteResult = new Gson().fromJson(response.toString(), PDPollResults.class);

                if (voteResult != null) {

                    // Each holder takes the first result whose answer id matches; the first demand
                    // is assumed.
                    for (VoteCellHolder holder : voteHolders) {
                        for (PDPollResults.Answer answer : voteResult.getPdResponse().getDemands().getDemand()[0].getResult().getAnswers().getAnswer()) {

                            if (holder.getAnswer().getId().equals(answer.getId())) {
                                holder.setAnswerResult(answer);
                                break;
                            }
                        }
                    }
                }

                // The chosen answer is saved under the polling key plus the widget id, so
                // requestPollDetail shows results next time.
                PrefsManager.putString("arg_polling_daddy_id" + videoId, answerId);
                showVotingProgress(false);
                voteButton.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure only the progress bar is hidden, and the vote button stays for
                // another try.
                showVotingProgress(false);
            }
        });
    }

    /**
     * Update the gigya comment block
     */
    public void updateFacebookLayout(List<FbComment> gigyaComments) {

        // A detached fragment has no context for inflating, so nothing is done.
        if (getActivity() == null) {

            return;
        }

        try {

            // Video pages never show the comment preview.
            if (isVideoPage) {

                return;

            } else {

                gigyaCommentLayout.setVisibility(View.VISIBLE);
            }

            // TWN and TWML hide the preview container after making the layout visible.
            if (Utils.isTWN() || Utils.isTWML()) {

                gigyaCommentContainer.setVisibility(View.GONE);
                return;
            }

            // Old preview cells and the click listener are removed before rebuilding.
            gigyaCommentContainer.removeAllViews();
            gigyaCommentContainer.setOnClickListener(null);

            String gigyaCommentCountText;

            // A non-empty list makes the container clickable and shows at most the first three
            // comments.
            if (gigyaComments != null && gigyaComments.size() > 0) {

                gigyaCommentCountText = getString(R.string.article_detail_gigya_count);
                gigyaCommentContainer.setOnClickListener(commentClickListener);
                // The loop stops early for fewer than three comments; for example two comments
                // give two cells.
                for (int i = 0; i < 3; i++) {

                    if (gigyaComments.size() <= i) {

                        break;
                    }

                    FbComment gigyaComment = gigyaComments.get(i);
                    ViewGroup gigyaCommentCellLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(GigyaCommentCellItemListHolder.getLayoutResourceId(), null, false);
                    GigyaCommentCellItemListHolder holder = new GigyaCommentCellItemListHolder(gigyaCommentCellLayout);
                    holder.setTextSize(fontSize);
                    holder.onBindViewHolder(gigyaComment);
                    gigyaCommentContainer.addView(gigyaCommentCellLayout);
                }
            } else {

                // An empty or null list shows the no-comment text.
                gigyaCommentCountText = getString(R.string.article_detail_no_comment);
            }

            gigyaCommentCountView.setText(gigyaCommentCountText);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * To display the photos.
     *
     * @param photos     The photo list that need to be displayed
     * @param showGallery The flag for display the gallery modes.
     */
    public void updatePhotoBlock(List<ArticleListModel.Photo> photos, boolean showGallery) {

        // A null list adds nothing.
        if (photos == null)
            return;

        // Every photo passed in is recorded, whether or not it is shown below.
        photoList.addAll(photos);

        // Gallery mode shows a 280 dp block with the first three images.
        if (showGallery) {
            LinearLayout.LayoutParams showImageBlockLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(280, getContext()));

            View showImageBlock = LayoutInflater.from(this.getActivity()).inflate(R.layout.view_image_gallery, null);
            ImageView iv_gallery_1 = (ImageView) showImageBlock.findViewById(R.id.iv_gallery_1);
            ImageView iv_gallery_2 = (ImageView) showImageBlock.findViewById(R.id.iv_gallery_2);
            ImageView iv_gallery_3 = (ImageView) showImageBlock.findViewById(R.id.iv_gallery_3);
            TextView iv_gallery_number = (TextView) showImageBlock.findViewById(R.id.tv_num);

            // Each gallery image carries its zoom path as its tag and gets its own click listener.
            ImageLoaderManager.getInstance().displayImage(photos.get(0).getImagePathZoom(), iv_gallery_1);
            ImageLoaderManager.getInstance().displayImage(photos.get(1).getImagePathZoom(), iv_gallery_2);
            ImageLoaderManager.getInstance().displayImage(photos.get(2).getImagePathZoom(), iv_gallery_3);

            iv_gallery_1.setTag(photos.get(0).getImagePathZoom());
            iv_gallery_1.setAdjustViewBounds(true);
            iv_gallery_1.setOnClickListener(createImageClickListener());

            iv_gallery_2.setTag(photos.get(1).getImagePathZoom());
            iv_gallery_2.setAdjustViewBounds(true);
            iv_gallery_2.setOnClickListener(createImageClickListener());


            iv_gallery_3.setTag(photos.get(2).getImagePathZoom());
            iv_gallery_3.setAdjustViewBounds(true);
            iv_gallery_3.setOnClickListener(createImageClickListener());

            // The counter shows the photo count minus 2; for example seven photos show "+5".
            iv_gallery_number.setText("+" + (photos.size() - 2));
            showImageBlockLayout.setMargins(marginUnit, doubleMargin, marginUnit, 0);
            showImageBlock.setLayoutParams(showImageBlockLayout);
            contentLayout.addView(showImageBlock);
        } else {

            // List mode shows each photo with a non-empty zoom path and a caption for every photo.
            for (int i = 0; i < photos.size(); i++) {

                LinearLayout.LayoutParams showImageBlockLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                final ArticleListModel.Photo photo = photos.get(i);
                // A photo without a zoom path still gets its caption below.
                if (!TextUtils.isEmpty(photo.getImagePathZoom())) {

                    ImageView showImageBlock = new ImageView(getActivity());

                    // The first image of an article uses the key frame image view
                    if (useKeyFrame && !articleDetail.isVideo()) {
                        // The first image of a non-video article uses KeyFrameImageView with no
                        // side margins, and later ones are inset by marginUnit.
                        showImageBlock = new KeyFrameImageView(getActivity());
                        showImageBlock.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.image_view_background_color));
                        showImageBlockLayout.setMargins(0, marginUnit, 0, 0);
                        // Clearing the flag limits the key frame view to one image per layout.
                        useKeyFrame = false;
                    } else {
                        showImageBlock.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent99));
                        showImageBlockLayout.setMargins(marginUnit, doubleMargin, marginUnit, 0);
                    }

                    ImageLoaderManager.getInstance().displayImage(photo.getImagePathZoom(), showImageBlock);

                    showImageBlock.setLayoutParams(showImageBlockLayout);
                    showImageBlock.setAdjustViewBounds(true);
                    showImageBlock.setTag(photo.getImagePathZoom());
                    showImageBlock.setOnClickListener(createImageClickListener());
                    contentLayout.addView(showImageBlock);
                }

                TextView imageCaptionBlock = new TextView(getActivity());
                // HKML captions include the source.
                if (Utils.isHKML()) {
                    imageCaptionBlock.setText(Html.fromHtml(photo.getCaptionWithSource()));
                } else {
                    imageCaptionBlock.setText(Html.fromHtml(photo.getCaption()));
                }

                imageCaptionBlock.setTextSize(fontSize);
                imageCaptionBlock.setTextColor(getResources().getColor(R.color.black60));
                imageCaptionBlock.setLineSpacing(lineHeight, 1);
                imageCaptionBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Captions of 10 or more characters are aligned to the start, and shorter ones are
                // centred.
                imageCaptionBlock.setGravity(imageCaptionBlock.getText().length() >= 10 ? Gravity.START : Gravity.CENTER);
                imageCaptionBlock.setPadding(marginUnit, halfMargin, marginUnit, 0);

                contentLayout.addView(imageCaptionBlock);
            }
        }
    }

    @NonNull
    public final View.OnClickListener createImageClickListener() {
        // A new listener is created for every image view.
        return new ArticleImageClickListener(this);
    }

    /**
     * Update the iframe block
     */
    public void updateIFrameBlock(List<String> iframes) {

        // Each iframe gets full width with 20 dp side margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Utils.dp2px(20, getContext()), 0, Utils.dp2px(20, getContext()), 0);

        // Each HTML snippet is loaded into its own IFrameWebView with JavaScript enabled.
        for (String iframe : iframes) {

            WebView webView = new IFrameWebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);

            // From Lollipop the mixed content mode is set to compatibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setWebChromeClient(new WebChromeClient());
            // The snippet is loaded as text/html with no explicit encoding.
            webView.loadData(iframe, "text/html", null);

            contentLayout.addView(webView, layoutParams);
        }
    }

    /**
     * Update the content block
     */
    public void updateContentBlock(String content) {
        // Empty content adds no view.
        if (!TextUtils.isEmpty(content)) {
            BaseSelectableTextView contentBlock = new BaseSelectableTextView(getActivity());
            contentBlock.setTextSize(fontSize);
            contentBlock.setTextColor(Color.BLACK);
            contentBlock.setLineSpacing(lineHeight, 1);
            contentBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentBlock.setPadding(marginUnit, marginUnit + halfMargin, marginUnit, 0);
            contentBlock.setTextIsSelectable(true);

            // Remove <blockquote> </blockquote> tags to avoid the indentation of Html.fromHtml
            String blockQuoteRegex = "</?blockquote>";
            // Example: "<blockquote>Hi</blockquote>" becomes "Hi"; the pattern matches opening and
            // closing tags.
            content = content.replaceAll(blockQuoteRegex, "");
            Spanned spanned = Html.fromHtml(content);

            // Remove the Bold and Italic font style which use StyleSpan
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;

                // All bold and italic spans are removed, so body text keeps one style.
                StyleSpan[] styleSpanArray = spanned.getSpans(0, spanned.length(), StyleSpan.class);
                for (StyleSpan span : styleSpanArray) {
                    ssb.removeSpan(span);
                }
            }

            // A SpannableString copy is made so URL spans can be swapped in place.
            SpannableString spannableString = new SpannableString(spanned);

            // The first pass turns HTML anchors into clickable spans, because Linkify.addLinks
            // removes existing URLSpans before adding its own.
            replaceUrlSpans(spannableString);
            // Linkify finds plain web addresses, emails, phone numbers and map addresses in the
            // text.
            LinkifyCompat.addLinks(spannableString, Linkify.ALL);
            // The second pass converts the links Linkify added.
            replaceUrlSpans(spannableString);

            // The custom movement method handles taps on the spans.
            contentBlock.setMovementMethod(CustomMovementMethod.getInstance());
            contentBlock.setText(spannableString);
            contentLayout.addView(contentBlock);
        }
    }

    /**
     * Replace the content if it have Url Span
     */
    public final void replaceUrlSpans(SpannableString mSpannableString) {

        // Each URLSpan is replaced by a ClickableSpan over the same range, which is then removed.
        URLSpan[] spans = mSpannableString.getSpans(0, mSpannableString.length(), URLSpan.class);

        // Start and end are read before the new span is set.
        for (final URLSpan span : spans) {

            int end = mSpannableString.getSpanEnd(span);
            int start = mSpannableString.getSpanStart(span);

            // The click handler holds the original span to read its URL.
            mSpannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {

                    // All whitespace is removed from the URL before parsing, so a split link still
                    // works.
                    String strURL = span.getURL().replaceAll("\\s+", "");
                    Uri uri = Uri.parse(strURL);
                    // Links containing "inapp=1" open in the in-app browser through the deep link
                    // manager.
                    if (uri.toString().contains("inapp=1")) {

                        // Open inapp browser
                        DeepLinkManager.getInstance().excuteReDirect(null, ArticleDetailFragment.this.getActivity(),
                                "motherlodenext://knightlab?link=" + uri.toString().replace("&", "*") + "&title=" + getString(R.string.article_title_back));

                    }
                    // Open by android default open outlink
                    else {

                        Context context = view.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Other links open with this app's package as the browser application id,
                        // and a missing handler is only logged.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtil.ERROR("URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                }
            }, start, end, 0);
            // The original span is removed so only the clickable replacement remains.
            mSpannableString.removeSpan(span);
        }

    }

    /**
     * Update the sub title
     */
    public void updateSubTitle(String subTitle) {

        // An empty subtitle leaves the view as it is.
        if (!TextUtils.isEmpty(subTitle)) {

            if (subTitleView != null) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(Html.fromHtml(subTitle));
                subTitleView.setTextSize(fontSize + 3);
                subTitleView.setLineSpacing(lineHeight, 1);
                subTitleView.setTextColor(getResources().getColor(R.color.sub_header_text_color));
                subTitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                subTitleView.setPadding(marginUnit, tripleMargin, marginUnit, 0);
                subTitleView.setAutoLinkMask(Linkify.ALL);
                subTitleView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                subTitleView.setTextIsSelectable(true);
            } else
                subTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Update a sub header block
     */
    public void updateSubHeaderBlock(String subHead) {

        // Each non-empty sub head adds a selectable, linkified text block 3 sizes above the body.
        if (!TextUtils.isEmpty(subHead)) {

            BaseSelectableTextView subHeadBlock = new BaseSelectableTextView(getActivity());
            subHeadBlock.setText(Html.fromHtml(subHead));
            subHeadBlock.setTextSize(fontSize + 3);
            subHeadBlock.setLineSpacing(lineHeight, 1);

            subHeadBlock.setTextColor(getResources().getColor(R.color.title_fixed_position_article));
            subHeadBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subHeadBlock.setPadding(marginUnit, tripleMargin, marginUnit, 0);
            subHeadBlock.setAutoLinkMask(Linkify.ALL);
            subHeadBlock.setMovementMethod(ArrowKeyMovementMethod.getInstance());
            subHeadBlock.setTextIsSelectable(true);
            contentLayout.addView(subHeadBlock);
        }
    }

    /**
     * Show empty state.
     */
    @Override
    public void showEmptyView() {

        // A detached fragment or a missing error layout leaves the screen untouched.
        if (getActivity() == null || getView() == null || errorLayout == null)
            return;

        // The article area is hidden and refreshing stopped before the no-content error shows.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        loadingProgressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        ((TextView) errorLayout.findViewById(R.id.tvError)).setText(R.string.error_no_content);

        // Retry shows the loading bar, hides the error and calls getData again.
        View errorRetry = errorLayout.findViewById(R.id.btnError);
        errorRetry.setVisibility(View.VISIBLE);

        // A new listener replaces any earlier one on each call.
        errorRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Show loading and load data again.
                loadingProgressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                getData();
            }
        });
    }

    /**
     * Show retry state.
     */
    @Override
    public void showErrorRetryView() {

        // The retry view differs from the empty view only by keeping the current error text.
        if (getActivity() == null || getView() == null || errorLayout == null)
            return;

        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        loadingProgressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        // Retry shows loading and calls getData again.
        View errorRetry = errorLayout.findViewById(R.id.btnError);
        errorRetry.setVisibility(View.VISIBLE);

        errorRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Show loading and load data again.
                loadingProgressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                getData();
            }
        });
    }

    /**
     * Scale the ad layer height to the screen width
     */
    public void updateAdViewLayer() {

        // The screen width is read from the default display metrics.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        // The ad layer keeps a 100 to 320 height-to-width ratio; a width of 1080 px gives 3.375
        // and a height of 337 px.
        float scaleFactor = screenWidth / 320f;

        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * scaleFactor));
        adLayer.setLayoutParams(adLayoutParams);
    }

    public void updateDetailLayout() {

        // Builds the page once per article load; repeat calls return until the response or
        // onDestroyView resets the flag.
        if (isLayoutUpdated || articleDetail == null) {

            // return when layout updated or article is null
            return;
        }

        // clear saved photo list for holding selected image
        if (photoList != null) {

            // The photo list is cleared because the rebuild adds every photo again.
            photoList.clear();
        }

        // The flag is set before building, so calls during the build return early.
        isLayoutUpdated = true;

        loadingProgressBar.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        // Body and related views are cleared so the rebuild starts empty.
        contentLayout.removeAllViews();
        relatedNewsLayout.removeAllViews();

        // Add title
        String title;

        // Video pages prefer the video title and fall back to the article title when it is empty.
        if (isVideoPage) {
            title = articleDetail.getVideoTitle();

            if (TextUtils.isEmpty(title)) {
                title = articleDetail.getTitle();
            }
        } else {
            title = articleDetail.getTitle();
        }

        // The title is HTML-decoded, shown 5 sizes above the body and is selectable.
        titleView.setText(Html.fromHtml(title));
        titleView.setTextSize(fontSize + 5);
        titleView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        titleView.setTextIsSelectable(true);

        // Add category
        if (!TextUtils.isEmpty(articleDetail.getLabel())) {
            categoryView.setVisibility(View.VISIBLE);
            TextViewUtils.setCategoryLabelText(categoryView, articleDetail.getLabel());
            // The category style gets the side menu id only when it equals the fixed column id.
            TextViewUtils.setCategoryLabelStyle(categoryView, articleDetail, true, TextUtils.equals(sideMenuId, "10009") ? sideMenuId : null);
        } else {
            categoryView.setVisibility(View.GONE);
        }

        // Add time
        timeView.setVisibility(!TextUtils.isEmpty(articleDetail.getDisplayTime()) ? View.VISIBLE : View.GONE);
        // The time text is formatted for the listing page, and the view is shown only for a
        // non-empty display time.
        timeView.setText(TimerManager.convertTimeStampForListingPage(articleDetail.isForceToShowDate(), articleDetail.getDisplayTime()));

        if (articleDetail.getSocial() != null) {
            // Video pages show the video view count and articles the page view count, only when it
            // is above 0.
            String viewCountNumber = isVideoPage ? articleDetail.getSocial().getVideoViewCount() : articleDetail.getSocial().getViewCount();
            // Show the view count
            if (!TextUtils.isEmpty(viewCountNumber) && Integer.parseInt(viewCountNumber) > 0) {
                viewIcon.setImageResource(R.drawable.ad_status_view);
                viewIcon.setVisibility(View.VISIBLE);
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(Utils.formatNumberCount(viewCountNumber));
            }
        }

        // Facebook Like button
        if (!TextUtils.isEmpty(articleDetail.getSharingUrl())) {

            // The like widget appears only with a sharing URL, showing the box count style inline
            // at the left.
            likeView.setVisibility(View.VISIBLE);
            likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
            likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
            likeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
            likeView.setObjectIdAndType(articleDetail.getSharingUrl(), LikeView.ObjectType.PAGE);
            // The widget is attached to this fragment so results come back through
            // onActivityResult.
            likeView.setFragment(this);
        } else {

            likeView.setVisibility(View.GONE);
        }

        // Any previous playback stops before the controller is reattached.
        videoView.stopPlayback();
        // The view gets the controller built in onViewCreated.
        videoView.setVideoControllerView(videoControllerView);

        // init media group and setup ima component
        if (pendingVideoStatus != null) {

            // A handed-over status decides the media group before anything plays.
            mediaGroup = pendingVideoStatus.getMediaGroup();
            // For preroll, instream or postroll the IMA components saved before fullscreen are
            // restored; other types start fresh.
            if (pendingVideoStatus.getVideoType() == MotherLodeVideoView.VideoType.AD_PREROLL // preroll
                    || pendingVideoStatus.getVideoType() == MotherLodeVideoView.VideoType.AD_INSTREAM // instream
                    || pendingVideoStatus.getVideoType() == MotherLodeVideoView.VideoType.AD_POSTROLL) { // postroll

                // Restore video ad url
                videoView.restoreImaComponents((ViewGroup) findViewById(R.id.videoAdvertContainer));
            } else {
                // setup IMA component
                videoView.initIMASDK((ViewGroup) findViewById(R.id.videoAdvertContainer));
            }

        } else {

            // Setup ima component
            videoView.initIMASDK((ViewGroup) videoContainer.findViewById(R.id.videoAdvertContainer));
        }

        // The view reports playback events back to this fragment.
        videoView.setMotherlodeMediaPlayerControl(this);

        // Set the list width of the video view
        videoView.setListWidth((int) getResources().getDimension(R.dimen.video_list_width));

        // show videoMaskImage
        videoMaskImage.setVisibility(View.VISIBLE);

        // Fit the mask image for Taiwan article videos
        if ((Utils.isTWML() || Utils.isTWN()) && !isVideoPage) {

            // TW article videos fit the mask image inside the frame.
            videoMaskImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // show play button
        playButton.setVisibility(View.VISIBLE);

        // hide videoView
        videoView.setVisibility(View.GONE);

        // display media group
        ArticleListModel.MediaGroup video360p = articleDetail.getVideo360p();

        // With a 360p stream the mask shows its large image, the small one as a fallback, or the
        // brand placeholder.
        if (video360p != null) {

            // Despite the variable name, the large path is used first.
            String smallImageUrl = TextUtils.isEmpty(video360p.getLargePath()) ? video360p.getSmallPath() : video360p.getLargePath();

            if (!TextUtils.isEmpty(smallImageUrl)) {
                ImageLoaderManager.getInstance().displayImage(smallImageUrl, videoMaskImage);
            } else {
                videoMaskImage.setImageResource(BrandManager.getInstance().getImagePlaceHolder());
            }
        } else {
            // Without a 360p stream the whole video block is hidden.
            videoContainer.setVisibility(View.GONE);

            // display hero image in header container for HK Next only
            if (Utils.isHKN() && !articleDetail.getIntroPhotos().isEmpty()) {
                // HKN shows the first intro photo as a header image instead of a video.
                headerImageContainer.setVisibility(View.VISIBLE);

                ImageView headerImageView = new ImageView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                headerImageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent99));
                layoutParams.setMargins(0, 0, 0, 0);
                headerImageView.setLayoutParams(layoutParams);
                headerImageView.setAdjustViewBounds(true);
                String url = articleDetail.getIntroPhotos().get(0).getImagePathZoom();
                ImageLoaderManager.getInstance().displayImage(url, headerImageView);
                headerImageView.setOnClickListener(createImageClickListener());
                headerImageView.setTag(url);
                headerImageContainer.addView(headerImageView);

                // The header photo joins the photo list like the body photos.
                photoList.add(articleDetail.getIntroPhotos().get(0));
            }
        }

        // checkIsVideoItem is called on the model before the body is built.
        articleDetail.checkIsVideoItem();

        // update subheader
        if (Utils.isTWML()) {

            // Only TWML shows a subtitle; other builds hide the view.
            updateSubTitle(articleDetail.getSubTitle());
        } else {

            subTitleView.setVisibility(View.GONE);
        }

        // Add inread1 - Interscroller Ad below the sub title
        addInRead1Block();

        // update intro
        useKeyFrame = true;
        // The intro is added when there is no video, or when it is non-empty.
        if (video360p == null || !TextUtils.isEmpty(articleDetail.getIntro())) {
            updateContentBlock(articleDetail.getIntro());
        }

        // update content
        if (articleDetail.getContentBlocks() != null && articleDetail.getContentBlocks().size() > 0) {

            // On TW builds one photo can be picked from the first content block and left out of
            // the body photos below.
            ArticleListModel.Photo kienNiuPhoto = null;

            if (Utils.isTWML() || Utils.isTWN()) {

                // This local variable shadows the field; the checks below read the field through
                // this.sideMenuId.
                String sideMenuId;

                if (getParentFragment() instanceof ArticleDetailContainerFragment) {
                    sideMenuId = ((ArticleDetailContainerFragment) getParentFragment()).getRootMenuId();
                } else {
                    sideMenuId = null;
                }

                // The effective id is the container's root menu id unless this page's own id is
                // one of five listed ids.
                if (TextUtils.equals("70051", this.sideMenuId) //
                        || TextUtils.equals("10044", this.sideMenuId) //
                        || TextUtils.equals("19002", this.sideMenuId) //
                        || TextUtils.equals("10001", this.sideMenuId) //
                        || TextUtils.equals("20001", this.sideMenuId)) {
                    sideMenuId = this.sideMenuId;
                }

                // A photo is picked only with a non-empty effective id other than the excluded
                // one, for a non-video article without intro photos.
                if (!TextUtils.isEmpty(sideMenuId) && !TextUtils.equals("10003", sideMenuId) && !articleDetail.isVideo() && articleDetail.getIntroPhotos().size() == 0) {

                    ArticleListModel.ContentBlock articleContent = articleDetail.getContentBlocks().get(0);

                    if (articleContent.getPhotos() != null && articleContent.getPhotos().size() > 0) {

                        // The first photo of the first block with a non-empty zoom path is picked.
                        for (ArticleListModel.Photo photo : articleContent.getPhotos()) {
                            if (!TextUtils.isEmpty(photo.getImagePathZoom())) {
                                kienNiuPhoto = photo;
                                break;
                            }
                        }
                    }
                }
            }

            // Each block adds its sub head, text and photos in that order.
            for (int i = 0; i < articleDetail.getContentBlocks().size(); i++) {

                ArticleListModel.ContentBlock contentBlock = articleDetail.getContentBlocks().get(i);
                LogUtil.DEBUG(TAG, "isVideo:" + articleDetail.isVideo());

                updateSubHeaderBlock(contentBlock.getSubHead());
                updateContentBlock(contentBlock.getContent());

                // A TW block that holds the picked photo is shown without it.
                if ((Utils.isTWML() || Utils.isTWN()) && contentBlock.getPhotos() != null && contentBlock.getPhotos().contains(kienNiuPhoto)) {
                    // Hide the same body image

                    List<ArticleListModel.Photo> tempList = new ArrayList<ArticleListModel.Photo>(contentBlock.getPhotos());
                    // A copy is edited so the article's own list keeps the photo.
                    tempList.remove(kienNiuPhoto);
                    // Gallery mode needs three photos left; for example four with the picked one
                    // leave three and keep the gallery, while three leave two and fall back to the
                    // list.
                    updatePhotoBlock(tempList, contentBlock.isShowGallery() && tempList.size() >= 3);
                } else {

                    // Other blocks show their photos and gallery flag unchanged.
                    updatePhotoBlock(contentBlock.getPhotos(), contentBlock.isShowGallery());
                }
            }
        }

        // update IFrames block
        if (articleDetail.getIFrames() != null && articleDetail.getIFrames().size() > 0) {

            // Iframes follow the body blocks.
            updateIFrameBlock(articleDetail.getIFrames());
        }

        // update tags
        if (articleDetail.getTags() != null && articleDetail.getTags().size() > 0) {

            // This local layout shadows the field; the tags block is added to the field at the
            // end.
            LinearLayout contentLayout = new LinearLayout(getActivity());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentLayout.setPadding(marginUnit, marginUnit, marginUnit, marginUnit);

            TextView keywordTitle = new TextView(getActivity());
            // The keyword title starts with a line break for extra space.
            keywordTitle.setText("\n" + getString(R.string.article_key_word));
            keywordTitle.setTextColor(getActivity().getResources().getColor(R.color.color_keyword));
            keywordTitle.setTextSize(fontSize);
            keywordTitle.setLineSpacing(lineHeight, 1);
            keywordTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            keywordTitle.setPadding(0, doubleMargin, 0, halfMargin);

            contentLayout.addView(keywordTitle);

            // Create predicate layout programmatically and add tags
            // as text view into it
            PredicateLayout tagLayout = new PredicateLayout(getActivity());
            // Each visible tag becomes an underlined single-line link.
            for (int i = 0; i < articleDetail.getTags().size(); i++) {

                final String tag = articleDetail.getTags().get(i);

                // Tags starting with an underscore are not shown
                if (tag.replace(" ", "").startsWith("_")) {

                    continue;
                }

                // The tag's own text is used as the search keyword on click.
                TextView tagTextView = new TextView(getActivity());
                tagTextView.setText(tag);
                tagTextView.setTextSize(fontSize);
                tagTextView.setLineSpacing(lineHeight, 1);
                tagTextView.setTextColor(Color.BLACK);
                // The underline flag is added to the existing paint flags.
                tagTextView.setPaintFlags(tagTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tagTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tagTextView.setSingleLine(true);
                tagTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView curr = (TextView) v;
                        LogUtil.INFO(TAG, curr.getText().toString());

                        // A click opens the search page with this tag as the keyword; the menu id
                        // depends on whether the build is HKN.
                        SideMenuModel sideMenuModel = new SideMenuModel();
                        // The special page flag is taken from this page's side menu id.
                        sideMenuModel.setMenuId(Utils.isHKN() ? "200501" : "19002");
                        sideMenuModel.setSearchPageKeyword(curr.getText().toString());
                        sideMenuModel.setSwitchFromSpecialPage(BrandManager.getInstance().isShowDefaultBrandColorTheme(sideMenuId));
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).triggerPageSwitch(sideMenuModel);
                        }
                    }
                });

                tagLayout.addView(tagTextView, new ViewGroup.LayoutParams(doubleMargin, 0));
            }

            contentLayout.addView(tagLayout);
            // The field, not the local layout, receives the tags block.
            this.contentLayout.addView(contentLayout);
        }

        // display the link to more articles of the brand
        if (TextUtils.equals(BrandManager.getInstance().getCurrentBrand(), "1") && !TextUtils.equals(articleDetail.getBrandId(), "1")) {
            // The brand link appears only when the current brand is the fixed id and the article
            // comes from another brand that exists.
            Context context = getContext();

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(marginUnit, doubleMargin, 0, 0);

            // Brands unknown to BrandManager get no link.
            if (BrandManager.getInstance().isBrandIdExist(articleDetail.getBrandId())) {
                TextView textView = new TextView(context);
                // The link text is built from HTML with the brand's text colour and name inserted.
                textView.setText(Html.fromHtml(String.format(getActivity().getResources().getString(R.string.article_detail_mroe_magazine_article), String.valueOf(BrandManager.getInstance().getBrandTextColor(articleDetail.getBrandId())), articleDetail.getBrandName())));
                textView.setTextSize(fontSize - 2);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(Color.BLACK);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A click logs the brand change and opens that brand through a deep link.
                        LoggingCentralTracker.getInstance().logChangeBrandEvent(GoogleAnalyticsManager.trackerBrand(articleDetail.getBrandId()), false);
                        DeepLinkManager.getInstance().excuteReDirect(null, ArticleDetailFragment.this.getActivity(), "motherlodenext://brand?b=" + articleDetail.getBrandId() );
                    }
                });

                ImageView imageView = new ImageView(context);

                // The chevron is square and sized to the text's line height.
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(textView.getLineHeight(), textView.getLineHeight());

                imageLayoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(imageLayoutParams);
                imageView.setImageResource(R.drawable.ad_chevron_right);

                imageView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                linearLayout.addView(textView);
                linearLayout.addView(imageView);

                // The row is added to the body layout.
                contentLayout.addView(linearLayout);
            }
        }

        // Show last update
        String lastUpdate = articleDetail.getLastUpdate();
        articleDetail.getPubDate();

        // Only HKN shows the last update time, and only when it is non-empty.
        if (Utils.isHKN() && !TextUtils.isEmpty(lastUpdate)) {

            TextView lastUpdateTitle = new TextView(getActivity());
            // The time is formatted for the detail page and wrapped in line breaks.
            lastUpdateTitle.setText("\n" + getResources().getString(R.string.article_last_update)
                    + " " + TimerManager.convertTimeStampForDetailPageReference(lastUpdate) + "\n");
            lastUpdateTitle.setTextColor(getActivity().getResources().getColor(R.color.black60));
            lastUpdateTitle.setTextSize(fontSize - 2);
            lastUpdateTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lastUpdateTitle.setPadding(marginUnit, doubleMargin, marginUnit, 0);

            contentLayout.addView(lastUpdateTitle);
        }

        // Update related news block
        if (extraRelatedNews.size() > 0) {

            // Related news loaded earlier replaces the article's list on a rebuild.
            articleDetail.setRelatedNews(extraRelatedNews);
        }

        // With no related news the whole block is hidden.
        if (articleDetail.getRelatedNews().size() > 0) {

            // Show the load more button
            boolean isShowRelatedNews = articleDetail.getRelatedNews().size() < MAX_RELATED_NEWS_COUNT && articleDetail.getRelatedNews().size() <= articleDetail.getRelatedNewsCount() && articleDetail.getRelatedNews().size() > 10;

            // First builds show at most 10 items and a load-more button when the list has more
            // than 10, fewer than 100 and no more than the total; for example 15 of 30 show 10
            // plus the button, and 8 show all.
            if (extraRelatedNews.size() == 0) {

                // HKML always shows its whole list with a divider and no button.
                if (Utils.isHKML()) {

                    updateRelatedNewsLayout(relatedNewsLayout, articleDetail.getRelatedNews().subList(0, articleDetail.getRelatedNews().size()), true, true);

                    isShowRelatedNews = false;
                } else {

                    // The divider is added only when no button follows.
                    updateRelatedNewsLayout(relatedNewsLayout, articleDetail.getRelatedNews().subList(0, isShowRelatedNews ? 10 : articleDetail.getRelatedNews().size()), true, !isShowRelatedNews);
                }
            } else {

                // A rebuild with extra items shows all of them at once.
                updateRelatedNewsLayout(relatedNewsLayout, articleDetail.getRelatedNews(), true, !isShowRelatedNews);
            }

            // The button frame stacks a non-clickable button over a hidden progress bar, and the
            // frame handles clicks.
            if (isShowRelatedNews) {

                Context context = getContext();

                // The frame is final so the click and response handlers can remove and add it
                // again.
                final FrameLayout relateNewsCustomFrame = new FrameLayout(context);
                relateNewsCustomFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The transparent background and the non-clickable state pass touches to the
                // frame.
                final Button moreRelate = new Button(context);
                moreRelate.setBackgroundResource(android.R.color.transparent);
                moreRelate.setClickable(false);
                moreRelate.setText(R.string.article_detail_more_relate);
                moreRelate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The progress bar is centred and hidden until a request starts.
                final ProgressBar pbar = new ProgressBar(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                pbar.setLayoutParams(layoutParams);
                pbar.setVisibility(View.GONE);

                relateNewsCustomFrame.addView(moreRelate);
                relateNewsCustomFrame.addView(pbar);
                // The first click shows items already loaded, and later clicks fetch more from the
                // server.
                relateNewsCustomFrame.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // While no extra items exist, the already loaded list is used without a
                        // request.
                        if (extraRelatedNews.size() == 0) {

                            // The button is removed and added again later so it stays at the
                            // bottom.
                            relatedNewsLayout.removeView(relateNewsCustomFrame);

                            // All loaded items are copied, so later requests start after them.
                            extraRelatedNews.addAll(articleDetail.getRelatedNews());

                            // Show the loaded related news, keep the load more button if more can be loaded
                            if (!Utils.isHKML() && extraRelatedNews.size() >= articleDetail.getRelatedNewsCount()) {

                                // Items 10 up to 20 are shown; for example 15 loaded of 30 show
                                // items 10 to 14.
                                updateRelatedNewsLayout(relatedNewsLayout, articleDetail.getRelatedNews().subList(10, getLimitedSize(articleDetail.getRelatedNews(), 20)), false, true);
                            } else {

                                // HKML and lists below the total keep the button after these
                                // items.
                                updateRelatedNewsLayout(relatedNewsLayout, articleDetail.getRelatedNews().subList(10, getLimitedSize(articleDetail.getRelatedNews(), 20)), false, false);

                                relatedNewsLayout.addView(relateNewsCustomFrame);
                            }

                            // The first click never calls the server.
                            return;
                        }

                        // The button text hides and the progress shows while the request runs.
                        moreRelate.setVisibility(View.INVISIBLE);
                        pbar.setVisibility(View.VISIBLE);

                        RelateNewsApi relateNewsApi = new RelateNewsApi();
                        relateNewsApi.setArticleId(articleId);
                        // The next page starts at the current list size.
                        relateNewsApi.setStart(String.valueOf(articleDetail.getRelatedNews().size()));
                        relateNewsApi.setApiDataResponseInterface(new APIDataResponseInterface() {

                            @Override
                            public void onResponse(String response) {

                                // A response for a hidden page is ignored.
                                if (!isVisible())
                                    return;
                                ArrayList<ArticleListModel> relatedNewsList = ArticleManager.getInstance().buildRelateNewsModel(response);
                                LogUtil.DEBUG(TAG, "relatedNews:" + relatedNewsList);

                                moreRelate.setVisibility(View.VISIBLE);
                                pbar.setVisibility(View.GONE);

                                if (relatedNewsList != null && relatedNewsList.size() > 0) {

                                    // The button is removed so new items go above it.
                                    relatedNewsLayout.removeView(relateNewsCustomFrame);

                                    // New items are kept both in the extra list and on the
                                    // article.
                                    extraRelatedNews.addAll(relatedNewsList);

                                    // Save related news to the article
                                    articleDetail.addMoreRelatedNews(relatedNewsList);

                                    // HKML may load more while full pages come back, others while the count is not reached
                                    boolean hasMore = relatedNewsList.size() == 20 && articleDetail.getRelatedNews().size() < MAX_RELATED_NEWS_COUNT && Utils.isHKML() || //
                                            articleDetail.getRelatedNews().size() < articleDetail.getRelatedNewsCount();

                                    // Because && binds tighter than ||, HKML continues after a
                                    // full page of 20 under 100, and any build continues while the
                                    // list is below the total; for example 40 of 40 stops.
                                    if (hasMore) {

                                        updateRelatedNewsLayout(relatedNewsLayout, relatedNewsList, false, false);

                                        relatedNewsLayout.addView(relateNewsCustomFrame);
                                    } else {

                                        // The last page ends with a divider and no button.
                                        updateRelatedNewsLayout(relatedNewsLayout, relatedNewsList, false, true);
                                    }

                                } else {

                                    // An empty page removes the button.
                                    relatedNewsLayout.removeView(relateNewsCustomFrame);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                moreRelate.setVisibility(View.VISIBLE);
                                pbar.setVisibility(View.GONE);

                                // An error restores the button's look and then removes it, so
                                // loading stops for this layout.
                                relatedNewsLayout.removeView(relateNewsCustomFrame);
                            }
                        });

                        relateNewsApi.getAPIData();
                    }
                });

                // The button is placed after the first related items.
                relatedNewsLayout.addView(relateNewsCustomFrame);
            }
        } else {

            // Hiding the block also hides its title.
            relatedNewsLayout.setVisibility(View.GONE);
        }

        // Articles request their poll; video pages skip polls.
        if (!isVideoPage) {
            requestPollDetail(articleDetail.getPollingWidgetId());
        } else {
            // hide share bar for advertorial videos
            if (articleListModel.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
                // Advertorial video pages hide the share bar.
                shareBar.setVisibility(View.GONE);
            }
        }

        // Build the comment button and the comment preview
        if (articleDetail != null //
                && articleDetail.getSocial() != null //
                && articleDetail.getSocial().getFacebookCommentId() != null //
                && !TextUtils.isEmpty(articleDetail.getSocial().getFacebookCommentId())) {

            // A non-empty comment id is required; articles that disallow comments hide both
            // comment views.
            if (!articleDetail.isAllowComment()) {

                // Hide the comment views if comments are not allowed
                gigyaCommentLayout.setVisibility(View.GONE);
                commentButtonContainer.setVisibility(View.GONE);
            } else {

                // Show the comment block for articles only
                if (!isVideoPage) {

                    gigyaCommentLayout.setVisibility(View.VISIBLE);

                    // TW and HKN replace the preview with a single button showing the count in
                    // brackets.
                    if (Utils.isTWML() || Utils.isTWN() || Utils.isHKN()) {

                        gigyaCommentLayout.removeAllViews();

                        // The button is inflated into the comment layout's parameters and centred.
                        ViewGroup gigyaCommentCellLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.btn_comment_article_detail_tw, gigyaCommentLayout, false);
                        TextView tvCommentCount = (TextView) gigyaCommentCellLayout.findViewById(R.id.tv_comment_count);
                        // For example a count of 12 shows "(12)".
                        tvCommentCount.setText("(" + articleDetail.getSocial().getCommentCount() + ")");

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        gigyaCommentLayout.addView(gigyaCommentCellLayout, layoutParams);
                        gigyaCommentCellLayout.setOnClickListener(commentClickListener);

                    } else {

                        // Other builds show the count in the existing text view.
                        commentCountText.setText(articleDetail.getSocial().getCommentCount());
                    }
                }

                // The comment button count is set for all pages that allow comments.
                commentCountView.setText(articleDetail.getSocial().getCommentCount());
                commentButtonContainer.setVisibility(View.VISIBLE);

                // The preview is filled from the article's comments; TW builds hide it there.
                updateFacebookLayout(articleDetail.getFbComments());
            }
        }

        // Ad layer size, video page height and the options menu are refreshed once the content is
        // built.
        updateAdViewLayer();
        updateVideoPageHeight();
        // Refresh the options menu
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Limits the size of a list to the max number of items to show.
     *
     * @param list    The list.
     * @param maxSize The max number of items to show.
     * @return The limited size, or 0 if there is no list or no max.
     */
    public final int getLimitedSize(ArrayList list, int maxSize) {

        // A null list or a non-positive limit gives 0; otherwise the smaller of size and limit,
        // for example size 15 and limit 20 give 15.
        if (maxSize > 0 && list != null) {

            return Math.min(list.size(), maxSize);
        }

        return 0;
    }

    public void addInRead1Block() {
        // Attach in-read ad-view at the end
        if ((sideMenuId != null) && AdTagManager.getInstance().getInRead1AdTag(sideMenuId) != null) {
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // In-read view container
            final LinearLayout container = new LinearLayout(getActivity());
            container.setLayoutParams(containerLayoutParams);
            // The padding is given in raw pixels.
            container.setPadding(8, 16, 8, 8);
            container.setGravity(Gravity.CENTER);

            // An earlier ad view is detached and destroyed so a rebuild keeps only one.
            if (inReadAdView != null) {
                if (inReadAdView.getParent() != null) {
                    ((ViewGroup) inReadAdView.getParent()).removeView(inReadAdView);
                }
                inReadAdView.destroy();
            }

            // Create a new ad-view
            inReadAdView = InReadAdManager.INSTANCE.createInReadAdView(getActivity(), AdTagManager.getInstance().getInRead1AdTag(sideMenuId), new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Add to the container
            container.addView(inReadAdView);
            // The container starts hidden until the ad listener reveals it.
            container.setVisibility(View.GONE);

            // The block follows the subtitle and comes before the intro.
            contentLayout.addView(container);

            // Load
            loadInReadAd();
        }
    }

    /**
     * The poll detail callback; the poll result listeners reach the page through it.
     */
    public abstract class PollDetailListener implements Response.Listener<JSONObject> {
        /**
         * The field holds the enclosing fragment; requestPollDetail passes its listener instance
         * to the poll result listeners.
         */
        public final ArticleDetailFragment articleDetailFragment = ArticleDetailFragment.this;
    }

    /**
     * To display the polls information
     */
    public void requestPollDetail(final String videoId) {

        // display and start request poll detail
        showVotingProgress(true);

        // The progress bar stays until the detail fails or buildPollView finishes.
        PollManager.getInstance().requestPollDetail(videoId, new PollDetailListener() {

            @Override
            public void onResponse(JSONObject response) {
                // A detached fragment or a null response ends the callback.
                if (getActivity() == null || response == null)
                    return;
                Gson gson = new Gson();
                PDPollDetail pollDetail = gson.fromJson(response.toString(), PDPollDetail.class);
                final PDPollDetail.Demands demands = pollDetail.getPdResponse().getDemands();

                // A stored answer means the user already voted.
                selectedVoteAnswerId = PrefsManager.getString("arg_polling_daddy_id" + videoId, "");

                // A voted poll loads its results, and an unvoted poll builds the voting view.
                if (!TextUtils.isEmpty(selectedVoteAnswerId)) {
                    // Load polling widget result from server
                    PollResponseListener pollResponseListener = new PollResponseListener(this, demands);
                    // Both result listeners receive this detail listener.
                    PollErrorListener pollErrorListener = new PollErrorListener(this);
                    PollManager.getInstance().requestPollResults(videoId, pollResponseListener, pollErrorListener);
                } else {
                    buildPollView(demands);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure hides the progress and leaves the poll hidden.
                showVotingProgress(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * To create the polls view.
     */
    @SuppressWarnings("deprecation")
    public void buildPollView(PDPollDetail.Demands demands, PDPollResults voteResult) {
        // A detached fragment cannot build views.
        if (getActivity() == null)
            return;

        // Only the first demand is shown; no demand hides the poll.
        if (demands != null && demands.getDemand() != null && demands.getDemand().length > 0) {

            // Answers and question come from the first poll.
            PDPollDetail.Answers answers = demands.getDemand()[0].getPoll().getAnswers();
            String question = demands.getDemand()[0].getPoll().getQuestion();

            votingTitleView.setText(question);
            // Old answer views are removed before rebuilding.
            voteContentLayout.removeAllViews();

            // The holder list is reused and cleared, or created on first use.
            if (voteHolders != null) {

                voteHolders.clear();
            } else {

                voteHolders = new ArrayList<VoteCellHolder>();
            }
            // The click listener stays null in results mode, so answers cannot be ticked.
            VoteCellHolder.OnVoteItemClickListener voteItemClickListener = null;

            // Each answer gets a holder, which requests its image.
            for (int i = 0; i < answers.getAnswer().length; i++) {

                final VoteCellHolder holder = new VoteCellHolder(getActivity(), demands.getDemand()[0].getPoll(), answers.getAnswer()[i], i);
                holder.requestPollImageAnswer();
                voteHolders.add(holder);
            }

            // Results mode ticks the stored answer, attaches the matching result and hides the
            // vote button.
            if (voteResult != null) {

                for (VoteCellHolder holder : voteHolders) {

                    // Set if the item is ticked
                    holder.getAnswer().setIsTick(TextUtils.equals(selectedVoteAnswerId, holder.getAnswer().getId()));

                    // Set the result
                    for (PDPollResults.Answer pdAnswer : voteResult.getPdResponse().getDemands().getDemand()[0].getResult().getAnswers().getAnswer()) {

                        // Answers are matched by id; unmatched answers get no result.
                        if (TextUtils.equals(holder.getAnswer().getId(), pdAnswer.getId())) {

                            holder.getAnswer().setAnswerResult(pdAnswer);
                            break;
                        }
                    }

                }

                // The poll is shown without the vote button.
                voteLayout.setVisibility(View.VISIBLE);
                voteButton.setVisibility(View.GONE);
            } else {

                // A click ticks one answer only when it is not ticked and has no result.
                voteItemClickListener = new VoteCellHolder.OnVoteItemClickListener() {

                    @Override
                    public void onVoteItemClicked(int position, PDPollDetail.Answer answer) {

                        // All others are unticked first, so only one stays ticked.
                        if (!answer.isTick() && answer.getAnswerResult() == null) {
                            for (VoteCellHolder holder : voteHolders) {

                                holder.setIsTick(false);
                            }

                            // Ticking enables the vote button.
                            voteHolders.get(position).setIsTick(true);
                            voteButton.setEnabled(true);
                        }
                    }
                };

                // The vote button sends the first ticked answer and does nothing when none is
                // ticked.
                voteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // find the ticked vote item
                        PDPollDetail.Answer tickedItem = null;

                        // The holders are scanned in order for a tick.
                        if (voteHolders != null) {

                            for (VoteCellHolder voteHolder : voteHolders) {
                                if (voteHolder.getAnswer().isTick()) {
                                    tickedItem = voteHolder.getAnswer();
                                    break;
                                }
                            }
                        }

                        // if selected an answer, call vote API
                        if (tickedItem != null) {

                            // Progress shows until votePoll completes.
                            showVotingProgress(true);
                            votePoll(articleDetail.getPollingWidgetId(), tickedItem.getId());
                        }
                    }
                });
            }

            // poll item count
            int itemCount = voteHolders.size() / 2;
            // Answers are laid out two per row, rounding up; for example 5 answers make 3 rows.
            if (voteHolders.size() % 2 > 0) {

                itemCount++;
            }

            int index = 0;
            // set the items in childs layout
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 gives each cell half the row.
            childLayoutParams.weight = 1;

            for (int i = 0; i < itemCount; i++) {

                // Each row is horizontal with two cells.
                LinearLayout childLayout = new LinearLayout(getActivity());
                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 2; j++) {

                    // Real answers get the listener; an empty slot gets a filler.
                    if (index < voteHolders.size()) {

                        voteHolders.get(index).setOnVoteItemClickListener(voteItemClickListener);
                        childLayout.addView(voteHolders.get(index).onBindViewHolder(), childLayoutParams);
                    } else {

                        // non-exist child layout
                        View nonExistChildLayout = new LinearLayout(getActivity());
                        // The filler keeps a lone last answer at half width.
                        childLayout.addView(nonExistChildLayout, childLayoutParams);
                    }

                    index++;
                }

                voteContentLayout.addView(childLayout);
            }

            // The poll is shown after its rows are added.
            voteLayout.setVisibility(View.VISIBLE);
        } else {

            // No demand hides the poll.
            voteLayout.setVisibility(View.GONE);
        }

        // hide progress bar after loading finished
        showVotingProgress(false);
    }

    public final void startVideoPlayback() {
        // Init ComScoreVideo
        ComScoreHelper.getInstance().resetVideoLog();
        // The mask and play button are hidden and the video view shown before anything plays.
        videoMaskImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // The controller gets the current user-interaction flag.
        if (videoControllerView != null) {

            videoControllerView.setHasUserInteractive(hasUserInteractive);
        }

        // Request preroll and postroll ads for article videos
        if (!isVideoPage) {
            // Article videos request both preroll and postroll on every start.
            VideoAdManager.getInstance().setNeedPreroll(true);
            VideoAdManager.getInstance().setNeedPostroll(true);
        }

        // The instream counter grows with every start and feeds the instream decision.
        VideoAdManager.getInstance().increaseInstreamCounter();

        // IMA is set up in the ad container before playNext requests any ad.
        videoView.initIMASDK((ViewGroup) videoContainer.findViewById(R.id.videoAdvertContainer));
        // playNext decides between ads and content.
        playNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling

        LogUtil.DEBUG(TAG, "MEC-1979 onActivityResult" + "+ fbCallbackManager.onActivityResult+");
        // The base class runs before the callback manager.
        super.onActivityResult(requestCode, resultCode, data);

        // The like widget's callback receives every result.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Entitlement subscriptions are disposed so no result touches the destroyed view.
        super.onDestroyView();

        // clear disposes all and keeps the container usable.
        if (disposables != null)
            disposables.clear();

        // The adult choice is saved to the arguments so a re-created view restores it.
        if (articleDetail != null) {

            // Save the adult confirm to bundle
            if (articleDetail.getAdultUserConfirmed() != null)
                getArguments().putInt("arg_confirmed_adult", articleDetail.getAdultUserConfirmed().ordinal());
        }

        // release media
        if (videoView != null) {
            // Playback stops and the view releases its resources.
            videoView.stopPlayback();
            videoView.deallocate();
        }

        // The ad view is destroyed and dropped.
        if (inReadAdView != null) {
            inReadAdView.destroy();
            inReadAdView = null;
        }

        // Flags and references are reset so a new view rebuilds from scratch.
        videoControllerView = null;
        isPageSelected = false;
        isLayoutUpdated = false;
        // The base class's view reference is cleared along with the article.
        mCreatedView = null;
        articleDetail = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment takes part in the options menu from attachment on.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setAdultConfirmed(int position, ArticleListModel.AdultUserConfirmed confirmed) {

        // The choice is stored on the loaded article.
        if (getArticleDetailModel() != null)
            getArticleDetailModel().setAdultUserConfirmed(confirmed);

        Fragment fragment = getParentFragment();

        // Only an above-18 confirmation is reported to the container.
        if (confirmed == ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18 && fragment instanceof ArticleDetailContainerFragment) {

            ((ArticleDetailContainerFragment) fragment).onAdultSelected(selectedPosition);
        }
    }

    public void refreshCurrentOptionMenu(boolean isMeteredContent) {
        // The menu is made visible only when it exists, the article is loaded and the page is
        // selected.
        if (optionsMenu != null && articleDetail != null && isPageSelected) {
            this.setMenuVisibility(true);
        }

        // The container's meter counter is always updated with the given flag.
        if (getParentFragment() != null && getParentFragment() instanceof ArticleDetailContainerFragment) {
            ((ArticleDetailContainerFragment) getParentFragment()).updateMeterCounterInfo(isMeteredContent);
        }
    }
}
