/*
 * Sends a news report on a background thread through API.reportNews and hands one result code to a
 * listener on the main thread. The constructor only stores the report fields. doInBackground sends
 * one request per image path, or a single request when the list is empty, and folds every failure
 * or exception into resultCode. onPostExecute then passes that code to the listener's
 * sentReportDone.
 */
package com.zalnodex.nextplus.reporter;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class SendReportTask extends AsyncTask<Void, Void, Void> {

    /**
     * These are the only two values resultCode ever takes, and they reuse the HTTP status numbers
     * 200 and 404.
     */
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;
    private int resultCode;
    private SendReportListener listener;
    private boolean isSuccess;
    private Throwable e;
    private String reportURL;
    private String content;
    private String email;
    private String name;
    private String contact;
    private ArrayList<String> imagePath;

    public SendReportTask(SendReportListener listener, String reportURL, String content, String email, String name, String contact, ArrayList<String> imagePath) {
        this.listener = listener;
        this.reportURL = reportURL;
        this.name = name;
        this.content = content;
        this.email = email;
        this.contact = contact;
        this.imagePath = imagePath;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Starts as OK so that a run where every call returns true reports success; failures only
        // ever lower it.
        resultCode = RESULT_OK;
        try {
            if (imagePath.size() > 0) {
                for (int i = 0; i < imagePath.size(); i++) {
                    // Each image goes in its own request, and each request repeats the same text
                    // fields. isSuccess keeps only the last call's result. resultCode becomes
                    // RESULT_FAILED when any call fails or throws.
                    isSuccess = API.reportNews(reportURL, content, email, name, contact, imagePath.get(i));
                    if (!isSuccess) resultCode = RESULT_FAILED;
                    LogUtil.logI("SendReportTask", "isSuccess:" + isSuccess);
                    LogUtil.logI("SendReportTask", "imagePath:" + imagePath);
                }
            } else {
                // With no images, one request is still sent, with an empty string as the image
                // path.
                isSuccess = API.reportNews(reportURL, content, email, name, contact, "");
                if (!isSuccess) resultCode = RESULT_FAILED;
            }
        } catch (Throwable e) {
            // The throwable is kept in a field, but only resultCode reaches the listener.
            this.e = e;
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.sentReportDone(resultCode);
    }
}
