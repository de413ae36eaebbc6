/*
 * Extends Article with a thumbnail image URL and keeps that URL across Parcel round trips by
 * writing it after every Article field.
 */
package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleLink extends Article implements Parcelable {

    private String thumbnailImageURL;

    /**
     * super(in) must run first so the base fields are consumed before the thumbnail string, which
     * mirrors the write order in writeToParcel.
     */
    public ArticleLink(Parcel in) {
        super(in);
        this.thumbnailImageURL = in.readString();
    }

    public ArticleLink() {

    }

    public String getThumbnailImageURL() {
        return thumbnailImageURL;
    }

    /**
     * This CREATOR hides Article's, so a parcel written from an ArticleLink comes back as an
     * ArticleLink with its thumbnail. Article.CREATOR would build a plain Article and leave the
     * trailing string unread.
     */
    public static final Parcelable.Creator<ArticleLink> CREATOR =
            new Parcelable.Creator<ArticleLink>() {
                @Override
                public ArticleLink createFromParcel(final Parcel source) {
                    return new ArticleLink(source);
                }

                @Override
                public ArticleLink[] newArray(final int size) {
                    return new ArticleLink[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.thumbnailImageURL);
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }
}
