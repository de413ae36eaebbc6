/*
 * Shows one TextView filled from a YourPrivilege model and hands the model's action string to
 * DeepLinkManager when the banner is tapped. setYourPrivilegeBannerModel gives the banner its
 * model; until it is called, a tap does nothing.
 */
package com.zalnodex.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.network.model.motherlode.YourPrivilege;

/**
 * The "your privilege" banner above a list: its text; a tap opens its link.
 */
public class YourPrivilegeBanner extends LinearLayout {

    private final TextView nameView;
    /**
     * Read by the click listener when the tap happens, so a later call to the setter changes where
     * the next tap leads.
     */
    private YourPrivilege model;

    public YourPrivilegeBanner(Context context) {
        this(context, null);
    }

    public YourPrivilegeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when there is no model, the action is empty, or the context
                // is not an Activity, because the redirect is handed an Activity.
                if (model != null && !TextUtils.isEmpty(model.getAction()) && getContext() instanceof Activity) {
                    DeepLinkManager.getInstance().excuteReDirect(null, (Activity) getContext(), model.getAction());
                }
            }
        });
    }

    public void setYourPrivilegeBannerModel(YourPrivilege model) {
        this.model = model;
        nameView.setText(model == null ? "" : model.getName());
        // A null model or an empty name hides the banner with GONE, so an empty banner takes no
        // room.
        setVisibility(model == null || TextUtils.isEmpty(model.getName()) ? GONE : VISIBLE);
    }
}
