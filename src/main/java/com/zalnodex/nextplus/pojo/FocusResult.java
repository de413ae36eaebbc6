package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * One page of focus items from the API, with the total count the server reports.
 */
public class FocusResult {

	private int totalItems;
	private ArrayList<Focus> focusList;

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public ArrayList<Focus> getFocusList() {
		return focusList;
	}

	public void setFocusList(ArrayList<Focus> focusList) {
		this.focusList = focusList;
	}
}
