/*
 * Shows one banner ad inside an article list cell and sizes the cell to fit it. Binding first
 * empties the container and collapses it to zero height. It then takes one of two paths. On HKML
 * the banner comes from FixedBannerAdManager by menu id and the item's absolute ad position, and
 * is sized at once. Otherwise a preloaded banner is found by the path of the item's first ad tag;
 * it is sized through adjustCellSize if it has loaded, or else given this holder through
 * setAdvertHolder. cleanupPublisherAdView detaches the banner kept in publisherAdView.
 */
package com.zalnodex.adapter.holder;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.ad.FixedBannerAdManager;
import com.zalnodex.manager.ad.PreloadFixedBanner;
import com.zalnodex.manager.ad.PreloadFixedBannerAdManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

public class AdvertHolder extends BaseViewHolder implements BaseHolderInterface<ArticleListModel> {

    public static int getLayoutResourceId() {
        return R.layout.listcell_article_item_advert;
    }

    /**
     * Container the banner is added to; its layout height is what collapses or expands the cell.
     */
    public final ViewGroup item_container;
    public PublisherAdView publisherAdView;
    public String menuId;

    public AdvertHolder(View itemView) {
        super(itemView);
        item_container = (ViewGroup) itemView.findViewById(R.id.item_container);
    }

    @Override
    public void onBindViewHolder(final ArticleListModel itemModel) {
        onBindViewHolder(itemModel, null);
    }

    public void onBindViewHolder(final ArticleListModel itemModel, final SideMenuModel menuModel) {
        menuId = menuModel != null ? menuModel.getMenuId() : null;
        // A recycled holder may still show a previous banner, so the container is emptied first
        // and collapsed; a cell that gets no ad stays at height zero.
        item_container.removeAllViews();
        if (Utils.isHKML()) {
            item_container.getLayoutParams().height = 0;
            // A null result leaves the cell collapsed.
            PublisherAdView bannerAdView = FixedBannerAdManager.getInstance().getFixedBanner(menuId, itemModel.getAdAbsolutePosition());
            if (bannerAdView != null) {
                bannerAdView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                DisplayMetrics displayMetrics = (DisplayMetrics) bannerAdView.getTag(R.id.DisplayMetrics);
                int adWidth = bannerAdView.getMeasuredWidth();
                int containerWidth = adWidth;
                float scale = 1.0f;
                if (displayMetrics != null) {
                    containerWidth = displayMetrics.widthPixels;
                    // Scales the banner to fill the display width: an ad measured at 320 px on a
                    // 1080 px wide display gets scale 3.375. Without DisplayMetrics in the tag the
                    // ad keeps its own width and scale 1.
                    scale = (float) containerWidth / adWidth;
                }
                bannerAdView.setScaleX(scale);
                bannerAdView.setScaleY(scale);
                int containerHeight = 0;
                // Height stays zero unless the DfpBannerId tag is the string AdLoaded in any
                // letter case; with the numbers above, a 50 px tall ad gives (int) 168.75 = 168.
                if (bannerAdView.getTag(R.id.DfpBannerId) instanceof String && ((String) bannerAdView.getTag(R.id.DfpBannerId)).equalsIgnoreCase("AdLoaded")) {
                    containerHeight = (int) (bannerAdView.getMeasuredHeight() * scale);
                }
                if (containerHeight == 0) {
                    item_container.getLayoutParams().height = 0;
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(containerWidth, containerHeight);
                    item_container.addView(bannerAdView, params);
                    item_container.getLayoutParams().height = containerHeight;
                    FixedBannerAdManager.getInstance().trackingDFPDebugMenuMode(item_container, bannerAdView, params);
                }
            }
        } else {
            item_container.getLayoutParams().height = 0;
            if (itemModel.getAdTags() != null && !itemModel.getAdTags().isEmpty()) {
                FixedBannerAdManager.getInstance();
                ((AdTagModels.AdTag) itemModel.getAdTags().get(0)).getTag().contains("archive_art_list");

                // Only the first ad tag is used for the lookup; a null or empty tag list leaves
                // the cell collapsed.
                PreloadFixedBanner preloadFixedBanner = PreloadFixedBannerAdManager.INSTANCE.getPreloadFixedBannerByTagPath(((AdTagModels.AdTag) itemModel.getAdTags().get(0)).tag);
                if(preloadFixedBanner == null) {
                    return;
                }
                publisherAdView = preloadFixedBanner.getPublisherAdView();
                if (preloadFixedBanner.isAdLoaded()) {
                    try {
                        // Exceptions from sizing are printed and swallowed, so the bind itself
                        // does not fail.
                        adjustCellSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Not loaded yet: the preloaded banner is handed this holder, and the cell
                    // stays at height zero for now.
                    preloadFixedBanner.setAdvertHolder(this);
                }
            }
        }
    }

    /**
     * Same sizing as the HKML branch of the bind, applied to publisherAdView, which must be
     * non-null. The banner is added only when its scaled height is non-zero.
     */
    public void adjustCellSize() {
        publisherAdView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics displayMetrics = (DisplayMetrics) publisherAdView.getTag(R.id.DisplayMetrics);
        int adWidth = publisherAdView.getMeasuredWidth();
        int containerWidth = adWidth;
        float scale = 1.0f;
        if (displayMetrics != null) {
            containerWidth = displayMetrics.widthPixels;
            scale = (float) containerWidth / adWidth;
        }
        publisherAdView.setScaleX(scale);
        publisherAdView.setScaleY(scale);
        int containerHeight = 0;
        if (publisherAdView.getTag(R.id.DfpBannerId) instanceof String && ((String) publisherAdView.getTag(R.id.DfpBannerId)).equalsIgnoreCase("AdLoaded")) {
            containerHeight = (int) (publisherAdView.getMeasuredHeight() * scale);
        }
        if (containerHeight == 0) {
            item_container.getLayoutParams().height = 0;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(containerWidth, containerHeight);
            item_container.addView(publisherAdView, params);
            item_container.getLayoutParams().height = containerHeight;
            FixedBannerAdManager.getInstance().trackingDFPDebugMenuMode(item_container, publisherAdView, params);
        }
    }

    /**
     * Clears the ad and app-event listeners, detaches the banner from its parent and drops the
     * reference, so adjustCellSize needs a new bind before it can run again. Exceptions are logged
     * under the BaseViewHolder tag instead of being thrown.
     */
    public void cleanupPublisherAdView() {
        try {
            if (publisherAdView != null) {
                if (publisherAdView.getAdListener() != null) {
                    publisherAdView.setAdListener(null);
                }
                if (publisherAdView.getAppEventListener() != null) {
                    publisherAdView.setAppEventListener(null);
                }
                if (publisherAdView.getParent()!=null && publisherAdView.getParent() instanceof ViewGroup) {
                    ((ViewGroup)publisherAdView.getParent()).removeView(publisherAdView);
                }
                publisherAdView = null;
                System.gc();
            }
        } catch (Exception e) {
            LogUtil.DEBUG("BaseViewHolder", "cleanupPublisherAdView exception: " + e);
        }
    }

}
