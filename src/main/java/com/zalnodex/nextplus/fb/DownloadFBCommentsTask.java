/*
 * Fetches comments for one shared URL on a background thread and reports them to a listener on the
 * UI thread. doInBackground calls the API with the key, category id, URL and limit given to the
 * constructor. It stores the returned list, or, if any Throwable is thrown, keeps it for
 * getException and sets RESULT_FAILED.
 */
package com.zalnodex.nextplus.fb;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.FBComments;

import java.util.ArrayList;

public class DownloadFBCommentsTask extends AsyncTask<String, Void, Void> {
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;

    private String gigyaApiKey;
    private DownloadFBCommentsListener listener;
    private String gigyaCatId;
    private String shareURL;
    private int limit;
    private int resultCode;
    private ArrayList<FBComments> commentList;
    private Throwable exception;

    public DownloadFBCommentsTask(String gigyaApiKey, String gigyaCatId,
			String shareURL, int limit,
			DownloadFBCommentsListener listener) {
		super();
		this.gigyaApiKey = gigyaApiKey;
		this.gigyaCatId = gigyaCatId;
		this.shareURL = shareURL;
		this.limit = limit;
		this.listener = listener;
	}

	@Override
    protected Void doInBackground(String... params) {
    	/* Fetch data */
        resultCode = RESULT_OK;
        try {
			commentList = API.getGigyaFBComments(gigyaApiKey, gigyaCatId, shareURL, limit);
		} catch (Throwable e) {
			exception = e;
			resultCode = RESULT_FAILED;
		}
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // After a failure commentList was never assigned, so the listener gets null together with
        // RESULT_FAILED (404).
        listener.downloadFBCommentsFinished(commentList, resultCode);
    }
    
    public Throwable getException() {
    	return exception;
    }

}
