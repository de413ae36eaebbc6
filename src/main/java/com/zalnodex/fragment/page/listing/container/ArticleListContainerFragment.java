package com.zalnodex.fragment.page.listing.container;

import com.zalnodex.fragment.base.BaseContainerFragment;

/**
 * The article lists of a side menu item: one looping page per top menu or sub menu. The menu comes
 * from "arg_side_menu_id"; the deep-link arguments are handled by the base class.
 */
public class ArticleListContainerFragment extends BaseContainerFragment {

    public static final String TAG = "ArticleListContainerFragment";

    @Override
    public String getSelectedDate() {
        return "";
    }

    @Override
    public String getCatId() {
        return getArguments() == null ? "" : getArguments().getString(ARG_SIDE_MENU_ID, "");
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public String getIssueId() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public boolean getShowActionbarBackArrow() {
        return false;
    }
}
