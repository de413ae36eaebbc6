/*
 * Plain mutable holder with no checks: every field starts at zero, false or null and changes only
 * through its own setter.
 */
package com.zalnodex.nga;

import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.video.MotherLodeVideoView;

/**
 * Playback state of a video handed back from the full screen player: position, path, kind and
 * whether it was paused or muted.
 */
public class VideoStatus {

    /**
     * Playback position as an int, whose unit is up to whoever fills it, since nothing here
     * converts it.
     */
    private int videoTime;
    private boolean mute;
    /**
     * pause and mute are independent flags, so a status can be both paused and muted.
     */
    private boolean pause;
    private String videoPath;
    /**
     * mediaGroup and videoType hold the references passed to their setters as they are, with no
     * copy and no null check.
     */
    private ArticleListModel.MediaGroup mediaGroup;
    private MotherLodeVideoView.VideoType videoType;

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public ArticleListModel.MediaGroup getMediaGroup() {
        return mediaGroup;
    }

    public void setMediaGroup(ArticleListModel.MediaGroup mediaGroup) {
        this.mediaGroup = mediaGroup;
    }

    public MotherLodeVideoView.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(MotherLodeVideoView.VideoType videoType) {
        this.videoType = videoType;
    }
}
