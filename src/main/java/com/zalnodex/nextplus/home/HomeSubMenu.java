/*
 * Horizontal sub-menu view that builds one equal-width text button for each ranked sub-section of
 * a category, and hides itself when there are none. Each button is tagged with its sub-section's
 * action URL. A click clears the selection on all buttons, selects the clicked one and forwards
 * the click to the listener registered through setOnSubMenuClickListener. selectSection picks a
 * button by its URL and drives the same click path through performClick.
 */
package com.zalnodex.nextplus.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class HomeSubMenu extends LinearLayout {
    private static final String TAG = HomeSubMenu.class.getSimpleName();
    ViewGroup subMenuContainer;
    ViewGroup submenuLinearLayout;
    ArrayList<TextView> subMenuButtonViews;
    private OnClickListener onSubMenuClickListener;

    public HomeSubMenu(Context context) {
        super(context);
        init();
    }

    public HomeSubMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the container fields exist before setSectionList adds
     * buttons to submenuLinearLayout.
     */
    private void init() {
        inflate(getContext(), R.layout.submenu_view, this);
        subMenuContainer = (ViewGroup) findViewById(R.id.subMenuContainer);
        submenuLinearLayout = (ViewGroup) findViewById(R.id.submenuLinearLayout);

        // Holds every button created so the click handler and selectSection can change selection
        // across all of them.
        subMenuButtonViews = new ArrayList<TextView>();
    }

    public void setSectionList(Categories categories) {
        //only ranked subsections are shown
        ArrayList<SubSections> subSectionsList = new ArrayList<SubSections>();
        for (SubSections subSections : categories.getSubSectionsList()) {
            if (subSections.isRanked()) {
                subSectionsList.add(subSections);
            }
        }

        if (subSectionsList.isEmpty()) {
            //if subsections should not be display, it should hide submenu
            setVisibility(View.GONE);
        } else {
            //buttons share the width equally
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A single params object is reused for all buttons. Weight 1 makes them split the row
            // evenly.
            lp.weight = 1f;

            //only the longest sub-section URL contained in the category URL starts selected
            int selectedIndex = -1;
            for (int j = 0; j < subSectionsList.size(); j++) {
                String url = subSectionsList.get(j).getActionUrl();
                // Equal lengths keep the earlier match, because only a strictly longer URL
                // replaces the current choice. If no URL is contained in the category URL,
                // selectedIndex stays -1 and no button starts selected.
                if (categories.getActionUrl().contains(url) && (selectedIndex < 0 || url.length() > subSectionsList.get(selectedIndex).getActionUrl().length())) {
                    selectedIndex = j;
                }
            }

            for (int i = 0; i < subSectionsList.size(); i++) {
                TextView btn = new TextView(getContext());
                btn.setText(subSectionsList.get(i).getName());
                btn.setGravity(Gravity.CENTER);
                //left / right padding of 40dp
                int leftRightPadding = Util.getPixels(getContext(), 40f);
                btn.setPadding(leftRightPadding, 0, leftRightPadding, 0);
                btn.setBackgroundResource(R.drawable.submenu_button_bg_selector);
                btn.setTextSize(14f);
                btn.setTextColor(getResources().getColorStateList(R.color.submenu_button_text_selector));
                // The tag carries the action URL, which selectSection matches and which the
                // listener can read from the clicked view.
                btn.setTag(subSectionsList.get(i).getActionUrl());
                btn.setFocusable(true);

                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener registered, a click changes nothing, not even the
                        // selection.
                        if (onSubMenuClickListener != null) {
                            // Clears every button first so at most one stays selected.
                            for (int i = 0; i < subMenuButtonViews.size(); i++) {
                                subMenuButtonViews.get(i).setSelected(false);
                            }
                            v.setSelected(true);
                            onSubMenuClickListener.onClick(v);
                        }
                    }
                });

                // Of the sub-sections whose URL is contained in the category URL, only the longest
                // starts selected. For example, x/ab wins over x/a inside x/ab.
                if (i == selectedIndex) {
                    btn.setSelected(true);
                }

                subMenuButtonViews.add(btn);
                submenuLinearLayout.addView(btn, lp);
            }
        }
    }

    /**
     * actionUrl must not be null, because compareTo would throw. An exact match clicks that button
     * and deselects the others. If nothing matches, every button ends up deselected.
     */
    public void selectSection(String actionUrl) {
        for (TextView subMenuButtonView : subMenuButtonViews) {
            if (((String) subMenuButtonView.getTag()).compareTo(actionUrl) == 0) {
                subMenuButtonView.performClick();
                // The button is set selected again so it shows as selected even when no listener
                // is registered and performClick left the selection unchanged.
                subMenuButtonView.setSelected(true);
            } else {
                subMenuButtonView.setSelected(false);
            }
        }
    }

    public void setOnSubMenuClickListener(OnClickListener onSubMenuClickListener) {
        this.onSubMenuClickListener = onSubMenuClickListener;
    }
}
