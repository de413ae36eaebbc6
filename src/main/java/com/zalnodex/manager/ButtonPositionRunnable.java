/*
 * Moves the floating button toward the side-menu item once the menu has opened. It reads the rects
 * and status bar height that buttonOnClick stored, and passes on the listener that runs after this
 * animation ends.
 */
package com.zalnodex.manager;

class ButtonPositionRunnable implements Runnable {
    private final SideMenuOpenListener sideMenuOpenListener;

    ButtonPositionRunnable(SideMenuOpenListener sideMenuOpenListener) {
        this.sideMenuOpenListener = sideMenuOpenListener;
    }

    @Override
    public void run () {
        if (sideMenuOpenListener.manager.animateButton != null) {
            float x = sideMenuOpenListener.manager.itemRect.width();
            // Example: menu top 0, item top 300 and status bar 72 give y = 372. The x value is the
            // item's width.
            float y = sideMenuOpenListener.manager.menuRect.top + sideMenuOpenListener.manager.itemRect.top + sideMenuOpenListener.manager.statusBarHeight;
            sideMenuOpenListener.manager.animateButton.startAnimateToPoint(x, y, sideMenuOpenListener.listener);
        }
    }
}
