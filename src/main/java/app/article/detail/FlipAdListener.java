/*
 * Reacts to load results for the full-page flip ad. On failure it hides the spinner, releases the
 * shared ad view held by FlipAdManager and asks the fragment to populate again. On success it
 * moves the shared banner into the fragment's full-page layout, scaled to the width stored in the
 * banner's tag. Close, open and leave-application events only defer to the base listener.
 */
package app.article.detail;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.R;
import com.zalnodex.fragment.page.detail.ArticleDetailFlipAdFragment;
import com.zalnodex.manager.ad.FlipAdManager;

public class FlipAdListener extends AdListener {
    public final ArticleDetailFlipAdFragment fragment;

    public void onAdClosed() {
        super.onAdClosed();
    }

    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (this.fragment.loadingProgressBar != null) {
            this.fragment.loadingProgressBar.setVisibility(View.GONE);
        }
        FlipAdManager.getInstance().releasePublisherAdView();
        ArticleDetailFlipAdFragment.populateFlipAd(this.fragment);
    }

    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public void onAdOpened() {
        super.onAdOpened();
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.fragment.loadingProgressBar != null) {
            this.fragment.loadingProgressBar.setVisibility(View.GONE);
        }
        if (this.fragment.fullPageAdLayout != null) {
            this.fragment.fullPageAdLayout.removeAllViews();
            PublisherAdView flipAdBanner = FlipAdManager.getInstance().getFlipAdBanner();
            if (flipAdBanner != null && this.fragment.getActivity() != null) {
                // An Android view can have only one parent, so the banner is detached from any
                // earlier container before it is added here. removeAllViews empties that whole old
                // container.
                if (flipAdBanner.getParent() != null) {
                    ((ViewGroup) flipAdBanner.getParent()).removeAllViews();
                }
                // Measuring with 0, 0 (unspecified specs) gives the banner's natural size, which
                // is the base for scaling.
                flipAdBanner.measure(0, 0);
                DisplayMetrics displayMetrics = (DisplayMetrics) flipAdBanner.getTag(R.id.DisplayMetrics);
                int measuredWidth = flipAdBanner.getMeasuredWidth();
                int width = measuredWidth;
                // Without DisplayMetrics in the tag, the width stays the measured width, giving a
                // scale of 1.
                if (displayMetrics != null) {
                    width = displayMetrics.widthPixels;
                }
                // Scale the banner so it fills the target width
                float scale = ((float) width) / measuredWidth;
                flipAdBanner.setScaleX(scale);
                flipAdBanner.setScaleY(scale);
                // Height uses the same factor: a 320x50 banner on a 1080px-wide screen gives scale
                // 3.375 and a height of 168.
                int measuredHeight = (int) (flipAdBanner.getMeasuredHeight() * scale);
                // When the height comes out as zero, nothing is added and the fragment is asked to
                // populate the ad again.
                if (measuredHeight != 0) {
                    this.fragment.fullPageAdLayout.addView(flipAdBanner, new LinearLayout.LayoutParams(width, measuredHeight));
                    this.fragment.fullPageAdLayout.setGravity(Gravity.CENTER);
                    this.fragment.fullPageAdLayout.getLayoutParams().height = measuredHeight;
                    FlipAdManager.getInstance().trackingDFPDebugMenuMode(this.fragment.fullPageAdLayout, flipAdBanner, null);
                    return;
                }
                ArticleDetailFlipAdFragment.populateFlipAd(this.fragment);
            }
        }
    }

    public FlipAdListener(ArticleDetailFlipAdFragment articleDetailFlipAdFragment) {
        this.fragment = articleDetailFlipAdFragment;
    }
}
