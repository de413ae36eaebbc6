package com.zalnodex.nga;

import java.io.Serializable;

/**
 * What a VAST answer gave for an ad slot: its ids, impression and banner or video parts.
 */
public class VastVideoBannerInfo implements Serializable {

    public String adId;
    public String adTitle;
    public String impression;
    public BannerInfo bannerInfo = new BannerInfo();
    public VideoInfo videoInfo = new VideoInfo();

    public static class BannerInfo implements Serializable {
        public String img;
        public int width;
        public int height;
        public String trackingEvent;
        public String nonLinearClickThrough;
    }

    public static class VideoInfo implements Serializable {
        public String video;
        public String clickThrough;
    }
}
