/*
 * Listener for the first animation step. When the button reaches the top-left corner it opens the
 * side menu and posts a ButtonPositionRunnable, which moves the button to the item and passes this
 * listener's listener on as the next step.
 */
package com.zalnodex.manager;

import com.mcservice.mclib.AnimateButtonListener;
import com.zalnodex.activity.MainActivity;

class SideMenuOpenListener implements AnimateButtonListener {
    final FloatingIconManager manager;
    private final MainActivity activity;
    final AnimateButtonListener listener;

    SideMenuOpenListener(FloatingIconManager manager, MainActivity activity, AnimateButtonListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFinishPlayAnimation() {
        activity.openSideMenu();
        // Posting runs the positioning step on a later pass of the handler's queue, after
        // openSideMenu has returned.
        manager.handler.post(new ButtonPositionRunnable(this));
    }
}
