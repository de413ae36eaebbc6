/*
 * Acts on one ad app event. If the last attached fragment is an ArticleDetailContainerFragment, it
 * clears every floating button and stops. An "adconfig" event builds a DFPCampaign from the event
 * value, pads it below the top bars and replaces the floating AnimateButton with a new one. An
 * "adclick" event sets the campaign's tab and starts the click animation through
 * FloatingIconManager.buttonOnClick.
 */
package com.zalnodex.manager;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.mcservice.mclib.AnimateButton;
import com.mcservice.mclib.CouponCampaign;
import com.mcservice.mclib.DFPCampaign;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;

class AppEventRunnable implements Runnable {
    private final AppEventHandler appEventHandler;
    private final String eventName;
    private final String eventValue;

    AppEventRunnable(AppEventHandler appEventHandler, String eventName, String eventValue) {
        this.appEventHandler = appEventHandler;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {
        FragmentManager fm = appEventHandler.activity.getSupportFragmentManager();

        // The last fragment in the list is treated as the current page, so at least one fragment
        // must be attached.
        int index = fm.getFragments().size() - 1;
        if (fm.getFragments().get(index) instanceof ArticleDetailContainerFragment) {
            appEventHandler.manager.clearAllButton();
            return;
        }

        if (eventName.contentEquals("adconfig")) {
            // The top padding needs the top menu height, so a config event without a getter is
            // ignored.
            if (appEventHandler.getter == null) {
                return;
            }
            CouponCampaign campaign = new DFPCampaign(eventValue);
            // The cooldown is static on DFPCampaign, so it is shared by every campaign and read by
            // requestDFPFloatingIcon. It throws NumberFormatException when showAfterHide is not
            // numeric.
            DFPCampaign.closeButtonTimeCoolDown = Float.parseFloat(appEventHandler.tag.showAfterHide);
            // A zero TTL from the event falls back to the tag's hideAfterDisplay value.
            if (campaign.getTtl() == 0) {
                campaign.setTtl(Float.parseFloat(appEventHandler.tag.hideAfterDisplay));
            }

            // calculate padding for DFP floating
            DisplayMetrics metrics = new DisplayMetrics();

            Display display = appEventHandler.activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);

            final float topBarsHeight;
            int appBarHeight = appEventHandler.activity.getActionBarHeight();
            topBarsHeight = appBarHeight + appEventHandler.activity.getStatusBarHeight();

            // Example: an action bar of 168 px, a status bar of 72 px and a top menu of 120 px sum
            // to 360; at density 3.0 this rounds to 120, giving the padding "120,0,0,0".
            int dfpPaddingTop = Math.round((topBarsHeight + appEventHandler.getter.getTopMenuHeight()) / metrics.density);
            campaign.setPadding(dfpPaddingTop + ",0,0,0");

            // Old buttons are detached from their parents before the list is cleared, so none
            // stays on screen untracked.
            for (AnimateButton button : appEventHandler.manager.buttons) {
                ViewGroup parentView = (ViewGroup) button.getParent();
                if (parentView != null) {
                    parentView.removeView(button);
                }
            }
            appEventHandler.manager.buttons.clear();

            if (appEventHandler.manager.animateButton != null) {
                appEventHandler.manager.animateButton.removeFromParentView();
                appEventHandler.manager.animateButton.removeAllViews();
            }
            appEventHandler.manager.animateButton = null;
            // The new button is not attached yet; onAdLoaded in FloatingIconManager sizes it and
            // adds it to the decor view. Keeping it in buttons lets clearAllButton remove it
            // later.
            appEventHandler.manager.animateButton = new AnimateButton(appEventHandler.activity, campaign);
            appEventHandler.manager.buttons.add(appEventHandler.manager.animateButton);
        } else if (eventName.contentEquals("adclick")) {
            // A click that arrives before any config has created a button does nothing.
            if(appEventHandler.manager.animateButton != null) {
                appEventHandler.manager.animateButton.mCampaign.setTab(eventValue);
                appEventHandler.manager.buttonOnClick(appEventHandler.manager.animateButton.mCampaign, appEventHandler.activity);
            }
        }
    }
}
