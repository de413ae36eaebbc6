/*
 * When run, opens the sorting bar by clicking its open button. After 3.5 seconds it clicks the
 * close button, but only if the bar is still open, auto-close is on and a close button exists.
 */
package app.ui.view;

import android.os.Handler;

import com.zalnodex.customview.SortingBarView;

public class SortingBarAutoClick implements Runnable {
    public final SortingBarView sortingBarView;

    public void run() {
        if (this.sortingBarView.openButton != null) {
            this.sortingBarView.openButton.performClick();
        }
        // A no-argument Handler binds to the calling thread's looper, so run must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (SortingBarAutoClick.this.sortingBarView.sortingBarStatus == SortingBarView.SortingBarStatus.BAR_ON_OPEN && SortingBarAutoClick.this.sortingBarView.isAutoClose && SortingBarAutoClick.this.sortingBarView.closeButton != null) {
                    SortingBarAutoClick.this.sortingBarView.closeButton.performClick();
                }
            }
        }, 3500);
    }

    public SortingBarAutoClick(SortingBarView sortingBarView) {
        this.sortingBarView = sortingBarView;
    }
}
