/*
 * Fetches one page of followed-column articles off the main thread and reports it to a
 * DownloadMyfollowColumnListener. doInBackground calls the API with the id list, offset and count
 * given to the constructor. onPostExecute then passes the result, the status code and those same
 * arguments to the listener on the main thread.
 */
package com.zalnodex.nextplus.myfollow;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.ColumnResult;

import java.util.ArrayList;

public class DownloadMyfollowColumnTask extends AsyncTask<Void, Void, Void> {

	private Throwable e;
	/**
	 * The listener compares the code it receives against these two values. doInBackground always
	 * sets one of them.
	 */
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;
	private ColumnResult columnResult;
	private DownloadMyfollowColumnListener listener;
	private int resultCode;
	private int offset;
	private int limit;
	private ArrayList<Integer> columnIdList;

	public DownloadMyfollowColumnTask(DownloadMyfollowColumnListener listener, ArrayList<Integer> columnId, int fromColumn, int toColumn) {
		this.listener = listener;
		this.offset = fromColumn;
		this.limit = toColumn;
		this.columnIdList = columnId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The status starts as OK. Any Throwable from the call, errors included, switches it to
		// failed and leaves columnResult null.
		resultCode = DownloadMyfollowColumnTask.RESULT_OK;
		try {
			columnResult = API.getColumnResultFromColumnId(columnIdList ,offset, limit, true);
		} catch (Throwable e) {
			this.e = e;
			resultCode = DownloadMyfollowColumnTask.RESULT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// AsyncTask calls onCancelled instead of this method for a cancelled task, so a cancelled
		// task never calls back. The echoed arguments let the listener re-issue the identical
		// request.
		listener.downloadDetailsFinished(columnResult, resultCode, columnIdList, offset, limit);
	}
}
