/*
 * Runs through a list of articles on a background thread, downloading the details of each
 * placeholder and keeping the others as they are, so the result list has the same order as the
 * input. In onPostExecute the listener gets the result list and a code on the UI thread. A
 * throwable stops the loop, so after a failure the list holds only the articles before the failing
 * one, and the code is RESULT_FAILED.
 */
package com.zalnodex.nextplus.articledetails;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

/**
 * Replaces the placeholder articles of a list (those marked empty, known only by their action
 * URL) by their downloaded details, off the UI thread. One failed download fails the list.
 */
public class DownloadArticleDetailsListTask extends AsyncTask<Void, Void, Void> {
    /**
     * These codes have the same values as those of DownloadArticleDetailsTask.
     */
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;

    private final ArrayList<Article> articleList;
    private final DownloadArticleDetailsListListener listener;
    private final ArrayList<Article> resultList = new ArrayList<Article>();
    private int resultCode;

    public DownloadArticleDetailsListTask(ArrayList<Article> articleList, DownloadArticleDetailsListListener listener) {
        this.articleList = articleList;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Set before the loop and overwritten only in the catch. If the task is cancelled,
        // AsyncTask calls onCancelled instead of onPostExecute, so the listener is not called.
        resultCode = RESULT_OK;
        try {
            for (Article article : articleList) {
                if (isCancelled()) {
                    break;
                }
                if (article.isEmptyArticle()) {
                    // The downloaded News takes the placeholder's position in the result list.
                    resultList.add(API.getNewsDetails(DownloadArticleDetailsTask.getDetailsActionUrl(article)));
                } else {
                    resultList.add(article);
                }
            }
        } catch (Throwable e) {
            LogUtil.logE("DownloadArticleDetailsListTask", "Fail to download the article list", e);
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.downloadDetailsListFinished(resultList, resultCode);
    }
}
