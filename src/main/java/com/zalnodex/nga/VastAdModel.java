/*
 * Contract for list items that can carry an ad: the item stores an ad type and the parsed VAST
 * answer, getters read single VAST addresses and impressions from it, and the DFP tag and sizes
 * are set and read as plain strings.
 */
package com.zalnodex.nga;

/**
 * A list item that can hold a VAST or DFP ad.
 */
public interface VastAdModel {

    boolean isVastAd();

    VastVideoBannerInfo getVastInfo();

    void setVastInfo(VastVideoBannerInfo vastInfo);

    void setVastInfoToMv(VastVideoBannerInfo vastInfo, MediaVideo mediaVideo);

    AdvertisementType getAdvertisementType();

    void setAdvertisementType(AdvertisementType advertisementType);

    String getVastAdVideoPath();

    String getVastAdVideoPlayImpression();

    String getVastAdVideoClickThrough();

    String getVastAdVideoBannerImpression();

    String getVastAdBannerClickThrough();

    String getVastAdWallBannerImpression();

    String getDfpAdTag();

    void setDfpAdTag(String dfpAdTag);

    String getDfpSize();

    void setDfpSize(String dfpSize);

    String getDfpVsize();

    void setDfpVsize(String dfpVsize);

    void setItemId(int itemId);
}
