package com.zalnodex.nextplus.gigya;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.Bookmark;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class DownloadBookmarkListTask extends AsyncTask<Void, Void, Void> {

	// Result code
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;

	private int timeStamp;
	// Listener
	private DownloadBookmarkListListener listener;
	private Bookmark bookmark;
	private Throwable e;
	private int resultCode;
	private ArrayList<Integer> topicIdList;
	private ArrayList<Integer> columnIdList;
	public DownloadBookmarkListTask(DownloadBookmarkListListener listener,ArrayList<Integer> topicIdList 
			,ArrayList<Integer> columnIdList, int timeStamp) {
		this.listener = listener;
		this.topicIdList = topicIdList;
		this.columnIdList = columnIdList;
		this.timeStamp = timeStamp;
	}

	@Override
	protected Void doInBackground(Void... params) {
		resultCode = RESULT_OK;

		try {

			LogUtil.logI("DownloadBookmarkListTask","Bookmark:");
			bookmark = API.getBookmarkList(topicIdList,columnIdList , timeStamp);
			LogUtil.logI("DownloadBookmarkListTask","Bookmark:"+bookmark.getArticleIdList());
		} catch (Throwable e) {
			this.e = e;
			resultCode = RESULT_FAILED;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		listener.downloadBoolmarkIdListFinished(resultCode,bookmark);

	}

}
