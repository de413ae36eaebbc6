package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * One page of topic items from the API, with the total count the server reports.
 */
public class TopicResult {

	private int totalItems;
	private ArrayList<Topic> topicList;

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public ArrayList<Topic> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<Topic> topicList) {
		this.topicList = topicList;
	}
}
