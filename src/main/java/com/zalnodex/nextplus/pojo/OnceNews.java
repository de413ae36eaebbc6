/*
 * Article variant with column, columnist, paragraph text, category, view count and waterfall cell
 * fields. Beyond plain accessors it converts the stored cell type through a 1/2 swap. It also
 * turns the perspective label background into an Android color int with a fixed DD alpha prefix,
 * using the perspective name to choose when no color is given.
 */
package com.zalnodex.nextplus.pojo;

import android.graphics.Color;

public class OnceNews extends Article {
    private int columnId;
    private String columnTitle;
    private int columnistId;
    private String columnistName;
    private String columnistUrlImage;
    private String columnistUrlCaption;
    /**
     * Paragraph body held as one string rather than a list of paragraphs.
     */
    private String paragraphsText;
    /**
     * Raw cell type as received; getRealWaterfallCellType gives the swapped value.
     */
    private int waterfallCellType;
    private int catId;
    private String perspectiveName;
    private int viewCount;
    private String perspectiveNameBgColor;
    private String waterfallCellImageUrl;
    private String waterfallCellImageCaption;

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

    public String getParagraphsText() {
        return paragraphsText;
    }

    public void setParagraphsText(String paragraphsText) {
        this.paragraphsText = paragraphsText;
    }

    public int getWaterfallCellType() {
        return waterfallCellType;
    }

    // Swaps the cell type: 2 becomes 1, 1 becomes 2, anything else becomes 1
    public int getRealWaterfallCellType() {
        // An unset field holds 0 and so reads as 1, the same as 2.
        int cellType = this.getWaterfallCellType();

        if (cellType == 2) {
            cellType = 1;
        } else if (cellType == 1) {
            cellType = 2;
        } else {
            cellType = 1;
        }
        return cellType;
    }

    public void setWaterfallCellType(int waterfallCellType) {
        this.waterfallCellType = waterfallCellType;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getPerspectiveName() {
        return perspectiveName;
    }

    public void setPerspectiveName(String perspectiveName) {
        this.perspectiveName = perspectiveName;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getWaterfallCellImageUrl() {
        return waterfallCellImageUrl;
    }

    public void setWaterfallCellImageUrl(String waterfallCellImageUrl) {
        this.waterfallCellImageUrl = waterfallCellImageUrl;
    }

    public String getWaterfallCellImageCaption() {
        return waterfallCellImageCaption;
    }

    public void setWaterfallCellImageCaption(String waterfallCellImageCaption) {
        this.waterfallCellImageCaption = waterfallCellImageCaption;
    }

    /**
     * Gives the perspective label color as a packed ARGB int from Color.parseColor, where HomeItem
     * returns a string; DD is the alpha byte of the #AARRGGBB form.
     */
    public int getPerspectiveNameBgColorInColor() {
        int result;

        // The stored color must be non-null, since equals is called on it, and bare hex without
        // '#': "fec500" becomes "#DDfec500". Nothing catches a value parseColor rejects, so its
        // IllegalArgumentException reaches the caller.
        if (!this.getPerspectiveNameBgColor().equals("")) {

            result = Color.parseColor("#DD" + this.getPerspectiveNameBgColor());

        } else {
            // An empty color string leaves the choice to the perspective name, which must be
            // non-null; names other than the three listed take the default.
            if (this.getPerspectiveName().equals("封面")) {
                result = Color.parseColor("#DD057cc5");
            } else if (this.getPerspectiveName().equals("娛頭")) {
                result = Color.parseColor("#DDfec500");
            } else if (this.getPerspectiveName().equals("焦點")) {
                result = Color.parseColor("#DD057cc5");
            } else {
                // use default color
                result = Color.parseColor("#DD057cc5");
            }
        }

        return result;
    }

    public String getPerspectiveNameBgColor() {
        return perspectiveNameBgColor;
    }

    public void setPerspectiveNameBgColor(String perspectiveNameBgColor) {
        this.perspectiveNameBgColor = perspectiveNameBgColor;
    }

}
