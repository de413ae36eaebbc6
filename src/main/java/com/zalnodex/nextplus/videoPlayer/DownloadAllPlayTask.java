/*
 * Fetches all play results for one category off the main thread. It then hands the result, a
 * status code and the category id back to the listener on the main thread.
 */
package com.zalnodex.nextplus.videoPlayer;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.PlayResult;

public class DownloadAllPlayTask extends AsyncTask<Void, Void, Void> {

	private DownloadAllPlayListener listener;
	private Throwable e;

	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;

	private int resultCode;

	private PlayResult playResult;
	private int catId;

	public DownloadAllPlayTask(DownloadAllPlayListener listener, int catId) {
		this.listener = listener;
		this.catId = catId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Success is assumed first, and only a thrown error switches the code to RESULT_FAILED. In
		// that case playResult is left null for the listener.
		resultCode = RESULT_OK;
		try {
			playResult = API.getAllPlayResult(catId);
		} catch (Throwable e) {
			this.e = e;
			resultCode = RESULT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		listener.downloadDetailsFinished(playResult, resultCode, catId);
	}

}
