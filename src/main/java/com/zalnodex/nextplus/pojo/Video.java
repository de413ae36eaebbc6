/*
 * Holds one video item's display data (id, caption, action and share URLs, a numeric avId and a
 * play-icon flag) on top of SuperVideo, plus a set of analytics strings. The pixel getters marked
 * @Override satisfy PixelTrackerModel, so a tracker can read them through that interface. Their
 * setters and the columnist name are plain accessors. Values come in only through setters or
 * direct package access, and nothing here checks or derives them.
 */
package com.zalnodex.nextplus.pojo;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

public class Video extends SuperVideo implements PixelTrackerModel {
	
	private int id;
	private String caption;
	private String actionUrl;
	private int avId;
	private String shareUrl;
	/**
	 * Starts false, so the play icon stays hidden unless a caller sets it.
	 */
	private boolean isShowPlayIcon = false;
	
	//analytics
	String pixelChannel;
	String pixelSection;
	String pixelSubSection;
	String pixelSubSubSection;
	String pixelCategory;
	String pixelNewsType;
	String pixelContentType;
	/**
	 * These fields are package-private like the pixel fields above, so classes in this package can
	 * assign them without going through the setters.
	 */
	String columnist_name;
		
	public boolean isShowPlayIcon() {
		return isShowPlayIcon;
	}
		
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setShowPlayIcon(boolean isShowPlayIcon) {
		this.isShowPlayIcon = isShowPlayIcon;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getAvId() {
		return avId;
	}

	public void setAvId(int avId) {
		this.avId = avId;
	}
	
	/**
	 * Returns null until the setter runs, and the same holds for every pixel getter below.
	 */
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

	public String getColumnist_name() {
		return columnist_name;
	}

	public void setColumnist_name(String columnist_name) {
		this.columnist_name = columnist_name;
	}

	
}
