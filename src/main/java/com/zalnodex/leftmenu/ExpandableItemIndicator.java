/*
 * A FrameLayout that hands its drawing to an ExpandableIndicatorBase. Each constructor chains to
 * the three-argument one, which creates a MorphExpandableIndicator and lets it inflate its views
 * into this layout. setExpandedState passes the expanded flag and the animate choice on to that
 * object.
 */
package com.zalnodex.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.leftmenu.indicator.MorphExpandableIndicator;

/**
 * Expand/collapse arrow of a side menu group; the drawing is done by a MorphExpandableIndicator.
 */
public class ExpandableItemIndicator extends FrameLayout {

    /**
     * Draws the indicator inside an ExpandableItemIndicator.
     */
    public static abstract class ExpandableIndicatorBase {

        /**
         * Called once, from the constructor, with this layout as the parent to fill.
         */
        public abstract void inflateView(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator indicatorView);

        public abstract void animateState(boolean expanded, boolean animate);
    }

    private ExpandableIndicatorBase impl;

    /**
     * Chains with null attributes and style 0, so indicators created in code and indicators
     * inflated from XML share one setup.
     */
    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        impl = new MorphExpandableIndicator();
        impl.inflateView(context, attrs, defStyleAttr, this);
    }

    public void setExpandedState(boolean expanded, boolean animate) {
        impl.animateState(expanded, animate);
    }
}
