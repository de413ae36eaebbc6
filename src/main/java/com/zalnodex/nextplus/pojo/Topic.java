/*
 * Extends Article with headline, intro and waterfall cell image data, a topic id and title, a
 * topic share URL, headline width and height, and a view count. Four methods override Article's
 * action and share URL accessors. They keep those two values in Topic's own fields without calling
 * super, so code holding a Topic as an Article reads and writes these fields. Everything else is a
 * plain field with a getter and setter.
 */
package com.zalnodex.nextplus.pojo;

public class Topic extends Article {
    private String actionUrl;
    private String shareUrl;

    private String headlineImageUrl;
    private String headlineImageCaption;

    private String IntroImageUrl;
    private String IntroCaption;


    private int waterfallCellType;
    private String waterfallCellImageUrl;
    private String waterfallCellCaption;

    private int topicId;
    /**
     * Separate from shareUrl: topicShareUrl has its own accessors and is not touched by the
     * overridden share URL methods.
     */
    private String topicShareUrl;

    private String topicTitle;

    /**
     * Stored as two independent ints with no ratio computed here; for width 640 and height 360,
     * dividing the ints directly gives 1, so convert to floating point first to get about 1.78.
     */
    private int headlineWidth;
    private int headlineHeight;

    private int viewCount;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getTopicShareUrl() {
        return topicShareUrl;
    }

    public void setTopicShareUrl(String topicShareUrl) {
        this.topicShareUrl = topicShareUrl;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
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

    /**
     * Replaces Article's getter for every Topic instance; whatever Article itself stores for the
     * action URL is not consulted here.
     */
    @Override
    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Because super.setShareUrl is not called, any state Article keeps for this value stays as it
     * was.
     */
    @Override
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public String getWaterfallCellCaption() {
        return waterfallCellCaption;
    }

    public void setWaterfallCellCaption(String waterfallCellCaption) {
        this.waterfallCellCaption = waterfallCellCaption;
    }

    public String getIntroImageUrl() {
        return IntroImageUrl;
    }

    /**
     * The parameter differs from the field IntroImageUrl only in case, so the bare assignment
     * targets the field without needing this.
     */
    public void setIntroImageUrl(String introImageUrl) {
        IntroImageUrl = introImageUrl;
    }

    public String getIntroCaption() {
        return IntroCaption;
    }

    public void setIntroCaption(String introCaption) {
        IntroCaption = introCaption;
    }
}
