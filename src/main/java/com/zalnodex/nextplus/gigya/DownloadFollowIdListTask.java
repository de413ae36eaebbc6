package com.zalnodex.nextplus.gigya;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.api.Settings;

import java.util.ArrayList;

public class DownloadFollowIdListTask extends AsyncTask<Void, Void, Void> {

	// Result code
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;

	// Listener
	private DownloadFollowIdListListener listener;

	private String userToken;
	private Throwable e;
	private int resultCode;

	private ArrayList<Integer> topicIdList;
	private ArrayList<Integer> columnIdList;
	
	public DownloadFollowIdListTask(DownloadFollowIdListListener listener,
			String userToken) {
		this.listener = listener;
		this.userToken = userToken;

	}

	@Override
	protected Void doInBackground(Void... params) {
		resultCode = RESULT_OK;

		try {
			
			topicIdList = API.getFollowIdToServer(userToken,Settings.FollowingType.TOPIC);
			columnIdList = API.getFollowIdToServer(userToken,Settings.FollowingType.COLUMN);
			
		} catch (Throwable e) {
			this.e = e;
			resultCode = RESULT_FAILED;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		listener.downloadFollowIdListFinished(resultCode, topicIdList,columnIdList);

	}

}
