/*
 * One sorting-bar, top-menu or top-button entry of a side menu, holding a sort key, an action, a
 * selection flag, and a display name and image, all strings. SideMenuModel reads and rewrites
 * defaultSelected to track which sort option is chosen.
 */
package com.zalnodex.network.model.motherlode.sidemenu;

public class SideMenuActionModel {
    public String sortBy;
    public String action;
    /**
     * "1" marks the chosen entry. SideMenuModel.setDefaultSelected writes either "1" or "0" here.
     */
    public String defaultSelected;
    public String displayName;
    public String displayImage;

    public String getAction() {
        return action;
    }

    public String getDefaultSelected() {
        return defaultSelected;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
