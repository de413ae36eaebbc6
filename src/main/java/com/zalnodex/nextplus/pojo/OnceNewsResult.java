package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * One page of news items from the API, with the total count the server reports.
 */
public class OnceNewsResult {

	private int totalItems;
	private ArrayList<OnceNews> onceNewsList;

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public ArrayList<OnceNews> getOnceNewsList() {
		return onceNewsList;
	}

	public void setOnceNewsList(ArrayList<OnceNews> onceNewsList) {
		this.onceNewsList = onceNewsList;
	}
}
