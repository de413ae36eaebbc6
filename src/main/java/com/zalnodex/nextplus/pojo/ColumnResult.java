package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * One page of column items from the API, with the total count the server reports.
 */
public class ColumnResult {

	private int totalItems;
	private ArrayList<Column> columnList;

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public ArrayList<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(ArrayList<Column> columnList) {
		this.columnList = columnList;
	}
}
