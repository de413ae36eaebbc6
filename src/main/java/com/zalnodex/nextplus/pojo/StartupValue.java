/*
 * Holds one set of startup configuration values as a plain serializable bean. It covers server and
 * web addresses, ad timing numbers, version numbers, analytics switches and push settings, each
 * reached through its own getter and setter. No method checks or links values: each setter stores
 * its argument as given and each getter returns it, with two exceptions. getPlayAllActionUrl
 * substitutes a fixed path when its field is null, and the parsely flag is readable through both
 * parsely() and isParselyEnabled(). Every field is a primitive or a String, so an instance can be
 * written out and read back through Java object streams.
 */
package com.zalnodex.nextplus.pojo;

import java.io.Serializable;

public class StartupValue implements Serializable {
    /**
     * Held as an int while startupValueRecordTimeStamp is a long, so a long value must be cast to
     * call setStartuplastUpdateTimeStamp, and anything above 2147483647 wraps to a negative number
     * when cast.
     */
    private int startuplastUpdateTimeStamp;
    private int categoryLastUpdateTimeStamp ;
    /**
     * A long, so it can hold a millisecond count such as System.currentTimeMillis() without
     * narrowing; nothing in this class fills it in, so it stays 0 until its setter runs.
     */
    private long startupValueRecordTimeStamp;
    /**
     * The only field with an initializer: a new instance reports isPushAd() as true before any
     * setter runs, while every other field starts at Java's default of 0, false or null.
     */
    private boolean pushAd = true;
    /**
     * These ad timing values are plain ints with no unit or bound enforced here; each setter
     * stores negative or zero values as given.
     */
    private int prerollSkipAdTimeout;
    private int splashAdCooldown;
    private int instreamSkipAdTimeout;
    /**
     * The three fade values are kept apart with no total computed here; a caller needing the full
     * cycle sums them, e.g. 300, 2000 and 300 give 2600.
     */
    private int fadeinoutFadeinDuration;
    private int fadeinoutStayDuration;
    private int fadeinoutFadeOutDuration;
    /**
     * minVer and curVer are independent; neither setter compares one with the other, so any
     * ordering between them is for the caller to check.
     */
    private int minVer;
    private int curVer;
    /**
     * Unlike every other String field, this one has a fallback in its getter, so reading it never
     * yields null.
     */
    private String playAllActionUrl;
    /**
     * Size and tag are separate strings; no method parses the size or checks it against the tag.
     */
    private String startupSplashAdSize;
    private String startupSplashAdTag;
    private String issue;
    private int pastIssueLimit;
    /**
     * These address strings return null until set; no getter joins them with a path, trims them or
     * checks their form.
     */
    private String apiBaseURL;
    private String imgBaseURL;
    private String reportURL;
    private String fbLikeBaseURL;
    private String fbCommentBaseURL;
    private String reportNews;
    private String tncUrl;
    private int gpsTTL;
    private String contact;
    private String email;
    /**
     * Kept as an int, not a boolean, so whoever reads it decides which numbers mean on; this class
     * only stores the number.
     */
    private int advertorialSkipButtonOn;
    /**
     * Four server path strings, each with its own setter and no fallback, unlike playAllActionUrl.
     */
    private String notificationServerPath;
    private String ngsServerPath;
    private String ngsLogServerPath;
    private String internalLogServerPath;
    /**
     * The only writer is setParselyEnabled; parsely() and isParselyEnabled() both read this field
     * and so always agree.
     */
    private boolean parselyEnabled;
    private int checkPushMessageDayOfMonth;
    /**
     * Plain int stored as given; this class applies no unit, range or calendar check to it or to
     * the day-of-month value above.
     */
    private int pushMessageExpireTime;
    private boolean gaEnable;
    private boolean gaSampleEnable;
    /**
     * Stored without a range check, so any double, NaN included, is kept as given.
     */
    private double gaSampleRate;
    /**
     * The pixel flags and paths are independent fields: setting a path does not turn its flag on,
     * and a false flag leaves its path in place.
     */
    private boolean pixelEnabled;
    private boolean pixelVideoEnabled;
    private String pixelPath;
    private String pixelVideoPath;
    private boolean splunkEnabled;
    private boolean fabricEnabled;
    /**
     * Stored as an arbitrary String; the class defines no allowed values for it.
     */
    private String facebookServiceTypeForArticleDetail;


    public int getStartuplastUpdateTimeStamp() {
        return startuplastUpdateTimeStamp;
    }

    public void setStartuplastUpdateTimeStamp(int timeStamp) {
        this.startuplastUpdateTimeStamp = timeStamp;
    }

    public int getCategoryLastUpdateTimeStamp() {
        return categoryLastUpdateTimeStamp;
    }

    public void setCategoryLastUpdateTimeStamp(int timeStamp) {
        this.categoryLastUpdateTimeStamp = timeStamp;
    }

    public long getStartupValueRecordTimeStamp() {
        return startupValueRecordTimeStamp;
    }

    public void setStartupValueRecordTimeStamp(long timeStamp) {
        this.startupValueRecordTimeStamp = timeStamp;
    }

    public boolean isPushAd() {
        return pushAd;
    }

    public void setPushAd(boolean pushAd) {
        this.pushAd = pushAd;
    }

    public int getMinVer() {
        return minVer;
    }

    public void setMinVer(int minVer) {
        this.minVer = minVer;
    }

    public int getCurVer() {
        return curVer;
    }

    public void setCurVer(int curVer) {
        this.curVer = curVer;
    }

    /**
     * Only null triggers the fallback; an empty string set through setPlayAllActionUrl comes back
     * unchanged, so restoring the default means setting null.
     */
    public String getPlayAllActionUrl() {
    	/* Falls back to the default play-all path when none was set */
    	if(playAllActionUrl == null) {
    		return "/player/category/9999905";
    	}
        return playAllActionUrl;
    }

    public void setPlayAllActionUrl(String playAllActionUrl) {
        this.playAllActionUrl = playAllActionUrl;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public int getPastIssueLimit() {
        return pastIssueLimit;
    }

    public void setPastIssueLimit(int pastIssueLimit) {
        this.pastIssueLimit = pastIssueLimit;
    }

    public String getApiBaseURL() {
        return apiBaseURL;
    }

    public void setApiBaseURL(String apiBaseURL) {
        this.apiBaseURL = apiBaseURL;
    }

    public String getImgBaseURL() {
        return imgBaseURL;
    }

    public void setImgBaseURL(String imgBaseURL) {
        this.imgBaseURL = imgBaseURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getNotificationServerPath() {
        return notificationServerPath;
    }

    public void setNotificationServerPath(String notificationServerPath) {
        this.notificationServerPath = notificationServerPath;
    }

    public String getNgsServerPath() {
        return ngsServerPath;
    }

    public void setNgsServerPath(String ngsServerPath) {
        this.ngsServerPath = ngsServerPath;
    }

    public String getNgsLogServerPath() {
        return ngsLogServerPath;
    }

    public void setNgsLogServerPath(String ngsLogServerPath) {
        this.ngsLogServerPath = ngsLogServerPath;
    }

    public String getInternalLogServerPath() {
        return internalLogServerPath;
    }

    public void setInternalLogServerPath(String internalLogServerPath) {
        this.internalLogServerPath = internalLogServerPath;
    }

    public String getFbLikeBaseURL() {
        return fbLikeBaseURL;
    }

    public void setFbLikeBaseURL(String fbLikeBaseURL) {
        this.fbLikeBaseURL = fbLikeBaseURL;
    }

    public String getFbCommentBaseURL() {
        return fbCommentBaseURL;
    }

    public void setFbCommentBaseURL(String fbCommentBaseURL) {
        this.fbCommentBaseURL = fbCommentBaseURL;
    }

    public String getReportNews() {
        return reportNews;
    }

    public void setReportNews(String reportNews) {
        this.reportNews = reportNews;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }

    public int getGpsTTL() {
        return gpsTTL;
    }

    public void setGpsTTL(int gpsTTL) {
        this.gpsTTL = gpsTTL;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSplashAdCooldown() {
        return splashAdCooldown;
    }

    public void setSplashAdCooldown(int splashAdCooldown) {
        this.splashAdCooldown = splashAdCooldown;
    }

    public int getPrerollSkipAdTimeout() {
        return prerollSkipAdTimeout;
    }

    public void setPrerollSkipAdTimeout(int prerollSkipAdTimeout) {
        this.prerollSkipAdTimeout = prerollSkipAdTimeout;
    }

    public int getInstreamSkipAdTimeout() {
        return instreamSkipAdTimeout;
    }

    public void setInstreamSkipAdTimeout(int instreamSkipAdTimeout) {
        this.instreamSkipAdTimeout = instreamSkipAdTimeout;
    }

    public int getFadeinoutFadeinDuration() {
        return fadeinoutFadeinDuration;
    }

    public void setFadeinoutFadeinDuration(int fadeinoutFadeinDuration) {
        this.fadeinoutFadeinDuration = fadeinoutFadeinDuration;
    }

    public int getFadeinoutStayDuration() {
        return fadeinoutStayDuration;
    }

    public void setFadeinoutStayDuration(int fadeinoutStayDuration) {
        this.fadeinoutStayDuration = fadeinoutStayDuration;
    }

    public int getFadeinoutFadeOutDuration() {
        return fadeinoutFadeOutDuration;
    }

    public void setFadeinoutFadeOutDuration(int fadeinoutFadeOutDuration) {
        this.fadeinoutFadeOutDuration = fadeinoutFadeOutDuration;
    }

    public String getStartupSplashAdSize() {
        return startupSplashAdSize;
    }

    public void setStartupSplashAdSize(String startupSplashAdSize) {
        this.startupSplashAdSize = startupSplashAdSize;
    }

    public String getStartupSplashAdTag() {
        return startupSplashAdTag;
    }

    public void setStartupSplashAdTag(String startupSplashAdTag) {
        this.startupSplashAdTag = startupSplashAdTag;
    }

    public int getAdvertorialSkipButtonOn() {
        return advertorialSkipButtonOn;
    }

    public void setAdvertorialSkipButtonOn(int advertorialSkipButtonOn) {
        this.advertorialSkipButtonOn = advertorialSkipButtonOn;
    }

    public boolean parsely() {
        return parselyEnabled;
    }

    public void setParselyEnabled(boolean parselyEnabled) {
        this.parselyEnabled = parselyEnabled;
    }

    public boolean isGaEnable() {
        return gaEnable;
    }

    public void setGaEnable(boolean gaEnable) {
        this.gaEnable = gaEnable;
    }

    /**
     * The sample switch and gaSampleRate are separate fields; setting one does not change the
     * other, and neither setter reads gaEnable.
     */
    public boolean isGaSampleEnable() {
        return gaSampleEnable;
    }

    public void setGaSampleEnable(boolean gaSampleEnable) {
        this.gaSampleEnable = gaSampleEnable;
    }

    public double getGaSampleRate() {
        return gaSampleRate;
    }

    public void setGaSampleRate(double gaSampleRate) {
        this.gaSampleRate = gaSampleRate;
    }

    public boolean isPixelEnabled() {
        return pixelEnabled;
    }

    public void setPixelEnabled(boolean pixelEnabled) {
        this.pixelEnabled = pixelEnabled;
    }

    public boolean isPixelVideoEnabled() {
        return pixelVideoEnabled;
    }

    public void setPixelVideoEnabled(boolean pixelVideoEnabled) {
        this.pixelVideoEnabled = pixelVideoEnabled;
    }

    public String getPixelPath() {
        return pixelPath;
    }

    public void setPixelPath(String pixelPath) {
        this.pixelPath = pixelPath;
    }

    public String getPixelVideoPath() {
        return pixelVideoPath;
    }

    public void setPixelVideoPath(String pixelVideoPath) {
        this.pixelVideoPath = pixelVideoPath;
    }

    public boolean isSplunkEnabled() {
        return splunkEnabled;
    }

    public void setSplunkEnabled(boolean splunkEnabled) {
        this.splunkEnabled = splunkEnabled;
    }

    public boolean isParselyEnabled() {
        return parselyEnabled;
    }

    public int getCheckPushMessageDayOfMonth() {
        return checkPushMessageDayOfMonth;
    }

    public void setCheckPushMessageDayOfMonth(int checkPushMessageDayOfMonth) {
        this.checkPushMessageDayOfMonth = checkPushMessageDayOfMonth;
    }

    public int getPushMessageExpireTime() {
        return pushMessageExpireTime;
    }

    public void setPushMessageExpireTime(int pushMessageExpireTime) {
        this.pushMessageExpireTime = pushMessageExpireTime;
    }

    public boolean isFabricEnabled() {
        return fabricEnabled;
    }

    public void setFabricEnabled(boolean fabricEnabled) {
        this.fabricEnabled = fabricEnabled;
    }

    public String getFacebookServiceTypeForArticleDetail() {
        return facebookServiceTypeForArticleDetail;
    }

    public void setFacebookServiceTypeForArticleDetail(String facebookServiceTypeForArticleDetail) {
        this.facebookServiceTypeForArticleDetail = facebookServiceTypeForArticleDetail;
    }
}
