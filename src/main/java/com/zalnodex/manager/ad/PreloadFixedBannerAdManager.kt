/*
 * Holds preloaded fixed banners by ad tag path so a screen can reuse a banner that is loading or
 * already loaded. Retrieval detaches the view from its old parent. clearMap notifies, detaches and
 * destroys each view, drops its holder reference and empties the map.
 */
package com.zalnodex.manager.ad

import android.view.ViewGroup
import com.zalnodex.R

object PreloadFixedBannerAdManager {

    private val preloadFixedBannersByTagPath : MutableMap<String, PreloadFixedBanner> = mutableMapOf()

    fun clearMap() {
        for (value in preloadFixedBannersByTagPath.values) {
            value.let {
                it?.publisherAdView?.apply {
                    setTag(R.id.DfpBannerId, "")
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(-1)
                    }
                    if (parent != null) {
                        (parent as ViewGroup).removeView(this)
                    }
                    destroy()
                }
            }
            value.let {
                // Drops the holder so a late load callback on this banner no longer resizes a
                // cell.
                it?.advertHolder = null
            }
        }
        preloadFixedBannersByTagPath.clear()
    }

    fun getPreloadFixedBannerByTagPath(tagPath: String): PreloadFixedBanner? {
        preloadFixedBannersByTagPath[tagPath]?.let {
            it.publisherAdView.parent?.apply {
                (this as ViewGroup).removeView(it.publisherAdView)
            }
            // Reading the map again returns the same entry that let captured.
            return preloadFixedBannersByTagPath[tagPath]
        }
        return null
    }

    fun isHasAdView(tagPath: String): Boolean {
        return preloadFixedBannersByTagPath[tagPath]?.publisherAdView != null
    }

    fun savePreloadFixedBannerByTagPath(tagPath: String, preloadFixedBanner: PreloadFixedBanner) {
        preloadFixedBannersByTagPath[tagPath] = preloadFixedBanner
    }
}
