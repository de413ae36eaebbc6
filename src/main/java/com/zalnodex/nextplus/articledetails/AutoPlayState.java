package com.zalnodex.nextplus.articledetails;

/**
 * A video play that a page should start with: which page and from which time (ms).
 */
public class AutoPlayState {

	private int pageIndex;
	private int timePos;

	public AutoPlayState(int pageIndex, int timePos) {
		this.pageIndex = pageIndex;
		this.timePos = timePos;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getTimePos() {
		return timePos;
	}

	public void setTimePos(int timePos) {
		this.timePos = timePos;
	}
}
