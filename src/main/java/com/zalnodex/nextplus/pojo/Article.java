/*
 * Holds one article's id, title, video fields, publish time, share, issue and action URLs, and
 * seven pixel tracking strings, and carries them between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel are a matched pair: they read and write the same fields in
 * the same order, and ArticleLink appends its own field after them. CREATOR rebuilds an instance
 * through the Parcel constructor. The pixel getters marked @Override implement PixelTrackerModel,
 * so the same object can serve as a tracking model.
 */
package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

public class Article implements Parcelable, PixelTrackerModel {

    private int id;

    private String title;

    private String videoUrl;

    private String videoTitle;

    private String videoImageUrl;

    private long pubDate;

    private String shareUrl;

    private String issueId;

    private String actionUrl;

    /**
     * Defaults to false. It is parcelled as a byte right after id, not in its declaration
     * position.
     */
    private boolean isEmptyArticle = false;

    private int avId;

    private int perspectiveId;

    String pixelChannel;
    String pixelSection;
    String pixelSubSection;
    String pixelSubSubSection;
    String pixelCategory;
    String pixelNewsType;
    String pixelContentType;
    /**
     * Parcelled after pixelContentType. Column's columnistName is a separate field and does not
     * set this one.
     */
    String columnist_name;
    /**
     * CelebrityResult sets this to true on the Article copies it builds from Celebrity entries.
     */
    boolean isPixelFromParent = false;

    /**
     * Leaves every field at its default (ints 0, strings null, flags false); CelebrityResult
     * builds copies from here and fills them through the setters.
     */
    public Article() {

    }

    /**
     * Parcel data carries no field names, so the reads must match writeToParcel exactly. Swapping
     * two reads of the same type silently exchanges their values, and a type mismatch shifts every
     * value after it. ArticleLink calls this first and then reads its own extra string.
     */
    public Article(Parcel in) {
        this.id = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        this.isEmptyArticle = in.readByte() != 0;
        this.title = in.readString();
        this.videoUrl = in.readString();
        this.videoTitle = in.readString();
        this.videoImageUrl = in.readString();
        this.pubDate = in.readLong();
        this.shareUrl = in.readString();
        this.issueId = in.readString();
        this.actionUrl = in.readString();
        this.avId = in.readInt();
        this.perspectiveId = in.readInt();
        this.pixelChannel = in.readString();
        this.pixelSection = in.readString();
        this.pixelSubSection = in.readString();
        this.pixelSubSubSection = in.readString();
        this.pixelCategory = in.readString();
        this.pixelNewsType = in.readString();
        this.pixelContentType = in.readString();
        this.columnist_name = in.readString();
        // Last base field. A subclass's extra data starts right after this byte.
        this.isPixelFromParent = (in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte((byte)(this.isEmptyArticle ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoTitle);
        dest.writeString(this.videoImageUrl);
        dest.writeLong(this.pubDate);
        dest.writeString(this.shareUrl);
        dest.writeString(this.issueId);
        dest.writeString(this.actionUrl);
        dest.writeInt(this.avId);
        dest.writeInt(this.perspectiveId);
        dest.writeString(this.pixelChannel);
        dest.writeString(this.pixelSection);
        dest.writeString(this.pixelSubSection);
        dest.writeString(this.pixelSubSubSection);
        dest.writeString(this.pixelCategory);
        dest.writeString(this.pixelNewsType);
        dest.writeString(this.pixelContentType);
        dest.writeString(this.columnist_name);
        dest.writeByte((byte)(this.isPixelFromParent ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
    
    /**
     * Only "\n" is removed, with no space put in its place, so "Big\nNews" becomes "BigNews" and
     * "\r" is left untouched. A null title throws NullPointerException, because replace is called
     * on the getTitle() result.
     */
    public String getOneLineTitle() {
        return getTitle().replace("\n", "");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getPerspectiveId() {
        return perspectiveId;
    }

    public void setPerspectiveId(int perspectiveId) {
        this.perspectiveId = perspectiveId;
    }

    public boolean isEmptyArticle() {
        return isEmptyArticle;
    }

    public void setEmptyArticle(boolean isEmptyArticle) {
        this.isEmptyArticle = isEmptyArticle;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors; every field is a primitive or a
        // String.
        return 0;
    }
    
    /**
     * Android looks up this static field by name to rebuild an Article from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<Article> CREATOR =
            new Parcelable.Creator<Article>() {
                @Override
                public Article createFromParcel(final Parcel source) {
                    return new Article(source);
                }

                @Override
                public Article[] newArray(final int size) {
                    return new Article[size];
                }
            };

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getAvId() {
        return avId;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    @Override
    public String getPixelChannel() {
        return pixelChannel;
    }

    public void setPixelChannel(String pixelChannel) {
        this.pixelChannel = pixelChannel;
    }

    @Override
    public String getPixelSection() {
        return pixelSection;
    }

    public void setPixelSection(String pixelSection) {
        this.pixelSection = pixelSection;
    }

    @Override
    public String getPixelSubSection() {
        return pixelSubSection;
    }

    public void setPixelSubSection(String pixelSubSection) {
        this.pixelSubSection = pixelSubSection;
    }

    @Override
    public String getPixelSubSubSection() {
        return pixelSubSubSection;
    }

    public void setPixelSubSubSection(String pixelSubSubSection) {
        this.pixelSubSubSection = pixelSubSubSection;
    }

    @Override
    public String getPixelCategory() {
        return pixelCategory;
    }

    public void setPixelCategory(String pixelCategory) {
        this.pixelCategory = pixelCategory;
    }

    @Override
    public String getPixelNewsType() {
        return pixelNewsType;
    }

    public void setPixelNewsType(String pixelNewsType) {
        this.pixelNewsType = pixelNewsType;
    }

    @Override
    public String getPixelContentType() {
        return pixelContentType;
    }

    public void setPixelContentType(String pixelContentType) {
        this.pixelContentType = pixelContentType;
    }

    public boolean isPixelFromParent() {
        return isPixelFromParent;
    }

    public void setPixelFromParent(boolean isPixelFromParent) {
        this.isPixelFromParent = isPixelFromParent;
    }

    public String getColumnist_name() {
        return columnist_name;
    }

    public void setColumnist_name(String columnist_name) {
        this.columnist_name = columnist_name;
    }
    
}
