/*
 * Home feed entry extending Article with column, columnist, topic, image, rank and count fields
 * plus display helpers. The integer waterfall cell type from the data is mapped to a two-value
 * enum, and the perspective label background becomes an Android #AARRGGBB string with a fixed
 * alpha prefix. The title helper falls back from the topic title to the one-line title. isRank,
 * isColumn and isTopic derive flags from rank, column id and topic id, and HomeResult uses isRank
 * to pick ranked items.
 */
package com.zalnodex.nextplus.pojo;

import android.graphics.Color;
import android.text.TextUtils;

public class HomeItem extends Article {

    private String columnistName;
    private String waterfallCellImageURL;
    private int viewCount;
    private String headlineImageURL;
    private int columnID;
    /**
     * Holds the enum form; the int setter below converts source values into it.
     */
    private WaterfallCellTypeVal waterfallCellType;
    private String columnistAvatorURL;
    private String perspectiveNameBgColor;
    private int facebookLikeCount;
    private int topicId;
    private String topicTitle;

    private String perspectiveName;
    private int rank;
    private String columnTitle;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    /**
     * Returns the topic title if it is non-empty, else the Article one-line title, else an empty
     * string, so callers never receive null; TextUtils.isEmpty treats null and "" alike.
     */
    public String getTopicTitleOrOneLineTitle() {
        return !TextUtils.isEmpty(getTopicTitle()) ? getTopicTitle() :
                (!TextUtils.isEmpty(getOneLineTitle()) ? getOneLineTitle() : "");
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getColumnistAvatorURL() {
        return columnistAvatorURL;
    }

    public void setColumnistAvatorURL(String columnistAvatorURL) {
        this.columnistAvatorURL = columnistAvatorURL;
    }

    public enum WaterfallCellTypeVal {
        SINGLE, DOUBLE
    }

    public WaterfallCellTypeVal getWaterfallCellType() {
        return waterfallCellType;
    }

    public void setWaterfallCellType(WaterfallCellTypeVal waterfallCellType) {
        this.waterfallCellType = waterfallCellType;
    }

    /**
     * Maps the source code to a layout: 1 gives DOUBLE, while 2 and any other value, including 0
     * from an unset field, give SINGLE.
     */
    public void setWaterfallCellType(int inVal) {
        switch (inVal) {
            case 1:
                this.waterfallCellType = WaterfallCellTypeVal.DOUBLE;
                break;
            case 2:
                this.waterfallCellType = WaterfallCellTypeVal.SINGLE;
                break;
            default:
                this.waterfallCellType = WaterfallCellTypeVal.SINGLE;
                break;
        }

    }

    public String getWaterfallCellImageURL() {
        return waterfallCellImageURL;
    }

    public void setWaterfallCellImageURL(String waterfallCellImageURL) {
        this.waterfallCellImageURL = waterfallCellImageURL;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getHeadlineImageURL() {
        return headlineImageURL;
    }

    public void setHeadlineImageURL(String headlineImageURL) {
        this.headlineImageURL = headlineImageURL;
    }

    public int getColumnID() {
        return columnID;
    }

    public void setColumnID(int columnID) {
        this.columnID = columnID;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public String getColumnistName() {
        return columnistName;
    }

    public void setColumnistName(String columnistName) {
        this.columnistName = columnistName;
    }

    public String getPerspectiveName() {
        return perspectiveName;
    }

    public void setPerspectiveName(String perspectiveName) {
        this.perspectiveName = perspectiveName;

    }

    public String getPerspectiveNameBgColor() {
        return perspectiveNameBgColor;
    }

    /**
     * Builds a color string with alpha DD for the perspective label; Color.parseColor is called
     * only to check each candidate, its int result is dropped and the string itself is returned.
     */
    public String getPerspectiveNameBgColorByName() {

        String result;

        if (!TextUtils.isEmpty(getPerspectiveNameBgColor())) {

            // Two forms are accepted: bare hex such as "057cc5" becomes "#DD057cc5" on the first
            // try, while "#057cc5" makes "#DD#057cc5", which parseColor rejects, so the catch
            // replaces '#' with "#DD" and gets "#DD057cc5". A value failing both falls back to the
            // default.
            try {
                Color.parseColor("#DD" + getPerspectiveNameBgColor());
                result = "#DD" + getPerspectiveNameBgColor();
            } catch (Exception e) {
                try {
                    Color.parseColor(perspectiveNameBgColor.replace("#", "#DD"));
                    result = perspectiveNameBgColor.replace("#", "#DD");
                } catch (Exception e1) {
                    // use default color
                    result = "#DD057cc5";
                }
            }

        } else {
            // With no color given, the label text picks the color; names other than these three
            // get the default.
            if (getPerspectiveName().equals("封面")) {
                result = "#DD057cc5";
            } else if (getPerspectiveName().equals("娛頭")) {
                result = "#DDfec500";
            } else if (getPerspectiveName().equals("焦點")) {
                result = "#DD057cc5";
            } else {
                // use default color
                result = "#DD057cc5";
            }
        }

        return result;
    }

    public void setPerspectiveNameBgColor(String perspectiveNameBgColor) {
        this.perspectiveNameBgColor = perspectiveNameBgColor;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    // a positive rank marks a ranked item
    public boolean isRank() {
        return this.rank > 0 ? true : false;
    }

    // whether the article is a column
    public boolean isColumn() {
        // Only a column id of -1 marks the item as not a column.
        return (getColumnID() != -1) ? true : false;
    }

    // whether the article is a topic
    public boolean isTopic() {
        // As with isColumn, only a topic id of -1 means no topic.
        return (getTopicId() != -1) ? true : false;
    }

    public int getFacebookLikeCount() {
        return facebookLikeCount;
    }

    public void setFacebookLikeCount(int facebookLikeCount) {
        this.facebookLikeCount = facebookLikeCount;
    }

}
