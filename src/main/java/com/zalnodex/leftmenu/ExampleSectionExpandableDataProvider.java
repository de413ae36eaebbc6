/*
 * Builds one group per LeftMenuItem, in list order, with one child per sub menu item, and answers
 * count and item queries straight from that list. Group moves change only this in-memory order. A
 * child move is applied inside its group and then passed to SideMenuManager, together with the
 * parent's index among the side menu models whose left display flag is "1". Group ids are the
 * starting list positions and child ids the starting sub menu positions, so ids stay the same when
 * rows move.
 */
package com.zalnodex.leftmenu;

import android.content.Context;
import android.text.TextUtils;

import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu rows as groups, their sub menus as children. Moving a child inside its group is
 * saved through SideMenuManager, which keeps the user's order for the next side menu load.
 */
public class ExampleSectionExpandableDataProvider extends AbstractExpandableDataProvider {

    private final Context context;
    /**
     * The order of this list is the display order, and the move methods change it.
     */
    private final List<ConcreteGroupData> groups = new ArrayList<>();

    public ExampleSectionExpandableDataProvider(Context context, ArrayList<LeftMenuItem> items) {
        this.context = context;
        // Ids are assigned here from the starting positions and are never changed afterwards.
        for (int i = 0; i < items.size(); i++) {
            LeftMenuItem item = items.get(i);
            ConcreteGroupData group = new ConcreteGroupData(i, item);
            for (int c = 0; c < item.getSubMenuItem().size(); c++) {
                group.children.add(new ConcreteChildData(c, item.getSubMenuItem().get(c).getTitle()));
            }
            groups.add(group);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public void moveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // A drop on the same position is ignored. Otherwise the group is removed and then
        // inserted: moving 0 to 2 in [A, B, C] gives [B, C, A].
        if (fromGroupPosition == toGroupPosition) {
            return;
        }
        groups.add(toGroupPosition, groups.remove(fromGroupPosition));
    }

    /**
     * Children move only inside their own group.
     */
    @Override
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // Drops into another group are ignored, as are drops on the same position.
        if (fromGroupPosition != toGroupPosition || fromChildPosition == toChildPosition) {
            return;
        }
        ConcreteGroupData group = groups.get(fromGroupPosition);
        // The same remove-then-insert as for groups: moving 2 to 0 in [a, b, c] gives [c, a, b].
        group.children.add(toChildPosition, group.children.remove(fromChildPosition));
        // SideMenuManager gets the parent's index among the displayed side menu models, not its
        // position here, because moveGroupItem can make the two differ.
        int parentIndex = getLeftDisplayIndex(group.item.getSideMenuModel());
        // A parent that is not found among the displayed models gives -1, and the move stays
        // local.
        if (parentIndex >= 0) {
            SideMenuManager.getInstance().onMoveChildItem(context, parentIndex, fromChildPosition, toChildPosition);
        }
    }

    /**
     * Position of the menu among the side menu items shown in the drawer, as SideMenuManager
     * counts them.
     */
    private int getLeftDisplayIndex(SideMenuModel menu) {
        ArrayList<SideMenuModel> list = SideMenuManager.getInstance().getSideMenuList();
        // Counts only models whose left display is "1". With flags "1", "0", "1", a match on the
        // third model returns index 1.
        int index = 0;
        for (SideMenuModel model : list) {
            if (TextUtils.equals(model.getLeftDisplay(), "1")) {
                // Menus are matched by their menu id.
                if (TextUtils.equals(model.getMenuId(), menu.getMenuId())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public static final class ConcreteGroupData extends GroupData {

        private final long id;
        private final LeftMenuItem item;
        private final List<ConcreteChildData> children = new ArrayList<>();

        ConcreteGroupData(long id, LeftMenuItem item) {
            this.id = id;
            this.item = item;
        }

        public Object getItem() {
            return item;
        }

        @Override
        public long getGroupId() {
            return id;
        }

        @Override
        public String getText() {
            return item.getTitle();
        }

        /**
         * Groups are never section headers in this provider.
         */
        @Override
        public boolean isSectionHeader() {
            return false;
        }
    }

    public static final class ConcreteChildData extends ChildData {

        private final int id;
        private final String text;

        ConcreteChildData(int id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public int getChildId() {
            return id;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
