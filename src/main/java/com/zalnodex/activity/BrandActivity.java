/*
 * Builds a brand picker from the cached start-up model and passes the tapped brand's action to the
 * deep-link manager. The activity finishes at once when the model or its brand list is missing or
 * empty, and a tap on the background also closes it. With more than three brands, the entries sit
 * on a non-rotating CircleLayout that starts at north; otherwise they sit in a horizontal
 * LinearLayout. An entry is shown only when both its action and its image are valid deep links.
 */
package com.zalnodex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.customview.CircleLayout;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.GoogleAnalyticsManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import java.util.ArrayList;

/**
 * Shows the brand wheel from the start-up model and redirects to the chosen brand.
 */
public class BrandActivity extends BaseFragmentActivity {

    public static final String TAG = "MotherLodeActivity";
    public static final String ARG_DEEP_LINK_ACTION = "arg_deep_link_action";

    public ViewGroup rootView;
    public ViewGroup wheelLayout;

    public boolean useCircleLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        final LayoutInflater inflater = LayoutInflater.from(this);
        rootView = (ViewGroup) findViewById(R.id.vgRoot);
        
        // Clears whatever the layout file placed in the root, so only the wheel built below is
        // shown.
        rootView.removeAllViews();

        // A tap on empty background closes the picker; brand entries have their own click
        // listeners, which take the click instead.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
        if (startUpModel == null || startUpModel.brandWheel == null) {
            finish();
            return;
        }

        // Four or more brands give the circle layout, and three or fewer give a row. For example,
        // three brands form a row with a weight sum of 3.
        useCircleLayout = startUpModel.brandWheel.size() > 3;

        StartUpModel model = StartUpManager.getInstance().getStartUpModel();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // An empty list reaches finish() here without returning, but the loop below then runs zero
        // times, so wheelLayout is never used while null.
        if(model != null && model.brandWheel != null && !model.brandWheel.isEmpty()) {
            if (useCircleLayout) {
                wheelLayout = new CircleLayout(this);
                wheelLayout.setLayoutParams(params);
                ((CircleLayout) wheelLayout).setFirstChildPosition(CircleLayout.FirstChildPosition.NORTH);
                ((CircleLayout) wheelLayout).setRotating(false);
            } else {
                wheelLayout = new LinearLayout(this);
                wheelLayout.setLayoutParams(params);
                ((LinearLayout) wheelLayout).setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout) wheelLayout).setWeightSum(model.brandWheel.size());
            }
            rootView.addView(wheelLayout);
        } else {
            finish();
        }

        final ArrayList<StartUpModel.BrandWheel> list = StartUpManager.getInstance().getStartUpModel().brandWheel;
        for (final StartUpModel.BrandWheel brand : list) {
            // Entries that fail either check are skipped silently, so the wheel may hold fewer
            // views than the list has brands.
            if (DeepLinkManager.getInstance().isValidDeeplink(brand.action)
                    && DeepLinkManager.getInstance().isValidDeeplink(brand.displayImage)) {

                final DeepLinkManager.DeepLinkModel deepLink = DeepLinkManager.getInstance().parseDeepLink(brand.action);
                int resId = DeepLinkManager.getInstance().getImageResourceFromLocalScheme(brand.displayImage);

                // Inflating with a null parent discards the cell root's layout params, so sizing
                // comes from the wheel layout.
                View view = inflater.inflate(R.layout.listcell_brand, null);
                ImageView brandImage = (ImageView) view.findViewById(R.id.brandImage);
                int padding = (int) getResources().getDimension(R.dimen.padding_default_17);

                // Circle entries get no padding; row entries get the padding_default_17 dimension
                // on all four sides.
                if (useCircleLayout) {
                    view.setPadding(0, 0, 0, 0);
                } else {
                    view.setPadding(padding, padding, padding, padding);
                }

                brandImage.setImageResource(resId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The brand-change event uses the tracker name for the deep link's brand
                        // id when one exists. Otherwise only the two image markers below are
                        // logged, and any other brand logs nothing.
                        if (!TextUtils.isEmpty(deepLink.getBrandId())) {
                            String currentBrand = GoogleAnalyticsManager.trackerBrand(deepLink.getBrandId());
                            LoggingCentralTracker.getInstance().logChangeBrandEvent(currentBrand, true);
                        } else if(!TextUtils.isEmpty(brand.displayImage)) {
                            if (brand.displayImage.contains("BRAND_NEXT_CLASSIFIED")) {
                                LoggingCentralTracker.getInstance().logChangeBrandEvent("E-Classified", true);
                            } else if (brand.displayImage.contains("BRAND_ECJOBS")) {
                                LoggingCentralTracker.getInstance().logChangeBrandEvent("Job Finder", true);
                            }
                        }
                        // Redirects with the raw action string, whether or not an event was logged
                        // above.
                        DeepLinkManager.getInstance().excuteReDirect(null, BrandActivity.this, brand.action);
                    }
                });

                wheelLayout.addView(view);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
