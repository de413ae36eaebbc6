/*
 * Callbacks and state queries between a video's controls and the screen that plays it.
 * VideoControllerView calls the press methods from its buttons and reads the queries to pick
 * labels and visibility, and to choose between paired actions, such as pause or start depending on
 * isPlaying.
 */
package com.zalnodex.video;

/**
 * What the video view and its controller ask of the screen that plays a video.
 */
public interface MotherlodeMediaPlayerControl {

    void onStartVideo();

    void onStopVideo();

    void onQualityPress();

    void onStartPress();

    void onPausePress();

    void onReplayPress();

    void onShowFullScreenPress();

    void onShowFullScreenWithListPress();

    void onHideFullScreenWithListPress();

    void onCloseFullScreenPress();

    void onCastStartPress();

    void onCastStopPress();

    void onSeekTo(int position);

    void onSwipeLeft();

    void onSwipeRight();

    /**
     * The argument is the mute state wanted after the click: the controller passes the negation of
     * isMute, so true asks to mute.
     */
    void onVolumeOnClick(boolean mute);

    void onDfpDetailPress();

    void onAdvertorialDetailPress();

    void onAdSkip();

    void onSharePress();

    void onProgress();

    void playNextArticleVideo();

    void playNext();

    void onMediaLoadingFinish();

    void onMediaComplete();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    boolean isPlaying();

    boolean isFullScreen();

    boolean isFullScreenWithList();

    boolean isMute();

    boolean isCasting();

    boolean isAd();

    boolean isLoading();

    boolean isContent();

    boolean isShowADDetailButton();

    boolean isShowQualityButton();
}
