/*
 * Shows a full-page flip ad as one page of the article detail screen. When the page is selected,
 * it clears the action bar menu, shows the spinner, requests a flip-ad banner from FlipAdManager,
 * and tells an ArticleDetailContainerFragment parent to update its meter counter. The ad tag for
 * that request is built from the side menu and theme ids read in onViewCreated. populateFlipAd
 * swaps the ad area's content for a GIF picked by build: a fixed TWML image, a clickable HKN
 * image, or a random one of three. FlipAdManager's publisher view is paused, resumed and released
 * along with the fragment's pause, resume and page deselection.
 */
package com.zalnodex.fragment.page.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseFragment;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.FlipAdManager;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import app.article.detail.flipad.listener.FlipAdClickListener;
import app.article.detail.FlipAdListener;

import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class ArticleDetailFlipAdFragment extends BaseFragment {
    public View fullPageAdRootLayout;
    public LinearLayout fullPageAdLayout;
    /**
     * This and themeId are read from the arguments in onViewCreated; they stay null without
     * arguments and are passed as-is to AdTagManager.
     */
    public String sideMenuId;
    public String themeId;
    public View refreshLayout;
    public ProgressBar loadingProgressBar;

    /**
     * Pool for builds that are neither TWML nor HKN. nextInt(3) yields 0, 1 or 2, so each image
     * has an equal chance on every populate.
     */
    public static final int[] flipAdImageIds = new int[]{R.drawable.flipad_0, R.drawable.flipad_1, R.drawable.flipad_2};
    /**
     * Only index 0 is ever read, so extra entries would never be shown.
     */
    public static final int[] twFlipAdImageIds = new int[]{R.drawable.flipad_twad};

    /**
     * Does nothing until onViewCreated has bound fullPageAdLayout and while the fragment is
     * detached. Clearing the layout first means repeated calls leave exactly one image.
     */
    public static void populateFlipAd(ArticleDetailFlipAdFragment articleDetailFlipAdFragment) {

        if (articleDetailFlipAdFragment.fullPageAdLayout != null && articleDetailFlipAdFragment.getActivity() != null) {
            articleDetailFlipAdFragment.fullPageAdLayout.removeAllViews();
            GifImageView gifImageView = new GifImageView(articleDetailFlipAdFragment.getActivity());
            // Only the HKN branch sets this, so on other builds the image gets a null click
            // listener.
            View.OnClickListener flipAdClickListener = null;

            if (Utils.isTWML()) {
                gifImageView.setImageResource(twFlipAdImageIds[0]);

            } else if (Utils.isHKN()) {
                gifImageView.setImageResource(R.drawable.flipad_hkn);
                flipAdClickListener = new FlipAdClickListener(articleDetailFlipAdFragment);

            } else {
                Random rand = new Random();
                int imageIndex = rand.nextInt(flipAdImageIds.length);
                gifImageView.setImageResource(flipAdImageIds[imageIndex]);
            }

            // FIT_CENTER keeps the GIF's aspect ratio inside the match-parent bounds set two lines
            // below.
            gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gifImageView.setOnClickListener(flipAdClickListener);
            articleDetailFlipAdFragment.fullPageAdLayout.addView(gifImageView);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.DEBUG("ArticleDetailFlipAdFragment", "onAttach");
        super.onAttach(activity);
        // The ad page contributes no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_article_detail;
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void updateDataByLocal() {
    }

    /**
     * A fresh banner request is made on every selection, using an ad tag built from the current
     * sideMenuId and themeId with the slot name "FlipAd".
     */
    public void onPageSelected() {
        showOptionMenu();
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        FlipAdManager.getInstance().requestFlipAdBanner(getActivity(), AdTagManager.getInstance().getAdTag(sideMenuId, themeId, "FlipAd"), new FlipAdListener(ArticleDetailFlipAdFragment.this));

        if (getParentFragment() != null && getParentFragment() instanceof ArticleDetailContainerFragment) {
            ((ArticleDetailContainerFragment) getParentFragment()).updateMeterCounterInfo(false);
        }
    }

    @Override
    public void onPause() {
        // Pauses the ad view before the fragment's own pause; onResume mirrors this by resuming
        // after super.
        FlipAdManager.getInstance().pausePublisherAdView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FlipAdManager.getInstance().resumePublisherAdView();
    }

    public void onPageNotSelected() {
        // Releases the ad view instead of pausing it, and onPageSelected starts a new request when
        // the page returns.
        FlipAdManager.getInstance().releasePublisherAdView();
    }

    @Override
    public void onViewCreated(View view) {
        if (getArguments() != null) {
            sideMenuId = getArguments().getString("arg_side_menu_id");
            themeId = getArguments().getString("arg_theme_id");
        }
        fullPageAdRootLayout = view.findViewById(R.id.fragment_article_details_fullpagead_rootlayout);
        fullPageAdLayout = view.findViewById(R.id.fragment_article_details_fullpagead);
        refreshLayout = view.findViewById(R.id.fragment_article_details_refresh_layout);
        loadingProgressBar = mCreatedView.findViewById(R.id.progressbar_network_loading);

        // The page opens in loading state: the article refresh layout is hidden, and the ad
        // container and spinner are shown.
        refreshLayout.setVisibility(View.GONE);
        fullPageAdRootLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void showOptionMenu() {
        if (getActionBarMenuLayout() != null) {
            getActionBarMenuLayout().removeAllViews();
        }
    }
}
