package com.zalnodex.nextplus.columnlist;

import com.zalnodex.nextplus.pojo.ColumnResult;

/** This class defines the DownloadColumnlistListener */
public interface DownloadColumnlistListener {

	/**
	 * Download details finished.
	 * 
	 * @param updateDetailsList
	 *            the column result
	 * @param statusCode
	 *            the status code
	 * @param columnId
	 *            the column ID
	 * @param offset 
	 * 			   the offset
	 * @param limit 
	 * 			  the limit
	 * @param isOnlyGetArticleData
	 *            whether only the article data was requested
	 */
	public void downloadDetailsFinished(ColumnResult updateDetailsList, int statusCode, int columnId,  int offset, int limit, boolean isOnlyGetArticleData);


	/**
	 * Download details finished when only the article data was requested.
	 * 
	 * @param updateDetailsList
	 *            the column result
	 * @param statusCode
	 *            the status code
	 * @param columnId
	 *            the column ID
	 * @param offset 
	 * 			   the offset
	 * @param limit 
	 * 			  the limit
	 * @param isArticleData
	 *            whether only the article data was requested
	 */
	public void downloadOnceNewsDetailsFinished(ColumnResult updateDetailsList, int statusCode,int columnId, int offset, int limit, boolean isArticleData);
}
