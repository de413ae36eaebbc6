package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnodex.nextplus.global.SplashAdArticle;
import com.zalnodex.nextplus.global.SplashAdList;

import java.io.Serializable;

/**
 * One ad slot from the categories data: DFP ad unit, sizes, and where it goes in a list
 * (1-based positions, and repeat as {first position, gap}).
 */
public class AdTag implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		SPLASH_AD, FIXED_BANNER, PRE_ROLL, IN_STREAM, FADE_IN_BANNER, FLIP_AD, VIDEO_ADVERTORIAL, PLAY_LIST_FIXED_BANNER, HEAD_BANNER
	}

	private String adUnit;
	private String[] sizes = new String[0];
	private String vsizes;
	private int[] positions = new int[0];
	private int[] repeat = new int[0];
	private Type adType;
	private int waterFallSize;

	public AdTag() {
	}

	public String getAdUnit() {
		return adUnit;
	}

	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}

	/**
	 * Each entry is "WxH", for example "320x50".
	 */
	public String[] getSizes() {
		return sizes;
	}

	public void setSizes(String[] sizes) {
		this.sizes = sizes;
	}

	public String getVsizes() {
		return vsizes;
	}

	public void setVsizes(String vsizes) {
		this.vsizes = vsizes;
	}

	public int[] getPositions() {
		return positions;
	}

	public void setPositions(int[] positions) {
		this.positions = positions;
	}

	public int[] getRepeat() {
		return repeat;
	}

	public void setRepeat(int[] repeat) {
		this.repeat = repeat;
	}

	public Type getAdType() {
		return adType;
	}

	public void setAdType(Type adType) {
		this.adType = adType;
	}

	public int getWaterFallSize() {
		return waterFallSize;
	}

	public void setWaterFallSize(int waterFallSize) {
		this.waterFallSize = waterFallSize;
	}

	/**
	 * Whether the splash ad of a main page is due for the current count of page changes.
	 */
	public boolean isShowIndexSplashAD() {
		return isDueAt(SplashAdList.getScreenChangeCount());
	}

	/**
	 * Whether the splash ad after an article is due for the current count of returns from
	 * articles.
	 */
	public boolean isShowArticleSplashAD() {
		return isDueAt(SplashAdArticle.getScreenChangeCount());
	}

	/**
	 * Due at every listed position, and from repeat[0] on every repeat[1] counts. A tag with
	 * neither positions nor repeat is due every time.
	 */
	private boolean isDueAt(int count) {
		boolean hasPositions = positions != null && positions.length > 0;
		boolean hasRepeat = repeat != null && repeat.length > 1 && repeat[1] > 0;
		if (!hasPositions && !hasRepeat) {
			return true;
		}
		if (hasPositions) {
			for (int position : positions) {
				if (position == count) {
					return true;
				}
			}
		}
		return hasRepeat && count >= repeat[0] && (count - repeat[0]) % repeat[1] == 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.adUnit);
		dest.writeStringArray(this.sizes);
		dest.writeString(this.vsizes);
		dest.writeIntArray(this.positions);
		dest.writeIntArray(this.repeat);
		dest.writeInt(this.adType == null ? -1 : this.adType.ordinal());
		dest.writeInt(this.waterFallSize);
	}

	public AdTag(Parcel in) {
		this.adUnit = in.readString();
		this.sizes = in.createStringArray();
		this.vsizes = in.readString();
		this.positions = in.createIntArray();
		this.repeat = in.createIntArray();
		int type = in.readInt();
		this.adType = type == -1 ? null : Type.values()[type];
		this.waterFallSize = in.readInt();
	}

	public static final Parcelable.Creator<AdTag> CREATOR = new Parcelable.Creator<AdTag>() {
		@Override
		public AdTag createFromParcel(Parcel source) {
			return new AdTag(source);
		}

		@Override
		public AdTag[] newArray(int size) {
			return new AdTag[size];
		}
	};
}
