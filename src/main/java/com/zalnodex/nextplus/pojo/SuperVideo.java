package com.zalnodex.nextplus.pojo;

/**
 * What every entry of the player's list has, whether a video or an ad: its picture, its clip
 * and whether it is the selected one.
 */
public class SuperVideo {

	private String imagePath;
	private String videoPath;
	private boolean isSelected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
