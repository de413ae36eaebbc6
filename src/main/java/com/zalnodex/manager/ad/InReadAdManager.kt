/*
 * Builds in-read ad views for article content and loads them with request parameters taken from
 * the article. createInReadAdView must run first. It wires a listener that forwards each event to
 * the optional caller listener, marks the view "AdLoaded" on success, and sets the unit id and
 * sizes from the ad tag. loadAd then sends the request. createAdView comes from BaseAdManager.
 */
package com.zalnodex.manager.ad

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.zalnodex.R
import com.zalnodex.manager.CustomParamManager
import com.zalnodex.manager.DfpServiceManager
import com.zalnodex.network.model.motherlode.adtag.AdTagModels
import com.zalnodex.network.model.motherlode.article.ArticleListModel

object InReadAdManager : BaseAdManager() {

    fun createInReadAdView(context: Context,adTag: AdTagModels.AdTag, adListener: AdListener? ): PublisherAdView{
        val inReadAdView : PublisherAdView = createAdView(context)

        inReadAdView.apply {
            // This inner listener always runs, so the loaded tag is set even when the caller
            // passes a null listener.
            this.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adListener?.onAdFailedToLoad(errorCode)
                }
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The other managers in this package reset this same tag to empty when tearing
                    // a view down, so it marks whether the view currently holds a loaded ad.
                    setTag(R.id.DfpBannerId, "AdLoaded")
                    adListener?.onAdLoaded()
                }
                override fun onAdOpened() {
                    super.onAdOpened()
                    adListener?.onAdOpened()
                }
                override fun onAdClosed() {
                    super.onAdClosed()
                    adListener?.onAdClosed()
                }
                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    adListener?.onAdLeftApplication()
                }
            }

            adUnitId = adTag.tag
            // Spreads the tag's size array so the view accepts every listed size.
            setAdSizes(*adTag.adSize)
            videoController.setVideoLifecycleCallbacks(object :
                VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            })
        }
        return inReadAdView
    }

    fun loadAd(inReadAdView: PublisherAdView,articleListModel : ArticleListModel) {
        // Passes null as the first argument and the article model as the second; the resulting
        // parameters are wrapped into a geo-targeting request.
        val dfpParam = CustomParamManager.getInstance().getDFPExtraParams(null, articleListModel)
        val adRequest = DfpServiceManager.getInstance().getGeoTargetingDFPRequest(dfpParam)
        inReadAdView.loadAd(adRequest)
    }

}
