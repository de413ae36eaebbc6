/*
 * Drawer callbacks, one per kind of row. Group rows and their children pass positions and the view
 * type, and section headers pass their group data. Grid and bottom-button taps pass the bare side
 * menu model.
 */
package com.zalnodex.baseinterface;

import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.leftmenu.AbstractExpandableDataProvider;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * Clicks in the side menu drawer.
 */
public interface LeftSideMenuOnItemClickListener {

    void onGroupItemClick(LeftMenuItem item, int groupPosition, int viewType);

    void onChildItemClick(LeftMenuItem.SubLeftMenuItem item, int groupPosition, int childPosition, int viewType);

    void onSectionHeaderClick(AbstractExpandableDataProvider.GroupData item, int groupPosition, int viewType);

    void onFullGridItemClick(SideMenuModel item);

    void onHalfGridItemClick(SideMenuModel item);

    void onSideMenuBottomButtonClickListener(SideMenuModel item);
}
