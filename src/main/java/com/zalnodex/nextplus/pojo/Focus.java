/*
 * Plain data holder extending Article with a perspective name, a waterfall cell type, a waterfall
 * cell image URL and a category id, each set and read through its own accessor pair with no checks
 * or conversion.
 */
package com.zalnodex.nextplus.pojo;

public class Focus extends Article {
    private String perspectiveName;
    /**
     * Raw integer from the source data; this class does no mapping of it to a layout.
     */
    private int waterfallCellType;
    private String waterfallCellImageUrl;
    private int categoryId;

    public String getPerspectiveName() {
        return perspectiveName;
    }

    public void setPerspectiveName(String perspectiveName) {
        this.perspectiveName = perspectiveName;
    }

    public int getWaterfallCellType() {
        return waterfallCellType;
    }

    public void setWaterfallCellType(int waterfallCellType) {
        this.waterfallCellType = waterfallCellType;
    }

    public String getWaterfallCellImageUrl() {
        return waterfallCellImageUrl;
    }

    public void setWaterfallCellImageUrl(String waterfallCellImageUrl) {
        this.waterfallCellImageUrl = waterfallCellImageUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
