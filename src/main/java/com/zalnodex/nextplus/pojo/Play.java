/*
 * Bean for one video cell that also serves as a pixel tracking model: the seven pixel getters
 * marked @Override hand the tracker exactly the strings set here, while the other fields describe
 * the video, its links and its label. Setters store values as given, so a field never filled keeps
 * null or 0.
 */
package com.zalnodex.nextplus.pojo;

import com.zalnodex.pixel.tracker.PixelTrackerModel;

/**
 * One video entry of the video waterfall.
 */
public class Play implements PixelTrackerModel {

	private int id;
	/**
	 * issueId is a String while catId is an int, so the two cannot be compared directly.
	 */
	private String issueId;
	private int catId;
	private String perspectiveName;
	/**
	 * The colour is kept as received text; nothing here parses or checks it, so code turning it
	 * into a colour must handle a null or malformed value.
	 */
	private String perspectiveNameBgColor;
	/**
	 * The publication time is a plain int whose unit this class does not fix.
	 */
	private int pubDate;
	private String title;
	private String shareUrl;
	private String actionUrl;
	/**
	 * id, videoId and avId are independent fields; setting one never changes the others.
	 */
	private int videoId;
	private int avId;
	/**
	 * videoUrl is the clip to play and videoImageUrl its picture; both are stored as given, with
	 * no URL checks.
	 */
	private String videoUrl;
	private String videoTitle;
	private String videoImageUrl;
	private String pixelChannel;
	private String pixelSection;
	private String pixelSubSection;
	private String pixelSubSubSection;
	private String pixelCategory;
	private String pixelNewsType;
	private String pixelContentType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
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

	public String getPerspectiveNameBgColor() {
		return perspectiveNameBgColor;
	}

	public void setPerspectiveNameBgColor(String perspectiveNameBgColor) {
		this.perspectiveNameBgColor = perspectiveNameBgColor;
	}

	public void setPubDate(int pubDate) {
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getAvId() {
		return avId;
	}

	public void setAvId(int avId) {
		this.avId = avId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	/**
	 * Returns null when never set; the tracker receives that null as is, since no default is
	 * substituted here.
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
}
