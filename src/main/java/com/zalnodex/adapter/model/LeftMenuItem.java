/*
 * Wraps a SideMenuModel with the drawer's display state: layout code, image resource name,
 * expandable flag, a partner item for a shared half-width row and the sub-menu entries. getType
 * maps the layout code to a MenuItem.Type. Id and title are read from the wrapped model on each
 * call, not copied.
 */
package com.zalnodex.adapter.model;

import android.text.TextUtils;

import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the side menu drawer, built from a side menu item. Its leftMenuLayout picks the row
 * style: "1" or empty a plain row, "2" half-width grid (two items share the row), "3" full-width
 * grid, "4" icon and text, "5" icon aligned left.
 */
public class LeftMenuItem {

    /**
     * There is no constant for "1"; plain rows are simply any code not listed here.
     */
    public static final String LAYOUT_HALF_GRID = "2";
    public static final String LAYOUT_FULL_GRID = "3";
    public static final String LAYOUT_FULL_ICON_AND_TEXT = "4";
    public static final String LAYOUT_ICON_ALIGN_LEFT = "5";

    private final SideMenuModel sideMenuModel;
    /**
     * Starts empty, and the setter maps null to empty, so the layout checks never see null.
     */
    private String leftMenuLayoutType = "";
    private String imgRes;
    private boolean exanpadable;
    /**
     * Holds one partner only; a second addHalfGridMenuItem replaces the first.
     */
    private LeftMenuItem halfGridMenuItem;
    /**
     * Final and only appended to; nothing here removes entries.
     */
    private final List<SubLeftMenuItem> subMenuItem = new ArrayList<>();

    public LeftMenuItem(SideMenuModel sideMenuModel) {
        this.sideMenuModel = sideMenuModel;
    }

    public SideMenuModel getSideMenuModel() {
        return sideMenuModel;
    }

    public String getMenuItemId() {
        return sideMenuModel.getMenuId();
    }

    public String getTitle() {
        return sideMenuModel.getTitle();
    }

    public void setLeftMenuLayoutType(String type) {
        leftMenuLayoutType = type == null ? "" : type;
    }

    public String getLeftMenuLayoutType() {
        return leftMenuLayoutType;
    }

    public boolean isHalfGridLayout() {
        return TextUtils.equals(leftMenuLayoutType, LAYOUT_HALF_GRID);
    }

    public boolean isFullGridLayout() {
        return TextUtils.equals(leftMenuLayoutType, LAYOUT_FULL_GRID);
    }

    public boolean isFullIconAndTextLayout() {
        return TextUtils.equals(leftMenuLayoutType, LAYOUT_FULL_ICON_AND_TEXT);
    }

    public boolean isIconAlignLeftLayout() {
        return TextUtils.equals(leftMenuLayoutType, LAYOUT_ICON_ALIGN_LEFT);
    }

    /**
     * Checked in order against the layout code: "3" gives FULL_WIDTH_GRIDICON, while "1", "" or an
     * unknown code such as "7" gives MENU_CAT.
     */
    public MenuItem.Type getType() {
        if (isHalfGridLayout()) {
            return MenuItem.Type.HALF_WIDTH_GRIDICON;
        } else if (isFullGridLayout()) {
            return MenuItem.Type.FULL_WIDTH_GRIDICON;
        } else if (isFullIconAndTextLayout()) {
            return MenuItem.Type.FULL_ICON_AND_TEXT;
        } else if (isIconAlignLeftLayout()) {
            return MenuItem.Type.ICON_ALIGN_LEFT;
        }
        return MenuItem.Type.MENU_CAT;
    }

    public void setImgRes(String imgRes) {
        this.imgRes = imgRes;
    }

    public String getImgRes() {
        return imgRes;
    }

    public void setExanpadable(boolean exanpadable) {
        this.exanpadable = exanpadable;
    }

    public boolean getExanpadable() {
        return exanpadable;
    }

    public void addHalfGridMenuItem(LeftMenuItem item) {
        halfGridMenuItem = item;
    }

    public LeftMenuItem getHalfGridMenuItem() {
        return halfGridMenuItem;
    }

    /**
     * Appends a wrapper for each model, so calling twice with the same list doubles the entries. A
     * null list throws NullPointerException in the loop.
     */
    public void addSubItem(ArrayList<SideMenuModel> subMenus) {
        for (SideMenuModel subMenu : subMenus) {
            subMenuItem.add(new SubLeftMenuItem(subMenu));
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up here and in hasChildItem.
     */
    public List<SubLeftMenuItem> getSubMenuItem() {
        return subMenuItem;
    }

    public boolean hasChildItem() {
        return !subMenuItem.isEmpty();
    }

    /**
     * A sub menu entry under a row.
     */
    public static class SubLeftMenuItem {

        /**
         * Keeps the model itself; id and title are read through it on each call.
         */
        private final SideMenuModel subLeftMenuItem;

        public SubLeftMenuItem(SideMenuModel subLeftMenuItem) {
            this.subLeftMenuItem = subLeftMenuItem;
        }

        public SideMenuModel getSubLeftMenuItem() {
            return subLeftMenuItem;
        }

        public String getMenuItemId() {
            return subLeftMenuItem.getMenuId();
        }

        public String getTitle() {
            return subLeftMenuItem.getTitle();
        }
    }
}
