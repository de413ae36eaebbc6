package com.zalnodex.nextplus.articledetails;

import com.zalnodex.nextplus.pojo.News;

public interface DownloadArticleDetailsListener {
	/**
	 * Called on the UI thread; resultCode is RESULT_OK or RESULT_FAILED of
	 * DownloadArticleDetailsTask, and news is null on failure.
	 */
	public void downloadDetailsFinished(News news, int resultCode, boolean isCalledByRefresh);
}
