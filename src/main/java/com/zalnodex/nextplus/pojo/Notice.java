/*
 * Bean for one entry of the notification list; each setter stores its value as given, with no
 * parsing or checks.
 */
package com.zalnodex.nextplus.pojo;

/**
 * One entry of the notification list.
 */
public class Notice {

	private int taskId;
	/**
	 * The send time stays the text it was given and is never parsed into a time value.
	 */
	private String sendTime;
	private String title;
	private String actionUrl;
	private String imageUrl;

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setSnedTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
