/*
 * Extends Article with the data for a column entry: headline image, caption and size; waterfall
 * cell caption, image and type; the columnist's id, name, image and caption; the column's title,
 * id, share URL, action URL and waterfall second line; and a view count. It has only getters and
 * setters. Column adds no parcel code, so Article's writeToParcel carries only the base Article
 * fields and none of these.
 */
package com.zalnodex.nextplus.pojo;

public class Column extends Article {

    private String headlineImageUrl;

    private String headlineImageCaption;

    private String waterfallCellCaption;

    private String waterfallCellImageUrl;

    private int columnistId;

    /**
     * A separate field from the inherited columnist_name. setColumnistName does not change that
     * field, and only that field is parcelled.
     */
    private String columnistName;

    private String columnistUrlImage;

    private String columnistUrlCaption;

    private String columnTitle;

    private int columnId;

    /**
     * Stays 0 until it is set. It is independent of Celebrity's waterfall_cell_type, because the
     * two classes are siblings.
     */
    private int waterfallCellType;

    /**
     * Kept apart from the inherited shareUrl; setting one leaves the other unchanged.
     */
    private String columnShareUrl;

    /**
     * Kept apart from the inherited actionUrl; setting one leaves the other unchanged.
     */
    private String columnActionUrl;

    private String columnWaterfallSecondLine;

    /**
     * headlineWidth and headlineHeight are raw ints that stay 0 until set; this class applies no
     * unit or check.
     */
    private int headlineWidth;

    private int headlineHeight;

    /**
     * This class's own counter, separate from Celebrity's view_count.
     */
    private int viewCount;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getHeadlineWidth() {
        return headlineWidth;
    }

    public void setHeadlineWidth(int headlineWidth) {
        this.headlineWidth = headlineWidth;
    }

    public int getHeadlineHeight() {
        return headlineHeight;
    }

    public void setHeadlineHeight(int headlineHeight) {
        this.headlineHeight = headlineHeight;
    }

    public String getColumnWaterfallSecondLine() {
        return columnWaterfallSecondLine;
    }

    public void setColumnWaterfallSecondLine(String columnWaterfallSecondLine) {
        this.columnWaterfallSecondLine = columnWaterfallSecondLine;
    }

    public String getColumnActionUrl() {
        return columnActionUrl;
    }

    public void setColumnActionUrl(String columnActionUrl) {
        this.columnActionUrl = columnActionUrl;
    }

    public String getColumnShareUrl() {
        return columnShareUrl;
    }

    public void setColumnShareUrl(String columnShareUrl) {
        this.columnShareUrl = columnShareUrl;
    }


    public String getHeadlineImageUrl() {
        return headlineImageUrl;
    }

    public void setHeadlineImageUrl(String headlineImageUrl) {
        this.headlineImageUrl = headlineImageUrl;
    }

    public String getHeadlineImageCaption() {
        return headlineImageCaption;
    }

    public void setHeadlineImageCaption(String headlineImageCaption) {
        this.headlineImageCaption = headlineImageCaption;
    }

    public String getWaterfallCellCaption() {
        return waterfallCellCaption;
    }

    public void setWaterfallCellCaption(String waterfallCellCaption) {
        this.waterfallCellCaption = waterfallCellCaption;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public int getColumnistId() {
        return columnistId;
    }

    public void setColumnistId(int columnistId) {
        this.columnistId = columnistId;
    }

    public String getColumnistName() {
        return columnistName;
    }

    public void setColumnistName(String columnistName) {
        this.columnistName = columnistName;
    }

    public String getColumnistUrlImage() {
        return columnistUrlImage;
    }

    public void setColumnistUrlImage(String columnistUrlImage) {
        this.columnistUrlImage = columnistUrlImage;
    }

    public String getColumnistUrlCaption() {
        return columnistUrlCaption;
    }

    public void setColumnistUrlCaption(String columnistUrlCaption) {
        this.columnistUrlCaption = columnistUrlCaption;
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
}
