/*
 * Fetches one page of topics off the main thread through API.getTopicResult. It then hands the
 * TopicResult, a status code and the requested offset and limit to a DownloadTopicListener on the
 * main thread.
 */
package com.zalnodex.nextplus.topic;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.TopicResult;

public class DownloadTopicTask extends AsyncTask<Void, Void, Void> {

	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;
	
	private DownloadTopicListener listener;
	private int offset;
	private int limit;
	private int resultCode;
	private Throwable e;
	
	private TopicResult topicResult;
	
	public DownloadTopicTask(DownloadTopicListener l, int offset, int limit) {
		listener = l;
		this.offset = offset;
		this.limit = limit;
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Success is assumed first; any throwable from the fetch switches the code to
		// RESULT_FAILED and leaves topicResult null.
		resultCode = RESULT_OK;
		
		try {
			topicResult = API.getTopicResult(offset, limit);
		} catch (Throwable e) {
		    this.e = e;
			resultCode = RESULT_FAILED;
		} 
		
		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs on failure too, so listeners must accept a null topicResult whenever
		// resultCode is RESULT_FAILED.
		listener.downloadDetailsFinished(topicResult, resultCode, offset, limit);
	}
}
