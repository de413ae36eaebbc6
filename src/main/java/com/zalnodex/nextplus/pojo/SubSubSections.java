/*
 * Describes one entry beneath a SubSections section: its id, name, a unique name, an action URL
 * and an ad tag map of the same two-level shape. It implements PixelTrackerModel by returning
 * seven pixel fields unchanged. Each field also has a setter, and nothing is derived or checked.
 */
package com.zalnodex.nextplus.pojo;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SubSubSections implements Serializable, PixelTrackerModel {
    private int id;
    private String name;
    /**
     * Stored separately from name and never compared here, so nothing in this class enforces
     * uniqueness across entries.
     */
    private String uniqueName;
    /**
     * Spelled actionURL, unlike actionUrl in SubSections, so its accessors are getActionURL and
     * setActionURL; code moving between the two types must use the matching names.
     */
    private String actionURL;
    private HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap;

    /**
     * Package-private like those in SubSections, so classes in the same package can assign them
     * without the setters.
     */
    String pixelChannel;
    String pixelSection;
    String pixelSubSection;
    String pixelSubSubSection;
    String pixelCategory;
    String pixelNewsType;
    String pixelContentType;

    /**
     * Returns the stored map itself, so a caller adding tags changes this entry's map.
     */
    public HashMap<String, HashMap<String, ArrayList<AdTag>>> getAdtagMap() {
        return adtagMap;
    }

    public void setAdtagMap(HashMap<String, HashMap<String, ArrayList<AdTag>>> adtagMap) {
        this.adtagMap = adtagMap;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionURL() {
        return actionURL;
    }

    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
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
}
