/*
 * Downloads one page of home items for the sub-section held by the given flow manager, using
 * offset and limit, on a background thread. onPreExecute tells the manager that the download has
 * started. doInBackground calls the API and sets the result code. onPostExecute then passes the
 * result, the code and the same manager to the listener on the UI thread. If the task is
 * cancelled, AsyncTask calls onCancelled instead of onPostExecute, and the manager is told about
 * the cancellation.
 */
package com.zalnodex.nextplus.home;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.util.LogUtil;

public class DownloadHomeSectionTask extends AsyncTask<Void, Void, Void> {
    /**
     * Status values passed to the listener: 200 when the call returns, 404 when any Throwable is
     * caught.
     */
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;
    
    private DownloadHomeListener listener;
    private int resultCode;
    private HomeResult mHomeResult;
    private int offset;
    private int limit;
    private long start;
    private long end;
    private TabletHomeConnectionFlowManager connFlowManager;

    public DownloadHomeSectionTask(DownloadHomeListener listener, int offset, int limit, TabletHomeConnectionFlowManager connFlowManager) {
        this.listener = listener;
        this.offset = offset;
        this.limit = limit;

        this.connFlowManager = connFlowManager;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        this.connFlowManager.onStartDownload();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        
        connFlowManager.onCancelled();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Success is assumed first and downgraded in the catch block. On failure mHomeResult is
        // never assigned, so the listener receives null together with RESULT_FAILED.
        resultCode = RESULT_OK;
        try {
            start = System.currentTimeMillis();
            LogUtil.logV("DownloadHomeTask", "Tablet download home " + connFlowManager.getSubSection().getName() + " start");
            mHomeResult = API.getHomeSectionResult(connFlowManager.getSubSection(), offset, limit);
            // end holds the elapsed milliseconds, not a timestamp.
            end = System.currentTimeMillis() - start;
            LogUtil.logV("DownloadHomeTask", "Tablet download home " + connFlowManager.getSubSection().getName() +  " time spent: " + end);
        } catch (Throwable e) {
            e.printStackTrace();
            resultCode = RESULT_FAILED;
        }

        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        // Runs on the UI thread. The manager is passed back so the listener knows which
        // sub-section this page belongs to.
        listener.onDownloadHomeFinished(mHomeResult, resultCode, connFlowManager);
    }
}
