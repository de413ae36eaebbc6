package com.zalnodex.nextplus.pojo;

/**
 * Share and comment counts of one shared URL.
 */
public class FBGraph {

	private String id;
	private int sharesCount;
	private int commentsCount;

	public void setId(String id) {
		this.id = id;
	}

	public void setSharesCount(int sharesCount) {
		this.sharesCount = sharesCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}
}
