/*
 * Fetches one page of home items from an explicit action URL, with offset and limit, on a
 * background thread. It reports the start and any cancellation to the flow manager. When the task
 * finishes, it hands the result, the status code and the manager to the listener on the UI thread.
 * Unlike the section task, it does not read the manager's sub-section.
 */
package com.zalnodex.nextplus.home;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.util.LogUtil;

public class DownloadHomeTask extends AsyncTask<Void, Void, Void> {
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;
    
    private DownloadHomeListener listener;
    private int resultCode;
    private HomeResult mHomeResult;
    private int offset;
    private int limit;
    private String actionUrl;
    private long start;
    private long end;
    private TabletHomeConnectionFlowManager connFlowManager;

    public DownloadHomeTask(DownloadHomeListener listener, String actionUrl, int offset, int limit, TabletHomeConnectionFlowManager connFlowManager) {
        this.listener = listener;
        this.offset = offset;
        this.limit = limit;
        this.actionUrl = actionUrl;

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
        // The code starts as RESULT_OK and becomes RESULT_FAILED if anything is thrown. In that
        // case mHomeResult stays null when it reaches the listener.
        resultCode = RESULT_OK;
        try {
            start = System.currentTimeMillis();
            // Only the action URL and the paging values decide what is fetched here.
            mHomeResult = API.getResultByActionUrl(actionUrl, offset, limit);
            // Elapsed milliseconds of the API call.
            end = System.currentTimeMillis() - start;
            LogUtil.logV("DownloadHomeTask", "Tablet download home headlines time spent: " + end);
        } catch (Throwable e) {
            e.printStackTrace();
            resultCode = RESULT_FAILED;
        }

        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        // This is skipped when the task is cancelled. AsyncTask calls onCancelled instead.
        listener.onDownloadHomeFinished(mHomeResult, resultCode, connFlowManager);
    }
}
