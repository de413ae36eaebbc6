package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture of an article: full-size URL, thumbnail URL and caption.
 */
public class Image implements Parcelable {

	private String url;
	private String thumbnailURL;
	private String caption;

	public Image() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Two images are the same picture when URL, thumbnail and caption match, so an image that
	 * went through a Parcel still finds itself in the article's list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Image)) {
			return false;
		}
		Image other = (Image) o;
		return TextUtils.equals(url, other.url) && TextUtils.equals(thumbnailURL, other.thumbnailURL)
				&& TextUtils.equals(caption, other.caption);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.thumbnailURL);
		dest.writeString(this.caption);
	}

	public Image(Parcel in) {
		this.url = in.readString();
		this.thumbnailURL = in.readString();
		this.caption = in.readString();
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			return new Image(source);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
