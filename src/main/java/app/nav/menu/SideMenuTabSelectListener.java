/*
 * Responds to a top-menu tab selection by updating the selected side-menu item and logging a
 * top-menu event. When Utils.isHKN() is false, it resets the top pager to page 0 and follows the
 * tab's action as a deep link. In that case the side-menu id comes from the parsed link, or from
 * the fragment's category id when parsing yields null. Otherwise the id comes from the fragment's
 * prebuilt deep-link list.
 */
package app.nav.menu;

import com.zalnodex.customview.SlidingTabLayout;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.Utils;

public class SideMenuTabSelectListener implements SlidingTabLayout.onTabListener {
    public final BaseContainerFragment fragment;

    public void onTabItem(int position) {
        if (!Utils.isHKN()) {
            this.fragment.topMenuViewPager.setCurrentItem(0);
            // The position wraps modulo the top-menu size, so position 7 with 3 items reads item
            // 1. An empty top menu makes the modulo throw ArithmeticException.
            String action = this.fragment.currentMenu.getTopMenu().get(position % this.fragment.currentMenu.getTopMenu().size()).getAction();
            DeepLinkManager.getInstance().excuteReDirect(null, this.fragment.mMainActivity, action);
            DeepLinkManager.DeepLinkModel deepLink = DeepLinkManager.getInstance().parseDeepLink(action);
            SideMenuModel sideMenuModel = null;
            if (deepLink != null) {
                this.fragment.mMainActivity.setLeftMenuSelectedItem(deepLink.getSideBarMenuId());
                sideMenuModel = SideMenuManager.getInstance().getMenuItem(deepLink.getSideBarMenuId());
            } else {
                this.fragment.mMainActivity.setLeftMenuSelectedItem(this.fragment.catId);
                sideMenuModel = SideMenuManager.getInstance().getMenuItem(this.fragment.catId);
            }
            // No event is logged when no menu item matches the chosen id.
            if (sideMenuModel != null) {
                LoggingCentralTracker.getInstance().logTopMenuEvent(this.fragment.getSideMenuLoggingModel(sideMenuModel), true);
                return;
            }
            return;
        }
        // Uses the same wrapped index into deepLinkList, which must hold an entry for every
        // top-menu index.
        this.fragment.mMainActivity.setLeftMenuSelectedItem(this.fragment.deepLinkList.get(position % this.fragment.currentMenu.getTopMenu().size()).getSideBarMenuId());
        LoggingCentralTracker tracker = LoggingCentralTracker.getInstance();
        tracker.logTopMenuEvent(this.fragment.getSideMenuLoggingModel(SideMenuManager.getInstance().getMenuItem(this.fragment.deepLinkList.get(position % this.fragment.currentMenu.getTopMenu().size()).getSideBarMenuId())), true);
    }

    public SideMenuTabSelectListener(BaseContainerFragment baseContainerFragment) {
        this.fragment = baseContainerFragment;
    }
}
