/*
 * Describes one menu category: its look (images, colors, cell height, names), its landing and
 * action URLs, a nested map of AdTag lists, its sub-sections, and pixel tracking strings returned
 * through PixelTrackerModel. As a Serializable, it also serializes the MenuImage, SubSections and
 * AdTag objects it references, so those types must be serializable as well. The only logic is
 * isMainActivityActionPage, which derives a yes/no answer from spinnerName and actionUrl.
 */
package com.zalnodex.nextplus.pojo;

import android.text.TextUtils;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Categories implements Serializable, PixelTrackerModel {

    private MenuImage menuBarImage;
    private MenuImage menuTitleImage;
    private String menuBgColor;
    private String menuBgHighlightedColor;

    private String landingUrl;
    /**
     * Two string keys lead to a list of AdTag. The getter returns this same map instance, so
     * changes made by a caller also change this object.
     */
    private HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap;

    private ArrayList<SubSections> subSectionsList;
    private int id;
    private String actionUrl;
    private String name;
    /**
     * Stays 0 until it is set.
     */
    private int menuCellHeight;
    private String spinnerName;
    private String menuName;
    private String menuTextColor;
    /**
     * menuTextColor and menuTextHighlightedColor are plain strings; this class does not parse or
     * check them.
     */
    private String menuTextHighlightedColor;

    String pixelChannel;
    String pixelSection;
    String pixelSubSection;
    String pixelSubSubSection;
    String pixelCategory;
    String pixelNewsType;
    String pixelContentType;

    /**
     * Leaves every field null or 0; callers fill it through the setters.
     */
    public Categories() {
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

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public HashMap<String, HashMap<String, ArrayList<AdTag>>> getAdtagMap() {
        return adtagMap;
    }

    public void setAdtagMap(HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap) {
        this.adtagMap = adtagMap;
    }

    public ArrayList<SubSections> getSubSectionsList() {
        return subSectionsList;
    }

    public void setSubSectionsList(ArrayList<SubSections> subSectionsList) {
        this.subSectionsList = subSectionsList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMenuCellHeight() {
        return menuCellHeight;
    }

    public void setMenuCellHeight(int menuCellHeight) {
        this.menuCellHeight = menuCellHeight;
    }

    public String getSpinnerName() {
        return spinnerName;
    }

    public void setSpinnerName(String spinnerName) {
        this.spinnerName = spinnerName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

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

    public boolean isMainActivityActionPage() {
        return !(TextUtils.isEmpty(getSpinnerName()) || TextUtils.isEmpty(getActionUrl()))
                        && !getActionUrl().startsWith("external://http");
    }

}
