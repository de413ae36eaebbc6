/*
 * Mutable bean for one comment: each setter stores its value as given and each getter returns it
 * unchanged, with no parsing of text or time.
 */
package com.zalnodex.nextplus.pojo;

/**
 * One comment on an article's page, with the article's total comment count.
 */
public class FBComments {

	private int commentCount;
	private String message;
	/**
	 * Epoch seconds.
	 */
	private long createdDate;
	private String userName;
	private String userThumbnailUrl;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns what setCreatedDate stored, unchanged and in seconds; multiply by 1000 before
	 * passing it to millisecond APIs such as java.util.Date.
	 */
	public long getCreatedSecond() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserThumbnailUrl() {
		return userThumbnailUrl;
	}

	public void setUserThumbnailUrl(String userThumbnailUrl) {
		this.userThumbnailUrl = userThumbnailUrl;
	}
}
