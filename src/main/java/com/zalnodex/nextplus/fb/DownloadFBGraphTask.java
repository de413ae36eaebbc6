/*
 * Loads the share graph for one URL on a background thread and hands it to a listener on the UI
 * thread. If the API call throws any Throwable, it is kept for getException, the code becomes
 * RESULT_FAILED and graph stays null.
 */
package com.zalnodex.nextplus.fb;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.FBGraph;

public class DownloadFBGraphTask extends AsyncTask<Void, Void, Void> {
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;

    private DownloadFBGraphListener listener;
    private int resultCode;
    private FBGraph graph;
    private String shareURL;
    private Throwable exception;

    public DownloadFBGraphTask(String shareURL, DownloadFBGraphListener listener) {
        super();
        this.listener = listener;
        this.shareURL = shareURL;
    }

    @Override
    protected Void doInBackground(Void... params) {
    	/* Fetch data */
        resultCode = RESULT_OK;
        try {
			graph = API.getFBGraph(shareURL);
		} catch (Throwable e) {
			exception = e; 
			resultCode = RESULT_FAILED;
		}
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.downloadFBGraphFinished(graph, resultCode);
    }
    
    /**
     * Returns null unless the background fetch threw.
     */
    public Throwable getException() {
    	return exception;
    }

}
