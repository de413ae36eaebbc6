/*
 * Loads one page of followed-topic articles on a background thread and delivers it to a
 * DownloadMyfollowTopicListener. The constructor fixes the id list, offset and count, and
 * doInBackground passes them to the API. onPostExecute hands the outcome and the unchanged
 * arguments back on the main thread.
 */
package com.zalnodex.nextplus.myfollow;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.TopicResult;

import java.util.ArrayList;

public class DownloadMyfollowTopicTask extends AsyncTask<Void, Void, Void> {

	private Throwable e;
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;
	private TopicResult topicResult;
	private DownloadMyfollowTopicListener listener;
	private int resultCode;
	private int offset;
	private int limit;
	private ArrayList<Integer> topicIdList;

	public DownloadMyfollowTopicTask(DownloadMyfollowTopicListener listener, ArrayList<Integer> topicId, int fromTopic, int toTopic) {
		this.listener = listener;
		this.offset = fromTopic;
		this.limit = toTopic;
		this.topicIdList = topicId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Success is the default. A Throwable of any kind flips the code to failed, and
		// topicResult keeps its null.
		resultCode = DownloadMyfollowTopicTask.RESULT_OK;
		try {
			topicResult = API.getTopicResultFromTopicId(topicIdList ,offset, limit, true);
		} catch (Throwable e) {
			this.e = e;
			resultCode = DownloadMyfollowTopicTask.RESULT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs only for an uncancelled task, because AsyncTask routes cancellation to
		// onCancelled. The listener gets back the same ids and range, so it can retry.
		listener.downloadDetailsFinished(topicResult, resultCode, topicIdList, offset, limit);
	}
}
