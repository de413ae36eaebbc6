package com.zalnodex.fragment.page.mysection;

import android.view.View;

import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.fragment.page.setting.MySectionSettingFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * The user's own section: one looping page for each category kept in the section setting page.
 */
public class MySectionContainerFragment extends BaseContainerFragment {

    public static final String TAG = "MySectionContainerFragment";

    @Override
    public void onViewCreated(View rootView) {
        // The pages follow this menu's own top menu, so it is filled with the kept categories
        // before the pager is built.
        SideMenuModel mySection = SideMenuManager.getInstance().getMenuItem(getCatId());
        if (mySection != null) {
            mySection.setTopMenu(MySectionSettingFragment.buildTopMenu());
        }
        super.onViewCreated(rootView);
    }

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
