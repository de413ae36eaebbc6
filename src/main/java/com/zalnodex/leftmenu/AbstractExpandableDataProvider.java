/*
 * Abstract model for an expandable list whose rows can be reordered. BaseData gives each row its
 * text and a section-header flag; GroupData adds a long id and ChildData an int id. Subclasses
 * supply the counts, the items by position and the two move operations.
 */
package com.zalnodex.leftmenu;

/**
 * Data behind an expandable, draggable list: groups and their children.
 */
public abstract class AbstractExpandableDataProvider {

    public static abstract class BaseData {

        public abstract String getText();

        public abstract boolean isSectionHeader();
    }

    public static abstract class GroupData extends BaseData {

        public abstract long getGroupId();
    }

    public static abstract class ChildData extends BaseData {

        public abstract int getChildId();

        /**
         * Fixed for every child, so a subclass decides the section-header flag only for groups.
         */
        @Override
        public boolean isSectionHeader() {
            return false;
        }
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);

    public abstract void moveGroupItem(int fromGroupPosition, int toGroupPosition);

    public abstract void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);
}
