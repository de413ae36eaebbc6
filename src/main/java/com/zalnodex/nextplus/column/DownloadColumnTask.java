/*
 * Fetches one page of column articles through API.getColumnResult on a background thread, then
 * hands the result, a status code and the requested offset and limit to the listener on the UI
 * thread.
 */
package com.zalnodex.nextplus.column;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.ColumnResult;

public class DownloadColumnTask extends AsyncTask<Void, Void, Void> {

    /** This represents the result ok */
    public static int RESULT_OK = 200;

    /** This represents the result failed */
    public static int RESULT_FAILED = 404;

    /** This represents the download column listener */
    private DownloadColumnListener listener;

    private Throwable e;

    private int resultCode;

    private ColumnResult columnResult;

    private int offset;

    private int limit;

    public DownloadColumnTask(DownloadColumnListener listener, int offset, int limit) {
        this.listener = listener;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Starts as success and only the catch below changes it, so any Throwable, errors
        // included, is reported as RESULT_FAILED with columnResult left null.
        resultCode = RESULT_OK;

        // try getting the column result
        try {
            columnResult = API.getColumnResult(offset, limit);

        } catch (Throwable e) {
            this.e = e;
            resultCode = RESULT_FAILED;
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        listener.downloadDetailsFinished(columnResult, resultCode, this.offset, this.limit);
    }

}
