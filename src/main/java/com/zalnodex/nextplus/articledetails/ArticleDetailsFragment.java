/*
 * Shows one article inside a paged host activity. On first resume it downloads the full article,
 * then builds the title bar, the headline video, the body paragraphs, the keep, share and follow
 * controls, the related lists and the comments from the returned News. The host's page selection
 * drives the per-page work: reapplying the saved text-size step, marking the article read,
 * logging, and starting or pausing the video. Ads and the article clip play through one
 * TrackingVideoView, and the prerollPlaying, instreamPlaying and contentPlaying flags tell every
 * callback which of them is on screen. A one-second Handler loop moves the seek bar, hides the
 * controls and fires progress milestones to several analytics sinks.
 */
package com.zalnodex.nextplus.articledetails;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.facebook.widget.LikeView;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.ad.TrackingVideoView;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.fb.DownloadFBCommentsListener;
import com.zalnodex.nextplus.fb.DownloadFBCommentsTask;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.gigya.GigyaProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.ArticleDetailsIconDetail;
import com.zalnodex.nextplus.pojo.ArticleLink;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.FBComments;
import com.zalnodex.nextplus.pojo.Image;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.pojo.Paragraph;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.sqlite.ClipboardSqlite;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.topiclist.TopicListActivity;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.DateUtils;
import com.zalnodex.nextplus.util.DynamicImageView;
import com.zalnodex.nextplus.util.FacebookHelper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.HtmlTextUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.NextPlusActionButton;
import com.zalnodex.nextplus.util.NextPlusToggleButton;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.ShareUtils;
import com.zalnodex.nextplus.util.StringUtil;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.videoPlayer.VideoPage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pagesuite.flowtext.FlowTextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives both async results itself: downloadDetailsFinished when the article fetch ends and
 * downloadFBCommentsFinished when the comment fetch ends. Both return early when the view or
 * activity is gone, because a task can complete after the page has been torn down.
 */
public class ArticleDetailsFragment extends Fragment implements DownloadArticleDetailsListener, DownloadFBCommentsListener {
    public static final String TAG = "ArticleDetailsFragment";
    /**
     * Keys into the fragment arguments Bundle. The article is read back as a Parcelable, and the
     * index is what this page reports to the autoplay manager and to the debug log.
     */
    public static final String ARGUMENT_KEY_ARTICLE = "article";
    public static final String ARGUMENT_KEY_INDEX_IN_LIST = "index_in_list";
    public static final String ARGUMENT_KEY_NEWS_LIST_COUNT = "list_count";
    /**
     * Passed to the host activity's startActivityForResult when the comment screen opens, so the
     * result lands in the activity and not in this fragment.
     */
    public static final int FB_POST_COMMENTS_REQUEST_CODE = 3000;
    public static final int PAGE_NUMBER_SHOW_TIME = 1000;
    /**
     * Request code for the full-screen video page, also started through the host activity so the
     * activity receives its result.
     */
    public static final int REQUEST_CODE_PLAY_VIDEO = 10;
    /**
     * The text-size step ranges from -5 to +5, and each step scales by 10% compounded. At +5 text
     * becomes 1.1^5 ≈ 1.61 times its base; at -5 it becomes 0.9^5 ≈ 0.59 times.
     */
    private static final int TEXT_SIZE_CHANGE_MAX_LIMIT = 5;
    private static final int TEXT_SIZE_CHANGE_MIN_LIMIT = -5;
    private static final float TEXT_SIZE_CHANGE_UNIT = 0.1f;

    /**
     * Milliseconds the video controller may stay visible. The check runs only on each one-second
     * tick, so the actual hide comes between 3 and 4 seconds after it appears.
     */
    public static int VIDEO_CONTROL_BAR_DISPLAY_TIMEOUT = 3000;
    /**
     * Period of the update loop in updateVideoControlThread, which reschedules itself with this
     * delay.
     */
    public static int VIDEO_SEEK_BAR_UPDATE_FREQUENT = 1 * 1000;

    /**
     * Passed to the comment download as the requested count. downloadFBCommentsFinished also stops
     * drawing after the fourth row.
     */
    public static int MAX_SHOW_COMMENTS_NUMBER = 4;

    public static final String EXTRA_KEY_VIDEO_TIME = "video_time";

    /**
     * Created in initVideoHeadline for video news only. It is posted by _playVideo and by the
     * seek-bar release, and removed by pause, reset, skip and seek-start.
     */
    private Runnable updateVideoControlThread = null;
    /**
     * Zero means the auto-hide timer is idle. autoHideVideoController stores the time it first
     * sees the controller visible and sets this back to zero after hiding it.
     */
    private long lastControlTime = 0;
    private int videoDuration;
    /**
     * Percent milestones still to be reported for the current clip. Each reported entry is
     * overwritten with -100 so it cannot match again. requestArticleVideo restores the full set
     * for every new clip.
     */
    private int[] unLoggedlogProgressLine = new int[]{0, 25, 50, 75, 100};

    SenseScrollScrollView mScrollView;
    LinearLayout articleDetailsContent;

    View increaseBtn;
    View decreaseBtn;
    View textPanel;
    View moreBtn;
    View postCommentsBtn;
    View noConnectionView;
    View retryBtn;

    FrameLayout videoHolder;
    RelativeLayout mVideoContainer;
    View videoHeadlineView;
    View extendButton;
    DynamicImageView introImageView;
    TrackingVideoView mVideoView;
    ImageView playButton;

    ImageView pauseButton;
    ImageView videoPreviewImage;
    View videoController;
    View videoProgress;
    SeekBar progressSeek;
    TextView currentText;
    TextView totalText;
    SwipeRefreshLayout mSwipeLayout;


    View socialBar;
    RelativeLayout dateAndCountLayout;
    TextView titleTextView;
    TextView dateTimeTextView;
    ImageView dateTimeIcon;
    TextView viewTextView;
    ImageView viewCounteIcon;
    TextView commentsCountTextView;
    TextView topicText;
    TextView textTopicTitle;
    TextView textColumnTitle;
    TextView columnText;
    TextView relatedSectionTitle;
    TextView sameCatSectionTitle;
    TextView editorSectionTitle;

    NextPlusToggleButton keepButton;
    NextPlusActionButton shareButton;
    NextPlusToggleButton topicFollowButon;
    View topicSectionView;
    NextPlusToggleButton columnButton;
    View columnSectionView;
    View relatedSectionView;
    View sameCatSectionView;
    View editorSectionView;
    View commentsSectionView;
    ImageView fbShareView;

    ImageView columnTitleIcon;
    ImageView topicTitleIcon;
    ImageView relatedTitleIcon;
    ImageView sameCatTitleIcon;
    ImageView editorTitleIcon;

    ViewGroup fbContentLayout;

    LinearLayout relatedContentLayout;
    LinearLayout sameCatContentLayout;
    LinearLayout editorContentLayout;
    LikeView fbLikeView;

    /**
     * Handler created with the fragment and bound to the looper of the thread that builds it.
     * Everything posted here touches views.
     */
    private Handler mHandler = new Handler();
    /**
     * The step currently applied on this page, kept within -5..5 by the button handlers. It is
     * persisted under "textSizeIndex" so other pages pick it up on selection.
     */
    private int mCurTextSizeIndex = 0;
    private boolean islogComScoreVideoViewDone;

    /**
     * Cancelled in onPause. The swipe-refresh task built in initSwipeRefreshLayout is a separate
     * local instance.
     */
    private DownloadArticleDetailsTask downloadTask;
    private DownloadFBCommentsTask downloadFBCommentsTask;
    /**
     * Null until a download succeeds. Most UI and video methods return early on null, so they are
     * safe to call before the content arrives.
     */
    private News mNews;
    /**
     * Set in onPrepared only when the page is visible, resumed and current. A non-null value sends
     * startVideoLogic down the resume path; null sends it to a fresh ad-or-content request.
     */
    protected MediaPlayer mMediaPlayer;
    private StreamSense streamSense;
    protected ImaSdkFactory sdkFactory;
    protected AdsLoader adsLoader;
    protected AdsManager adsManager;
    protected AdDisplayContainer container;
    /**
     * Loaded from the "AutoStartKey" preferences (default true). Pressing play sets it true for
     * this page, and _resetVideoView reloads the stored value.
     */
    private boolean needAutoStart;
    private LoggingUtils loggingUtils;

    /**
     * The three playback flags. The ad flags are set when an ad is requested, contentPlaying is
     * set when the article clip is requested, playAd clears contentPlaying, and _resetVideoView
     * clears all three.
     */
    private boolean prerollPlaying = false;
    private boolean instreamPlaying = false;
    private boolean contentPlaying = false;
    /**
     * Content position in ms, used to seek back when a paused clip resumes. onActivityCreated
     * restores it as -1 when no value was saved.
     */
    private int savedContentPosition = 0;
    /**
     * True when the category's action URL is "/clips". It suppresses pre-roll here and is passed
     * on to the full-screen page.
     */
    private boolean prerollDisabled = false;
    private boolean isVideoStarFromNoAutoStart = false;
    private boolean isBackToMain = false;
    private boolean isLogComScoreForAutoStart = false;
    TextView skipAdButton;


    ArrayList<TextView> mArticleTextViews = null;    // store all text view and modify text size
    /**
     * Icons that resize with the text. After initTextViewSizeIndex each one's tag holds an
     * ArticleDetailsIconDetail with the base size and drawable.
     */
    ArrayList<ImageView> mArticleImageViews = null;

    /**
     * Flowing text-and-image blocks. Each one's tag holds its base text size as a Float for
     * changeTextSizeScale.
     */
    ArrayList<ArticleDetailsBlock> mArticleDetailsBlocks = null;
    /**
     * Pending "slow loading" dialog task. It is posted by startSlowTimer and removed by
     * stopSlowTimer.
     */
    private Runnable slowCheckThread;
    AlertDialog slowAlert;
    View progress;

    /**
     * Updated by the host through onPageSelected. It gates the slow dialog, video start, seek-bar
     * updates and page-selection work, so that only the foreground page acts.
     */
    public boolean mCurrentFragment = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only binds views here. All content-dependent setup waits for downloadDetailsFinished,
        // because the News object does not exist yet.
        View view = inflater.inflate(R.layout.article_details_fragment, container, false);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mScrollView = (SenseScrollScrollView) view.findViewById(R.id.article_details_scrollview);
        mVideoContainer = (RelativeLayout) view.findViewById(R.id.videoViewContainer);
        videoHeadlineView = view.findViewById(R.id.article_details_video_headline_container);
        extendButton = view.findViewById(R.id.article_details_video_extend_button);
        introImageView = (DynamicImageView) view.findViewById(R.id.article_details_intro_image);
        playButton = (ImageView) view.findViewById(R.id.article_details_headline_video_play);
        pauseButton = (ImageView) view.findViewById(R.id.article_details_headline_video_pause);
        videoPreviewImage = (ImageView) view.findViewById(R.id.article_details_headline_video_preview_image);
        videoController = view.findViewById(R.id.article_details_headline_video_controller);
        videoProgress = view.findViewById(R.id.article_details_video_progress);
        articleDetailsContent = (LinearLayout) view.findViewById(R.id.article_details_content);
        increaseBtn = view.findViewById(R.id.article_details_fonts_size_increase_button);
        decreaseBtn = view.findViewById(R.id.article_details_fonts_size_decrease_button);
        textPanel = view.findViewById(R.id.article_details_fonts_size_change_panel);
        fbLikeView = (LikeView) view.findViewById(R.id.fb_like_view);
        fbShareView = (ImageView) view.findViewById(R.id.fb_share_view);
        totalText = (TextView) view.findViewById(R.id.time_total);
        currentText = (TextView) view.findViewById(R.id.time_current);
        progressSeek = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        progress = view.findViewById(R.id.progress);
        noConnectionView = view.findViewById(R.id.article_details_no_connection);

        titleTextView = (TextView) view.findViewById(R.id.article_details_title);
        dateTimeTextView = (TextView) view.findViewById(R.id.article_details_datetime_text);
        dateTimeIcon = (ImageView) view.findViewById(R.id.article_details_icon_datetime);
        viewTextView = (TextView) view.findViewById(R.id.article_details_view_text);
        viewCounteIcon = (ImageView) view.findViewById(R.id.article_details_icon_view);
        dateAndCountLayout = (RelativeLayout) view.findViewById(R.id.article_date_and_count_layout);

        keepButton = (NextPlusToggleButton) view.findViewById(R.id.article_details_keep_button);
        shareButton = (NextPlusActionButton) view.findViewById(R.id.article_details_share_button);


        topicText = (TextView) view.findViewById(R.id.article_details_topic_text);
        textTopicTitle = (TextView) view.findViewById(R.id.article_details_follow_topic_title);
        topicTitleIcon = (ImageView) view.findViewById(R.id.article_details_icon_topic);
        topicFollowButon = (NextPlusToggleButton) view.findViewById(R.id.article_details_follow_topic_button);
        topicSectionView = view.findViewById(R.id.article_details_section_topic);

        textColumnTitle = (TextView) view.findViewById(R.id.article_details_follow_column_title);
        columnText = (TextView) view.findViewById(R.id.article_details_column_text);
        columnTitleIcon = (ImageView) view.findViewById(R.id.article_details_icon_column);
        columnSectionView = view.findViewById(R.id.article_details_section_column);
        columnButton = (NextPlusToggleButton) view.findViewById(R.id.article_details_follow_column_button);

        relatedSectionTitle = (TextView) view.findViewById(R.id.article_details_related_news_text);
        relatedTitleIcon = (ImageView) view.findViewById(R.id.article_details_icon_related_news);
        relatedContentLayout = (LinearLayout) view.findViewById(R.id.article_details_related_content);
        relatedSectionView = view.findViewById(R.id.article_details_section_related_news);

        sameCatSectionTitle = (TextView) view.findViewById(R.id.article_details_same_cat_news_text);
        sameCatTitleIcon = (ImageView) view.findViewById(R.id.article_details_icon_more_same_cat_news);
        sameCatContentLayout = (LinearLayout) view.findViewById(R.id.article_details_same_cat_news_content);
        sameCatSectionView = view.findViewById(R.id.article_details_section_same_cat_news);

        editorSectionTitle = (TextView) view.findViewById(R.id.article_details_editor_recommend_text);
        editorTitleIcon = (ImageView) view.findViewById(R.id.article_details_icon_editor_recommend);
        editorContentLayout = (LinearLayout) view.findViewById(R.id.article_details_editor_recommend_content);
        editorSectionView = view.findViewById(R.id.article_details_section_editor_recommend);

        socialBar = view.findViewById(R.id.article_detials_social_bar);
        postCommentsBtn = view.findViewById(R.id.article_detials_comment_btn);
        commentsCountTextView = (TextView) view.findViewById(R.id.article_detials_comment_count_textview);
        commentsSectionView = view.findViewById(R.id.article_details_section_fb_comments);
        fbContentLayout = (LinearLayout) view.findViewById(R.id.article_details_fb_content);

        moreBtn = view.findViewById(R.id.article_details_fb_more_comments_text);
        // The retry button lives inside the no-connection overlay, so it is looked up in that
        // subtree.
        retryBtn = noConnectionView.findViewById(R.id.no_network_retry_button);

        // init player
        mVideoView = new TrackingVideoView(getActivity());
        // The video view is built in code, not in the layout, and stays hidden until
        // initVideoHeadline finds video news.
        mVideoView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This FrameLayout is also the IMA ad container (see setAdContainer in initAdLoader), so
        // ads draw over the same surface as the content.
        videoHolder = new FrameLayout(getActivity());
        videoHolder.addView(mVideoView, lp);
        mVideoContainer.addView(videoHolder, lp);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be attached to the video container with
        // RelativeLayout rules below.
        skipAdButton = (TextView) layoutInflater.inflate(
                R.layout.skip_ad_button, null);
        // Wrap-content params pinned to the right edge and centred vertically place the skip
        // button over the right side of the video. It stays hidden until getAdProgress reveals it.
        RelativeLayout.LayoutParams rlp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // place the skip ad button over the video
        mVideoContainer.addView(skipAdButton, rlp);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is written only while content was playing, so a -1 here means no position
            // was saved.
            savedContentPosition = savedInstanceState.getInt(EXTRA_KEY_VIDEO_TIME, -1);
        }
        // The category id comes from the host activity's intent extras (default -1). A lookup miss
        // returns null and leaves pre-roll enabled.
        Categories c = CategoriesData.getCategoriesDataObject().getCategoryById(getCatIdFromExtra());
        if ((c != null) && (c.getActionUrl().equalsIgnoreCase("/clips"))) {
            prerollDisabled = true;
        }

        // Read before any video setup, because initVideoHeadline and startVideoLogic both branch
        // on it.
        needAutoStart = getActivity().getSharedPreferences("AutoStartKey", Context.MODE_PRIVATE).getBoolean("needAutoStart", true);
        loggingUtils = new LoggingUtils();
        islogComScoreVideoViewDone = false;
        // StreamSense and the ads loader must exist before playback starts: requestAd, the
        // completion callback and logComScoreState all use them.
        initStreamSense();
        initAdLoader();
    }

    /**
     * Builds the IMA chain: a loader with error and load listeners, and a display container whose
     * VideoAdPlayer drives the shared TrackingVideoView. requestAd later sends requests through
     * both.
     */
    private void initAdLoader() {
        sdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings imaSettings = sdkFactory.createImaSdkSettings();
        // Ad SDK UI text is requested in Traditional Chinese.
        imaSettings.setLanguage("zh-tw");

        adsLoader = sdkFactory.createAdsLoader(getActivity(), imaSettings);
        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            // A loader-level error (bad VAST or an unloadable media file) drops the ad and goes
            // straight to the article clip. Events without an error object are ignored.
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                /*
                 * The VAST document was malformed or there was an error while
                 * attempting to load the media file.
                 * Notify the developer via the logcat and continue playing the video content.
                 */
                if (adErrorEvent != null && adErrorEvent.getError() != null) {
                    try {
                        LogUtil.logE(TAG, "adsLoader, onAdError: " + adErrorEvent.getError().getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clears the ad flags, marks the ad as consumed and restarts startVideoLogic,
                    // which now takes the content branch.
                    skipAdAndPlayContentVideo();
                }
            }
        });

        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Get the ads manager.
                LogUtil.logV(TAG, "onAdsManagerLoaded");
                // A new manager arrives for each successful request. The previous one is simply
                // replaced in this field.
                adsManager = adsManagerLoadedEvent.getAdsManager();

                // Manager-level errors are only logged here. Playback continues through the video
                // view's own completion or error callbacks.
                adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        // Handle the error logging.
                        if (adErrorEvent != null && adErrorEvent.getError() != null) {
                            try {
                                LogUtil.logE(TAG, "adsManager, onAdError: " + adErrorEvent.getError().getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        LogUtil.logV(TAG, "onAdEvent Event: " + adEvent.getType().toString());
                        // LOADED starts ad playback. ALL_ADS_COMPLETED hides the skip button and
                        // destroys the manager. Every other event is only logged.
                        switch (adEvent.getType()) {
                            case LOADED:
                                // AdEventType.LOADED will be fired when ads are ready to be played.
                                // AdsManager.start() begins ad playback.
                                adsManager.start();
                                break;

                            case ALL_ADS_COMPLETED:
                            /*
                             * AdEventType.ALL_ADS_COMPLETED can be used to
                             * track when all ads for pre, mid and post roll
                             * have finished playing.
                             */
                                skipAdButton.setVisibility(View.INVISIBLE);
                                adsManager.destroy();
                                break;

                            default:
                                break;
                        }
                    }
                });

                // init() makes the manager prepare its ads, and the LOADED event above then calls
                // start().
                adsManager.init();
            }
        });

        container = sdkFactory.createAdDisplayContainer();

        // Adapter that maps IMA's player calls onto mVideoView, so ads and content share one view
        // and one MediaPlayer.
        container.setPlayer(new VideoAdPlayer() {
            @Override
            public void playAd() {
                LogUtil.logV(TAG, "AD playAd");
                // Playback itself is started by onPrepared calling _playVideo once the ad URL set
                // in loadAd has prepared. This call only marks that content is no longer on
                // screen.
                contentPlaying = false;
            }

            @Override
            public void loadAd(String url) {
                LogUtil.logV(TAG, "AD loadAd Url: " + url);
                // Setting the path triggers preparation, which leads to onPrepared and then
                // _playVideo.
                mVideoView.setVideoPath(url);
            }

            @Override
            public void stopAd() {
                LogUtil.logV(TAG, "AD stopAd");
                mVideoView.stopPlayback();
            }

            @Override
            public void pauseAd() {
                LogUtil.logV(TAG, "AD pauseAd ");
                mVideoView.pause();
            }

            @Override
            public void resumeAd() {
                LogUtil.logV(TAG, "AD resumeAd  ");
                mVideoView.start();
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                LogUtil.logV(TAG, "AD addCallback VideoAdPlayerCallback");
                // Callbacks go to TrackingVideoView, which reports play, progress and end to the
                // SDK. removeAllCallback elsewhere clears them before content plays.
                mVideoView.addCallback(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                LogUtil.logV(TAG, "AD removeCallback VideoAdPlayerCallback");
                mVideoView.removeCallback(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // A duration of zero or less means the media is not prepared, and the SDK is told
                // the time is not ready.
                int duration = mVideoView.getDuration();
                if (duration <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                // Default skip delay in seconds, used when neither ad flag combination below
                // applies.
                int skipTimeOut = 10;
                VideoProgressUpdate videoProgressUpdate = new VideoProgressUpdate(mVideoView.getCurrentPosition(), duration);
                // For a pre-roll, the delay comes from startup data. Once past 10 s the pre-roll
                // counts as played and the next ad is skipped, so later starts in the session do
                // not repeat it.
                if (prerollPlaying && !instreamPlaying) {
                    skipTimeOut = StartupData.getStartupDataObject().getPrerollSkipAdTimeout();
                    if (mVideoView.getCurrentPosition() > 10 * 1000) {
                        VideoAdSpec.setPrerollPlayed(true);
                        VideoAdSpec.setSkipeNextAD(true);

                    }
                } else if (!prerollPlaying && instreamPlaying) {
                    // Same 10-second rule for an in-stream ad, which marks the first in-stream as
                    // played and uses the in-stream skip delay.
                    if (mVideoView.getCurrentPosition() > 10 * 1000) {
                        VideoAdSpec.setFirstInstreamPlayed(true);
                        VideoAdSpec.setSkipeNextAD(true);
                    }
                    skipTimeOut = StartupData.getStartupDataObject().getInstreamSkipAdTimeout();
                }
                // The delay is in seconds and the position in ms. With a delay of 5, a position of
                // 5200 ms shows the button and 4800 ms keeps it gone.
                if (mVideoView.getCurrentPosition() > skipTimeOut * 1000) {
                    skipAdButton.setVisibility(View.VISIBLE);
                } else {
                    skipAdButton.setVisibility(View.GONE);
                }

                return videoProgressUpdate;
            }
        });
        container.setAdContainer(videoHolder);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates. Visibility is instead tracked through mCurrentFragment and
        // getUserVisibleHint in onPrepared.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logV(TAG, "onResume");

        // First resume: fetch the article and arm the slow-loading dialog, which
        // downloadDetailsFinished or deselection cancels.
        if (mNews == null) {
            LogUtil.logD(TAG, "Start DownloadArticleDetailsTask");
            downloadTask = new DownloadArticleDetailsTask(getArticleFromArguments(),
                    ArticleDetailsFragment.this, false);
            downloadTask.execute();
            startSlowTimer();
        } else {
            // On later resumes, comments are fetched again only if an earlier fetch ran to
            // completion. A null task (no comment URL) or one still running is left alone.
            if (!TextUtils.isEmpty(mNews.getFbUrl()) && downloadFBCommentsTask != null
                    && downloadFBCommentsTask.getStatus() == AsyncTask.Status.FINISHED) {
                downloadFBCommentsTask = new DownloadFBCommentsTask(getResources().getString(R.string.gigya_api_key), getResources().getString(R.string.gigya_catId),
                        mNews.getFbUrl(),
                        MAX_SHOW_COMMENTS_NUMBER,
                        ArticleDetailsFragment.this);
                downloadFBCommentsTask.execute();
            }
            // Re-runs the selection work, such as restarting the video and reapplying the text
            // size, since onPause paused the video.
            _onPageSelected();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logV(TAG, "onPause");
        // cancel(true) may interrupt the worker, and after it isCancelled() is true, so repeated
        // pauses do not cancel twice.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
        if (downloadFBCommentsTask != null && !downloadFBCommentsTask.isCancelled()) {
            downloadFBCommentsTask.cancel(true);
        }
        // Pauses the video and stops the slow timer even if this page is not the selected one.
        _onPageNotSelected();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.logV(TAG, "onDetach");
    }

    @Override
    public void onDestroy() {
        LogUtil.logV(TAG, "onDestroy");
        super.onDestroy();
    }

    private void initArticleDetailsBlock(News news) {
        // Cleared first because a swipe refresh calls this again with new content.
        articleDetailsContent.removeAllViews();
        // Needs mArticleTextViews to exist already; downloadDetailsFinished creates it before
        // calling here.
        mArticleDetailsBlocks = new ArrayList<ArticleDetailsBlock>();

        ArrayList<Paragraph> paragraphList = news.getParagraphList();

        if (paragraphList != null && paragraphList.size() > 0) {
            for (int i = 0; i < paragraphList.size(); i++) {
                Paragraph paragraph = paragraphList.get(i);
                // A non-empty header is added as a separate title view above its paragraph and
                // joins the text-size list.
                if (!TextUtils.isEmpty(paragraph.getHeader())) {
                    mArticleTextViews.add(addBlockTitle(articleDetailsContent, paragraph.getHeader()));
                }
                // A paragraph with images becomes a flowing ArticleDetailsBlock, scaled through
                // its Float tag. A text-only paragraph becomes a plain TextView scaled through
                // mArticleTextViews.
                if (paragraph.getImageList() != null && paragraph.getImageList().size() > 0) {
                    mArticleDetailsBlocks.add(addBlock(articleDetailsContent, paragraph, news));
                } else {
                    mArticleTextViews.add(addNonImageBlock(articleDetailsContent, paragraph));
                }
            }
        }
    }

    /**
     * add body part only contain text
     *
     * @param paragraph
     * @return
     */
    protected TextView addNonImageBlock(LinearLayout articleDetailsContent, final Paragraph paragraph) {
        // Text-only paragraph: parsed HTML at 18sp in black, selectable, with every link type made
        // clickable.
        int paddingPixel = (int) getResources().getDimension(R.dimen.article_details_text_padding);
        TextView part = new TextView(getActivity());
        part.setText(HtmlTextUtils.parseHtml(paragraph.getText()));
        // Auto-linking plus LinkMovementMethod makes URLs, numbers and emails tappable inside
        // selectable text.
        part.setAutoLinkMask(Linkify.ALL);
        part.setTextIsSelectable(true);
        part.setMovementMethod(LinkMovementMethod.getInstance());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        part.setLayoutParams(param);
        part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        part.setTextColor(Color.BLACK);
        // Vertical padding is half the horizontal, e.g. a 16 px dimension gives 16, 8, 16, 8.
        part.setPadding(paddingPixel, paddingPixel / 2, paddingPixel, paddingPixel / 2);


        articleDetailsContent.addView(part);
        return part;
    }

    /**
     * add sub title for article detail page
     *
     * @param header
     * @return
     */
    private TextView addBlockTitle(LinearLayout view, String header) {
        // Section header at 20sp with the same padding scheme as body text. No colour is set, so
        // the theme default applies.
        int paddingPixel = (int) getResources().getDimension(R.dimen.article_details_text_padding);
        TextView title = new TextView(getActivity());
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setText(header);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(paddingPixel, paddingPixel / 2, paddingPixel, paddingPixel / 2);
        view.addView(title);
        return title;
    }

    /**
     * init article body part, include text and image
     *
     * @param
     * @return
     */
    private ArticleDetailsBlock addBlock(LinearLayout view, Paragraph paragraph, final News news) {
        // The maximum image width starts at the screen width. On tablets it shrinks to 75% when
        // the left menu shows, then to 65% of that: 1600 px becomes 1200, then 780 px.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int maximagewidth = dm.widthPixels;
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (getResources().getBoolean(R.bool.is_left_menu_show)) {
                maximagewidth = (int) (dm.widthPixels * 0.75);
            }
            maximagewidth = (int) (maximagewidth * 0.65);
        }

        // 16.0f is the block's starting text size. initTextViewSizeIndex later adds 1 and records
        // the result as the base.
        final ArticleDetailsBlock block = new ArticleDetailsBlock(
                getActivity(), maximagewidth, 16.0f);

        ArrayList<DynamicImageView> imageViewList = new ArrayList<DynamicImageView>();

        if (paragraph.getImageList() != null && paragraph.getImageList().size() > 0) {
            for (int i = 0; i < paragraph.getImageList().size(); i++) {
                final Image image = paragraph.getImageList().get(i);
                // One DynamicImageView per image, showing a placeholder background until the
                // thumbnail arrives.
                final DynamicImageView imageView = new DynamicImageView(getActivity(), null);
                imageView.setAdjustViewBounds(true);
                imageView.setBackgroundResource(R.drawable.general_preload_news);
                // A tap opens the full-size gallery at this image. The block itself shows only
                // thumbnails.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickZoomableImage(news, image);
                    }
                });
                ImageLoader.getInstance().displayImage(image.getThumbnailURL(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Invalidates the block when a bitmap arrives so the text and image layout
                        // redraws with the loaded image.
                        block.invalidate();
                    }
                });
                imageViewList.add(imageView);
            }
        }


        block.setText(paragraph.getSpannableText());
        // Links inside the block open with ACTION_VIEW. Any exception, such as no app able to
        // handle the URI, is printed and ignored.
        block.setOnLinkClickListener(new FlowTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Tags the view intent with this app's package as the browser application id.
                    intent.putExtra("com.android.browser.application_id", getActivity().getPackageName());
                    getActivity().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // imageViewList was filled in image-list order, so index i pairs each view with its own
        // caption.
        for (int i = 0; i < imageViewList.size(); i++) {
            block.addArticleImage(imageViewList.get(i),
                    paragraph.getImageList().get(i).getCaption());
        }
        block.setTextViewPadding((int) getResources().getDimension(R.dimen.article_details_text_padding));
        block.setTextViewAlign((int) getResources().getDimension(R.dimen.article_details_text_align));
        // init() runs after text, images, padding and alignment are all set, then the block is
        // added and redrawn.
        block.init();
        view.addView(block);

        block.invalidate();
        return block;
    }

    /**
     * Does nothing before content arrives, because both lists and all tags come from the download
     * result.
     */
    private void changeImageAndTextSize(int sizeIndex) {
        if (mNews != null) {
            changeTextSizeScale(sizeIndex);
            changeImageSize(sizeIndex);
            // Re-syncs with the stored step. The button handlers overwrite the field with the new
            // step right after this and then persist it.
            mCurTextSizeIndex = getSavedTextSizeIndex();
        }
    }

    private void initChangeTextSizeButton() {
        // set click listener of text size change button
        increaseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A press beyond the range is ignored: at +5, 6 exceeds the limit and nothing
                // changes.
                int textSizeIndex = mCurTextSizeIndex + 1;
                if (textSizeIndex <= TEXT_SIZE_CHANGE_MAX_LIMIT) {
                    changeImageAndTextSize(textSizeIndex);
                    mCurTextSizeIndex = textSizeIndex;
                    saveTextSize(mCurTextSizeIndex);
                }
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same guard on the low side: at -5, -6 is below -5 and the press is dropped.
                int textSizeIndex = mCurTextSizeIndex - 1;
                if (textSizeIndex >= TEXT_SIZE_CHANGE_MIN_LIMIT) {
                    changeImageAndTextSize(textSizeIndex);
                    mCurTextSizeIndex = textSizeIndex;
                    saveTextSize(mCurTextSizeIndex);
                }
            }
        });
    }

    private void saveTextSize(int mCurTextSizeIndex) {
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("ArticleKey", Context.MODE_PRIVATE);
        // apply() writes asynchronously. The value is shared by every article page through the
        // "ArticleKey" file.
        mSharedPreferences.edit().putInt("textSizeIndex", mCurTextSizeIndex).apply();
    }

    private int getSavedTextSizeIndex() {
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("ArticleKey", Context.MODE_PRIVATE);
        // Defaults to 0, the unscaled base size, when nothing has been saved.
        return mSharedPreferences.getInt("textSizeIndex", 0);
    }

    private void startSlowTimer() {
        // Shows the slow-loading dialog only if this page is still current when the delay runs
        // out. Its close button just dismisses it.
        slowCheckThread = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment) {
                    View layout = getActivity().getLayoutInflater().inflate(R.layout.progress_slow_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(layout);
                    // The shown dialog is kept so downloadDetailsFinished can dismiss it when
                    // content arrives.
                    slowAlert = builder.show();
                    View noBtn = slowAlert.findViewById(R.id.slow_progress_close);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slowAlert.dismiss();
                        }
                    });
                }
            }
        };
        // The delay comes from the slow_dialog_show_time integer resource, in ms.
        mHandler.postDelayed(slowCheckThread, getResources().getInteger(R.integer.slow_dialog_show_time));
    }

    private void stopSlowTimer() {
        // Guards against being called before the timer was ever started.
        if (mHandler != null && slowCheckThread != null) {
            mHandler.removeCallbacks(slowCheckThread);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only while the article clip is playing with a prepared player. In any other state
        // the key is absent and restore yields -1.
        if (mNews != null && !TextUtils.isEmpty(mNews.getVideoUrl()) && contentPlaying && mMediaPlayer != null) {
            outState.putInt(EXTRA_KEY_VIDEO_TIME, savedContentPosition);
        }
    }

    private void initVideoHeadline(final News news) {
        // only support one video
        boolean isVideoNews = ArticleUtil.isVideoNews(news);
        // Non-video news hides the headline video area entirely. The intro image is handled by
        // initIntroImage.
        if (!isVideoNews) {
            videoHeadlineView.setVisibility(View.GONE);
        } else {
            videoHeadlineView.setVisibility(View.VISIBLE);
            videoPreviewImage.setVisibility(View.VISIBLE);
            introImageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // The video view is laid out but fully transparent, so it can prepare behind the
            // preview image. _playVideo raises alpha to 1 when playback starts.
            mVideoView.setAlpha(0f);
            ImageLoader.getInstance().displayImage(news.getVideoImageUrl(), videoPreviewImage);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The height is 9/16 of the usable width. With a 1080 px screen the height is 607 px;
            // with the left menu the width is 702 and the height 394.
            int videoWidth = displaymetrics.widthPixels;
            if (getResources().getBoolean(R.bool.is_left_menu_show)) {
                videoWidth = (int) (displaymetrics.widthPixels * 0.65);
            }
            ViewGroup.LayoutParams videoParams = videoHeadlineView.getLayoutParams();
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.height = (int) (videoWidth * (9.0f / 16.0f));
            LogUtil.logV(TAG, "videoWidth: " + videoWidth + ", params.height: " + videoParams.height);
            videoHeadlineView.setLayoutParams(videoParams);

            // With auto-start, the spinner and controller show at once. Without it, only the play
            // button shows and nothing loads until it is pressed.
            if (needAutoStart) {
                videoProgress.setVisibility(View.VISIBLE);
                videoController.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                videoProgress.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                videoController.setVisibility(View.GONE);
                isVideoStarFromNoAutoStart = true;
            }

            RelativeLayout.LayoutParams playParm = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            RelativeLayout.LayoutParams pauseParm = (RelativeLayout.LayoutParams) pauseButton.getLayoutParams();
            // Buttons scale with the screen size: for a 5.0-inch screen the scale is (5.0 + 0.2) /
            // 4 = 1.3, applied to Util.getPixels(activity, 50) and rounded.
            double scale = (Util.getScreenInches() + 0.2) / 4;
            playParm.width = playParm.height = (int) Math.round((Util.getPixels(getActivity(), 50)) * scale);
            pauseParm.width = pauseParm.height = (int) Math.round((Util.getPixels(getActivity(), 50)) * scale);
            playButton.requestLayout();
            pauseButton.requestLayout();
            // The skip button does the same as an ad load error: it drops the ad and starts
            // content.
            skipAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    skipAdAndPlayContentVideo();
                }
            });
            // VideoView
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // If the conditions fail, mMediaPlayer stays null and nothing starts. pauseVideo
                // and startVideoLogic then treat the video as never started.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.logD(TAG, "onPrepared");
                    // don't start video if user has switched to another fragment
                    if (getUserVisibleHint() && isResumed() && mCurrentFragment) {
                        mMediaPlayer = mp;

                        // Both ads and content arrive here, because loadAd and requestArticleVideo
                        // both set the path on the same view.
                        if (mNews != null && !TextUtils.isEmpty(mNews.getVideoUrl())) {
                            _playVideo();
                        }
                    }
                }
            });

            // The end of an ad moves on to content. The end of content reports END, tells IMA the
            // content is done, resets the view and may hand off to the next article.
            mVideoView.setCompleteCallback(new TrackingVideoView.CompleteCallback() {

                @Override
                public void onComplete() {
                    LogUtil.logD(TAG, "onComplete");
                    if (prerollPlaying || instreamPlaying) {
                        LogUtil.logD(TAG, "onComplete AD");
                        skipAdAndPlayContentVideo();
                    } else if (contentPlaying) {
                        LogUtil.logD(TAG, "onComplete Content");
                        logComScoreState(StreamSenseEventType.END, mVideoView.getDuration(), false);
                        adsLoader.contentComplete();
                        _resetVideoView();
                        // Assumes the host is ArticleDetailsGroupActivity, as startVideoLogic
                        // checks before any playback begins.
                        AutoPlayManager mAutoplayManager = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getAutoplayManager();
                        // Auto-advance happens only if the user has not scrolled.
                        // initScrollListener sets that flag on any scroll.
                        if (!mAutoplayManager.isStartScroll()) {
                            LogUtil.logD(TAG, "onComplete auto play next");
                            mAutoplayManager.setAutoPlayNext();
                        }
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT)
                            .show();
                    _resetVideoView();
                }
            });

            progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Resumes the periodic updates one period after release. They were removed on
                    // touch-down so the loop does not move the thumb while it is dragged.
                    mHandler.postDelayed(updateVideoControlThread, VIDEO_SEEK_BAR_UPDATE_FREQUENT);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mHandler.removeCallbacks(updateVideoControlThread);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Treats progress as a percentage: progress 40 with a 200000 ms duration
                        // seeks to 80000 ms.
                        mVideoView.seekTo((int) ((progressSeek.getProgress() / 100f) * mVideoView.getDuration()));
                        savedContentPosition = mVideoView.getCurrentPosition();
                        // true stops the update from writing back to the bar the user is dragging;
                        // only the time labels change.
                        updateTimeAndSeekBarProgress(fromUser);
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    // A video reaches this handler without having been auto-started only when
                    // auto-start was off. The video view is logged to analytics then, before
                    // needAutoStart flips and startVideoLogic's guard passes.
                    if (!needAutoStart) {
                        logComScoreVideoView();
                    }
                    needAutoStart = true;
                    startVideoLogic();
                }
            });
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseButton.setVisibility(View.GONE);
                    // The pause button only acts on content that is really playing. Ads cannot be
                    // paused from here.
                    if (contentPlaying && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        pauseVideo();
                    }
                }
            });
            videoHeadlineView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap toggles the controller only during content. The play or pause button
                    // shown matches the current playing state.
                    if (!prerollPlaying && !instreamPlaying && contentPlaying) {
                        if (videoController.getVisibility() == View.VISIBLE) {
                            videoController.setVisibility(View.GONE);
                            playButton.setVisibility(View.GONE);
                            pauseButton.setVisibility(View.GONE);
                        } else {
                            videoController.setVisibility(View.VISIBLE);
                            if (mVideoView.isPlaying()) {
                                pauseButton.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            } else {
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            extendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen player at the current position, with the list narrowed
                    // to video articles.
                    startVideoPageActivityForResult(mVideoView.getCurrentPosition());
                }
            });

            // Each tick: report any milestone reached, refresh the bar and labels, hide stale
            // controls, then post itself again.
            updateVideoControlThread = new Runnable() {
                @Override
                public void run() {
                    updateLoggingProgress();
                    updateTimeAndSeekBarProgress(false);
                    autoHideVideoController();
                    mHandler.postDelayed(this, VIDEO_SEEK_BAR_UPDATE_FREQUENT);
                }
            };
        }
    }

    private void sendVideoViewPercent(int progress) {
        // Start play the video
        if (progress == 0 && !prerollPlaying && !instreamPlaying) {
            // The internal log path has the form "/video/play/<avId>/article/<id>" and is sent
            // only at 0% of content.
            LoggingUtils.getInstance().logInternal(getActivity(),
                    mNews.getIssueId(),
                    "/video/play" + "/" +
                            mNews.getAvId() + "/" +
                            "article" + "/" +
                            mNews.getId());
        }

        // GA gets events only at the start and the end, e.g. action "View 100%" labelled with the
        // article title.
        if ((progress == 0 || progress == 100) && !prerollPlaying && !instreamPlaying) {
            Map<String, String> videoEvent = new HitBuilders.EventBuilder()
                    .setCategory(getResources().getString(R.string.ga_event_category_video))
                    .setAction("View " + String.valueOf(progress) + "%")
                    .setLabel(mNews.getTitle())
                    .build();
            GAHelper.getInstance().send(videoEvent);
            LogUtil.logI("ArticleDetailsFragment", "(GA) " + getResources().getString(R.string.ga_event_category_video) + ": View " + String.valueOf(progress) + "%");
        }

        // The NGS log receives every milestone. Ad playback is excluded by the flags in all three
        // branches.
        if ((progress == 0 || progress == 25 || progress == 50 || progress == 75 || progress == 100) && !prerollPlaying && !instreamPlaying) {
            int catId = getCatIdFromExtra();
            int subSectionId = getSubSectionIDFromExtra();
            int subSubSectionId = getSubSubSectionIDFromExtra();
            int newsId = mNews.getId();
            String catName = getCatNameFromExtra();
            String subSectionName = getSubSectionNameFromExtra();
            String subSubSectionName = getSubSubSectionNameFromExtra();
            try {
                // The deepest section with both an id and a name wins. Sub-sub id 12 named "X"
                // under sub-section "Y" logs id 12 with the name "Y/X".
                if (subSubSectionId != -1 && subSubSectionName != null) {
                    loggingUtils.logNGSv(getActivity(),
                            catId,
                            catName,
                            subSubSectionId,
                            subSectionName + "/" + subSubSectionName,
                            newsId,
                            mNews.getTitle(),
                            newsId + "",
                            mNews.getVideoTitle(), mVideoView.getDuration(),
                            progress);
                } else if (subSectionId != -1 && subSectionName != null) {
                    // Falls back to the sub-section when the sub-sub-section is missing, either by
                    // a -1 id or a null name.
                    loggingUtils.logNGSv(getActivity(),
                            catId,
                            catName,
                            subSectionId,
                            subSectionName,
                            newsId,
                            mNews.getTitle(),
                            newsId + "",
                            mNews.getVideoTitle(), mVideoView.getDuration(),
                            progress);
                } else {
                    // With no section information, id 0 and an empty name are sent.
                    loggingUtils.logNGSv(getActivity(),
                            catId,
                            catName,
                            0,
                            "",
                            newsId,
                            mNews.getTitle(),
                            newsId + "",
                            mNews.getVideoTitle(), mVideoView.getDuration(),
                            progress);
                }
            } catch (Exception e) {
                // Logging failures are swallowed so playback is never interrupted.
                LogUtil.logE(TAG, "Error to NGS Video Logging ");
            }
        }
    }

    private void initIntroImage(final News news) {
        boolean isVideoNews = ArticleUtil.isVideoNews(news);
        // Shown only for non-video news with a URL. Video news keeps the intro view hidden
        // (initVideoHeadline sets it GONE).
        if (news.getIntroImage() != null && !TextUtils.isEmpty(news.getIntroImage().getUrl())
                && !isVideoNews) {
            ImageLoader.getInstance().displayImage(news.getIntroImage().getUrl(), introImageView);
            introImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickZoomableImage(news, news.getIntroImage());
                }
            });
        }
    }

    private void initTitleBar(News news) {
        titleTextView.setText(news.getTitle());
        dateTimeTextView.setText(DateUtils.parseEpochDate(getActivity(), news.getPubDate()));
        // Locale.US grouping gives a fixed format: 12345 shows as "12,345" whatever the device
        // locale.
        viewTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(news.getViewCount()));
        mArticleTextViews.add(titleTextView);
        mArticleTextViews.add(dateTimeTextView);
        mArticleImageViews.add(dateTimeIcon);
        mArticleTextViews.add(viewTextView);
        mArticleImageViews.add(viewCounteIcon);
        // An article id of 0 hides the date and view-count row. The keep and share buttons apply
        // the same rule.
        if (news.getId() == 0) {
            dateAndCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init keep and share section
     *
     * @param news
     */
    private void initKeepAndShare(final News news) {
        // Wires the in-page keep and share buttons on phones only. On tablets they are left
        // untouched.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            if (keepButton != null) {
                ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity().getApplicationContext());
                // The initial checked state comes from the local clipboard table, looked up by
                // article id.
                boolean isKept = clipboardSqlite.checkArcticleIdIsEsixt(news.getId());

                keepButton.setChecked(isKept);
                keepButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The button takes whatever state onKeepPressed reports, not a simple flip
                        // of its own state.
                        boolean isChecked = onKeepPressed(news);
                        keepButton.setChecked(isChecked);
                    }
                });
                if (news.getId() == 0)
                    keepButton.setVisibility(View.GONE);
            }


            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs both a share URL and the button's own toggle state to be
                        // on.
                        if (!TextUtils.isEmpty(news.getShareUrl()) && shareButton.getToggleState()) {
                            onSharePressed(news);
                        }
                    }
                });
                // Hidden when there is nothing to share or the id is 0.
                if (TextUtils.isEmpty(news.getShareUrl()) || news.getId() == 0) {
                    shareButton.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Entry point for the host's menu. It does nothing until the article has loaded.
     */
    public void onSharePressed() {
        if (mNews != null) {
            onSharePressed(mNews);
        }
    }

    public void onSharePressed(Article news) {
        // ShareUtils decides whether the article can be shared. A successful share is followed by
        // a GA "Article" event; otherwise a toast explains it is unavailable.
        if (ShareUtils.isShareAvailable(news)) {
            ShareUtils.shareNews(getActivity(), news);
            Map<String, String> articleEvent = new HitBuilders.EventBuilder()
                    .setCategory(getResources().getString(R.string.ga_event_category_sns))
                    .setAction("Article")
                    .build();
            GAHelper.getInstance().send(articleEvent);
            LogUtil.logI("ArticleDetailsFragment", "(GA) " + getResources().getString(R.string.ga_event_category_sns) + ": SNS ");
        } else {
            Toast.makeText(getActivity(), R.string.article_details_function_not_appropriate, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * on "keep this page" button pressed
     *
     * @return
     */
    public boolean onKeepPressed() {
        // Returns false before the article has loaded, the same value as "not kept".
        if (mNews != null) {
            return onKeepPressed(mNews);
        }
        return false;
    }

    private boolean onKeepPressed(final News news) {
        // Returns the resulting kept state: true after a successful keep, false after a successful
        // un-keep, and false when either database call fails.
        boolean isKept = true;
        ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity().getApplicationContext());
        if (!clipboardSqlite.checkArcticleIdIsEsixt(news.getId())) {
            // keep
            long result = onKeep(news);
            // -1 marks failure, including onKeep's own "already kept" case.
            if (result != -1) {
                LogUtil.logD(TAG, "onKeepPressed-" + news.getId());
                Toast.makeText(getActivity(), R.string.article_details_keeping,
                        Toast.LENGTH_SHORT).show();
                return isKept;
            }
        } else {
            // unkeep
            if (onUnKeep(news) >= 1) {
                // Un-keeping succeeds when at least one row was deleted.
                Toast.makeText(getActivity(), R.string.article_details_remove_keep,
                        Toast.LENGTH_SHORT).show();
                return !isKept;
            }
        }
        return !isKept;
    }

    public boolean isKept() {
        ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity().getApplicationContext());
        // Uses the argument article, so it works before the full download finishes.
        boolean isKept = clipboardSqlite.checkArcticleIdIsEsixt(getArticleFromArguments().getId());
        return isKept;
    }

    private long onKeep(News news) {
        ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity()
                .getApplicationContext());
        if (!clipboardSqlite.checkArcticleIdIsEsixt(news.getId())) {
            String thumnailPath = null;
            // The thumbnail comes from the first of these that exists: the video image URL, the
            // intro thumbnail, the intro full URL. Otherwise it stays null.
            if (news.getVideoImageUrl() != null) {
                thumnailPath = news.getVideoImageUrl();
            } else if (news.getIntroImage() != null) {
                if (news.getIntroImage().getThumbnailURL() != null)
                    thumnailPath = news.getIntroImage().getThumbnailURL();
                else
                    thumnailPath = news.getIntroImage().getUrl();
            }
            // Stores enough to list and reopen the article offline: id, title, thumbnail, date,
            // action URL and video URL.
            long result = clipboardSqlite.insert(news.getId(), news.getTitle(), thumnailPath, news
                    .getPubDate(), news.getActionUrl(), news.getVideoUrl());
            return result;
        }
        // Already-kept articles return -1, the same value onKeepPressed reads as failure.
        return -1;
    }

    private int onUnKeep(News news) {
        ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity()
                .getApplicationContext());
        // Returns the deleted row count; 0 means nothing was kept under this id.
        int result = clipboardSqlite.delete(news.getId());
        return result;
    }

    /**
     * init topic following section
     *
     * @param news
     */
    private void initFollowingTopic(final News news) {
        // set text view to history text view list
        // these text view should change text when font size change
        mArticleTextViews.add(topicText);
        // These views join the text-size lists even when the section is hidden below, so they
        // still scale.
        mArticleTextViews.add(textTopicTitle);
        mArticleImageViews.add(topicTitleIcon);

        // No topic title means no topic: the whole section is hidden.
        if (!TextUtils.isEmpty(news.getTopicTitle())) {
            textTopicTitle.setText(news.getTopicTitle());
            textTopicTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The title opens the topic list for this topic id.
                    Intent intent = new Intent(getActivity(), TopicListActivity.class);
                    intent.putExtra("topic_id_key", news.getTopicID());
                    startActivity(intent);
                }
            });
            // init following button
            TopicSqlite topicSqlite = TopicSqlite.getInstance(getActivity().getApplicationContext());
            // The initial button state comes from the local followed-topics table.
            boolean isfollowed = topicSqlite.checkTopicIdIsEsixt(news.getTopicID());
            topicFollowButon.setChecked(isfollowed);
            topicFollowButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button shows the state returned by onFollowTopicPressed, which is false
                    // on any database failure.
                    boolean isfollowed = onFollowTopicPressed(news);
                    topicFollowButon.setChecked(isfollowed);
                }
            });
        } else {
            topicSectionView.setVisibility(View.GONE);
        }
    }

    /**
     * on following topic pressed
     *
     * @param news
     * @return
     */
    private boolean onFollowTopicPressed(final News news) {
        TopicSqlite topicSqlite = TopicSqlite.getInstance(getActivity().getApplicationContext());
        // A successful local follow or unfollow is followed by a sync of the whole followed-topic
        // list and a pull of the server's read list since the last stored timestamp.
        if (!topicSqlite.checkTopicIdIsEsixt(news.getTopicID())) {
            // follow
            long result = onFollowTopic(news);
            // Returns true only after a successful insert. onFollowTopic yields -1 when the topic
            // is already followed or the insert fails.
            if (result != -1) {
                // With no stored timestamp (-1), the current epoch time in seconds is used.
                int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                if (timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000L);
                }
                // Sends topicSqlite.queryAll() as the full current set, with the topic type flag.
                new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), topicSqlite.queryAll(),
                        Settings.FollowingType.TOPIC, true);
                new CheckReadArticleProgress(getActivity()).getServerListToLocal(timeStamp, false);
                return true;
            }
        } else {
            // Unfollowing counts as successful when at least one row is deleted, and then returns
            // false as the new state.
            int result = onUnFollowTopic(news);
            if (result >= 1) {
                int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                if (timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000L);
                }
                new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), topicSqlite.queryAll(),
                        Settings.FollowingType.TOPIC, true);
                new CheckReadArticleProgress(getActivity()).getServerListToLocal(timeStamp, false);
                return false;
            }
        }
        // Reached when the database change fails in either direction.
        return false;
    }

    /**
     * follow topic by Id
     *
     * @param news
     * @return
     */
    private long onFollowTopic(final News news) {
        // Inserts only when not already followed. The existing case returns -1.
        TopicSqlite topicSqlite = TopicSqlite.getInstance(getActivity().getApplicationContext());
        if (!topicSqlite.checkTopicIdIsEsixt(news.getTopicID())) {
            long result = topicSqlite.insert(news.getTopicID());
            return result;
        }
        return -1;
    }

    /**
     * unfollow topic by Id
     *
     * @param news
     * @return
     */
    private int onUnFollowTopic(final News news) {
        // Returns the deleted row count.
        TopicSqlite topicSqlite = TopicSqlite.getInstance(getActivity().getApplicationContext());
        int result = topicSqlite.delete(news.getTopicID());
        return result;
    }

    /**
     * store read article to local database
     *
     * @param news
     */
    private void storeReadArticle(final News news) {
        try {
            // Id 0 marks articles that are not stored as read; a null article is skipped too.
            if (news == null || news.getId() == 0) {
                return;
            }
            // Records id and publish date so lists can show the article as read. Failures are
            // printed and ignored.
            ReadSqlite readSqlite = ReadSqlite.getInstance(getActivity().getApplicationContext());
            readSqlite.insert(news.getId(),
                    news.getPubDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init follow column section
     *
     * @param news
     */
    private void initFollowingColumn(final News news) {
        // set text view to history text view list
        // these text view should change text when font size change
        mArticleTextViews.add(columnText);
        // Mirrors the topic section: these views join the scaling lists even if the section is
        // hidden.
        mArticleTextViews.add(textColumnTitle);
        mArticleImageViews.add(columnTitleIcon);
        // No column title hides the column section.
        if (!TextUtils.isEmpty(news.getColumnTitle())) {
            textColumnTitle.setText(news.getColumnTitle());
            textColumnTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                    intent.putExtra("column_id_key", news.getColumnID());
                    startActivity(intent);
                }
            });
            // init following button
            ColumnSqlite columnSqlite = ColumnSqlite.getInstance(getActivity().getApplicationContext());
            // The initial state comes from the local followed-columns table.
            boolean isFollowed = columnSqlite.checkColumnIdIsEsixt(news.getColumnID());
            columnButton.setChecked(isFollowed);
            columnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isFollowed = onFollowColumnPressed(news);
                    columnButton.setChecked(isFollowed);
                }
            });

        } else {
            columnSectionView.setVisibility(View.GONE);
        }
    }

    private boolean onFollowColumnPressed(final News news) {
        ColumnSqlite columnSqlite = ColumnSqlite.getInstance(getActivity().getApplicationContext());
        // Same flow as topics: change locally, then sync the full column list and pull the read
        // list.
        if (!columnSqlite.checkColumnIdIsEsixt(news.getColumnID())) {
            long result = onFollowColumn(news);
            if (result != -1) {
                int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                if (timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000L);
                }
                new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), columnSqlite.queryAll(),
                        Settings.FollowingType.COLUMN, true);
                new CheckReadArticleProgress(getActivity()).getServerListToLocal(timeStamp, false);
                return true;
            }
        } else {
            // Unfollowing succeeds on at least one deleted row and reports false as the new state.
            int result = onUnFollowColumn(news);
            if (result >= 1) {
                int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                if (timeStamp == -1) {
                    timeStamp = (int) (System.currentTimeMillis() / 1000L);
                }
                new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), columnSqlite.queryAll(),
                        Settings.FollowingType.COLUMN, true);
                new CheckReadArticleProgress(getActivity()).getServerListToLocal(timeStamp, false);
                return false;
            }
        }
        // Database failure in either direction returns false.
        return false;
    }

    /**
     * follow column by column Id
     *
     * @param news
     * @return
     */
    private long onFollowColumn(final News news) {
        ColumnSqlite columnSqlite = ColumnSqlite.getInstance(getActivity().getApplicationContext());

        // -1 when already followed, matching the failure sentinel checked by the caller.
        if (!columnSqlite.checkColumnIdIsEsixt(news.getColumnID())) {
            long result = columnSqlite.insert(news.getColumnID());
            return result;
        }
        return -1;
    }

    /**
     * unfollow column by column Id
     *
     * @param news
     * @return
     */
    private int onUnFollowColumn(final News news) {
        // Returns the number of rows removed.
        ColumnSqlite columnSqlite = ColumnSqlite.getInstance(getActivity().getApplicationContext());
        int result = columnSqlite.delete(news.getColumnID());
        return result;

    }

    /**
     * init related news section
     *
     * @param news
     */
    private void initRelatedNews(final News news) {
        // Builds one row per related article. Each row opens a new article pager over the whole
        // list at that row's index.
        final ArrayList<ArticleLink> relatedArticleList = news.getRelatedArticleList();
        if (relatedArticleList != null && relatedArticleList.size() > 0) {
            relatedSectionTitle.setText(news.getRelatedArticleSectionTitle());
            mArticleTextViews.add(relatedSectionTitle);
            mArticleImageViews.add(relatedTitleIcon);
            // Cleared because a refresh rebuilds this section from new content.
            relatedContentLayout.removeAllViews();

            for (int i = 0; i < relatedArticleList.size(); i++) {
                // Captured per row so each click listener opens its own index.
                final int curIndex = i;
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View relatedView = inflater
                        .inflate(R.layout.article_details_related_news_item, null);
                TextView titleTextView = (TextView) relatedView
                        .findViewById(R.id.article_details_related_news_topic);
                titleTextView.setText(relatedArticleList.get(i).getTitle());
                // Row titles resize with the text-size buttons as well.
                mArticleTextViews.add(titleTextView);
                relatedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The section title is passed both as the first title and as the
                        // link-section title, which later feeds analytics naming.
                        startArticleDetailsActivity(news.getRelatedArticleSectionTitle(), null, relatedArticleList, null, curIndex, news.getRelatedArticleSectionTitle());
                    }
                });
                relatedContentLayout.addView(relatedView);
            }
        } else {
            // title section should be also removed if there is no related article
            relatedSectionView.setVisibility(View.GONE);
        }
    }

    /**
     * init more same category news section
     *
     * @param news
     */
    private void initMoreSameCatNews(final News news) {
        // Same-category list, built exactly like the related list but from getMoreArticleList.
        final ArrayList<ArticleLink> moreSameCatArticleList = news.getMoreArticleList();
        if (moreSameCatArticleList != null && moreSameCatArticleList.size() > 0) {
            sameCatSectionTitle.setText(news.getMoreArticleSectionTitle());
            mArticleTextViews.add(sameCatSectionTitle);
            mArticleImageViews.add(sameCatTitleIcon);
            // Cleared before rebuilding so a refresh does not duplicate rows.
            sameCatContentLayout.removeAllViews();

            for (int i = 0; i < moreSameCatArticleList.size(); i++) {
                final int curIndex = i;
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View sameCategoryView = inflater.inflate(
                        R.layout.article_details_same_cat_news_item, null);
                TextView titleTextView = (TextView) sameCategoryView
                        .findViewById(R.id.article_details_same_cat_news_topic);
                titleTextView.setText(moreSameCatArticleList.get(i).getTitle());
                mArticleTextViews.add(titleTextView);
                sameCategoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pager over the same-category list at the tapped row.
                        startArticleDetailsActivity(news.getMoreArticleSectionTitle(), null, moreSameCatArticleList, null, curIndex, news.getMoreArticleSectionTitle());
                    }
                });
                sameCatContentLayout.addView(sameCategoryView);
            }
        } else {
            sameCatSectionView.setVisibility(View.GONE);
        }
    }

    /**
     * init editor recommend section
     *
     * @param news
     */
    private void initEditorRecommend(final News news) {
        // Editor picks add a thumbnail to each row when the link has one.
        final ArrayList<ArticleLink> editorRecommendNewsList = news.getEditorialPicksArticleList();
        if (editorRecommendNewsList != null && editorRecommendNewsList.size() > 0) {
            editorSectionTitle.setText(news.getEditorialPicksSectionTitle());
            mArticleTextViews.add(editorSectionTitle);
            mArticleImageViews.add(editorTitleIcon);
            editorContentLayout.removeAllViews();

            for (int i = 0; i < editorRecommendNewsList.size(); i++) {
                final int curIndex = i;
                ArticleLink articleLink = editorRecommendNewsList.get(i);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View editorRecommendView = inflater.inflate(
                        R.layout.article_details_editor_recommend_item, null);
                ImageView imageView = (ImageView) editorRecommendView
                        .findViewById(R.id.article_details_editor_recommend_item_imageview);
                TextView titleTextView = (TextView) editorRecommendView
                        .findViewById(R.id.article_details_editor_recommend_item_textview);
                LinearLayout layout = (LinearLayout) editorRecommendView
                        .findViewById(R.id.article_details_editor_recommend_item_layout);
                // A null link leaves the row's default image and text, but the row stays in the
                // list and stays clickable.
                if (articleLink != null) {
                    if (!TextUtils.isEmpty(articleLink.getThumbnailImageURL())) {
                        ImageLoader.getInstance().displayImage(articleLink.getThumbnailImageURL(), imageView);
                    }
                    titleTextView.setText(articleLink.getTitle());

                }
                // Titles join the scaling list whether or not a link was present.
                mArticleTextViews.add(titleTextView);
                editorRecommendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pager over the editor-pick list at the tapped index.
                        startArticleDetailsActivity(news.getEditorialPicksSectionTitle(), null, editorRecommendNewsList, null, curIndex, news.getEditorialPicksSectionTitle());
                    }
                });

                editorContentLayout.addView(editorRecommendView);
            }
        } else {
            editorSectionView.setVisibility(View.GONE);
        }
    }

    private void initFBComments(final News mNews) {
        // The parameter shadows the field of the same name. Comments are fetched only when the
        // article has a comment URL.
        if (!TextUtils.isEmpty(mNews.getFbUrl())) {

            downloadFBCommentsTask = new DownloadFBCommentsTask(getResources().getString(R.string.gigya_api_key), getResources().getString(R.string.gigya_catId),
                    mNews.getFbUrl(),
                    MAX_SHOW_COMMENTS_NUMBER,
                    ArticleDetailsFragment.this);
            downloadFBCommentsTask.execute();
        }
    }

    /**
     * Builds one flat gallery: the intro image (non-video news only) followed by every paragraph
     * image in order. The clicked image's index becomes the start page.
     */
    private void onClickZoomableImage(News mNews, Image clickImage) {
        ArrayList<String> imageUrlList = new ArrayList<String>();
        ArrayList<String> imageCaption = new ArrayList<String>();
        // Stays -1 when no image matches through Image.equals, and then no gallery opens.
        int position = -1;
        int positionCounter = 0;

        // Video news skips the intro image, matching initIntroImage, which does not show it for
        // video news.
        if (!ArticleUtil.isVideoNews(mNews)) {
            // add intro image
            Image introImage = mNews.getIntroImage();
            if (introImage != null) {
                imageUrlList.add(introImage.getUrl());
                imageCaption.add(introImage.getCaption());
                if (introImage.equals(clickImage)) {
                    position = positionCounter;
                }
                positionCounter++;
            }
        }

        // add paragraph image to list
        ArrayList<Paragraph> paragraphList = mNews.getParagraphList();
        // getParagraphList() may be null, in which case only the intro image is listed.
        for (int i = 0; paragraphList != null && i < paragraphList.size(); i++) {

            // Example: intro, then paragraph images A, B, C; clicking B gives position 2.
            Paragraph paragraph = paragraphList.get(i);
            // Paragraphs without an image list add nothing and leave the counter unchanged.
            if (paragraph.getImageList() != null) {
                for (int j = 0; j < paragraph.getImageList().size(); j++) {

                    Image image = paragraph.getImageList().get(j);

                    imageUrlList.add(image.getUrl());
                    imageCaption.add(image.getCaption());
                    if (image.equals(clickImage)) {
                        position = positionCounter;
                    }
                    positionCounter++;
                }
            }
        }
        // The gallery uses the full-size URLs and captions in the same order as the count.
        if (position != -1) {
            startURLImageViewPagerActivity(imageUrlList, imageCaption, position);
        }

    }

    private void startURLImageViewPagerActivity(ArrayList<String> imageUrlList,
                                                ArrayList<String> imageCaption, int position) {

        // The URL and caption lists share indices, and pager_position selects the start page.
        Intent mIntent = new Intent(getActivity(), URLImageViewPagerActivity.class);
        mIntent.putExtra("image_url_list", imageUrlList);
        mIntent.putExtra("image_url_caption_list", imageCaption);
        mIntent.putExtra("pager_position", position);
        startActivity(mIntent);
    }

    /**
     * start ArticleDetailsActivity when user click item of related news, same category news
     * editor recommend section.
     *
     * @param firstTitle
     * @param secondTitle
     * @param
     * @param position
     */
    private void startArticleDetailsActivity(String firstTitle, String secondTitle,
                                             ArrayList<ArticleLink> articleList, ArrayList<AdTag> adList, int position, String articleLinkSectionTitle) {
        // The category and section extras are copied from this page's intent so the new pager logs
        // under the same section. The ad list argument is not put into the intent.
        LogUtil.logI("ArticleDetailsFragment", "log View EXTRA_KEY_SUBSECTION_NAME" + getSubSectionNameFromExtra());
        Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
        intent.putExtra("first_title", firstTitle);
        intent.putExtra("second_title", secondTitle);
        // The article links are passed as a Parcelable list with the tapped position.
        intent.putParcelableArrayListExtra("article_list", articleList);
        intent.putExtra("position", position);
        intent.putExtra("cat_id", getCatIdFromExtra());
        intent.putExtra("cat_name", getCatNameFromExtra());
        intent.putExtra("subsection_id", getSubSectionIDFromExtra());
        intent.putExtra("subsection_name", getSubSectionNameFromExtra());
        intent.putExtra("subsubsection_id", getSubSubSectionIDFromExtra());
        intent.putExtra("subsubsection_name", getSubSubSectionNameFromExtra());
        intent.putExtra("article_link_section_title", articleLinkSectionTitle);
        startActivity(intent);
    }

    /*******
     *
     * when user scroll HorizontalViewPager, only foreground fragment can respond
     * to this two function, parent Activity use these two method to notify
     * fragment is currently selected or not
     ********/
    public void onPageSelected(boolean isSelected) {
        // The flag is stored before either branch runs, because _onPageSelected checks it and
        // other callbacks read it later.
        mCurrentFragment = isSelected;
        if (mCurrentFragment) {
            _onPageSelected();
        } else {
            _onPageNotSelected();
        }
    }

    private void _onPageSelected() {
        // Runs only for the current page that is loaded, resumed and attached. This covers the
        // earlier call from onResume before any content exists.
        if (mCurrentFragment && mNews != null && isResumed() && isAdded()) {
            LogUtil.logD(TAG, "_onPageSelected, index:" + getIndexInListFromArguments() + ", title" + getArticleFromArguments().getTitle());
            // update menu
            refreshMenuItem();
            // set text size
            changeImageAndTextSize(getSavedTextSizeIndex());
            // Marks the article read, then starts video, banner and page-view logging, in that
            // order, every time the page is selected.
            storeReadArticle(mNews);
            startVideoLogic();
            showFadeInBanner(mNews);

            logPageView();
        }
    }


    private void _onPageNotSelected() {
        // Pausing also saves the content position and stops the update loop; stopping the slow
        // timer keeps a hidden page from showing the dialog.
        pauseVideo();
        stopSlowTimer();
    }

    /**
     * Updates the host's shared action bar to this page: keep state from the database, and share
     * enabled only with a non-empty share URL.
     */
    private void refreshMenuItem() {
        ClipboardSqlite clipboardSqlite = ClipboardSqlite.getInstance(getActivity().getApplicationContext());
        boolean isKept = clipboardSqlite.checkArcticleIdIsEsixt(getArticleFromArguments().getId());
        ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().updateKeepActionMenuView(isKept);
        // A null or empty share URL disables the share menu item.
        if (getArticleFromArguments().getShareUrl() != null && getArticleFromArguments().getShareUrl().length() != 0) {
            ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().updateShareButtonView(true);
        } else {
            ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().updateShareButtonView(false);
        }
    }

    /**
     * Shows or hides the text-size panel. Any scroll also hides it (see initScrollListener).
     */
    public void onTextSizePressed() {
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.setVisibility(View.GONE);
        } else {
            textPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Argument article passed in by the pager. It is available before the full download.
     */
    private Article getArticleFromArguments() {
        return getArguments().getParcelable(ARGUMENT_KEY_ARTICLE);
    }

    private int getIndexInListFromArguments() {
        return getArguments().getInt(ARGUMENT_KEY_INDEX_IN_LIST);
    }

    private int getNewsListCountFromArguments() {
        return getArguments().getInt(ARGUMENT_KEY_NEWS_LIST_COUNT);
    }

    /**
     * Section context comes from the host activity's intent. Ids default to -1 and the category
     * name to "".
     */
    private int getCatIdFromExtra() {
        return getActivity().getIntent().getExtras().getInt(
                "cat_id", -1);
    }

    private String getCatNameFromExtra() {
        return getActivity().getIntent().getExtras().getString(
                "cat_name", "");
    }

    private boolean getIsNotificationClick() {
        return getActivity().getIntent().getExtras().getBoolean(
                "is_notification_click", false);
    }


    private int getSubSectionIDFromExtra() {
        return getActivity().getIntent().getExtras().getInt(
                "subsection_id", -1);
    }

    /**
     * No default here, so a missing sub-section name comes back null; several loggers test for
     * that null.
     */
    private String getSubSectionNameFromExtra() {
        return getActivity().getIntent().getExtras().getString(
                "subsection_name");
    }

    private int getSubSubSectionIDFromExtra() {
        return getActivity().getIntent().getExtras().getInt(
                "subsubsection_id", -1);
    }

    private String getSubSubSectionNameFromExtra() {
        return getActivity().getIntent().getExtras().getString(
                "subsubsection_name");
    }

    private String getArticleLinkSectionTitleFromExtra() {
        return getActivity().getIntent().getExtras().getString("article_link_section_title");
    }

    @Override
    public void downloadFBCommentsFinished(ArrayList<FBComments> commentList, int resultCode) {
        // Failed downloads and detached views are ignored, so the section keeps its layout state.
        if (resultCode != DownloadFBCommentsTask.RESULT_OK || getView() == null || getActivity() == null) {
            return;
        }
        // The count view is shown first; the empty branch below may hide it again.
        commentsCountTextView.setVisibility(View.VISIBLE);
        if (commentList != null && commentList.size() > 0) {
            commentsSectionView.setVisibility(View.VISIBLE);
            fbContentLayout.removeAllViews();
            for (int i = 0; i < commentList.size(); i++) {
                FBComments comment = commentList.get(i);
                if (i == 0) {
                    // The total count is taken from the first comment, so it reflects all
                    // comments, not just the ones drawn.
                    commentsCountTextView.setText("" + comment.getCommentCount());
                }
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Each row shows avatar, name, parsed HTML message and a formatted date.
                View commentView = inflater.inflate(R.layout.article_details_fb_comments_item, null);
                ImageView userImageView = (ImageView) commentView
                        .findViewById(R.id.article_details_comments_item_imageview);
                TextView userNameTextView = (TextView) commentView
                        .findViewById(R.id.article_details_comments_item_username);
                TextView messageTextView = (TextView) commentView
                        .findViewById(R.id.article_details_comments_item_comment);
                TextView dateTextView = (TextView) commentView
                        .findViewById(R.id.article_details_comments_item_date);
                ImageLoader.getInstance().displayImage(comment.getUserThumbnailUrl(), userImageView);
                userNameTextView.setText(comment.getUserName());
                messageTextView.setText(HtmlTextUtils.parseHtml(comment.getMessage()));
                dateTextView.setText(DateUtils.parseEpochDate(getActivity(), comment.getCreatedSecond()));
                fbContentLayout.addView(commentView);
                // show at most four comments
                if (i == 3) {
                    break;
                }
            }
            // "More" opens the comment screen, the same as the post button.
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPressedFBCommentsBtn(mNews);
                }
            });
        } else {
            // No comments: the section hides and the count reads "0".
            commentsSectionView.setVisibility(View.GONE);
            commentsCountTextView.setText("0");
            // Ids -1 and 0 also hide the counter.
            if (mNews.getId() == -1 || mNews.getId() == 0) {
                commentsCountTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the whole page from a successful download; a failed result shows the retry overlay.
     * Also runs again after a swipe refresh.
     */
    @Override
    public void downloadDetailsFinished(News news, int resultCode, boolean isCalledByRefresh) {
        LogUtil.logD(TAG, "Start downloadDetailsFinished");
        // The task can finish after the view is destroyed, and touching views then would crash.
        if (getView() == null || getActivity() == null) {
            return;
        }
        // Every later step reaches the autoplay manager through the host's group fragment, so
        // without it nothing is built.
        if (!(getActivity() instanceof ArticleDetailsGroupActivity)
                || ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment() == null) {
            return;
        }
        try {
            // Clears every loading indicator. Failures here are printed and do not block content
            // setup.
            stopSlowTimer();
            if (slowAlert != null) {
                slowAlert.dismiss();
            }
            progress.setVisibility(View.INVISIBLE);
            mSwipeLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // RESULT_OK stores the news and rebuilds every section.
            if (resultCode == DownloadArticleDetailsTask.RESULT_OK) {
                LogUtil.logD(TAG, "Start downloadDetailsFinished: DownloadArticleDetailsTask.RESULT_OK");
                mNews = news;
                // The scaling lists are recreated before the init calls that register views into
                // them.
                mArticleTextViews = new ArrayList<TextView>();
                mArticleImageViews = new ArrayList<ImageView>();
                initChangeTextSizeButton();
                initScrollListener();
                initVideoHeadline(news);
                initIntroImage(news);
                initSwipeRefreshLayout();
                initTitleBar(news);
                initKeepAndShare(news);
                initFollowingTopic(news);
                initFollowingColumn(news);
                initRelatedNews(news);
                initMoreSameCatNews(news);
                initEditorRecommend(news);
                // The body blocks are built before initTextViewSizeIndex so their base sizes get
                // recorded. _onPageSelected runs last because changeImageAndTextSize reads those
                // tags.
                initArticleDetailsBlock(news);
                initSocialBar(news);
                initFBComments(news);
                initTextViewSizeIndex();

                // The autoplay manager gets this page's content; only the current page asks it to
                // autoplay and runs selection work.
                AutoPlayManager mAutoplayManager = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getAutoplayManager();
                mAutoplayManager.setArticleDetailsPageContentDetail(news);
                if (mCurrentFragment) {
                    mAutoplayManager.setAutoPlayIfVideo(getIndexInListFromArguments());
                    _onPageSelected();
                }
            } else {
                initRetryPage(news);
            }
        } catch (Exception e) {
            // Any exception during setup falls back to the retry overlay as if the download
            // failed.
            initRetryPage(news);
        }
    }

    /**
     * Shows the no-connection overlay. Retry hides it, shows the spinner and calls onResume.
     */
    private void initRetryPage(final News news) {
        try {
            noConnectionView.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progress.setVisibility(View.VISIBLE);
                    noConnectionView.setVisibility(View.INVISIBLE);
                    // Calling onResume while mNews is still null starts a fresh download and slow
                    // timer.
                    onResume();
                }
            });
        } catch (Exception e) {
            LogUtil.logE(TAG, "Fail to initRetryPage");
            e.printStackTrace();
        }
    }

    /**
     * @param news
     */
    private void initSocialBar(final News news) {
        // The comment button opens the comment screen for this article's comment URL.
        postCommentsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onPressedFBCommentsBtn(news);
            }
        });

        // Without a comment URL all social controls hide, because the like, share and comments all
        // hang off that URL.
        if (TextUtils.isEmpty(news.getFbUrl())) {
            postCommentsBtn.setVisibility(View.GONE);
            fbLikeView.setVisibility(View.GONE);
            fbShareView.setVisibility(View.GONE);

        } else {
            postCommentsBtn.setVisibility(View.VISIBLE);
            // The FacebookHelper service type picks one control: the like box (count shown inline,
            // left-aligned) for either like type, or a share button.
            if (FacebookHelper.getInstance().getFacebookServiceType() == FacebookHelper.FacebookServiceType.NativeLike || FacebookHelper.getInstance().getFacebookServiceType() == FacebookHelper.FacebookServiceType.Like) {
                fbLikeView.setVisibility(View.VISIBLE);
                fbLikeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
                fbLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
                fbLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
                fbLikeView.setObjectId(news.getFbUrl());
                LogUtil.logI(TAG, "fbLikeURL " + news.getFbUrl());
            } else if (FacebookHelper.getInstance().getFacebookServiceType() == FacebookHelper.FacebookServiceType.SHARE) {
                // Share mode shows only the share image, which hands the article to
                // FacebookHelper.
                fbShareView.setVisibility(View.VISIBLE);
                fbShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookHelper.getInstance().onFbShare(v, news);
                    }
                });
            } else {
                // Any other service type shows neither control.
                fbLikeView.setVisibility(View.GONE);
                fbShareView.setVisibility(View.GONE);
            }
        }
    }

    private void onPressedFBCommentsBtn(final News news) {
        String urlToGo = news.getFbUrl();
        Intent intent = new Intent(getActivity(), GigyaComment.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", urlToGo);
        intent.putExtras(bundle);
        // Started from the activity so FB_POST_COMMENTS_REQUEST_CODE returns to the host.
        getActivity().startActivityForResult(intent, FB_POST_COMMENTS_REQUEST_CODE);
    }

    private void initScrollListener() {
        // Any scroll hides the text panel and marks that the user scrolled, which stops auto-play
        // of the next article when this clip ends.
        mScrollView.setOnScrollListener(new SenseScrollScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (textPanel.getVisibility() == View.VISIBLE) {
                    textPanel.setVisibility(View.GONE);
                }
                // The manager is looked up on every event and may be null, so the flag is set only
                // when it exists.
                AutoPlayManager mAutoplayManager = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getAutoplayManager();
                if (mAutoplayManager != null) {
                    mAutoplayManager.setStartScroll(true);
                }
            }
        });
    }

    private void initSwipeRefreshLayout() {
        // Pull-to-refresh runs a new download with the refresh flag, and the result goes back
        // through downloadDetailsFinished.
        mSwipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DownloadArticleDetailsTask task = new DownloadArticleDetailsTask(
                        getArticleFromArguments(),
                        ArticleDetailsFragment.this, true);
                task.execute();
            }
        });
    }

    /**
     * Narrows the host's article list to video articles and finds this article's index. For [A
     * video, B text, C video] with C current, the list is [A, C] and the index is 1.
     */
    private void startVideoPageActivityForResult(int videoCurPos) {
        // get only video news from articlelist
        ArrayList<Article> fullList = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getArticleList();
        ArrayList<Article> videoNewsList = new ArrayList<Article>();
        int currentNewsPos = -1;
        for (int i = 0; i < fullList.size(); i++) {
            if (ArticleUtil.isVideoNews(fullList.get(i))) {
                videoNewsList.add(fullList.get(i));
                // Matches by id against the argument article. If none matches, the position stays
                // -1.
                if (fullList.get(i).getId() == getArticleFromArguments().getId()) {
                    currentNewsPos = videoNewsList.size() - 1;
                }
            }
        }
        LogUtil.logI(TAG, "videoCurPos " + videoCurPos);
        startVideoPageActivityForResult(videoNewsList, currentNewsPos, videoCurPos);
    }

    private void startVideoPageActivityForResult(ArrayList<Article> articleList, int newsPos, int videoCurPos) {
        // Sets the skip-in-stream-counter flag before the full-screen page starts.
        VideoAdSpec.setSkipeInstreamCounter(true);
        LogUtil.logD(TAG, "articleList.size()" + articleList.size());
        LogUtil.logD(TAG, "newsPos" + newsPos);
        Intent intent = new Intent(getActivity(), VideoPage.class);
        intent.putExtra("news_list", articleList);
        intent.putExtra("news_pos", newsPos);
        intent.putExtra("video_pos", videoCurPos);
        intent.putExtra("cat_id", getCatIdFromExtra());
        intent.putExtra("cat_name", getCatNameFromExtra());
        intent.putExtra("subsection_id", getSubSectionIDFromExtra());
        intent.putExtra("subsection_name", getSubSectionNameFromExtra());
        intent.putExtra("subsubsection_id", getSubSubSectionIDFromExtra());
        intent.putExtra("subsubsection_name", getSubSubSectionNameFromExtra());
        intent.putExtra("is_notification_click", getIsNotificationClick());
        intent.putExtra("prerollDisabled", prerollDisabled);
        intent.putExtra("isArticleCallVideoKey", true);
        // The host's pre-roll, in-stream and playlist ad tags go to the full-screen page
        // unchanged.
        intent.putExtra("prerollAdTags", ((ArticleDetailsGroupActivity) getActivity()).getPrerollAdTags());
        intent.putExtra("instreamAdTags", ((ArticleDetailsGroupActivity) getActivity()).getInstreamAdTags());
        ArrayList<AdTag> playlistAdTag = ((ArticleDetailsGroupActivity) getActivity()).getPlaylistAdTags();
        intent.putExtra("playlistAdTags", playlistAdTag);
        // Each playlist ad tag becomes an unselected VideoAd of type 2, with its ad unit,
        // waterfall size and size list.
        ArrayList<VideoAd> playlistVideoAds = new ArrayList<VideoAd>();
        if (playlistAdTag != null) {
            for (int i = 0; i < playlistAdTag.size(); i++) {
                VideoAd videoAd = new VideoAd();
                videoAd.setType(2);
                videoAd.setAdTag(playlistAdTag.get(i).getAdUnit());
                videoAd.setSize(playlistAdTag.get(i).getWaterFallSize());
                videoAd.setVsizes(playlistAdTag.get(i).getVsizes());
                videoAd.setIsSelected(false);
                playlistVideoAds.add(videoAd);
                LogUtil.logV(TAG, "playlistAdTags " + playlistAdTag.get(i).getAdUnit());
            }
        }

        intent.putExtra("videoAd", playlistVideoAds);
        // The host's playlist ad position is passed with the list.
        intent.putExtra("advertorialPos", ((ArticleDetailsGroupActivity) getActivity()).getPlaylistAdPos());
        getActivity().startActivityForResult(intent, REQUEST_CODE_PLAY_VIDEO);
    }

    private void initTextViewSizeIndex() {
        // Records the starting size of each text view as a Float tag. Views reused from an earlier
        // load keep their first recorded base.
        if (mArticleTextViews != null && mArticleTextViews.size() > 0) {
            for (int i = 0; i < mArticleTextViews.size(); i++) {
                // The current px size is stored in the tag as the base for all later scaling, so
                // repeated changes never compound. A view that already has a base keeps it.
                if (!(mArticleTextViews.get(i).getTag() instanceof Float)) {
                    float textSize = mArticleTextViews.get(i).getTextSize();
                    mArticleTextViews.get(i).setTag(textSize);
                }
            }
        }
        // Each block gets +1 before its base is recorded, so step 0 for blocks is their
        // constructed size plus 1. Blocks are rebuilt on every download, so this happens once per
        // block.
        if (mArticleDetailsBlocks != null && mArticleDetailsBlocks.size() > 0) {
            for (int i = 0; i < mArticleDetailsBlocks.size(); i++) {
                mArticleDetailsBlocks.get(i).setTextSize(mArticleDetailsBlocks.get(i).getmTextsize() + 1.0f);
                float textSize = mArticleDetailsBlocks.get(i).getmTextsize();
                mArticleDetailsBlocks.get(i).setTag(textSize);
            }
        }

        if (mArticleImageViews != null && mArticleImageViews.size() > 0) {
            for (int i = 0; i < mArticleImageViews.size(); i++) {
                int height = mArticleImageViews.get(i).getHeight();
                int width = mArticleImageViews.get(i).getWidth();
                // The icon base is the dimension resource, not the icon's current size, so scaling
                // always starts from the same number.
                int initIconSize = (int) getActivity().getResources().getDimension(R.dimen.article_details_icon_height_width);
                // The tag keeps the base size and the original drawable for Util.scaleImage.
                ArticleDetailsIconDetail iconDetail = new ArticleDetailsIconDetail();
                iconDetail.setInitIconSize(initIconSize);
                iconDetail.setDrawable(mArticleImageViews.get(i).getDrawable());
                mArticleImageViews.get(i).setTag(iconDetail);
            }
        }
    }

    private void changeTextSizeScale(int sizeIndex) {
        // reset all textsize 
        if (mArticleDetailsBlocks != null && mArticleDetailsBlocks.size() > 0) {
            // Passes the block its step count, the per-step factor and its base size; the block
            // applies the scaling itself.
            for (int i = 0; i < mArticleDetailsBlocks.size(); i++) {
                ArticleDetailsBlock textView = mArticleDetailsBlocks.get(i);
                // Negative steps use their absolute value with a 0.9 factor. Step 0 passes factor
                // 0, which resets to the base.
                if (sizeIndex > 0) {
                    textView.setTextSizeIndex(sizeIndex, 1 + TEXT_SIZE_CHANGE_UNIT, (Float) textView.getTag());
                } else if (sizeIndex < 0) {
                    textView.setTextSizeIndex(Math.abs(sizeIndex), 1 - TEXT_SIZE_CHANGE_UNIT, (Float) textView.getTag());
                } else {
                    textView.setTextSizeIndex(sizeIndex, 0, (Float) textView.getTag());
                }
            }
        }
        // reset all textsize 
        if (mArticleTextViews != null && mArticleTextViews.size() > 0) {
            for (int i = 0; i < mArticleTextViews.size(); i++) {
                TextView textView = mArticleTextViews.get(i);
                // Requires the Float tag from initTextViewSizeIndex, which is why this runs only
                // after content setup.
                float initSize = (Float) textView.getTag();
                if (sizeIndex > 0) {
                    float textSize = initSize;
                    // Compounds from the base every time: base 36 px at +2 gives 36 × 1.1 × 1.1 =
                    // 43.56 px, and at -2 gives 36 × 0.9 × 0.9 = 29.16 px.
                    for (int index = 0; index < sizeIndex; index++) {
                        textSize = textSize * (1 + TEXT_SIZE_CHANGE_UNIT);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else if (sizeIndex < 0) {
                    float textSize = initSize;
                    for (int index = 0; index < Math.abs(sizeIndex); index++) {
                        textSize = textSize * (1 - TEXT_SIZE_CHANGE_UNIT);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initSize);
                }
            }
        }
    }

    /**
     * Icons change by 3 px per step from their base: a 30 px base becomes 36 at +2 and 24 at -2.
     */
    private void changeImageSize(float sizeIndex) {
        if (mArticleImageViews != null) {
            for (int i = 0; i < mArticleImageViews.size(); i++) {
                final ImageView imageView = mArticleImageViews.get(i);
                // Requires the ArticleDetailsIconDetail tag set in initTextViewSizeIndex.
                ArticleDetailsIconDetail iconDetail = (ArticleDetailsIconDetail) mArticleImageViews.get(i).getTag();
                int initSizeInPixel = iconDetail.getInitIconSize();
                Drawable drawable = iconDetail.getDrawable();
                if (sizeIndex > 0) {
                    Util.scaleImage(imageView, (int) (initSizeInPixel + sizeIndex * 3), imageView.getLayoutParams(), drawable);
                } else if (sizeIndex < 0) {
                    Util.scaleImage(imageView, (int) (initSizeInPixel - Math.abs(sizeIndex * 3)), imageView.getLayoutParams(), drawable);
                } else {
                    Util.scaleImage(imageView, initSizeInPixel, imageView.getLayoutParams(), drawable);
                }
            }
        }
    }

    private void updateTimeAndSeekBarProgress(boolean isUpdateByControl) {
        // Only the current page with a view, content and a video view updates its controls.
        if (getView() == null || mNews == null || mVideoView == null || !mCurrentFragment) {
            return;
        }
        int totalDuration = mVideoView.getDuration();
        int currentDuration = mVideoView.getCurrentPosition();
        // Displaying Total Duration time
        int progress = (int) (((float) currentDuration / totalDuration) * progressSeek.getMax());
        // progress = current / total × max, e.g. 30000 of 120000 ms with max 100 gives 25. A user
        // drag skips this write.
        if (!isUpdateByControl && progressSeek != null) {
            progressSeek.setProgress(progress);
        }
        // The labels are set only when the formatted text changes, so the once-per-second tick
        // avoids redundant text updates.
        if (totalText != null && !StringUtil.milliSecondsToTimer(totalDuration).equalsIgnoreCase(
                totalText.getText().toString())) {
            totalText.setText(StringUtil.milliSecondsToTimer(totalDuration));
        }
        // Displaying time completed playing
        if (currentText != null && !StringUtil.milliSecondsToTimer(currentDuration).equalsIgnoreCase(
                currentText.getText().toString())) {
            currentText.setText(StringUtil.milliSecondsToTimer(currentDuration));
        }

    }

    private void autoHideVideoController() {
        // On the first tick that sees the controller visible, the timer starts.
        if (videoController.getVisibility() == View.VISIBLE && lastControlTime == 0) {
            lastControlTime = Calendar.getInstance().getTimeInMillis();
        }
        // The controller hides on the first tick more than 3000 ms later, then the timer resets
        // for the next showing.
        if (Math.abs(Calendar.getInstance().getTimeInMillis() - lastControlTime) > VIDEO_CONTROL_BAR_DISPLAY_TIMEOUT && videoController.getVisibility() == View.VISIBLE) {
            LogUtil.logD(TAG, "autoHideVideoController");
            videoController.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            lastControlTime = 0;
        }
    }

    private void updateLoggingProgress() {
        // Milestones count only for playing content, never for ads.
        if (mVideoView == null || !mVideoView.isPlaying() || prerollPlaying || instreamPlaying) {
            return;
        }
        int totalDuration = mVideoView.getDuration();
        int currentDuration = mVideoView.getCurrentPosition();
        float percentage = (float) currentDuration / (float) totalDuration;
        // Example: 15000 of 60000 ms is 25%, which matches the 25 milestone.
        int roundedPercentage = Math.round(percentage * 100);

        for (int i = 0; i < unLoggedlogProgressLine.length; i++) {
            int diff = roundedPercentage - unLoggedlogProgressLine[i];
            // A 2-point tolerance is needed because ticks are one second apart. On a 60-second
            // clip each tick moves about 1.7%, so an exact 25 might be skipped.
            if (Math.abs(diff) <= 2) {
                logVideoProgress(unLoggedlogProgressLine[i]);
                // -100 lies over 100 points from any rounded percentage, so that milestone cannot
                // fire again until requestArticleVideo resets the array.
                unLoggedlogProgressLine[i] = -100;
            }
        }
    }

    private void skipAdAndPlayContentVideo() {
        // Skip-next makes startVideoLogic go straight to content. The matching played flag keeps
        // that ad type from repeating.
        VideoAdSpec.setSkipeNextAD(true);
        if (prerollPlaying) {
            VideoAdSpec.setPrerollPlayed(true);
            prerollPlaying = false;
        }

        if (instreamPlaying) {
            VideoAdSpec.setFirstInstreamPlayed(true);
            instreamPlaying = false;
        }
        // Clearing the callbacks, player and loop sends startVideoLogic down the fresh-request
        // branch, not the resume branch.
        mVideoView.removeAllCallback();
        mMediaPlayer = null;
        mHandler.removeCallbacks(updateVideoControlThread);
        startVideoLogic();
    }

    protected void requestAd(AdTag adTag) {
        // Builds an ad-tag request from the tag's ad unit and size and sends it through the shared
        // loader and container.
        AdsRequest request = sdkFactory.createAdsRequest();
        String res = adTag.getVsizes();
        // An empty size list falls back to 640x360 on tablets and 480x270 on phones.
        if (res.equals("")) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                res = "640x360";
            } else {
                res = "480x270";
            }
        }
        // Epoch seconds act as the correlator, so each request URL differs.
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        final String tag = "http://pubads.g.doubleclick.net/gampad/ads?env=vp&gdfp_req=1&impl=s&output=xml_vast2&"
                + "iu=" + adTag.getAdUnit() + "&"
                + "sz=" + res + "&"
                + "unviewed_position_start=1&"
                + "url=&"
                + "ciu_szs&"
                + "m_ast=vast&"
                + "correlator=" + timestamp;
        LogUtil.logV("VideoPage", "Requesting ads: " + tag);
        request.setAdTagUrl(tag);
        // The shared container ties the ad to videoHolder and to the VideoAdPlayer adapter.
        request.setAdDisplayContainer(container);
        adsLoader.requestAds(request);
    }

    /**
     * Decides from the first in-stream tag and the session's content play counter whether an
     * in-stream ad is due.
     */
    private boolean isPlayInstream() {
        ArticleDetailsGroupActivity activity = (ArticleDetailsGroupActivity) getActivity();
        boolean intreamStatus = false;

        LogUtil.logV(TAG, "isPlayInstream Video Counter: " + VideoAdSpec.getNormalVideoPlayedCounter());

        ArrayList<AdTag> instreamAdTags = activity.getInstreamAdTags();
        if (instreamAdTags != null && instreamAdTags.size() > 0) {
            AdTag adTag = instreamAdTags.get(0);
            int[] instreamPosition = adTag.getPositions();
            int[] instreamRepeat = adTag.getRepeat();

            // Needs at least one position and two repeat values; otherwise no in-stream ad.
            if (instreamPosition != null
                    && instreamRepeat != null
                    && instreamPosition.length > 0
                    && instreamRepeat.length > 1) {
                // first Instream Ad
                if (!VideoAdSpec.isFirstInstreamPlayed() && VideoAdSpec.getNormalVideoPlayedCounter() % instreamPosition[0] == 0 && VideoAdSpec.getNormalVideoPlayedCounter() > 0) {
                    // First in-stream: due when the counter is a positive multiple of the first
                    // position, e.g. position 3 with counter 6.
                    intreamStatus = true;
                }
                // repeat Instream Ad
                if (VideoAdSpec.isFirstInstreamPlayed() && (VideoAdSpec.getNormalVideoPlayedCounter() - instreamRepeat[0]) % instreamRepeat[1] == 0 && VideoAdSpec.getNormalVideoPlayedCounter() > 0) {
                    // Repeats: with repeat [2, 4], due at counters 6, 10, 14, because (counter -
                    // 2) % 4 is then 0.
                    intreamStatus = true;
                }
            }
        }
        return intreamStatus;
    }

    /**
     * A pre-roll is due once per session (until marked played), when not disabled for clips, and
     * when the first pre-roll tag exists.
     */
    private boolean isPlayPreroll() {
        ArticleDetailsGroupActivity activity = (ArticleDetailsGroupActivity) getActivity();
        boolean prerollStatus = false;

        ArrayList<AdTag> prerollAdTags = activity.getPrerollAdTags();

        if (!VideoAdSpec.isPrerollPlayed() && !prerollDisabled &&
                prerollAdTags != null && prerollAdTags.size() > 0 && prerollAdTags.get(0) != null) {
            prerollStatus = true;
        }
        return prerollStatus;
    }

    /**
     * called when pager select this fragment
     */
    public void startVideoLogic() {
        // Called on selection, on play press, after skipping an ad and from autoplay. It either
        // resumes the current media or starts a fresh ad or content request.
        LogUtil.logV(TAG, "startVideoLogic");
        // Every guard returns silently: wrong host, no autoplay manager, no video, not the current
        // page, or auto-start off.
        if (getActivity() == null || !(getActivity() instanceof ArticleDetailsGroupActivity)) {
            return;
        }
        if (((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getAutoplayManager() == null) {
            return;
        }
        if (mNews == null || TextUtils.isEmpty(mNews.getVideoUrl()) || !mCurrentFragment) {
            return;
        }

        if (!this.needAutoStart) {
            return;
        }

        AutoPlayManager mAutoplayManager = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment().getAutoplayManager();
        // The autoplay manager may carry a position to resume at, e.g. on return from the
        // full-screen player.
        AutoPlayState todoAutoPlayState = mAutoplayManager.getTodoAutoPlayState();


        // Seeking to the carried position skips ads; the position is consumed by setting it to 0.
        if (todoAutoPlayState != null && todoAutoPlayState.getTimePos() != 0) {
            int seekPos = todoAutoPlayState.getTimePos();
            mVideoView.seekTo(seekPos);
            savedContentPosition = seekPos;
            todoAutoPlayState.setTimePos(0);
            VideoAdSpec.setSkipeNextAD(true);
            VideoAdSpec.setSkipeInstreamCounter(true);
        }

        // A non-null player means media was already prepared and this is a resume.
        if (mMediaPlayer != null) {
            // come here from onPause()
            // some cases eg. FullscreenPlayer -> onActivityResult(), startActivity(), will cause this
            if (prerollPlaying) {
                // Ads resume through the container's player, which calls mVideoView.start.
                LogUtil.logV(TAG, "resume preroll");
                container.getPlayer().resumeAd();
            } else if (instreamPlaying) {
                LogUtil.logV(TAG, "resume instream");
                container.getPlayer().resumeAd();
            } else if (contentPlaying) {
                LogUtil.logV(TAG, "resume Content");
                // Content seeks back to the saved position before _playVideo restarts it.
                mVideoView.seekTo(savedContentPosition);
            }
            _playVideo();
        } else {
            // Fresh start: the spinner shows while the next media prepares.
            videoProgress.setVisibility(View.VISIBLE);
            // Skip-next overrides any due ad. Controls are hidden for an ad and shown for content.
            boolean noNeedAdvertorial = VideoAdSpec.isSkipeNextAD();
            boolean isPreroll = isPlayPreroll();
            boolean isInreamAd = isPlayInstream();
            boolean adcurrent = false;
            if (!(isPreroll || isInreamAd) || noNeedAdvertorial) {
                adcurrent = false;
            } else {
                adcurrent = true;
            }
            if (adcurrent) {
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                videoController.setVisibility(View.INVISIBLE);
            } else {
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                videoController.setVisibility(View.VISIBLE);
            }
            // Pre-roll has priority over in-stream when both are due.
            if (isPreroll && !noNeedAdvertorial) {
                LogUtil.logV(TAG, "request preroll");
                prerollPlaying = true;
                instreamPlaying = false;
                requestAd(((ArticleDetailsGroupActivity) getActivity()).getPrerollAdTags().get(0));
            } else if (isInreamAd && !noNeedAdvertorial) {
                // The in-stream request uses the host's first in-stream tag.
                LogUtil.logV(TAG, "request instream");
                prerollPlaying = false;
                instreamPlaying = true;
                requestAd(((ArticleDetailsGroupActivity) getActivity()).getInstreamAdTags().get(0));
            } else {
                // The content request also tells autoplay this index is being read and clears
                // skip-next, so the following video may show ads again.
                LogUtil.logV(TAG, "request article video");
                requestArticleVideo();
                mAutoplayManager.startRead(getIndexInListFromArguments());
                VideoAdSpec.setSkipeNextAD(false);
            }
        }
    }

    private void requestArticleVideo() {
        // Sets the content path, which triggers preparation and later onPrepared and _playVideo.
        LogUtil.logV(TAG, "requestArticleVideo: " + mNews.getVideoUrl());
        mVideoView.setVideoPath(mNews.getVideoUrl());
        contentPlaying = true;
        // A new player id and logging session per clip keep milestones from different clips apart.
        PixelTrackerHelper.resetPlayerId();
        LoggingUtils.setSessionId(PixelTrackerHelper.getPlayerId());
        unLoggedlogProgressLine = new int[]{0, 25, 50, 75, 100};
        // Increments the content counter read by isPlayInstream for the next decision.
        VideoAdSpec.increaseVideoPlayerCounter();
        // Clears the video view's registered callbacks before content plays.
        mVideoView.removeAllCallback();
        mVideoView.requestFocus();
    }

    /**
     * control video view, show video and its controller
     */
    private void _playVideo() {
        // Hides the preview, spinner and play button and makes the video opaque. Content also
        // starts the update loop and a PLAY report.
        LogUtil.logV(TAG, "_playVideo");
        videoPreviewImage.setVisibility(View.INVISIBLE);
        videoProgress.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        // During ads the pause button stays hidden, so ads cannot be paused from the overlay.
        if (prerollPlaying || instreamPlaying) {
            pauseButton.setVisibility(View.INVISIBLE);
        }
        if (contentPlaying) {
            mHandler.post(updateVideoControlThread);
            logComScoreState(StreamSenseEventType.PLAY, mVideoView.getCurrentPosition(), false);
        }
        // Alpha goes to 1 just before start, so the first frame shows in place of the preview.
        mVideoView.setAlpha(1f);
        mVideoView.start();
    }

    /**
     * Returns to the preview state after completion or error, dropping the player and all playback
     * flags.
     */
    private void _resetVideoView() {
        mVideoView.removeAllCallback();
        mMediaPlayer = null;
        mHandler.removeCallbacks(updateVideoControlThread);
        // Resets the position so the next play starts from the beginning.
        savedContentPosition = 0;

        prerollPlaying = false;
        instreamPlaying = false;
        contentPlaying = false;
        videoPreviewImage.setVisibility(View.VISIBLE);
        videoController.setVisibility(View.INVISIBLE);
        videoProgress.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        mVideoView.setAlpha(0f);
        // Reloads the stored preference, so a play press on this page does not carry over to the
        // next start.
        needAutoStart = getActivity().getSharedPreferences("AutoStartKey", Context.MODE_PRIVATE).getBoolean("needAutoStart", true);
    }

    public void pauseVideo() {
        // Articles without video have nothing to pause.
        if (mNews == null || TextUtils.isEmpty(mNews.getVideoUrl())) {
            return;
        }
        // come here from onPause()
        // some cases eg. FullscreenPlayer -> onActivityResult(), startActivity(), will cause this
        if (mMediaPlayer == null) {
            // pause before really playing video, means user switch to other screen in GroupFragment
            // and then switch back, eg. switch to list of article and then switch back
            videoPreviewImage.setVisibility(View.VISIBLE);
            // With no prepared player the video is only hidden behind the preview again.
            mVideoView.setAlpha(0f);
            LogUtil.logV(TAG, "pauseVideo hide video view");
        } else if (prerollPlaying || instreamPlaying) {
            // A playing ad pauses through the container's player so the SDK state stays in step.
            LogUtil.logV(TAG, "pauseVideo pause AD");
            container.getPlayer().pauseAd();
        } else if (contentPlaying) {
            LogUtil.logV(TAG, "pauseVideo pause Content");
            playButton.setVisibility(View.VISIBLE);
            // The position is saved for startVideoLogic's resume seek; the loop stops and a PAUSE
            // is reported.
            savedContentPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mHandler.removeCallbacks(updateVideoControlThread);
            logComScoreState(StreamSenseEventType.PAUSE, mVideoView.getCurrentPosition(), false);
        }
    }

    /**
     * Asks the group fragment to show its banner for this article's perspective id.
     */
    private void showFadeInBanner(News news) {
        ArticleDetailsGroupFragment mGroupFragment = ((ArticleDetailsGroupActivity) getActivity()).getGroupFragment();
        if (mGroupFragment != null) {
            mGroupFragment.showFadeInBanner(news.getPerspectiveId());
            LogUtil.logD(TAG, "showFadeInBanner: " + news.getPerspectiveId() + " " + news.getTitle());
        }
    }

    public void startFullScreenPlayerByOrientation() {
        // Phones only, and only when system auto-rotate is on (value 1), a rotation opens the
        // full-screen player.
        if (mNews != null && mNews.getVideoUrl() != null && !getActivity().getResources().getBoolean(R.bool.is_tablet)) {
            int flag = android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
            if (flag == 1) {
                startVideoPageActivityForResult(mVideoView.getCurrentPosition());
            }
        }
    }

    /**
     * Each milestone goes to the pixel tracker first, then to the NGS and GA logging.
     */
    private void logVideoProgress(int progress) {
        LogUtil.logD(TAG, "progress: " + progress);
        logPixelTrackerVideo(progress);

        // log to NGS
        sendVideoViewPercent(progress);
    }

    /**
     * initialize comScore stream sense
     */
    public void initStreamSense() {
        // Created once and reused. The labels set the player name, app version and site.
        if (streamSense == null) {
            streamSense = new StreamSense();
            streamSense.setLabel("ns_st_mp", "NextPlus AndroidPlayer");
            streamSense.setLabel("ns_st_mv", Util.getVersionName());
            streamSense.setLabel("ns_site", "hk-droid-nextplus");
        }
    }

    public void logComScoreVideoView() {
        // A null sub-section, or one equal to the category, logs the category alone; otherwise
        // category, sub-section and sub-sub-section.
        String catName = getCatNameFromExtra();
        String subsectionName = getSubSectionNameFromExtra();
        String subsubsectionName = getSubSubSectionNameFromExtra();
        String sectionName = getArticleLinkSectionTitleFromExtra();
        if (subsectionName == null) {
            ComScoreWrapper.getInstance(getActivity())
                    .logAricleView(catName, null, null, mNews.getTitle(), "Video", sectionName);
        } else if (catName.equals(subsectionName)) {
            ComScoreWrapper.getInstance(getActivity())
                    .logAricleView(catName, null, null, mNews.getTitle(), "Video", sectionName);
        } else {
            ComScoreWrapper.getInstance(getActivity())
                    .logAricleView(catName, subsectionName, subsubsectionName, mNews.getTitle(), "Video", sectionName);
        }
    }

    public void logBackPressComScore() {
        // Back press reports END at the current position.
        isBackToMain = true;
        logComScoreState(StreamSenseEventType.END, mVideoView.getCurrentPosition(), false);
        LogUtil.logI(TAG, "back key pressed");
    }

    /**
     * report the video state to comScore, seeking is only logged locally
     *
     * @param targetState
     */
    public void logComScoreState(StreamSenseEventType targetState, long position, boolean isSeeking) {
        // Makes sure StreamSense exists, since this can be called before onActivityCreated
        // finishes.
        initStreamSense();
        // Seeking is written only to the local log and never sent.
        if (isSeeking) {// for seeking
            LogUtil.logI(TAG, "logComScoreState:" + targetState + " position:" + position + "isSeeking");
            return;
        } else {
            LogUtil.logI(TAG, "logComScoreState:" + targetState + " position:" + position);
            // PLAY refreshes the clip labels first, because the clip length reads the current
            // duration. BUFFER is also sent; any other type is ignored.
            if (targetState == StreamSenseEventType.PLAY) {
                setClipsFromVideo();
                streamSense.notify(StreamSenseEventType.PLAY, position);
            } else if (targetState == StreamSenseEventType.PAUSE) {
                streamSense.notify(StreamSenseEventType.PAUSE, position);
            } else if (targetState == StreamSenseEventType.END) {
                streamSense.notify(StreamSenseEventType.END, position);
            } else if (targetState == StreamSenseEventType.BUFFER) {
                streamSense.notify(StreamSenseEventType.BUFFER, position);
            }
        }
    }

    public void setClipsFromVideo() {
        // Builds the StreamSense clip label map from section context and the current video.
        String catName = getCatNameFromExtra();
        String subsectionName = getSubSectionNameFromExtra();
        String subsubsectionName = getSubSubSectionNameFromExtra();
        String sectionName = getArticleLinkSectionTitleFromExtra();
        HashMap<String, String> clip = new HashMap<String, String>();
        clip.put("ns_st_cn", "1");
        clip.put("ns_st_ci", "6352-2fe83a");
        clip.put("ns_st_pu", Util.getAppName());
        clip.put("ns_st_pr", catName);
        // The name joins the app name, category, each non-empty section and the title with ":",
        // e.g. "App:News:Local:Top:Title".
        String name = getString(com.lorbebex.account.R.string.app_name) + ":" + catName;
        if (subsectionName != null && subsectionName.length() > 0) {
            name = name + ":" + subsectionName;
        }

        if (subsubsectionName != null && subsubsectionName.length() > 0) {
            name = name + ":" + subsubsectionName;
        }

        if (sectionName != null && sectionName.length() > 0) {
            name = name + ":" + sectionName;
        }
        // The title is always appended last.
        name = name + ":" + mNews.getTitle();
        clip.put("name", name);
        clip.put("ns_st_ep", mNews.getTitle());
        clip.put("ns_st_cu", mNews.getVideoUrl());
        clip.put("ns_st_ty", "vod");
        clip.put("ns_st_pn", "1");
        clip.put("ns_st_tp", "1");
        // The clip length is the video duration in ms, as a string.
        clip.put("ns_st_cl", mVideoView.getDuration() + "");
        clip.put("ns_st_ct", "vc12");
        clip.put("ns_st_ws", "norm");
        clip.put("c3", "*null");
        clip.put("c4", "hk-droid-nextplus");
        clip.put("c6", "*null");
        streamSense.setLabels(clip);
    }


    /**
     * A page view is reported only through the pixel tracker.
     */
    public void logPageView() {
        logPixelTracker();
    }

    public void logPixelTracker() {
        // Does nothing before content arrives.
        if (mNews != null) {
            Article parentArticle = getArticleFromArguments();
            // When the argument article says so, the pixel categorisation fields are copied from
            // it onto the downloaded news before logging.
            if (parentArticle != null && parentArticle.isPixelFromParent()) {
                mNews.setPixelFromParent(true);
                mNews.setPixelCategory(parentArticle.getPixelCategory());
                mNews.setPixelSection(parentArticle.getPixelSection());
                mNews.setPixelSubSection(parentArticle.getPixelSubSection());
                mNews.setPixelSubSubSection(parentArticle.getPixelSubSubSection());
                mNews.setPixelNewsType(parentArticle.getPixelNewsType());
                mNews.setPixelContentType(parentArticle.getPixelContentType());
                mNews.setPixelChannel(parentArticle.getPixelChannel());
            }
            String source = null;
            // Opened from a notification means source "PUSH"; otherwise the source is null.
            if (getIsNotificationClick()) {
                source = "PUSH";
            }
            PixelTrackerHelper.log(mNews, "ARTICLE", source);
        }
    }

    /**
     * Reports a video milestone to the pixel tracker, with the same "PUSH" source rule as page
     * views.
     */
    public void logPixelTrackerVideo(int percent) {
        if (mNews != null) {
            String source = null;
            if (getIsNotificationClick()) {
                source = "PUSH";
            }
            // Duration and position are sent in whole seconds: 125400 ms becomes 125.
            PixelTrackerHelper
                    .logVideo(mNews, String.valueOf(mNews.getAvId()), mNews.getVideoTitle(), mNews.getIssueId(), percent, mVideoView.getDuration() / 1000, mVideoView.getCurrentPosition() / 1000,
                            mNews.getVideoUrl(), source);
        }
    }

}
