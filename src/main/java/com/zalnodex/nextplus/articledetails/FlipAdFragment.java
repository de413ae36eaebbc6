/*
 * Shows one ad, taken from the tag in its arguments, as a full page of the article pager. The view
 * starts as an empty FrameLayout. loadAd builds an ad view through AdManager, centres it in the
 * frame and requests the ad, and a second call does nothing while adView is set. onDestroyView
 * destroys and clears the ad view, so a recreated view can load a new ad.
 */
package com.zalnodex.nextplus.articledetails;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.pojo.AdTag;

import java.util.ArrayList;

/**
 * Full page ad between articles. The ad is requested the first time the page is shown.
 */
public class FlipAdFragment extends Fragment {
	public static final String ARGUMENT_KEY_AD_TAG = "ad_tag";

	private FrameLayout adContainer;
	private PublisherAdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adContainer = new FrameLayout(getActivity());
		return adContainer;
	}

	/**
	 * A page shown before its view existed gets its ad once it is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only a page whose user-visible hint is set loads its ad here, so pages built off screen
		// do not request one on resume.
		if (getUserVisibleHint()) {
			loadAd();
		}
	}

	public void loadAd() {
		// Returns early when an ad is already placed, when the view has not been created yet, or
		// when the fragment has no activity.
		if (adView != null || adContainer == null || getActivity() == null) {
			return;
		}
		AdTag adTag = getArguments().getParcelable(ARGUMENT_KEY_AD_TAG);
		if (adTag == null) {
			return;
		}
		ArrayList<AdTag> adTags = new ArrayList<AdTag>();
		adTags.add(adTag);
		AdManager adManager = new AdManager(getActivity(), null);
		// Only the first ad view returned is used. If AdManager returns none, the page stays
		// empty.
		ArrayList<PublisherAdView> adViews = adManager.getAdViews(adTags, AdManager.AD_TYPE_FLIP);
		if (adViews.size() > 0) {
			adView = adViews.get(0);
			adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			adView.loadAd(adManager.getAdRequest());
		}
	}

	@Override
	public void onDestroyView() {
		if (adView != null) {
			// Clearing the field after destroy lets loadAd build a new ad view if the view is
			// created again.
			adView.destroy();
			adView = null;
		}
		super.onDestroyView();
	}
}
