package com.zalnodex.adapter.model;

/**
 * Kinds of side menu rows.
 */
public class MenuItem {

    /**
     * MENU_CAT is a plain row (layout "1" or none); the others are the grid and icon layouts.
     */
    public enum Type {
        MENU_CAT,
        HALF_WIDTH_GRIDICON,
        FULL_WIDTH_GRIDICON,
        FULL_ICON_AND_TEXT,
        ICON_ALIGN_LEFT
    }
}
