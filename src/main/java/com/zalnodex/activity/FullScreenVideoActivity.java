/*
 * Full-screen video player that takes an article list handed over through
 * TempFullScreenVideoTransferManager, plus intent extras or a saved bundle. It plays the selected
 * article's video, inserting preroll, instream and postroll ads, and returns its playback state to
 * the caller as a result when the user goes back. Because it implements
 * MotherlodeMediaPlayerControl, VideoControllerView and MotherLodeVideoView call back into it for
 * presses, progress, start and load events. Selecting a video goes through toVideoPage, which
 * updates the list highlight and the adult gate and then calls playNext. playNext either requests
 * an ad tag first or loads content through loadEntitlementAndPlay's asynchronous entitlement
 * check. Many handlers share selectedPosition, mediaGroup, isMute and isPaused, while the ad-need
 * flags live in the VideoAdManager singleton.
 */
package com.zalnodex.activity;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.baseinterface.FullScreenOrientationEventListener;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.fragment.page.listing.VideoFullScreenListFragment;
import com.zalnodex.logging.provider.ComScoreHelper;
import com.zalnodex.logging.provider.PixelTrackerHelper;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.manager.TempFullScreenVideoTransferManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.manager.ad.VideoAdvertorialAdManager;
import com.zalnodex.manager.contentblock.ContentBlockManager;
import com.zalnodex.manager.contentblock.MeterType;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;
import com.zalnodex.video.MotherLodeVideoView;
import com.zalnodex.video.MotherlodeMediaPlayerControl;
import com.zalnodex.video.VideoControllerView;

import app.ui.listener.EntitlementStatusMapper;
import app.ui.listener.VideoSubscriptionObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FullScreenVideoActivity extends BaseFragmentActivity implements MotherlodeMediaPlayerControl {
    /**
     * Log tag for the debug lines written in playNext.
     */
    public static final String TAG = "FullScreenVideoActivity";
    public MotherLodeVideoView videoView;
    /**
     * Created in onCreate and anchored to the surface container, then set to null in onDestroy,
     * which is why several callbacks null-check it before use.
     */
    public VideoControllerView controllerView;
    public VideoFullScreenListFragment listFragment;

    /**
     * Copy of the transfer manager's list made in onCreate and indexed by selectedPosition.
     * onBackPressed writes it back to the manager, so rows added by load-more and changed
     * selection flags reach the caller.
     */
    public ArrayList<ArticleListModel> articleList;
    public SideMenuModel sideMenu;
    public String sideMenuId;
    /**
     * Index into articleList. getCurrentArticle does not range-check it, so it must stay below the
     * list size.
     */
    public int selectedPosition;
    public FullScreenOrientationEventListener orientationListener;
    public MotherLodeVideoView.VideoType videoType;
    public String apiPath;
    /**
     * Paging state for load-more. It is -1 when absent from the extras, refreshed from the list
     * fragment after each load, and returned on save and on back.
     */
    public int lastResponseArticleCount = 0, totalCatArticleCount = 0;
    public ListOnItemClickListener<ArticleListModel> itemClickListener;
    public BaseArticleListFragment.OnListViewLoadMoreListener loadMoreListener;
    /**
     * Resume point handed in by the caller. onCreate takes the restore path only when the URL is
     * non-null and the time is not -1.
     */
    public String currentVideoUrl = null;
    public int currentVideoTime = -1;
    /**
     * Passed inverted to the orientation listener, so rotating back can close the screen only when
     * full screen was not entered manually.
     */
    public boolean isFullScreenManually = false;
    /**
     * True while the list panel is slid in. animateListPanel sets it as soon as the animation
     * starts, not when it ends.
     */
    public boolean isFullScreenWithList = false;
    public ViewGroup listContainer;
    public ViewGroup coverView;
    public View adultFrame;
    public boolean isTablet;
    public boolean isVideoPage;
    /**
     * Set in onCreate so that only the first onMediaLoadingFinish re-applies a restored paused
     * state and position.
     */
    public boolean isAwaitingLoad = false;
    /**
     * Blocks overlapping load-more requests and makes isLoading report true while one is running.
     */
    public boolean isLoadingMore = false;
    public boolean isMute;
    /**
     * Chosen rendition of the current article. Null tells initMediaGroup to pick it again from the
     * user's preference, so callers clear it to force a new pick.
     */
    public ArticleListModel.MediaGroup mediaGroup;
    public boolean isPaused;
    /**
     * Cleared in onPause. On TWN or TWML editions, the next ad start is not logged to ComScore
     * while it is false, and onStartVideo sets it back to true.
     */
    public boolean shouldLogVideo = true;
    public ViewGroup surfaceContainer;
    public boolean isDeepLink;
    public boolean isRelated;
    public boolean isMpm;
    public String searchKeyword;

    /**
     * Created lazily by loadEntitlementAndPlay. onResume reads a non-null but empty container as
     * the cue to replay the current article.
     */
    public CompositeDisposable disposables = null;
    /**
     * Removed from disposables and reset before each new entitlement request.
     */
    public Disposable entitlementDisposable = null;

    /**
     * Lets code that holds only the activity reference start content for an article.
     * playContentVideo returns without playing if mediaGroup or either view is missing.
     */
    public static void playContent(FullScreenVideoActivity activity, ArticleListModel model) {
        activity.playContentVideo(model);
    }

    /**
     * True only when the content-block cover exists and is visible. Callers use it to keep the
     * controller hidden, to skip non-TWN instream ads, and to force a fresh entitlement check in
     * playNext.
     */
    public final boolean isCoverShowing() {
        return null != coverView && coverView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null for a null or empty list and otherwise indexes directly. For example, with
     * three articles and selectedPosition 3, the get call throws IndexOutOfBoundsException.
     */
    public ArticleListModel getCurrentArticle() {
        if (null == articleList || articleList.size() == 0) {
            return null;
        }
        return articleList.get(selectedPosition);
    }

    /**
     * Re-initialises the IMA SDK with the advert container on every call. It picks a rendition
     * only when mediaGroup is null, and then resets the pixel tracker's player id and the
     * rendition's progress so logging starts fresh. In that case the current article must be
     * non-null.
     */
    public void initMediaGroup() {
        ViewGroup adContainer = findViewById(R.id.videoAdvertContainer);
        videoView.initIMASDK(adContainer);
        if (mediaGroup == null) {
            mediaGroup = getCurrentArticle().getUserPreferenceVideo();
            PixelTrackerHelper.resetPlayerId();
            mediaGroup.resetVideoProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            // Below KitKat there is no sticky immersive mode, so the navigation and status bars
            // are only hidden.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            // From KitKat on, sticky immersive mode hides the bars again after a swipe reveals
            // them.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

        // If the transfer manager says its handoff is not valid, there is no list to play, so the
        // activity closes before reading any arguments.
        if (!TempFullScreenVideoTransferManager.getInstance().isValid()) {
            finish();
            return;
        }

        // Both sources use the same keys, because onSaveInstanceState writes exactly the keys read
        // below.
        Bundle args;
        if (savedInstanceState == null)
            args = getIntent().getExtras();
        else
            args = savedInstanceState;

        boolean hasUserInteractive = false;
        if (null != args) {
            // The resolved menu is used later without a null check when looking up ad tags and
            // building the result intent.
            sideMenuId = args.getString("arg_side_menu_id", "10001");
            sideMenu = SideMenuManager.getInstance().getMenuItem(sideMenuId);
            selectedPosition = args.getInt("arg_article_selected_position", 0);
            articleList = new ArrayList<>();
            // The list always comes from the transfer manager, even after recreation, because the
            // saved bundle does not hold it.
            articleList.addAll(TempFullScreenVideoTransferManager.getInstance().getTempArticleListModels());
            videoType = (MotherLodeVideoView.VideoType) args.getSerializable("arg_video_type");
            currentVideoUrl = args.getString("arg_cuurent_video_url", null);
            currentVideoTime = args.getInt("arg_video_time", -1);
            apiPath = args.getString("arg_article_api_path", null);
            lastResponseArticleCount = args.getInt("arg_last_response_article_count", -1);
            totalCatArticleCount = args.getInt("art_total_cat_article_count", -1);
            isVideoPage = args.getBoolean("arg_is_video_page", true);
            isFullScreenManually = args.getBoolean("arg_fullscreen_manually", false);
            // May be null, in which case initMediaGroup picks the rendition later.
            mediaGroup = args.getParcelable("arg_media_group");
            isMute = args.getBoolean("arg_video_mute", false);
            hasUserInteractive = args.getBoolean("arg_has_user_interactive", false);
            isDeepLink = args.getBoolean("arg_is_deep_link", false);
            isRelated = args.getBoolean("arg_related", false);
            isMpm = args.getBoolean("arg_mpm", false);
            searchKeyword = args.getString("arg_search_key_word", null);
            isPaused = args.getBoolean("arg_is_pause", false);
        }

        // Arms the one-time restore in onMediaLoadingFinish that re-applies pause and seek.
        isAwaitingLoad = true;
        surfaceContainer = (ViewGroup) findViewById(R.id.videoSurfaceContainer);
        listContainer = (ViewGroup) findViewById(R.id.vgVideoList);
        ViewGroup fullscreenVideoLayout = (ViewGroup) findViewById(R.id.fullscreen_video_layout);
        videoView = (MotherLodeVideoView) findViewById(R.id.videoView);
        adultFrame = findViewById(R.id.frame_adult);
        coverView = (ViewGroup) findViewById(R.id.cover_fullScreen);

        controllerView = new VideoControllerView(this);
        controllerView.setAnchorView(surfaceContainer);
        // Controller presses call back into this activity, and the video view reports its events
        // to both the controller and this activity.
        controllerView.setMediaPlayer(this);
        controllerView.setHasUserInteractive(hasUserInteractive);
        videoView.setVideoControllerView(controllerView);
        videoView.setMotherlodeMediaPlayerControl(this);

        videoView.setListWidth((int) getResources().getDimension(R.dimen.video_list_width));
        videoView.setMute(isMute);

        /**
         * init orientation listener
         */
        if (isVideoPage && !isTablet) {
            // The orientation listener exists only on phone video pages, and every use of it below
            // null-checks it.
            orientationListener = new FullScreenOrientationEventListener(FullScreenVideoActivity.this);
            orientationListener.setCloseAllowFullScreenRotate(!isFullScreenManually);
        }

        /**
         * Initially hide list panel
         */
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        // Pushes the list panel off the right edge by its own width. For a width of 300px,
        // rightMargin drops by 300, and animateListPanel later moves it between -300 and 0.
        lp.rightMargin -= getResources().getDimension(R.dimen.video_list_width);
        // Advertorial rows are handled by VideoAdvertorialAdManager. Any other row stops the
        // current video and plays the tapped position. With auto-next off, the replay button is
        // hidden because a new video is starting.
        itemClickListener = new ListOnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position, BaseViewHolder holder) {
                final ArticleListModel article = (ArticleListModel) object;
                if (!VideoAdvertorialAdManager.getInstance().handleVideoAdvertClick(article, FullScreenVideoActivity.this)) {
                    videoView.stopPlayback();
                    if (!isCoverShowing()) {
                        controllerView.show();
                    }
                    toVideoPage(position);
                    if (controllerView != null) {
                        controllerView.setHasUserInteractive(true);
                        if (!SettingManager.getInstance().isAutoNextOn()) {
                            controllerView.setReplayVideoButtonShow(false);
                        }
                    }
                }
            }
        };

        loadMoreListener = new BaseArticleListFragment.OnListViewLoadMoreListener() {
            @Override
            public void onFinishLoadMoreItem(ArrayList<ArticleListModel> listModels) {
                // Copies the fragment's paging state so it survives saving and is returned on
                // back, then asks the caller's list to refresh through the transfer manager's
                // callback.
                apiPath = listFragment.getApiPath();
                lastResponseArticleCount = listFragment.getLastResponseArticleCount();
                totalCatArticleCount = listFragment.getTotalCatArticleCount();
                if (TempFullScreenVideoTransferManager.getInstance().getVideoFullScreenLoadMoreCallBack() != null) {
                    TempFullScreenVideoTransferManager.getInstance().getVideoFullScreenLoadMoreCallBack().notifyDataSetChanged();
                }
            }
        };

        // On first creation a new fragment is added. After recreation the framework restores the
        // fragment, so only the new listener instances and the new list copy are attached.
        if (savedInstanceState == null) {

            listFragment = new VideoFullScreenListFragment();
            listFragment.setArguments(getIntent().getExtras());
            listFragment.setListOnItemClickListener(itemClickListener);
            listFragment.setOnListViewLoadMoreListener(loadMoreListener);
            listFragment.setArticleListModels(articleList);
            listFragment.setCurrentIndex(selectedPosition);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vgVideoList, listFragment)
                    .commit();
        } else {
            listFragment = (VideoFullScreenListFragment) getSupportFragmentManager().findFragmentById(R.id.vgVideoList);
            if (listFragment != null) {
                listFragment.setListOnItemClickListener(itemClickListener);
                listFragment.setOnListViewLoadMoreListener(loadMoreListener);
                listFragment.setArticleListModels(articleList);
                listFragment.setCurrentIndex(selectedPosition);
            }
        }

        //Failed case
        if (null == articleList || articleList.size() == 0) {
            // This check runs after fragment setup, so an empty handoff still closes the activity.
            finish();
            return;
        }

        // Restore path. If an ad was playing and the article allows ads, the stored IMA components
        // are restored and the ad is played again. Otherwise content is reloaded through the
        // entitlement check. In both cases playback then seeks to the saved time.
        if (currentVideoUrl != null && currentVideoTime != -1) {
            if ((videoType == MotherLodeVideoView.VideoType.AD_PREROLL
                    || videoType == MotherLodeVideoView.VideoType.AD_INSTREAM
                    || videoType == MotherLodeVideoView.VideoType.AD_POSTROLL)
                    && (getCurrentArticle() != null)
                    && getCurrentArticle().isEnableAD()) {
				/*
				Restore advert        
				*/
                ViewGroup adContainer = findViewById(R.id.videoAdvertContainer);
                videoView.restoreImaComponents(adContainer);
                videoView.play(videoType, currentVideoUrl);

            } else {
                ViewGroup adContainer = findViewById(R.id.videoAdvertContainer);
                videoView.initIMASDK(adContainer);
                loadEntitlementAndPlay();
                refreshListingPage();
                if (isVideoPage) {
                    // Restored content on a video page opens with the list panel showing.
                    onShowFullScreenWithListPress();
                }
            }
            videoView.seekTo(currentVideoTime);
        } else {
            ViewGroup adContainer = findViewById(R.id.videoAdvertContainer);
            videoView.initIMASDK(adContainer);
            // A fresh start goes through toVideoPage, which applies the adult gate and the ad
            // decisions.
            toVideoPage(selectedPosition);
        }
        // The list toggle button is shown only on video pages.
        controllerView.setVideoListButtonShow(isVideoPage);

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
        // Resumes when a path is already loaded. Otherwise, if an entitlement request has been
        // made and nothing is pending, the current article is replayed. If no request was ever
        // made, nothing is restarted.
        if (videoView != null && !TextUtils.isEmpty(videoView.getCurrentPath())) {
            videoView.resume();
        } else if (disposables != null && disposables.size() == 0) {
            onReplayPress();
        }
        if (orientationListener != null) {
            // Registered again on every resume because onPause clears it. showFullScreen does
            // nothing.
            orientationListener.setOrientationCallBack(new FullScreenOrientationEventListener.OrientationCallBack() {
                @Override
                public void showFullScreen() {
                }

                @Override
                public void closeFullScreen() {

                    // Rotating out of landscape closes the screen only on a phone video page, and
                    // only when the system auto-rotate setting reads 1.
                    if (isVideoPage) {
                        //only when system allow rotate can close
                        if (android.provider.Settings.System.
                                getInt(FullScreenVideoActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            if (!isTablet) {
                                onBackPressed();
                            }
                        }
                    }

                }

            });
            // The listener is enabled only when the device can report orientation, and onPause
            // disables it under the same condition.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            // Besides disabling the listener, this clears its callback and the close-on-rotate
            // flag.
            orientationListener.disable();
            orientationListener.setOrientationCallBack(null);
            orientationListener.setCloseAllowFullScreenRotate(false);
        }
        // Marks that the next ad start after this pause should not be logged again on TWN or TWML
        // editions.
        shouldLogVideo = false;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            // Playback pauses on every configuration change delivered to the activity.
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops and releases the player, drops the controller so later callbacks skip it, and
            // clears subscriptions so no entitlement result arrives after destruction.
            videoView.stopPlayback();
            videoView.deallocate();
        }
        controllerView = null;
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-up unmutes the player, and the key is still passed on so the system volume
        // changes as well. Volume-down does not mute.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (videoView != null) {
                isMute = false;
                videoView.setMute(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys onCreate reads. Live values from the video view take priority over
        // the fields. The article list is not saved, because onCreate copies it from the transfer
        // manager again.
        super.onSaveInstanceState(outState);
        outState.putString("arg_side_menu_id", sideMenuId);
        outState.putInt("arg_article_selected_position", selectedPosition);
        outState.putSerializable("arg_video_type", videoView != null ? videoView.getVideoType() : videoType);
        outState.putString("arg_cuurent_video_url", videoView != null ? videoView.getCurrentPath() : currentVideoUrl);
        outState.putInt("arg_video_time", videoView != null ? videoView.getCurrentPosition() : currentVideoTime);
        outState.putBoolean("arg_video_mute", isMute);
        outState.putBoolean("arg_is_pause", isPaused);
        outState.putString("arg_article_api_path", apiPath);
        outState.putInt("arg_last_response_article_count", lastResponseArticleCount);
        outState.putInt("art_total_cat_article_count", totalCatArticleCount);
        outState.putBoolean("arg_is_video_page", isVideoPage);
        outState.putBoolean("arg_fullscreen_manually", isFullScreenManually);
        outState.putParcelable("arg_media_group", mediaGroup);
    }

    @Override
    public void onBackPressed() {
		/*
		Store advert
		*/
        if (videoView != null) {
            // The ad's IMA state is stored for the calling screen to restore and then cleared from
            // this player.
            videoView.storeImaComponents();
            videoView.clearIMAComponents();
        }

        // The result carries the playback type, position, URL, mute and pause state, rendition and
        // paging state, so the caller can continue from the same point. The list itself goes back
        // through the transfer manager.
        Intent data = new Intent();
        data.putExtra("arg_video_type", videoView.getVideoType());
        data.putExtra("arg_video_time", videoView.getCurrentPosition());
        data.putExtra("arg_cuurent_video_url", videoView.getCurrentPath());
        data.putExtra("arg_video_mute", isMute);
        data.putExtra("arg_is_pause", isPaused);
        data.putExtra("arg_media_group", mediaGroup);
        data.putExtra("arg_is_video_page", isVideoPage);
        TempFullScreenVideoTransferManager.getInstance().setTempArticleListModels(articleList);
        data.putExtra("arg_article_selected_position", selectedPosition);
        data.putExtra("arg_article_api_path", apiPath);
        data.putExtra("arg_last_response_article_count", lastResponseArticleCount);
        data.putExtra("art_total_cat_article_count", totalCatArticleCount);
        data.putExtra("arg_side_menu_id", sideMenu.getMenuId());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStartVideo() {
        // On TWN or TWML editions, advertorial articles are never logged. For other articles,
        // content is always logged and ads are logged unless a pause has cleared shouldLogVideo.
        // All other editions log every start.
        if (Utils.isTWN() || Utils.isTWML()) {
            int currentArticleType = articleList.get(selectedPosition).getType();
            if (currentArticleType != ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
                if (!isAd()) {
                    videoView.logComScoreVideo(sideMenu, getCurrentArticle(), mediaGroup);
                } else {
                    if (shouldLogVideo) {
                        videoView.logComScoreVideo(sideMenu, getCurrentArticle(), mediaGroup);
                    }
                }
                shouldLogVideo = true;
            }
        } else {
            videoView.logComScoreVideo(sideMenu, getCurrentArticle(), mediaGroup);
        }

        if (null != controllerView) {
            // Any video that starts hides the replay button.
            controllerView.setReplayVideoButtonShow(false);
        }
    }

    @Override
    public void onStopVideo() {
        ComScoreHelper.getInstance().stopVideoLogging();
    }

    @Override
    public void onQualityPress() {
        if (null == getCurrentArticle()) return;

        // For example, with qualities [360, 720] and a saved preference of 720, defaultIndex
        // becomes 1. If several entries match, the last one wins, and if none match the first is
        // preselected.
        final ArrayList<String> labelArray = new ArrayList<String>();
        final ArrayList<String> qualities = getCurrentArticle().getVideoQualities();
        String defaultQuality = SettingManager.getInstance().getPreferenceQualityValue();
        int defaultIndex = 0;
        for (int i = 0; i < qualities.size(); i++) {
            if (TextUtils.equals(qualities.get(i), defaultQuality)) {
                defaultIndex = i;
            }
        }
        for (int i = 0; i < qualities.size(); i++) {
            labelArray.add(StartUpManager.getInstance().getVideoQualityName(qualities.get(i)));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenVideoActivity.this);
        builder.setSingleChoiceItems(labelArray.toArray(new String[labelArray.size()]), defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The pick applies only if the startup quality list has more than `which` entries.
                // The preference is saved, mediaGroup is cleared so initMediaGroup picks the new
                // rendition, and the article reloads through the entitlement check.
                if (StartUpManager.getInstance().getStartUpModel().videoQuality != null
                        && StartUpManager.getInstance().getStartUpModel().videoQuality.size() > which) {
                    SettingManager.getInstance().setPreferenceQualityValue(qualities.get(which));
                    controllerView.showQualityButton(labelArray.get(which));
                    mediaGroup = null;
                    loadEntitlementAndPlay();
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }

    @Override
    public void onStartPress() {
        // On video-page content, starting hides the list and pausing shows it. isPaused is saved
        // and returned to the caller.
        if (isContent() && isVideoPage) {
            onHideFullScreenWithListPress();
        }
        videoView.start();
        isPaused = false;
    }

    @Override
    public void onPausePress() {
        if (isContent() && isVideoPage) {
            onShowFullScreenWithListPress();
        }
        videoView.pause();
        isPaused = true;
    }

    @Override
    public void onReplayPress() {
        // Replays the selected article rather than advancing, because playNext uses the current
        // selectedPosition. Non-video pages re-arm the preroll and postroll, and every replay
        // bumps the instream counter.
        ComScoreHelper.getInstance().resetVideoLog();

        if (!isVideoPage) {
            VideoAdManager.getInstance().setNeedPreroll(true);
            VideoAdManager.getInstance().setNeedPostroll(true);
        }
        VideoAdManager.getInstance().increaseInstreamCounter();
        playNext();
    }

    @Override
    public void onShowFullScreenWithListPress() {
        // The guard keeps the panel from animating again in the direction it is already in.
        if (!isFullScreenWithList) {
            animateListPanel(true);
        }
    }

    @Override
    public void onHideFullScreenWithListPress() {
        if (isFullScreenWithList) {
            animateListPanel(false);
        }
    }

    @Override
    public void onCastStartPress() {
        // The start and stop cast buttons open the same dialog.
        videoView.showCastDialog();
    }

    @Override
    public void onCastStopPress() {
        videoView.showCastDialog();
    }

    @Override
    public void onSeekTo(int time) {
        videoView.seekTo(time);
    }

    @Override
    public void onSwipeLeft() {
        // Swipes move the list panel only while content plays on a video page. Left hides it and
        // right shows it.
        if (videoView.isContent() && isVideoPage) {
            onHideFullScreenWithListPress();
        }
    }

    @Override
    public void onSwipeRight() {
        if (videoView.isContent() && isVideoPage) {
            onShowFullScreenWithListPress();
        }
    }

    @Override
    public void onVolumeOnClick(boolean mute) {
        // Mute is persisted to preferences only on video pages, and otherwise lasts for this
        // session.
        isMute = mute;
        videoView.setMute(isMute);
        if (isVideoPage) {
            PrefsManager.putBoolean("arg_is_mute_on", mute);
        }
    }

    @Override
    public void onDfpDetailPress() {
        if (null != videoView) {
            // The click-through opens only while a preroll, instream or postroll ad is playing and
            // the URL is non-empty.
            if (this.isAd()) {
                String clickThru = TempFullScreenVideoTransferManager.getInstance().getAdClickThru();

                if (!TextUtils.isEmpty(clickThru)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThru)));
                }

            }
        }
    }

    @Override
    public void onAdvertorialDetailPress() {
        // The click-through comes from the article's 360p media and is opened only for advertorial
        // articles.
        ArticleListModel currentArticle = articleList.get(selectedPosition);
        if (currentArticle.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
            ArticleListModel.MediaGroup advertVideo = currentArticle.getVideo360p();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertVideo.getVideoClickThroguh())));
        }
    }

    @Override
    public void onAdSkip() {
        videoView.skipAd();
    }

    @Override
    public void onSharePress() {
        Utils.onShare(this, sideMenu, getCurrentArticle());
    }

    @Override
    public void onCloseFullScreenPress() {
        // Closing is blocked while a preroll, postroll or instream ad plays and the stored
        // skippable offset is negative. Otherwise it behaves like back.
        if (videoView != null && videoView.isPrerollPostrollInstreamVideoAdvert()
                && TempFullScreenVideoTransferManager.getInstance().getAdSkippableAt() < 0L) {
            return;
        }
        onBackPressed();
    }

    @Override
    public void onProgress() {
        // Progress is logged for every video type except preroll and instream.
        if (!videoView.isPrerollInstream()) {
            videoView.logVideo(sideMenu, getCurrentArticle(), mediaGroup, isDeepLink, isRelated, isMpm, searchKeyword);
        }
    }

    @Override
    public void playNextArticleVideo() {
        // A pending postroll plays first if the current article allows ads. Otherwise playback
        // moves on to the next item.
        if (VideoAdManager.getInstance().isNeedPostRoll() && getCurrentArticle().isEnableAD()) {
            playPostrollVideo();
        } else {
            startNextVideo();
        }
    }

    @Override
    public void playNext() {
        LogUtil.DEBUG(TAG, "isNeedPreRoll: " + (VideoAdManager.getInstance().isNeedPreRoll() ? "true" : "false"));
        // Despite the variable name, this is the selected article. Its sharing URL becomes the ad
        // description URL.
        ArticleListModel nextArticle = articleList.get(selectedPosition);
        if (null != nextArticle) {
            CustomParamManager.getInstance().setDescriptionUrl(nextArticle.getSharingUrl());
        }
        if (getCurrentArticle().isEnableAD()) {
            boolean isNeedPreroll;
            // On TWN or TWML video pages, a separate TW preroll flag is consulted.
            if ((Utils.isTWN() || Utils.isTWML()) && isVideoPage) {
                isNeedPreroll = VideoAdManager.getInstance().isNeedTwPreRoll();
            } else {
                isNeedPreroll = VideoAdManager.getInstance().isNeedPreRoll();
            }
            if (isNeedPreroll) {
                AdTagModels.AdTag adTag = AdTagManager.getInstance().getAdTag(sideMenu.getMenuId(), sideMenu.getThemeId(), "PreRoll");
                String adPreTag = adTag.getPrerollAdTag(sideMenu, getCurrentArticle());
                if (!TextUtils.isEmpty(adPreTag)) {
                    // Requesting the preroll ends this call. The flag is cleared so the preroll is
                    // not requested again, and the instream is force-skipped.
                    videoView.requestPreroll(adPreTag);
                    if ((Utils.isTWN() || Utils.isTWML()) && isVideoPage) {
                        VideoAdManager.getInstance().setNeedTwPreroll(false);
                    } else {
                        VideoAdManager.getInstance().setNeedPreroll(false);
                    }
                    VideoAdManager.getInstance().setForceSkipInstream(true);
                    return;
                } else { //If AdTag isn't available, should skip to set preroll done
                    // Without a tag the flag is still cleared, so a missing tag does not block
                    // content on later calls.
                    if ((Utils.isTWN() || Utils.isTWML()) && isVideoPage) {
                        VideoAdManager.getInstance().setNeedTwPreroll(false);
                    } else {
                        VideoAdManager.getInstance().setNeedPreroll(false);
                    }
                }
            }
            // TWN takes its instream tag from the PreRoll entry. Other editions use the InStream
            // entry and skip it while the block cover is showing.
            if (Utils.isTWN()) {
                AdTagModels.AdTag prerollTag = AdTagManager.getInstance().getAdTag(sideMenu.getMenuId(), sideMenu.getThemeId(), "PreRoll");
                if (VideoAdManager.getInstance().isNeedTwInstream(prerollTag)) {
                    String adInstreamTag = prerollTag.getInstreamAdTag(sideMenu, getCurrentArticle());
                    if (!TextUtils.isEmpty(adInstreamTag)) {
                        videoView.requestInstream(adInstreamTag);
                        return;
                    }
                }
            } else if (!isCoverShowing()) {
                AdTagModels.AdTag adTag = AdTagManager.getInstance().getAdTag(sideMenu.getMenuId(), sideMenu.getThemeId(), "InStream");
                LogUtil.DEBUG(TAG, "isNeedInstream: " + (VideoAdManager.getInstance().isNeedInstream(adTag) ? "true" : "false"));
                LogUtil.DEBUG(TAG, "getInstreamCounter: " + ": " + VideoAdManager.getInstance().getInstreamCounter());
                if (VideoAdManager.getInstance().isNeedInstream(adTag)) {
                    String adPostTag = adTag.getInstreamAdTag(sideMenu, getCurrentArticle());
                    if (!TextUtils.isEmpty(adPostTag)) {
                        videoView.requestInstream(adPostTag);
                        return;
                    }
                }
            }
            // Reached when content will play without an ad first, so the instream is no longer
            // force-skipped.
            VideoAdManager.getInstance().setForceSkipInstream(false);
        }
        if (null == getCurrentArticle()) {
            return;
        }
        // Forces a new rendition pick. If it matches the path already loaded, the article has
        // already played, so the postroll or next article follows, unless the cover is showing, in
        // which case entitlement is checked again.
        mediaGroup = null;
        initMediaGroup();
        if (mediaGroup != null) {
            if (TextUtils.equals(mediaGroup.getUrl(), videoView.getCurrentPath())) {
                if (isCoverShowing()) {
                    loadEntitlementAndPlay();
                    return;
                }
                playNextArticleVideo();
            } else {
                loadEntitlementAndPlay();
            }
        }
    }

    @Override
    public void onMediaLoadingFinish() {
        // Runs once after creation. A restored paused state is re-applied through the controller's
        // pause button, which also reaches onPausePress, and then playback seeks back to the saved
        // time.
        if (isAwaitingLoad) {
            if (isPaused) {
                controllerView.pauseButtonPerformClick();
                videoView.seekTo(currentVideoTime);
            }
            isAwaitingLoad = false;
        }
    }

    @Override
    public void onMediaComplete() {

    }

    @Override
    public void onShowFullScreenPress() {

    }

    public void onVideoPlayerLoadMore() {
        // Skipped while a load is running and on non-video pages.
        if (isLoadingMore || !isVideoPage) {
            return;
        }
        isLoadingMore = true;
        listFragment.requestLoadMoreItem(new BaseArticleListFragment.OnViewPagerLoadMoreListener() {
            @Override
            public void onAllItemLoaded() {
                // When no more items remain, the screen closes. isLoadingMore stays set because
                // the activity is finishing.
                onBackPressed();
            }

            @Override
            public void onFinishLoadMoreItem() {
                isLoadingMore = false;
                // Once new rows have arrived, advancing is tried again, so startNextVideo can find
                // the next playable row.
                playNextArticleVideo();
            }
        });
    }

    public void refreshListingPage() {
        // Clears every selection flag and then marks the current row. The adapter is refreshed and
        // scrolled only once the fragment is attached and has its adapter.
        for (ArticleListModel article : articleList) {
            article.setIsSelected(false);
        }
        articleList.get(selectedPosition).setIsSelected(true);
        if (listFragment != null && listFragment.isAdded() && listFragment.getArticleListAdapter() != null) {
            listFragment.getArticleListAdapter().notifyDataSetChanged();
            listFragment.scrollToItem(selectedPosition);
        }
    }

    public void showContentBlockCover(ContentBlockManager.ViewLevel contentBlockLevel) {
        if (null != coverView) {
            coverView.setVisibility(View.VISIBLE);
            ImageButton back = (ImageButton) coverView.findViewById(R.id.back_button);
            TextView regInfo = (TextView) coverView.findViewById(R.id.cover_reg_info);
            // A trial block shows the trial text. Every other level shows the registration text.
            if (contentBlockLevel instanceof ContentBlockManager.ViewLevel.TrialBlock) {
                regInfo.setText(R.string.trial_info_fullscreen);
            } else {
                regInfo.setText(R.string.reg_info_fullscreen);
            }
            // The cover's back button leaves the screen and returns the same result as a back
            // press.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void startNextVideo() {
        // Clearing the path makes playNext treat the next selection as a new video and not as one
        // that has finished.
        videoView.clearCurrentPath();
        /** If autoPlay on*/
        if (isVideoPage && SettingManager.getInstance().isAutoNextOn()) {
            /**
             * Play next video, or load more when reaching the end of the list
             */
            int nextIndex = selectedPosition + 1;
            // Finds the first advertorial or plain article after the current one and skips other
            // row types. For example, from position 0 with types [article, other, article], index
            // 1 is skipped and index 2 plays.
            while (nextIndex < articleList.size()) {
                if (articleList.get(nextIndex).getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT ||
                        articleList.get(nextIndex).getType() == ArticleListModel.TYPE_ARTICLE) {
                    break;
                }
                nextIndex++;
            }
            if (nextIndex < articleList.size()) {
                toVideoPage(nextIndex);
                if (controllerView != null) {
                    controllerView.setHasUserInteractive(false);
                }
            } else if (nextIndex >= articleList.size()) {
                // Running past the end asks the list for more items. onVideoPlayerLoadMore then
                // advances or closes the screen.
                onVideoPlayerLoadMore();
            }
        } else {
            if (null != controllerView) {
                // With auto-next off, or on a non-video page, the replay button is shown.
                // Non-video pages also close.
                controllerView.setHasUserInteractive(true);
                controllerView.setReplayVideoButtonShow(true);
            }
            if (!isVideoPage) {
                onBackPressed();
            }
        }
    }

    public void playPostrollVideo() {
        String postrollTag = AdTagManager.getInstance().getAdTag(sideMenu.getMenuId(), sideMenu.getThemeId(), "PostRoll").getPostrollAdTag(sideMenu, getCurrentArticle());
        if (videoView != null) {
            // Mute is applied again before the ad starts.
            videoView.setMute(isMute);
        }

        if (!TextUtils.isEmpty(postrollTag)) {
            videoView.requestPostroll(postrollTag);
            // The postroll flag is cleared whether or not a tag exists, so the postroll runs at
            // most once until it is re-armed. Without a tag, playback advances directly.
            VideoAdManager.getInstance().setNeedPostroll(false);
        } else {
            VideoAdManager.getInstance().setNeedPostroll(false);
            startNextVideo();
        }
    }

    public void toVideoPage(int position) {
        // Every selection updates the list highlight and bumps the instream counter before the
        // adult check.
        selectedPosition = position;
        refreshListingPage();
        VideoAdManager.getInstance().increaseInstreamCounter();
        final ArticleListModel currentArticle = articleList.get(selectedPosition);
        // A user confirmed as under 18 sees only the warning, with no buttons, and nothing is
        // played.
        if (currentArticle.is18Plus() && currentArticle.getAdultUserConfirmed() == ArticleListModel.AdultUserConfirmed.CONFIRMED_BELOW_18) {
            adultFrame.setVisibility(View.VISIBLE);
            adultFrame.findViewById(R.id.ll_adult_btn).setVisibility(View.GONE);
            adultFrame.findViewById(R.id.txt_adult_warning).setVisibility(View.VISIBLE);

        } else if (currentArticle.is18Plus() && currentArticle.getAdultUserConfirmed() == ArticleListModel.AdultUserConfirmed.NOT_CONFIRMED) {
            // An unconfirmed user sees the list and the allow and deny buttons. Allow plays the
            // video and tells the fragment, while deny replaces the buttons with the warning.
            onShowFullScreenWithListPress();
            adultFrame.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_allow_adult:
                            playNext();
                            adultFrame.setVisibility(View.GONE);
                            listFragment.onAdultSelected(selectedPosition);
                            break;
                        case R.id.btn_denied_adult:
                            adultFrame.findViewById(R.id.ll_adult_btn).setVisibility(View.GONE);
                            adultFrame.findViewById(R.id.txt_adult_warning).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };
            adultFrame.findViewById(R.id.btn_allow_adult).setOnClickListener(listener);
            adultFrame.findViewById(R.id.btn_denied_adult).setOnClickListener(listener);
            adultFrame.findViewById(R.id.ll_adult_btn).setVisibility(View.VISIBLE);
            adultFrame.findViewById(R.id.txt_adult_warning).setVisibility(View.GONE);

        } else {
            // Non-adult articles, or those confirmed as adult, hide the frame and play.
            adultFrame.setVisibility(View.GONE);
            playNext();
        }
    }

    /**
     * Slides the video list panel in or out.
     *
     * @param isShow
     */
    public final void animateListPanel(final boolean isShow) {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Showing moves rightMargin from -width to 0 and hiding moves it from 0 to -width, over
        // 300 ms. For a width of 300, showing animates -300 to 0. The flag changes as soon as the
        // animation starts.
        valueAnimator.setFloatValues(isShow ? -1 * getResources().getDimension(R.dimen.video_list_width) : 0,
                !isShow ? -1 * getResources().getDimension(R.dimen.video_list_width) : 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                layoutParams.rightMargin = ((Float) valueAnimator.getAnimatedValue()).intValue();
                listContainer.requestLayout();
            }
        });
        valueAnimator.start();
        isFullScreenWithList = isShow;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    public static ContentBlockManager.ViewLevel getContentBlockLevel(FullScreenVideoActivity activity, UserEntitlementStatus userEntitlementStatus) {
        ArticleListModel currentArticle = activity.getCurrentArticle();
        MeterType meterType = MeterType.General.INSTANCE;
        // Video pages use the video id and other pages use the brand article id. A missing article
        // yields empty strings. The meter type is always General.
        String articleId = (currentArticle == null ? "" :
                (activity.isVideoPage ? currentArticle.getVideoId() : currentArticle.getBrandArticleId()));
        String subscriptionType = (currentArticle != null ? currentArticle.getSubscriptionContentType() : "");
        return ContentBlockManager.INSTANCE.getViewLevel(articleId, subscriptionType, meterType, userEntitlementStatus);
    }

    public final void loadEntitlementAndPlay() {
        // Makes sure mediaGroup is set, because both branches below read it.
        initMediaGroup();

        ArticleListModel currentArticle = this.getCurrentArticle();
        if (currentArticle != null &&
                currentArticle.getType() == ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
            // Advertorial articles skip the entitlement check, hide the block cover and play their
            // media as an advert.
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
            videoView.playVideoAdvert(mediaGroup.getUrl());
        } else {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }

            // Drops any earlier request from the container before a new one starts.
            if (entitlementDisposable != null) {
                disposables.remove(entitlementDisposable);
                entitlementDisposable = null;
            }

            // Fetches the entitlement status on the IO scheduler, maps it on that thread, and
            // delivers the result to the observer on the main thread.
            UserEntitlementManager.INSTANCE
                    .getUserEntitlementStatus(false)
                    .map(new EntitlementStatusMapper(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VideoSubscriptionObserver(this));
        }
    }

    public final void playContentVideo(ArticleListModel currentArticle) {
        // Returns silently if any prerequisite is missing, so callers must have run initMediaGroup
        // first.
        if (currentArticle == null || videoView == null || mediaGroup == null || controllerView == null) {
            return;
        }

        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        videoView.playContent(mediaGroup.getUrl());
        videoView.resetPreviousVideoLoadingFinishFlag();
        // Falls back to the article title when the rendition has none.
        String title = mediaGroup.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = currentArticle.getTitle();
        }
        controllerView.setTitle(title);
        controllerView.showQualityButton(StartUpManager.getInstance().getVideoQualityName(mediaGroup.getQuality()));

        //Resume video if a path is already set
        if (videoView != null && !TextUtils.isEmpty(videoView.getCurrentPath())) {
            // After loading, playback resumes if the view reports a current path.
            videoView.resume();
        }
    }

    @Override
    public int getDuration() {
        // Player queries are forwarded to the video view, so the controller reads the live player
        // state.
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean isFullScreen() {
        // Always true, because this activity shows only the full-screen layout.
        return true;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    @Override
    public boolean isFullScreenWithList() {
        return isFullScreenWithList;
    }

    @Override
    public boolean isCasting() {
        return videoView.isCasting();
    }

    @Override
    public boolean isAd() {
        // Counts only preroll, instream and postroll as ads. An advertorial video does not count.
        return videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_PREROLL ||
                videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_INSTREAM ||
                videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_POSTROLL;
    }

    @Override
    public boolean isLoading() {
        // Load-more also counts as loading, so the controller can show that state while more rows
        // are fetched.
        return videoView.isLoading() || isLoadingMore;
    }

    @Override
    public boolean isContent() {
        return videoView.isContent();
    }

    @Override
    public boolean isShowADDetailButton() {
        // The detail button is shown only for advertorial videos.
        return videoView.getVideoType() == MotherLodeVideoView.VideoType.AD_VIDEO_ADVERTORIAL;
    }

    @Override
    public boolean isShowQualityButton() {
        // The quality button is shown only when the current article has more than one rendition
        // for the video type.
        if (null != getCurrentArticle()) {
            ArrayList<ArticleListModel.MediaGroup> mediaGroups = getCurrentArticle().getMediaGroupFilterByVideoType();
            return null != mediaGroups && mediaGroups.size() > 1;
        }

        return false;
    }
}
