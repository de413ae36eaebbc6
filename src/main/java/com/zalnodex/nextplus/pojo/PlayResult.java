package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * One page of play items from the API, with the total count the server reports.
 */
public class PlayResult {

	private int totalItems;
	private ArrayList<Play> playList;

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public ArrayList<Play> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<Play> playList) {
		this.playList = playList;
	}
}
