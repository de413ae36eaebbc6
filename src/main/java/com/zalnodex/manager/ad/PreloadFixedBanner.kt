/*
 * Wraps a preloaded banner view and records when it finishes loading, tagging the view and asking
 * the attached holder to resize its cell.
 */
package com.zalnodex.manager.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.zalnodex.R
import com.zalnodex.adapter.holder.AdvertHolder

class PreloadFixedBanner(val publisherAdView: PublisherAdView) {
    var isAdLoaded = false
    /**
     * Assigned after construction; if no holder is attached when the ad loads, no resize happens
     * and only isAdLoaded records the load.
     */
    var advertHolder: AdvertHolder? = null
    init {
        publisherAdView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                isAdLoaded = true
                publisherAdView.setTag(R.id.DfpBannerId, "AdLoaded")
                advertHolder?.adjustCellSize()
            }
        }
    }
}
