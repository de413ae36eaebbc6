/*
 * Describes one menu section: its name, id, action URL, colour strings, two menu images, a row
 * count, a nested ad tag map and a list of SubSubSections entries beneath it. It implements
 * PixelTrackerModel through seven getters over pixel fields. Its one derived value is isRanked(),
 * which tests the type string. All other methods store or return a field unchanged, and the
 * getters hand back the stored collections themselves, so edits to a returned list or map change
 * this object.
 */
package com.zalnodex.nextplus.pojo;

import android.text.TextUtils;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SubSections implements Serializable, PixelTrackerModel {
    private String name;
    private int id;
    private String actionUrl;
    private String menuName;
    /**
     * Two-level map: an outer String key selects an inner map, whose String key selects a list of
     * AdTag; a lookup needs both keys, and either level may be null or missing.
     */
    private HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap;
    private String menuTextColor;
    private String menuTextHighlightedColor;
    private String menuBgColor;
    private String menuBgHighlightedColor;

    private MenuImage menuBarImage;
    private MenuImage menuTitleImage;
    private int rowsOnHome;

    /**
     * Child entries of this section; null until setSubSubSectionsList runs, so code iterating it
     * must check for null first.
     */
    private ArrayList<SubSubSections> subSubSectionsList;

    /**
     * The pixel fields have no access modifier, so other classes in com.zalnodex.nextplus.pojo can
     * assign them directly without going through the setters.
     */
    String pixelChannel;
    String pixelSection;
    String pixelSubSection;
    String pixelSubSubSection;
    String pixelCategory;
    String pixelNewsType;
    String pixelContentType;

    /**
     * Read only by isRanked(); any string other than the exact lower-case constant there leaves
     * the section unranked.
     */
    private String type;

    public String getMenuTextColor() {
        return menuTextColor;
    }

    public void setMenuTextColor(String menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    public String getMenuTextHighlightedColor() {
        return menuTextHighlightedColor;
    }

    public void setMenuTextHighlightedColor(String menuTextHighlightedColor) {
        this.menuTextHighlightedColor = menuTextHighlightedColor;
    }

    public String getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(String menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public String getMenuBgHighlightedColor() {
        return menuBgHighlightedColor;
    }

    public void setMenuBgHighlightedColor(String menuBgHighlightedColor) {
        this.menuBgHighlightedColor = menuBgHighlightedColor;
    }

    public MenuImage getMenuBarImage() {
        return menuBarImage;
    }

    public void setMenuBarImage(MenuImage menuBarImage) {
        this.menuBarImage = menuBarImage;
    }

    public MenuImage getMenuTitleImage() {
        return menuTitleImage;
    }

    public void setMenuTitleImage(MenuImage menuTitleImage) {
        this.menuTitleImage = menuTitleImage;
    }

    public HashMap<String, HashMap<String, ArrayList<AdTag>>> getAdtagMap() {
        return adtagMap;
    }

    public void setAdtagMap(HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap) {
        this.adtagMap = adtagMap;
    }

    public ArrayList<SubSubSections> getSubSubSectionsList() {
        return subSubSectionsList;
    }

    public void setSubSubSectionsList(ArrayList<SubSubSections> subSubSectionsList) {
        this.subSubSectionsList = subSubSectionsList;
    }

    public int getRowsOnHome() {
        return rowsOnHome;
    }

    public void setRowsOnHome(int rowsOnHome) {
        this.rowsOnHome = rowsOnHome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }


    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Each overridden pixel getter returns its field as stored, so an unset one gives null to
     * callers using PixelTrackerModel.
     */
    @Override
    public String getPixelChannel() {
        return pixelChannel;
    }

    public void setPixelChannel(String pixelChannel) {
        this.pixelChannel = pixelChannel;
    }

    @Override
    public String getPixelSection() {
        return pixelSection;
    }

    public void setPixelSection(String pixelSection) {
        this.pixelSection = pixelSection;
    }

    @Override
    public String getPixelSubSection() {
        return pixelSubSection;
    }

    public void setPixelSubSection(String pixelSubSection) {
        this.pixelSubSection = pixelSubSection;
    }

    @Override
    public String getPixelSubSubSection() {
        return pixelSubSubSection;
    }

    public void setPixelSubSubSection(String pixelSubSubSection) {
        this.pixelSubSubSection = pixelSubSubSection;
    }

    @Override
    public String getPixelCategory() {
        return pixelCategory;
    }

    public void setPixelCategory(String pixelCategory) {
        this.pixelCategory = pixelCategory;
    }

    @Override
    public String getPixelNewsType() {
        return pixelNewsType;
    }

    public void setPixelNewsType(String pixelNewsType) {
        this.pixelNewsType = pixelNewsType;
    }

    @Override
    public String getPixelContentType() {
        return pixelContentType;
    }

    public void setPixelContentType(String pixelContentType) {
        this.pixelContentType = pixelContentType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private static final String RANK_TYPE = "ranked";
    /**
     * True only for an exact, case-sensitive match with ranked: null and empty strings stop at
     * TextUtils.isEmpty before compareTo could throw, and a value such as Ranked gives a nonzero
     * compareTo and so false.
     */
    public boolean isRanked() {
        return !TextUtils.isEmpty(type) && type.compareTo(RANK_TYPE) == 0;
    }
}
