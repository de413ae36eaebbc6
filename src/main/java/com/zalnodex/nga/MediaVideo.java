/*
 * Article video that keeps the MediaImage fields for its still picture and adds the video, videos
 * and snsUrl strings.
 */
package com.zalnodex.nga;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A video of a stored article: its still image and stream addresses.
 */
public class MediaVideo extends MediaImage {

    public String video;
    public String videos;
    public String snsUrl;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getVideos() {
        return videos;
    }

    public void setSnsUrl(String snsUrl) {
        this.snsUrl = snsUrl;
    }

    public String getSnsUrl() {
        return snsUrl;
    }

    /**
     * Unlike MediaImage, validity rests only on the two stream fields, so a video with no still
     * image still counts.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(video) || !TextUtils.isEmpty(videos);
    }
}
