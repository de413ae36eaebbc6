/*
 * One ticker entry with title, link and brand id, which the plain getters return exactly as
 * mapped.
 */
package com.zalnodex.network.model.motherlode;

/**
 * One line of the breaking news ticker.
 */
public class BreakingNewsMarqueeModel {

    public String title;
    public String link;
    public String brandId;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getBrandId() {
        return brandId;
    }
}
