/*
 * Loads one page of focus articles for an issue on a background thread and returns it to a
 * listener on the UI thread. The offset, limit and issue id are passed back unchanged so the
 * caller can tell which page arrived. Any Throwable sets RESULT_FAILED and leaves the result null.
 */
package com.zalnodex.nextplus.focuslist;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.FocusResult;

/**
 * Async task for download data at foucus page.
 *
 */
public class DownloadFocusTask extends AsyncTask<Void, Void, Void> {
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;
    private int offset;
    private int limit;
    private int resultCode;
    private int issueId;
    private FocusResult focusResult;
    private Throwable e;
    private DownloadFocusListener listener;

    public DownloadFocusTask (DownloadFocusListener listener, int issueId, int offset, int limit ) {

        this.listener = listener;
        this.offset = offset;
        this.limit = limit;
        this.issueId = issueId;
    }


    @Override
    protected Void doInBackground(Void... params) {

        resultCode = RESULT_OK;

        try {
            focusResult = API.getFocusResult(offset, limit, issueId);
        } catch (Throwable e) {
            this.e = e;
            resultCode = RESULT_FAILED;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The offset is passed as the listener's start and the limit as its count.
        listener.downloadDetailsFinished(focusResult, resultCode, issueId, offset, limit);
    }
}
