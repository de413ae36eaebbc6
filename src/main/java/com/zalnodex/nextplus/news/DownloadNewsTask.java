/*
 * Fetches one page of news for a category off the main thread through AsyncTask and reports it to
 * a DownloadNewsListener. doInBackground calls API.getNewsResult and records a result code.
 * onPostExecute then passes the result, the code and the original catId, offset and limit to the
 * listener on the UI thread.
 */
package com.zalnodex.nextplus.news;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.OnceNewsResult;

public class DownloadNewsTask extends AsyncTask{
    private int catId;
    private int offset;
    private int limit;

    private int resultCode;
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;

    private OnceNewsResult onceNewsResult;

    private Throwable e;
    private DownloadNewsListener listener;

    public DownloadNewsTask(DownloadNewsListener listener, int catId, int offset, int limit){
        super();
        this.listener = listener;
        this.offset = offset;
        this.limit = limit;
        this.catId = catId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Starts at success, and any Throwable from the call switches it to RESULT_FAILED, leaving
        // onceNewsResult null because a task instance runs only once.
        resultCode = RESULT_OK;
        try {
            onceNewsResult = API.getNewsResult(catId, offset, limit);
        } catch (Throwable e) {
            this.e = e;
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        listener.downloadDetailsFinished(onceNewsResult, resultCode, catId, offset, limit);
    }
}
