package com.zalnodex.nextplus.column;

import com.zalnodex.nextplus.pojo.ColumnResult;

/** This class defines the DownloadColumnListener */
public interface DownloadColumnListener {

	/**
	 * Download details finished.
	 * 
	 * @param result
	 *            the result
	 * @param statusCode
	 *            the status code
	 * @param offset 
	 * 			   the offset
	 * @param limit 
	 * 			  the limit
	 */
	public void downloadDetailsFinished(ColumnResult result, int statusCode, int offset, int limit);
}
