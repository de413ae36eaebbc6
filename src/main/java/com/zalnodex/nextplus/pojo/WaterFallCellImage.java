/*
 * Bean for a waterfall cell's main picture: URL, size, aspect ratio and caption are stored as
 * given, and the small version is a separate Thumbnail object.
 */
package com.zalnodex.nextplus.pojo;

/**
 * Picture of a waterfall cell, with its caption and thumbnail.
 */
public class WaterFallCellImage {

	private String url;
	private int width;
	private int height;
	private double aspectRatio;
	private String caption;
	/**
	 * Stays null until setThumbnail is called, so callers of getThumbnail must handle null.
	 */
	private Thumbnail thumbnail;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}
}
