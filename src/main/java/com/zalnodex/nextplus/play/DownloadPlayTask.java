/*
 * Fetches one page of play results through API.getPlayResult on a background thread. It then hands
 * the result, a status code and the original request values to the listener on the main thread.
 */
package com.zalnodex.nextplus.play;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.PlayResult;

public class DownloadPlayTask extends AsyncTask<Void, Void, Void> {
    private DownloadPlayListener listener;
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;
    private int resultCode;
    private int offset;
    private int limit;
    private Throwable e;
    private PlayResult playResult;
    private int catId;

    public DownloadPlayTask(DownloadPlayListener listener, int catId, int offset, int limit) {
        this.listener = listener;
        this.offset = offset;
        this.limit = limit;
        this.catId = catId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Starts as RESULT_OK. Any Throwable switches it to RESULT_FAILED and leaves playResult
        // null, so listeners must check the code before using the result.
        this.resultCode = RESULT_OK;
        try {
            playResult = API.getPlayResult(catId, offset, limit);
        } catch (Throwable e) {
            this.e = e;
            this.resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.downloadDetailsFinished(playResult, resultCode, catId, offset, limit);
    }
}
