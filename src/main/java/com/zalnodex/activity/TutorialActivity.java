/*
 * Runs a swipeable tutorial of full-screen images with a page indicator and two exit buttons.
 * onCreate wires both buttons to one shared click listener, which records the exit in
 * SettingManager and TutorialManager before finishing, and then builds the pager adapter. The
 * adapter chooses its slide list once, in its constructor, from the Utils build checks, the latest
 * GeoManager region and the SettingManager district setting. The pager then inflates one image
 * page per slide on demand.
 */
package com.zalnodex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.databasemodel.GeoDbItem;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.TutorialManager;
import com.zalnodex.utils.CirclePageIndicator;
import com.zalnodex.utils.Utils;

public class TutorialActivity extends BaseFragmentActivity {
	public static final String ARG_SHOW_AGAIN = "arg_show_again";

	public ViewPager viewPager;
	public Button skipButton, noShowAgainButton;
	public CirclePageIndicator indicator;
	public TutorialPagerAdapter pagerAdapter;
	public View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		int showAgain = 1;
		// showAgain drops to 0 only when extras exist and ARG_SHOW_AGAIN is false; a bundle
		// lacking the key also reads as false, while no extras at all keep the default of 1.
		if(getIntent().getExtras() != null && !getIntent().getExtras().getBoolean(ARG_SHOW_AGAIN)){
			showAgain = 0;
		}

		viewPager = (ViewPager)findViewById(R.id.viewpager);
		skipButton = (Button) findViewById(R.id.btn_skip);
		noShowAgainButton = (Button) findViewById(R.id.btn_no_show_again);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons call setInTutorialNoLoadAD but differ in the counter step, 3 for
				// no-show-again and 1 for skip; any other id only closes the screen.
				switch (view.getId()) {
					case R.id.btn_no_show_again:
						SettingManager.getInstance().increaseTutorialScreenCounter(getBaseContext(), 3);
						TutorialManager.getInstance().setInTutorialNoLoadAD();
						break;
					case R.id.btn_skip:
						SettingManager.getInstance().increaseTutorialScreenCounter(getBaseContext(), 1);
						TutorialManager.getInstance().setInTutorialNoLoadAD();
						break;
					default:
						break;
				}
				finish();
			}
		};
		skipButton.setOnClickListener(clickListener);
		if(showAgain == 1) {
			noShowAgainButton.setOnClickListener(clickListener);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the layout around it does
			// not shift.
			noShowAgainButton.setVisibility(View.INVISIBLE);
		}

		// The adapter constructor reads geo and settings state, so the slide set is fixed when the
		// adapter is built.
		pagerAdapter = new TutorialPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setRadius(15f);
	}

	/**
	 * Each page is a plain inflated layout holding one image, and the view returned by
	 * instantiateItem is itself the page key.
	 */
	public class TutorialPagerAdapter extends PagerAdapter {

		public LayoutInflater inflater;
		public int[] imageResIds;

		public TutorialPagerAdapter() {
			// All region flags come from one GeoDbItem read, so they describe the same location.
			GeoDbItem geoDbItem = GeoManager.getInstance().getLatestGeoDbItem();
			boolean isInCnRegion = GeoManager.getInstance().isInTraditionalChineseRegion(geoDbItem);
			boolean isInUSRegion = GeoManager.getInstance().isInUSRegion(geoDbItem);
			boolean isInCARegion = GeoManager.getInstance().isInCARegion(geoDbItem);
			if(Utils.isTWN()) {
				imageResIds = new int[] {R.drawable.education_slide1, R.drawable.education_slide2, R.drawable.education_slide3
						, R.drawable.education_slide4, R.drawable.education_slide5
				};
			} else if (Utils.isTWML()) {
				// In this branch US or Canada wins over the district setting; otherwise the
				// district setting and the Chinese-region flag pick one of four lists.
				if(isInUSRegion || isInCARegion) {
					imageResIds = new int[] {R.drawable.education_slide1, R.drawable.education_slide2
							, R.drawable.education_slide4_us, R.drawable.education_slide5, R.drawable.education_slide6
							,R.drawable.education_slide8
					};
				} else {
					if(SettingManager.getInstance().isDistrictOnOff()) {
						if(!isInCnRegion) {
							imageResIds = new int[] {R.drawable.education_slide1, R.drawable.education_slide2
									, R.drawable.education_slide4_us, R.drawable.education_slide5, R.drawable.education_slide6
									,R.drawable.education_slide8
							};
						} else {
							imageResIds = new int[] {R.drawable.education_slide1, R.drawable.education_slide4_us
									, R.drawable.education_slide5, R.drawable.education_slide6, R.drawable.education_slide7
									, R.drawable.education_slide8
							};
						}
					} else {
						if(!isInCnRegion) {
							imageResIds = new int[]{R.drawable.education_slide4, R.drawable.education_slide5, R.drawable.education_slide6
									, R.drawable.education_slide2
									, R.drawable.education_slide8
							};
						} else {
							imageResIds = new int[]{R.drawable.education_slide4, R.drawable.education_slide5, R.drawable.education_slide6
									, R.drawable.education_slide7
									, R.drawable.education_slide8
							};
						}
					}
				}

			} else {
				// Order matters: a location flagged both Chinese-region and US with district off
				// gets this first list, not the US one. Together these branches cover every
				// combination of the Chinese-region flag and the district setting, so imageResIds
				// is always set here.
				if (isInCnRegion && !SettingManager.getInstance().isDistrictOnOff()) {
					imageResIds = new int[]{R.drawable.education_slide15
							, R.drawable.education_slide17, R.drawable.education_slide14
							, R.drawable.education_slide01, R.drawable.education_slide02
							, R.drawable.education_slide03, R.drawable.education_slide04
							, R.drawable.education_slide05, R.drawable.education_slide06
							, R.drawable.education_slide07, R.drawable.education_slide16
					};
				} else if (isInUSRegion || isInCARegion) {
					imageResIds = new int[]{R.drawable.education_slide09//US
							, R.drawable.education_slide10, R.drawable.education_slide11
							, R.drawable.education_slide12, R.drawable.education_slide03
							, R.drawable.education_slide13, R.drawable.education_slide06, R.drawable.education_slide07
					};
				} else if (isInCnRegion && SettingManager.getInstance().isDistrictOnOff()) {
					imageResIds = new int[]{R.drawable.education_slide15
							, R.drawable.education_slide17, R.drawable.education_slide14
							, R.drawable.education_slide09, R.drawable.education_slide01
							, R.drawable.education_slide12, R.drawable.education_slide03

							, R.drawable.education_slide04, R.drawable.education_slide05
							, R.drawable.education_slide06, R.drawable.education_slide07
							, R.drawable.education_slide16
					};
				} else if (!isInCnRegion && !SettingManager.getInstance().isDistrictOnOff()) {
					imageResIds = new int[]{R.drawable.education_slide11
							, R.drawable.education_slide03, R.drawable.education_slide13
							, R.drawable.education_slide10, R.drawable.education_slide06
							, R.drawable.education_slide07
					};
				} else if (!isInCnRegion && SettingManager.getInstance().isDistrictOnOff()) {
					imageResIds = new int[]{R.drawable.education_slide09
							, R.drawable.education_slide10, R.drawable.education_slide11
							, R.drawable.education_slide06, R.drawable.education_slide07
							, R.drawable.education_slide12, R.drawable.education_slide03, R.drawable.education_slide13
					};
				}
			}
			// The inflater is created after the slide choice and reused for every page.
			inflater = LayoutInflater.from(getBaseContext());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count follows the chosen list, from five slides up to twelve depending on the
			// branch taken.
			return imageResIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without a parent so it can be added to the container by hand
			// below; destroyItem removes this same view when the pager discards the page.
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.tutorial_pager_image, null);
			ImageView imageView = (ImageView)linearLayout.findViewById(R.id.imageView);
			imageView.setImageResource(imageResIds[position]);
			container.addView(linearLayout);
			return linearLayout;
		}
	}
}
