/*
 * Fetches startup values and then categories off the main thread, reporting to a DownloadListener.
 * It sends a progress tick before the first request and after each one, then makes one completion
 * call.
 */
package com.zalnodex.nextplus.splashscreen;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;

import java.util.ArrayList;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;
	
	private DownloadListener listener;
	private Throwable e;
	private ArrayList<Categories> categoriesList;
	private StartupValue mStartupVal;
	private int resultCode, progress;

	public DownloadTask (DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		// progress is post-incremented, so successive ticks pass 0, 1, 2.
		listener.addProgress(progress++);
	}

	@Override
	protected Void doInBackground(Void... params) {
		resultCode = RESULT_OK;
		try {
			publishProgress();
			//get startup details
			mStartupVal = API.getStartUpValue();
			StartupData.setStartupVal(mStartupVal);
			publishProgress();

			//get categories
			categoriesList = API.getCategories();
			publishProgress();
		} catch (Throwable e) {
			this.e = e;
			e.printStackTrace();
			resultCode = RESULT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		listener.downloadDetailsFinished(categoriesList, mStartupVal, resultCode);
	}
}
