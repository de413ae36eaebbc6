/*
 * Wraps a platform VideoView in a FrameLayout and keeps its own state beside it: the video type
 * (null meaning content), the path, loading and cancel flags, and a position to restore. play()
 * resets the per-video state, starts playback and starts a one-second progress loop on the main
 * looper. The constructor's prepare, completion and error listeners feed back into that state.
 * onPlaybackFinished is the one exit that stops the loop, notifies the control and picks the next
 * step by type. deallocate stops playback and drops the control, controller and ad containers.
 */
package com.zalnodex.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.ComScoreHelper;
import com.zalnodex.logging.provider.PixelTrackerHelper;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.io.Serializable;

/**
 * The app's video player: plays an article's video or a video ad, tells the screen (the player
 * control) when it starts, stops, loads and ends, and reports progress for logging. A finished
 * preroll or instream ad continues with playNext; finished content, postroll or advertorial with
 * playNextArticleVideo. Ad requests (VAST tags) are handed to the ad container set by initIMASDK;
 * without an ad player there the ad is passed over.
 */
public class MotherLodeVideoView extends FrameLayout {

    public static final String TAG = "MotherLodeVideoView";
    /**
     * While a video plays, control.onProgress runs about once per this many milliseconds.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    /**
     * A null videoType means content, and isContent tests exactly that. Each constant names one ad
     * kind.
     */
    public enum VideoType implements Serializable {
        AD_PREROLL,
        AD_INSTREAM,
        AD_POSTROLL,
        AD_VIDEO_ADVERTORIAL
    }

    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is set in onPrepared and cleared by stopPlayback. applyVolume and seekTo use it to tell
     * whether the media is ready.
     */
    private MediaPlayer mediaPlayer;
    private VideoControllerView controllerView;
    private MotherlodeMediaPlayerControl control;
    private ViewGroup adContainer;
    /**
     * storeImaComponents keeps this copy so that restoreImaComponents can fall back to it when
     * given null.
     */
    private ViewGroup storedAdContainer;
    private VideoType videoType;
    private String currentPath;
    /**
     * This is the last ad tag requested, kept only for getLastAdRequest.
     */
    private String lastAdRequest;
    private boolean mute;
    private boolean loading;
    private boolean canceled;
    /**
     * It starts true, so a player outside a pager resumes normally.
     */
    private boolean pageSelected = true;
    /**
     * This makes onMediaLoadingFinish fire once per play(), even if prepare runs again.
     */
    private boolean loadingFinishNotified;
    /**
     * This position is applied at the next prepare. Zero means there is none.
     */
    private int savedVideoPosition;
    private int listWidth;
    /**
     * This is the highest quarter logVideo has reported for the current play(). Starting at -1
     * lets quarter 0 be logged first.
     */
    private int loggedQuarter = -1;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop reposts itself even while paused. Only the removeCallbacks calls in play,
            // onPlaybackFinished and stopPlayback end it.
            if (control != null && isPlaying()) {
                control.onProgress();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public MotherLodeVideoView(Context context) {
        this(context, null);
    }

    public MotherLodeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A newly prepared player is kept and the mute setting applied to it, which is how
                // setMuteWithoutRefreshSound takes effect.
                mediaPlayer = mp;
                loading = false;
                applyVolume();
                // A saved position is applied once and then cleared, so a later prepare does not
                // jump back to it.
                if (savedVideoPosition > 0) {
                    videoView.seekTo(savedVideoPosition);
                    savedVideoPosition = 0;
                }
                if (control != null && !loadingFinishNotified) {
                    loadingFinishNotified = true;
                    control.onMediaLoadingFinish();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackFinished();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.ERROR(TAG, "play error " + what + " " + extra + " " + currentPath);
                loading = false;
                // An ad error is handled like the ad ending, so the flow goes on, while a content
                // error only clears loading. Returning true marks the error handled, so the player
                // shows no error dialog and calls no completion listener.
                if (!isContent()) {
                    onPlaybackFinished();
                }
                return true;
            }
        });
    }

    public void initIMASDK(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void storeImaComponents() {
        storedAdContainer = adContainer;
    }

    public void restoreImaComponents(ViewGroup adContainer) {
        this.adContainer = adContainer != null ? adContainer : storedAdContainer;
    }

    public void clearIMAComponents() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer = null;
        storedAdContainer = null;
    }

    public void setVideoControllerView(VideoControllerView controllerView) {
        this.controllerView = controllerView;
    }

    public void setMotherlodeMediaPlayerControl(MotherlodeMediaPlayerControl control) {
        this.control = control;
    }

    public void setListWidth(int listWidth) {
        this.listWidth = listWidth;
    }

    public int getListWidth() {
        return listWidth;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    /**
     * Keeps the mute setting for the next playback without touching the sound playing now.
     */
    public void setMuteWithoutRefreshSound(boolean mute) {
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            try {
                float volume = mute ? 0f : 1f;
                // The player may already have been released, which is why IllegalStateException is
                // caught.
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // released
            }
        }
    }

    /**
     * Plays a video of the given kind (null for the article's own video).
     */
    public void play(VideoType type, String path) {
        // The type is stored even when the path is empty, so an empty path still changes
        // isContent, though nothing plays.
        videoType = type;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        currentPath = path;
        canceled = false;
        loading = true;
        // Per-video state is reset here, so quarter logging and the loading-finished notice start
        // afresh.
        loggedQuarter = -1;
        loadingFinishNotified = false;
        videoView.setVideoPath(path);
        videoView.start();
        // Removing before posting keeps a single progress loop when play is called again.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
        if (control != null) {
            control.onStartVideo();
        }
    }

    public void playContent(String path) {
        play(null, path);
    }

    public void playVideoAdvert(String path) {
        play(VideoType.AD_VIDEO_ADVERTORIAL, path);
    }

    public void requestPreroll(String adTag) {
        requestAd(VideoType.AD_PREROLL, adTag);
    }

    public void requestInstream(String adTag) {
        requestAd(VideoType.AD_INSTREAM, adTag);
    }

    public void requestPostroll(String adTag) {
        requestAd(VideoType.AD_POSTROLL, adTag);
    }

    /**
     * Asks for a video ad. The ad container holds no ad player here, so no creative comes back:
     * the ad is passed over as if it had ended.
     */
    private void requestAd(VideoType type, String adTag) {
        // Only the type and tag are recorded. Playback is not touched, and currentPath keeps its
        // value.
        videoType = type;
        lastAdRequest = adTag;
        LogUtil.DEBUG(TAG, "ad request " + type + " " + adTag);
        // The finish is posted rather than called directly, so the caller returns before the
        // control's next step runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPlaybackFinished();
            }
        });
    }

    public String getLastAdRequest() {
        return lastAdRequest;
    }

    /**
     * An ad ends by continuing the flow; content ends by going on to the next article's video.
     */
    private void onPlaybackFinished() {
        // The type is captured before it is cleared, because the branch below depends on it.
        VideoType finished = videoType;
        handler.removeCallbacks(progressRunnable);
        // Without a control, the progress loop stops but videoType stays, and nothing moves on.
        if (control == null) {
            return;
        }
        control.onStopVideo();
        control.onMediaComplete();
        // After a preroll or instream ad, the type is cleared and playNext runs. After a postroll,
        // an advertorial or content (null type), playNextArticleVideo runs.
        if (finished == VideoType.AD_PREROLL || finished == VideoType.AD_INSTREAM) {
            videoType = null;
            if (finished == VideoType.AD_INSTREAM) {
                // the content goes on after its instream ad, not another one
                VideoAdManager.getInstance().setForceSkipInstream(true);
            }
            control.playNext();
        } else {
            videoType = null;
            control.playNextArticleVideo();
        }
    }

    public void skipAd() {
        // Content ignores this call. Only an ad is stopped and finished early.
        if (!isContent()) {
            videoView.stopPlayback();
            onPlaybackFinished();
        }
    }

    public void seekTo(int position) {
        // Before prepare, the position is also stored so that onPrepared applies it.
        if (mediaPlayer == null && !isPlaying()) {
            savedVideoPosition = position;
        }
        videoView.seekTo(position);
    }

    public void setSavedVideoPosition(int position) {
        savedVideoPosition = position;
    }

    public void start() {
        videoView.start();
        if (control != null) {
            control.onStartVideo();
        }
    }

    public void pause() {
        videoView.pause();
        if (control != null) {
            control.onStopVideo();
        }
    }

    public void resume() {
        // A canceled player, or one that has never played, is not restarted. Unlike start(), this
        // does not notify the control.
        if (!canceled && !TextUtils.isEmpty(currentPath)) {
            videoView.start();
        }
    }

    public void onResume() {
        // A page that is not on screen stays paused when the activity resumes.
        if (pageSelected) {
            resume();
        }
    }

    public void onPause() {
        // The position is saved so that the next prepare of this video continues from here.
        savedVideoPosition = getCurrentPosition();
        videoView.pause();
    }

    public void onPageSelected() {
        pageSelected = true;
    }

    public void onPageNotSelected() {
        pageSelected = false;
        // pause() also tells the control that the video stopped.
        if (isPlaying()) {
            pause();
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(progressRunnable);
        videoView.stopPlayback();
        // Clearing this marks the media as not prepared, so a later seekTo stores its position.
        mediaPlayer = null;
        loading = false;
    }

    public void deallocate() {
        stopPlayback();
        clearIMAComponents();
        // After this, onPlaybackFinished returns early, so a pending ad finish goes nowhere.
        control = null;
        controllerView = null;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void clearCurrentPath() {
        currentPath = null;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    public boolean isCasting() {
        // Casting is never available in this player.
        return false;
    }

    public void showCastDialog() {
        LogUtil.DEBUG(TAG, "no cast device");
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isContent() {
        // This also holds after an ad finishes, and before any play().
        return videoType == null;
    }

    public boolean isPrerollInstream() {
        return videoType == VideoType.AD_PREROLL || videoType == VideoType.AD_INSTREAM;
    }

    public boolean isPrerollPostrollInstreamVideoAdvert() {
        return videoType != null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * True while the player fills the screen.
     */
    public boolean isFullScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080×1920 screen, the player must be at least 1080 px wide and 1728 px tall (90% of
        // the height).
        return getWidth() >= metrics.widthPixels && getHeight() >= metrics.heightPixels * 0.9f;
    }

    public void resetPreviousVideoLoadingFinishFlag() {
        // This lets onMediaLoadingFinish fire again at the next prepare without a new play().
        loadingFinishNotified = false;
    }

    public void logComScoreVideo(SideMenuModel menu, ArticleListModel article, ArticleListModel.MediaGroup mediaGroup) {
        ComScoreHelper.getInstance().startVideoLogging();
    }

    /**
     * Logs the video view once per quarter watched (0, 25, 50, 75, 100%).
     */
    public void logVideo(SideMenuModel menu, ArticleListModel article, ArticleListModel.MediaGroup mediaGroup, boolean isDeepLink, boolean isRelated, boolean isMpm, String searchKeyword) {
        int duration = getDuration();
        if (duration <= 0 || article == null) {
            return;
        }
        // For a 200000 ms video at 110000 ms, percent is 55, so quarter is 2 and Percent is 50.
        // Seeking can skip quarters: a jump from 10% to 80% logs only 75. The product is an int,
        // so it stays in range only up to about 21.4 million ms.
        int percent = Math.min(100, getCurrentPosition() * 100 / duration);
        int quarter = percent / 25;
        if (quarter <= loggedQuarter) {
            return;
        }
        loggedQuarter = quarter;
        LoggingCentralTracker.LogVideoInfo info = new LoggingCentralTracker.LogVideoInfo();
        // Both times are whole seconds, truncated.
        info.TotalSec = duration / 1000;
        info.ViewThroughSec = getCurrentPosition() / 1000;
        info.Percent = quarter * 25;
        info.Quality = mediaGroup == null ? "" : mediaGroup.getQuality();
        info.SessionId = PixelTrackerHelper.getPlayerId();
        // Playback counts as autoplay unless the controller saw a user interaction, and a missing
        // controller also counts as autoplay.
        info.AutoPlay = controllerView == null || !controllerView.hasUserInteractive();
        LoggingCentralTracker.getInstance().loggingVideo(article, menu, info, isDeepLink, isRelated, isMpm ? "MPM" : "", searchKeyword);
    }
}
