/*
 * Describes one side-menu node: ids, display text and image, layout and position flags, analytics
 * pixel fields, optional themes and submenus, action lists for the sorting bar, top menu and top
 * buttons, and navigation values set while pages change. Nodes nest through subMenu and theme, and
 * getApiPath walks down first submenus to fill a missing path. List getters create and store an
 * empty list when the field is null, so callers can add to the result; getTopDisplaySubMenu
 * instead builds a new filtered list. The string flags positionLock and excludeInArchive count as
 * on only when "1". Pixel getters turn null into "" ("INDEX" for content), and several setters
 * return this for chaining.
 */
package com.zalnodex.network.model.motherlode.sidemenu;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SideMenuModel {
    public String menuId;
    public String title;
    public String prevMenuId;
    public String categoryId;
    public String displayImage;
    public String displayName;
    public String action;
    public String positionLock;
    public String landingDisplay;
    public String layout;
    public String leftDisplay;
    public String leftMenuLayout;
    public String topDisplay;
    public String archivecatId;
    public String themeId;
    public String url;
    public String issueId;
    public String pixelContent;
    public String pixelChannel;
    public String pixelSection;
    public String pixelSubSection;
    public String pixelSubSubSection;
    public String pixelCategory;
    public String pixelNewsType;
    public String pixelArchiveSubSection;
    public String excludeInArchive;
    public ArrayList<SideMenuModel> theme;
    public ArrayList<SideMenuActionModel> sortingBar;
    public ArrayList<SideMenuActionModel> topMenu;
    public ArrayList<SideMenuActionModel> topButton;
    public String sortingBarInherit;
    /**
     * Plain count starting at 0, not derived from any list here.
     */
    public int videoCount = 0;

    /**
     * A real boolean, unlike the "1"/"0" string flags. It stays false until
     * setSwitchFromSpecialPage changes it.
     */
    public boolean isSwitchFromSpecialPage = false;

    /**
     * The JSON key "submenu" maps to this field. getSubMenu replaces null with an empty list.
     */
    @SerializedName("submenu")
    public ArrayList<SideMenuModel> subMenu;
    /**
     * The JSON key "api" maps here. getApiPath may fill it from the first submenu.
     */
    @SerializedName("api")
    public String apiPath;
    /**
     * These m-prefixed navigation values (theme name, search keyword, selected and old article ids
     * and dates, archive source and menu id) are set through their setters.
     */
    public String mThemeName;
    public String mSearchPageKeyword;
    public String mSelectedArticleId;
    public String mSelectedDate;
    public String mArchiveSource;
    public String mArchiveSideMenuId;
    public String mSelectedOldArticleId;
    public String mSelectedOldArticleDate;
    /**
     * Null until setUtmParams stores a map.
     */
    public HashMap<String, String> utmParams;

    public String getAction() {
        return action;
    }

    /**
     * When apiPath is null or empty and a submenu exists, this takes the first submenu's
     * getApiPath, which applies the same rule one level down, and stores the result here. Example:
     * A and its first submenu B have no path, and B's first submenu C has "/feed". A.getApiPath()
     * returns "/feed" and leaves it stored in both B and A. A node with no submenus returns its
     * own value, which may be null. The call also turns a null subMenu into an empty list.
     */
    public String getApiPath() {
        if (TextUtils.isEmpty(apiPath) && getSubMenu().size() != 0) {
            apiPath = getSubMenu().get(0).getApiPath();
        }
        return apiPath;
    }

    public String getArchiveCatId() {
        return this.archivecatId;
    }

    public String getArchiveSideMenuId() {
        return mArchiveSideMenuId;
    }

    public String getArchiveSource() {
        return mArchiveSource;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExcludeInArchive() {
        return excludeInArchive;
    }

    public String getIssueId() {
        return this.issueId;
    }

    public String getLandingDisplay() {
        return landingDisplay;
    }

    public String getLayout() {
        return this.layout;
    }

    /**
     * Grid column span: 2 for layout "4" or "topic", and 1 for anything else, including null.
     * Example: "topic" gives 2 and "3" gives 1.
     */
    public int getLayoutSpan() {
        int span = 1;
        if (TextUtils.equals(layout, "4") || TextUtils.equals(layout, "topic")) {
            span = 2;
        }
        return span;
    }

    public String getLeftDisplay() {
        return this.leftDisplay;
    }

    public String getLeftMenuLayout() {
        return this.leftMenuLayout;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getPixelArchiveSubSection() {
        return this.pixelArchiveSubSection;
    }

    /**
     * Pixel getters never return null: a null field becomes "", while a value set explicitly, even
     * "", is returned as it is.
     */
    public String getPixelCategory() {
        return this.pixelCategory == null ? "" : this.pixelCategory;
    }

    public String getPixelChannel() {
        return this.pixelChannel == null ? "" : this.pixelChannel;
    }

    /**
     * Unlike the other pixel getters, a null content value becomes "INDEX".
     */
    public String getPixelContent() {
        return this.pixelContent == null ? "INDEX" : this.pixelContent;
    }

    public String getPixelNewsType() {
        return this.pixelNewsType == null ? "" : this.pixelNewsType;
    }

    public String getPixelSection() {
        return this.pixelSection == null ? "" : this.pixelSection;
    }

    public String getPixelSubSection() {
        return this.pixelSubSection == null ? "" : this.pixelSubSection;
    }

    public String getPixelSubSubSection() {
        return this.pixelSubSubSection == null ? "" : this.pixelSubSubSection;
    }

    public String getPositionLock() {
        return positionLock;
    }

    public String getPrevMenuId() {
        return prevMenuId;
    }

    public String getSearchPageKeyword() {
        return mSearchPageKeyword;
    }

    public String getSelectedArticleId() {
        return mSelectedArticleId;
    }

    public String getSelectedDate() {
        return mSelectedDate;
    }

    public String getSelectedOldArticleDate() {
        return mSelectedOldArticleDate;
    }

    public String getSelectedOldArticleId() {
        return mSelectedOldArticleId;
    }

    /**
     * Returns the sortBy of the first sorting-bar entry whose defaultSelected is exactly "1", or
     * "" when none is. Example: entries (a,"0"), (b,"1"), (c,"1") give "b". Because it goes
     * through getSortingBar, a null bar becomes a stored empty list.
     */
    public String getSelectedSortByValue() {
        String sortByValue = "";
        for (int i = 0; i < getSortingBar().size(); i++) {
            if (TextUtils.equals(getSortingBar().get(i).getDefaultSelected(), "1")) {
                sortByValue = getSortingBar().get(i).getSortBy();
                break;
            }
        }
        return sortByValue;
    }

    /**
     * A null field becomes a new empty list stored in the field, so later calls return the same
     * list and additions to it persist. getSubMenu, getTheme, getTopButton and getTopMenu follow
     * the same pattern.
     */
    public ArrayList<SideMenuActionModel> getSortingBar() {
        if (sortingBar == null) {
            sortingBar = new ArrayList<SideMenuActionModel>();
        }
        return sortingBar;
    }

    public String getSortingBarInherit() {
        return sortingBarInherit;
    }

    public ArrayList<SideMenuModel> getSubMenu() {
        if (subMenu == null) {
            subMenu = new ArrayList<SideMenuModel>();
        }
        return subMenu;
    }

    public ArrayList<SideMenuModel> getTheme() {
        if (theme == null) {
            theme = new ArrayList<SideMenuModel>();
        }
        return theme;
    }

    public String getThemeId() {
        return this.themeId;
    }

    public String getThemeName() {
        return mThemeName;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SideMenuActionModel> getTopButton() {
        if (topButton == null) {
            topButton = new ArrayList<SideMenuActionModel>();
        }
        return topButton;
    }

    public String getTopDisplay() {
        return topDisplay;
    }

    /**
     * Builds a new list on each call holding the direct submenus whose topDisplay is exactly "1",
     * in submenu order. It reads the field directly, so a null subMenu gives an empty result
     * without creating a list. Changing the returned list leaves subMenu untouched.
     */
    public ArrayList<SideMenuModel> getTopDisplaySubMenu() {

        ArrayList<SideMenuModel> topDisplayList = new ArrayList<SideMenuModel>();

        if (subMenu != null) {
            for (int i = 0; i < subMenu.size(); i++) {
                SideMenuModel subMenuModel = subMenu.get(i);
                if (TextUtils.equals(subMenuModel.getTopDisplay(), "1")) {
                    topDisplayList.add(subMenuModel);
                }
            }
        }

        return topDisplayList;
    }

    public ArrayList<SideMenuActionModel> getTopMenu() {
        if (topMenu == null) {
            topMenu = new ArrayList<SideMenuActionModel>();
        }
        return topMenu;
    }

    public String getUrl() {
        return this.url;
    }

    public HashMap<String, String> getUtmParams() {
        return utmParams;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isExcludeInArchive() {
        return TextUtils.equals(excludeInArchive, "1");
    }

    /**
     * True when there is at least one submenu. Calling it also sets a null subMenu to an empty
     * list.
     */
    public boolean isMenuHeader() {
        return getSubMenu().size() > 0;
    }

    public boolean isPositionLock() {
        return TextUtils.equals(positionLock, "1");
    }

    public boolean isSwitchFromSpecialPage() {
        return isSwitchFromSpecialPage;
    }

    /**
     * Only "4" counts here. "topic" also spans 2 in getLayoutSpan but is not a video layout.
     */
    public boolean isVideoLayout() {
        return TextUtils.equals(layout, "4");
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setArchiveCatId(String archiveCatId) {
        this.archivecatId = archiveCatId;
    }

    /**
     * Fluent setters like this one return this so that several values can be set in one chained
     * expression.
     */
    public SideMenuModel setArchiveSideMenuId(String sideMenuId) {
        this.mArchiveSideMenuId = sideMenuId;
        return this;
    }

    public SideMenuModel setArchiveSource(String source) {
        this.mArchiveSource = source;
        return this;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Every sorting-bar entry whose sortBy equals the argument, ignoring case, gets "1", and every
     * other entry gets "0", so getSelectedSortByValue then returns the first match. Example: bar
     * (date, views) with "VIEWS" leaves date at "0" and views at "1". If nothing matches, all
     * entries become "0" and getSelectedSortByValue returns "". A null bar is left as it is.
     */
    public void setDefaultSelected(String sortBy) {
        if (sortingBar != null) {
            Iterator iterator = sortingBar.iterator();
            while (iterator.hasNext()) {
                SideMenuActionModel action = (SideMenuActionModel) iterator.next();
                if (action.getSortBy().equalsIgnoreCase(sortBy)) {
                    action.setDefaultSelected("1");
                } else {
                    action.setDefaultSelected("0");
                }
            }
        }
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public SideMenuModel setExcludeInArchive(String flag) {
        this.excludeInArchive = flag;
        return this;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setLandingDisplay(String landingDisplay) {
        this.landingDisplay = landingDisplay;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLeftDisplay(String leftDisplay) {
        this.leftDisplay = leftDisplay;
    }

    public void setLeftMenuLayout(String leftMenuLayout) {
        this.leftMenuLayout = leftMenuLayout;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public SideMenuModel setPixelArchiveSubSection(String pixelArchiveSubSection) {
        this.pixelArchiveSubSection = pixelArchiveSubSection;
        return this;
    }

    public SideMenuModel setPixelCategory(String pixelCategory) {
        this.pixelCategory = pixelCategory;
        return this;
    }

    public SideMenuModel setPixelChannel(String pixelChannel) {
        this.pixelChannel = pixelChannel;
        return this;
    }

    public SideMenuModel setPixelContent(String pixelContent) {
        this.pixelContent = pixelContent;
        return this;
    }

    public SideMenuModel setPixelNewsType(String pixelNewsType) {
        this.pixelNewsType = pixelNewsType;
        return this;
    }

    public SideMenuModel setPixelSection(String pixelSection) {
        this.pixelSection = pixelSection;
        return this;
    }

    public void setPositionLock(String positionLock) {
        this.positionLock = positionLock;
    }

    public void setPrevMenuId(String prevMenuId) {
        this.prevMenuId = prevMenuId;
    }

    public void setSearchPageKeyword(String searchPageKeyword) {
        this.mSearchPageKeyword = searchPageKeyword;
    }

    public void setSelectedArticleId(String mSelectedArticleId) {
        this.mSelectedArticleId = mSelectedArticleId;
    }

    public void setSelectedDate(String selectedDate) {
        this.mSelectedDate = selectedDate;
    }

    public void setSelectedOldArticleDate(String selectedOldArticleDate) {
        this.mSelectedOldArticleDate = selectedOldArticleDate;
    }

    public void setSelectedOldArticleId(String selectedOldArticleId) {
        this.mSelectedOldArticleId = selectedOldArticleId;
    }

    /**
     * Stores the list as given, including null. getSortingBar later turns null into an empty list.
     */
    public void setSortingBar(ArrayList<SideMenuActionModel> sortingBar) {
        this.sortingBar = sortingBar;
    }

    public void setSortingBarInherit(String flag) {
        this.sortingBarInherit = flag;
    }

    public void setSubMenu(ArrayList<SideMenuModel> subMenu) {
        this.subMenu = subMenu;
    }

    public void setSwitchFromSpecialPage(boolean isSwitchFromSpecialPage) {
        this.isSwitchFromSpecialPage = isSwitchFromSpecialPage;
    }

    public void setThemeName(String themeName) {
        this.mThemeName = themeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopButton(ArrayList<SideMenuActionModel> topButton) {
        this.topButton = topButton;
    }

    public void setTopDisplay(String topDisplay) {
        this.topDisplay = topDisplay;
    }

    public void setTopMenu(ArrayList<SideMenuActionModel> topMenu) {
        this.topMenu = topMenu;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SideMenuModel setUtmParams(HashMap<String, String> utmParams) {
        this.utmParams = utmParams;
        return this;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
