/*
 * Holds one clipboard-table row as a mutable bean whose setters store values exactly as passed,
 * with no checks, defaults or conversion, so a field never set stays 0 or null.
 */
package com.zalnodex.nextplus.pojo;

/**
 * One kept article, as stored in the clipboard table.
 */
public class ClipboardData {

	private int id;
	private int article_id;
	private String caption;
	private String path;
	private String videoPath;
	/**
	 * The time is a plain long that is not converted here, so whatever writes the table and
	 * whatever reads it must agree on its unit.
	 */
	private long date;
	private String actionURL;

	public void setId(int id) {
		this.id = id;
	}

	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
}
