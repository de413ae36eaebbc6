package com.zalnodex.nga;

/**
 * Enumerations of stored articles.
 */
public class Enumeration {

    /**
     * How an article is laid out in a list.
     */
    public enum ListLayout {
        List,
        Gallery,
        Block,
        Text
    }
}
