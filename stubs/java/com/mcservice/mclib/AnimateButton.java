// Stand-in for mclib's AnimateButton: a floating campaign button with a close mark; it leaves the
// screen after its campaign's ttl and can fly to a point.
package com.mcservice.mclib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimateButton extends RelativeLayout {

    public CouponCampaign mCampaign;

    private final TextView closeButton;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            removeFromParentView();
        }
    };

    public AnimateButton(Context context, CouponCampaign campaign) {
        super(context);
        mCampaign = campaign;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float density = context.getResources().getDisplayMetrics().density;
        String[] margins = campaign.getPadding() == null ? new String[0] : campaign.getPadding().split(",");
        if (margins.length == 4) {
            try {
                params.setMargins(Math.round(Float.parseFloat(margins[3].trim()) * density),
                        Math.round(Float.parseFloat(margins[0].trim()) * density),
                        Math.round(Float.parseFloat(margins[1].trim()) * density),
                        Math.round(Float.parseFloat(margins[2].trim()) * density));
            } catch (NumberFormatException e) {
                // unreadable margins leave the button at the corner
            }
        }
        setLayoutParams(params);
        closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                Math.round(24 * density), Math.round(24 * density));
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DFPCampaign.lastCloseButtonTime = System.currentTimeMillis();
                removeFromParentView();
            }
        });
        addView(closeButton, closeParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        closeButton.bringToFront();
        if (mCampaign.getTtl() > 0) {
            CampaignSchedule.getInstance().cancel(timeout);
            CampaignSchedule.getInstance().schedule(timeout, (long) (mCampaign.getTtl() * 1000));
        }
    }

    public void removeFromParentView() {
        CampaignSchedule.getInstance().cancel(timeout);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Moves the button's top-left corner to (x, y) in its parent, then tells the listener. */
    public void startAnimateToPoint(float x, float y, final AnimateButtonListener listener) {
        animate().x(x).y(y).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinishPlayAnimation();
                }
            }
        }).start();
    }
}
