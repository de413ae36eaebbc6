/*
 * Shows a DFP banner as a floating AnimateButton over the activity and, on click, animates it into
 * the side menu. requestDFPFloatingIcon checks the tag and the close cooldown, builds a
 * PublisherAdView and attaches an AppEventHandler. An "adconfig" event creates animateButton, and
 * onAdLoaded sizes it to the ad and adds it to the decor view. An "adclick" event calls
 * buttonOnClick, which chains animations: to the top-left corner, then opening the menu and moving
 * to the item, then to the item's left edge before switching pages. The helper classes share state
 * through this object's public fields.
 */
package com.zalnodex.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mcservice.mclib.AnimateButton;
import com.mcservice.mclib.AnimateButtonListener;
import com.mcservice.mclib.CampaignSchedule;
import com.mcservice.mclib.CouponCampaign;
import com.mcservice.mclib.DFPCampaign;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.manager.ad.BaseAdManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatingIconManager extends BaseAdManager {

    public static final String TAG = "FloatingIconManager";
    public static FloatingIconManager instance;
    public AnimateButton animateButton;
    public ArrayList<AnimateButton> buttons;
    /**
     * Uses the looper of the thread that first creates the manager; AppEventHandler and
     * SideMenuOpenListener post their work to it.
     */
    public Handler handler = new Handler();
    /**
     * Hit rectangles of the target menu item and of the side menu, each relative to its parent.
     * buttonOnClick fills them, and ButtonPositionRunnable and buttonCallback read them.
     */
    public Rect itemRect = new Rect();
    public Rect menuRect = new Rect();
    public SideMenuModel selectedMenu;
    public SideMenuModel menuParent;
    public float statusBarHeight;

    public static FloatingIconManager getInstance() {
        if (instance == null) {
            // The buttons list is created only here, so the manager must be obtained through
            // getInstance.
            instance = new FloatingIconManager();
            instance.buttons = new ArrayList();
        }
        return instance;
    }

    /**
     * Resolves the campaign's tab to a side-menu entry and records where its view sits, then
     * starts the first animation with a chain of callbacks. The fields it sets (statusBarHeight,
     * selectedMenu, menuParent and the rects) are read later by those callbacks.
     */
    public void buttonOnClick(CouponCampaign campaign, final MainActivity activity) {


        try {
            statusBarHeight = activity.getStatusBarHeight();
            selectedMenu = SideMenuManager.getInstance().getMenuItem(campaign.getTab());
            // An unknown tab leaves the button where it is, with no animation and no page switch.
            if(selectedMenu == null) {
                return;
            }
            menuParent = SideMenuManager.getInstance().findMenuParent(selectedMenu.getMenuId());
            View item = activity.getSideMenuItemView(selectedMenu.getMenuId());
            // A child entry without a view of its own has its parent group located and expanded,
            // so that buttonCallback can find the child's view later.
            if(item == null && menuParent != null) {
                item = activity.getSideMenuItemView(menuParent.getMenuId());
                RecyclerView sideMenuView = (RecyclerView) activity.getSideMenuView();
                if (item != null) {
                    LeftMenuEDSAdapter.MyGroupViewHolder holder = (LeftMenuEDSAdapter.MyGroupViewHolder) sideMenuView.getChildViewHolder(item);
                    activity.expandSideMenu(holder.groupPosition);
                }
            }
            // When no view is found, itemRect and menuRect keep their values from an earlier
            // click.
            if (item != null) {
                item.getHitRect(itemRect);
                activity.getSideMenuView().getHitRect(menuRect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Last step: destroys the banner, detaches the button and switches the page to
        // selectedMenu.
        AnimateButtonListener clickCallback = new AnimateButtonListener() {

            @Override
            public void onFinishPlayAnimation() {
                if (animateButton != null) {
                    PublisherAdView adView = animateButton.findViewById(R.id.DfpBannerId);
                    if (adView != null) {
                        adView.destroy();
                    }

                    ViewGroup parentView = (ViewGroup) animateButton.getParent();
                    if (parentView != null) {
                        parentView.removeView(animateButton);
                    }
                }
                activity.triggerPageSwitch(selectedMenu);
            }

        };

        // Third step: reads the item's rect again, since the group expansion may only now have
        // created its view. It then moves the button to the item's left edge, offset down by the
        // status bar.
        AnimateButtonListener buttonCallback = new AnimateButtonListener() {

            @Override
            public void onFinishPlayAnimation() {
                if (animateButton != null) {
                    View item = activity.getSideMenuItemView(selectedMenu.getMenuId());
                    if (item != null) {
                        item.getHitRect(itemRect);
                    }
                    animateButton.startAnimateToPoint(itemRect.left, itemRect.top + statusBarHeight, clickCallback);
                }
            }

        };

        // Order: move to (0, status bar height); SideMenuOpenListener opens the menu and posts
        // ButtonPositionRunnable; buttonCallback runs; clickCallback runs.
        AnimateButtonListener callback = new SideMenuOpenListener(this, activity, buttonCallback);

        if (animateButton != null) {
            animateButton.startAnimateToPoint(0, activity.getStatusBarHeight(), callback);
        }

    }

    /**
     * Detaches animateButton and every tracked button and empties the list. Afterward onAdLoaded
     * and "adclick" find no button and do nothing.
     */
    public void clearAllButton() {
        removeButtonOnView();
        if (animateButton != null) {
            if (animateButton.getParent() != null) {
                ((ViewGroup) animateButton.getParent()).removeView(animateButton);
            }
        }
        animateButton = null;
        Iterator iterator = this.buttons.iterator();

        while (iterator.hasNext()) {
            RelativeLayout button = (AnimateButton) iterator.next();
            ViewGroup parentView = (ViewGroup) button.getParent();

            if (parentView != null) {
                parentView.removeView(button);
            }
        }

        this.buttons.clear();
    }

    /**
     * The banner inside the button is destroyed only when the button was attached to a parent; the
     * animateButton reference is kept.
     */
    public void removeButtonOnView() {
        if (animateButton != null) {
            ViewGroup parentView = (ViewGroup) animateButton.getParent();
            if (parentView != null) {
                parentView.removeView(animateButton);
                PublisherAdView adView = animateButton.findViewById(R.id.DfpBannerId);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }

    /**
     * Cancels every scheduled campaign and then takes the current button off screen.
     */
    public void removeScheduleDisplayAnimateButton(Context context) {
        CampaignSchedule.getInstance().cancelAllCampaignSchedule();
        removeButtonOnView();
    }

    /**
     * Supplies the height of the menu under the app bar; it is added to the action bar and status
     * bar heights before dividing by density.
     */
    public interface TopMenuGetter {
        float getTopMenuHeight();
    }

    /**
     * @param getter - it can be passed null.
     */
    public void requestDFPFloatingIcon(final MainActivity activity, final AdTagModels.AdTag tag, final TopMenuGetter getter) {
        // A tag needs both a size list and an ad unit id, or no request is made.
        if (tag == null || tag.size == null || tag.tag == null) {
            return;
        }

        // check last close button time
        boolean inCooldown = false;
        // A zero last-close time means no close has been recorded, so there is no cooldown.
        // Example: a close 30,500 ms ago gives interval 30, because the long division drops the
        // fraction. With a cooldown of 60, 60 - 30 > 0, so the request is skipped.
        if (DFPCampaign.lastCloseButtonTime != 0) {
            double interval = (System.currentTimeMillis() - DFPCampaign.lastCloseButtonTime) / 1000;
            inCooldown = DFPCampaign.closeButtonTimeCoolDown - interval > 0;
        }

        if (inCooldown) {
            return;
        }

        // prepare ad view
        List<AdSize> adSizes = new ArrayList<AdSize>();
        // The size format is "WxH" entries joined by commas; for example, "320x50,300x250" yields
        // two AdSizes. An entry that does not parse as two integers throws.
        String[] sizeItems = tag.size.split(",");
        for (String sizeItem : sizeItems) {
            String[] sizeSegment = sizeItem.split("x");
            adSizes.add(new AdSize(Integer.parseInt(sizeSegment[0]), Integer.parseInt(sizeSegment[1])));
        }
        AdSize[] arr = adSizes.toArray(new AdSize[adSizes.size()]);

        final PublisherAdView adView = createAdView(activity);

        // A tag such as "fullpath:/123/unit" uses the text after the first colon, "/123/unit", and
        // stops at any further colon. Any other tag is used as the unit id as is.
        if (tag.tag != null && tag.tag.contains("fullpath:") && tag.tag.split(":").length > 1) {
            adView.setAdUnitId(tag.tag.split(":")[1]);
        } else {
            adView.setAdUnitId(tag.tag);
        }

        adView.setAdSizes(arr);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.destroy();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The ad is shown only if an "adconfig" event has already created animateButton,
                // the ad view is not yet attached and a getter exists; otherwise the loaded ad
                // stays off screen.
                if (animateButton == null) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                if (adView.getParent() != null) {
                    return;
                }

                if (getter == null) {
                    return;
                }

                // The measured size of the loaded ad becomes the size of the floating button.
                adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int adWidth = adView.getMeasuredWidth();
                int adHeight = adView.getMeasuredHeight();
                LogUtil.DEBUG(TAG, "onAdLoaded: Ad width:" + adWidth + " Ad height:" + adHeight);

                RelativeLayout layout = new RelativeLayout(activity);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(adView);
                layout.setClipChildren(false);

                ViewGroup.LayoutParams params = adView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                adView.measure(0, 0);

                adView.setClipChildren(false);
                adView.setClipToPadding(false);

                adView.setId(R.id.DfpBannerId);
                int SDK_INT = Build.VERSION.SDK_INT;

                animateButton.getLayoutParams().height = adHeight;
                animateButton.getLayoutParams().width = adWidth;

                animateButton.addView(layout);
                animateButton.setVisibility(View.VISIBLE);

                layout.bringToFront();

                // Clipping is turned off on the ad's children and their first children so content
                // drawn outside their bounds stays visible. The casts require those children to be
                // ViewGroups.
                final int childCount = adView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ViewGroup adChild = (ViewGroup) adView.getChildAt(i);
                    adChild.setClipChildren(false);
                    adChild.setClipToPadding(false);

                    if (adChild.getChildCount() > 0) {
                        ViewGroup adGrandChild = (ViewGroup) adChild.getChildAt(0);
                        adGrandChild.setClipChildren(false);
                        adGrandChild.setClipToPadding(false);
                    }
                }

                // The button is moved to the decor view so it floats above the activity's content.
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

                if (animateButton.getParent() != null) {
                    ((ViewGroup) animateButton.getParent()).removeView(animateButton);
                }
                rootView.addView(animateButton);
                rootView.setClipChildren(false);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });

        // App events from the creative reach AppEventRunnable through this listener.
        adView.setAppEventListener(new AppEventHandler(this, activity, getter, tag));

        // Loading starts only after both listeners are set, so the load result and app events
        // reach them.
        adView.loadAd(DfpServiceManager.getInstance().getGeoTargetingDFPRequest());
    }

}
