package com.zalnodex.nga;

/**
 * Kind of ad an article slot holds.
 */
public enum AdvertisementType {
    None,
    VastVideoAd,
    VastBannerAd
}
