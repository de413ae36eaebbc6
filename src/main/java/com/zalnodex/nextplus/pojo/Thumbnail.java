/*
 * Bean for the small picture of a waterfall cell; the aspect ratio is stored as given, not
 * computed from width and height, so the three numbers need not agree.
 */
package com.zalnodex.nextplus.pojo;

/**
 * Small version of a waterfall cell picture.
 */
public class Thumbnail {

	private String url;
	private int width;
	private int height;
	private double aspectRatio;

	public String getUrl() {
		return url;
	}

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
}
