/*
 * Caches fixed banner ad views keyed by ad tag path so they can be reused across screens, and
 * records which side menu and tag path were shown last. Views taken from the cache are detached
 * from their old parent before being returned. clearMap tears down every cached view.
 */
package com.zalnodex.manager.ad

import android.view.ViewGroup
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.zalnodex.R

object BatchFixedBannerAdManager {
    private var lastSeenSideMenuId = ""
    private var lastSeenAdTagPath = ""
    private val adViewsByTagPath : MutableMap<String, PublisherAdView> = mutableMapOf()

    fun clearMap() {
        for (value in adViewsByTagPath.values) {
            value?.apply {
                setTag(R.id.DfpBannerId, "")
                if (adListener != null) {
                    // Fires the failure callback with -1 before destroying the view, so a listener
                    // waiting on it learns it will not load; the loaded tag is reset to empty
                    // first.
                    adListener.onAdFailedToLoad(-1)
                }
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
                destroy()
            }
        }
        adViewsByTagPath.clear()
    }

    fun getAdViewByTagPath(tagPath: String): PublisherAdView? {
        val adView = adViewsByTagPath[tagPath]
        // Detaching the view here lets the caller add it to a new container without a parent
        // conflict.
        adView?.apply {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            return this
        }
        return null
    }

    fun isHasAdView(tagPath: String): Boolean {
        return adViewsByTagPath[tagPath] != null
    }

    fun isHasLastSeenAdTag(sideMenuId: String): Boolean {
        // True only when the same side menu was seen last and a non-empty tag path was recorded
        // for it.
        return sideMenuId == lastSeenSideMenuId && lastSeenAdTagPath.isNotEmpty()
    }

    fun isLastSeenAdTag(sideMenuId: String, tagPath: String): Boolean{
        return sideMenuId == lastSeenSideMenuId && tagPath == lastSeenAdTagPath
    }

    fun saveAdViewByTagPath(tagPath: String, publisherAdView: PublisherAdView) {
        adViewsByTagPath[tagPath] = publisherAdView
    }

    fun setLastSeenAdView(sideMenuId: String, adTagPath: String) {
        lastSeenSideMenuId = sideMenuId
        lastSeenAdTagPath = adTagPath
    }
}
