/*
 * Downloads topics for a list of topic ids in the background through
 * API.getTopicResultFromTopicId. It then reports the result, a status code, the first id of the
 * list and the offset and limit to a DownloadTopiclistListener on the main thread.
 */
package com.zalnodex.nextplus.topiclist;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.OnceNewsResult;
import com.zalnodex.nextplus.pojo.TopicResult;

import java.util.ArrayList;

public class DownloadTopiclistTask extends AsyncTask<Void, Void, Void> {

	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;

	private DownloadTopiclistListener listener;
	private int offset;
	private int limit;
	private int resultCode;
	private Throwable e;
	private int topicId;

	private OnceNewsResult onceNewsResult;
	private TopicResult topicResult;
	private ArrayList<Integer> topicIdList;

	public DownloadTopiclistTask(DownloadTopiclistListener l,
			ArrayList<Integer> topicIdList, int offset, int limit) {
		listener = l;
		this.offset = offset;
		this.limit = limit;

		this.topicIdList = topicIdList;
		// The list must be non-empty, because get(0) throws IndexOutOfBoundsException on an empty
		// list; only this first id is passed back to the listener.
		this.topicId = topicIdList.get(0);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Success is assumed first; any throwable switches the code to RESULT_FAILED and leaves
		// topicResult null.
		resultCode = RESULT_OK;

		try {
			topicResult = API.getTopicResultFromTopicId(topicIdList, offset,
					limit, false);

		} catch (Throwable e) {
			this.e = e;
			resultCode = RESULT_FAILED;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This is also called after a failure, when topicResult is still null.
		listener.downloadDetailsFinished(topicResult, resultCode, topicId,
				offset, limit);
	}
}
