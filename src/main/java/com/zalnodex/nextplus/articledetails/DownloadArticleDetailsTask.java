/*
 * Downloads the details of one article with API.getNewsDetails on a background thread. It then
 * hands the News, a result code and the refresh flag to the listener on the UI thread. The URL
 * comes from the article's action URL or is built from its id, a rule the list task also uses. Any
 * throwable from the download is logged and reported as RESULT_FAILED with a null News.
 */
package com.zalnodex.nextplus.articledetails;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.util.LogUtil;

/**
 * Downloads the details of one article, found by its action URL, off the UI thread.
 */
public class DownloadArticleDetailsTask extends AsyncTask<Void, Void, Void> {
    public static int RESULT_OK = 200;
    public static int RESULT_FAILED = 404;

    private final Article article;
    private final DownloadArticleDetailsListener listener;
    /**
     * Passed back unchanged, so the listener can tell a refresh from a first load.
     */
    private final boolean isCalledByRefresh;
    private News news;
    private int resultCode;

    public DownloadArticleDetailsTask(Article article, DownloadArticleDetailsListener listener, boolean isCalledByRefresh) {
        this.article = article;
        this.listener = listener;
        this.isCalledByRefresh = isCalledByRefresh;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Set first and overwritten only in the catch, so the code is RESULT_OK exactly when
        // getNewsDetails returned without throwing.
        resultCode = RESULT_OK;
        try {
            news = API.getNewsDetails(getDetailsActionUrl(article));
        } catch (Throwable e) {
            LogUtil.logE("DownloadArticleDetailsTask", "Fail to download article " + article.getId(), e);
            news = null;
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.downloadDetailsFinished(news, resultCode, isCalledByRefresh);
    }

    /**
     * The article's own action URL, or "/article/id/<id>" when it has none.
     */
    static String getDetailsActionUrl(Article article) {
        String actionUrl = article.getActionUrl();
        // trim makes a URL that is only whitespace count as missing. For example, an article with
        // id 42 and an action URL of "  " is fetched from "/article/id/42".
        if (actionUrl == null || actionUrl.trim().length() == 0) {
            actionUrl = "/article/id/" + article.getId();
        }
        return actionUrl;
    }
}
