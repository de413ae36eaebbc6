/*
 * Describes one menu entry with a title and an integer id, and holds its children in a map keyed
 * by Integer, so entries can nest into a tree of any depth.
 */
package com.zalnodex.nextplus.pojo;

import java.util.HashMap;

public class SubMenuItem {

    private String title;
    private int id;

    private HashMap<Integer, SubMenuItem> subSubMenuItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String subMenuTitle) {
        this.title = subMenuTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HashMap<Integer, SubMenuItem> getSubSubMenuItem() {
        return subSubMenuItems;
    }

    public void setSubSubMenuItem(HashMap<Integer, SubMenuItem> subSubMenuItems) {
        this.subSubMenuItems = subSubMenuItems;
    }

}
