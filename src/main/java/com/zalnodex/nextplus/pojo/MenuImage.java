/*
 * Serializable bean for a menu entry's picture, with one URL for the normal look and one for the
 * highlighted look; its size numbers are only stored here.
 */
package com.zalnodex.nextplus.pojo;

import java.io.Serializable;

/**
 * Picture of a menu entry, with a second URL for the highlighted (selected) look.
 */
public class MenuImage implements Serializable {

	/**
	 * Fixed at 1; Java serialization rejects a stream whose class id differs, so changing this
	 * number makes menu images serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String urlHighlighted;
	private double aspectRatio;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlHighlighted() {
		return urlHighlighted;
	}

	public void setUrlHighlighted(String urlHighlighted) {
		this.urlHighlighted = urlHighlighted;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
