/*
 * Builds analytics payloads and sends them through two routes. logInternal form-encodes name/value
 * pairs into an HTTP POST for the internal log server and appends it to logQueue, which the
 * LoggerThread started in the constructor drains one request at a time. logNGS and logNGSv build a
 * JSON object, wrap it with the event type in RequestParams and fire it at the NGS server path.
 * Both routes read server paths from StartupData and the UID from the "GigyaKey" preferences that
 * GigyaHelper writes. getInstance lazily creates and reuses one shared instance, and isNeedLog
 * filters out repeats of the same article id.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.user.User;
import com.bellavia.lorbebex.LorbeBexModel;
import com.bellavia.lorbebex.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two logging channels: internal log POSTs are queued and sent one at a time by a low-priority
 * background thread, while NGS events are sent straight away through LorbeBexModel.
 */
public class LoggingUtils {

    private static final String classTag = "LoggingUtils";

    /**
     * Set by getInstance on its first call.
     */
    static LoggingUtils instance;
    /**
     * Starts at 0, so the first isNeedLog call with article id 0 returns false.
     */
    int lastLogArticleId;

    //Give logging flag switches. Say true if you want it on, false if you want it off
    private final boolean isDbg = false; //Keep for debugging purpose
    /**
     * Gates writeLog, the internal POST route; logNGS and logNGSv do not check it.
     */
    private final boolean keepLog = true; //Keep logging to NGS on always
    private final String logTag = "LoggingUtils";

    /**
     * Milliseconds, used for both the connection timeout and the socket timeout in writeLog.
     */
    private static final int TimeOut = 3000;

    /**
     * Shared between logInternal callers and LoggerThread; it also serves as the lock and wait
     * monitor for both sides.
     */
    Queue<HttpRequestBase> logQueue = new LinkedList<>();
    LoggerThread loggerThread = new LoggerThread();

    /**
     * NGS Event Types
     */
    public static final String NGS_APP_START = "app_start";
    public static final String NGS_APP_RESUME = "app_resume";
    public static final String NGS_APP_PAUSE = "app_pause";
    public static final String NGS_APP_END = "app_end";
    /**
     * Menu, post and list views all send the same "page_view" event type and differ only in their
     * JSON fields.
     */
    public static final String NGS_MENU_PAGE = "page_view";
    public static final String NGS_POST_VIEW = "page_view";
    public static final String NGS_LIST = "page_view";
    public static final String NGS_VIDEO_VIEW = "video_view";

    /**
     * Session ID unique to each Media Player
     */
    private static String mSessionId;

    public static void setSessionId(String PixelTrackerPlayerId) {
        mSessionId = PixelTrackerPlayerId;
    }

    public static void resetSessionId() {
        // Each reset gives a fresh random UUID string.
        mSessionId = UUID.randomUUID().toString();
    }

    public LoggingUtils() {
        // The thread starts with each new instance and runs at minimum priority, so log delivery
        // yields to other work.
        loggerThread.setPriority(Thread.MIN_PRIORITY);

        //Logger thread sends the queued internal log requests
        loggerThread.start();
    }

    public void logInternal(Context context, String issueId, String pageView) {
        // A null featureId and a zero typeId mean neither the "name2" nor the "name3" pair is
        // added.
        logInternal(context, issueId, pageView, null, 0);
    }

    public void logInternal(Context context, String issueId, String pageView, String featureId, int typeId) {
        LogUtil.logV(classTag, "logInternal, issueId=" + issueId + ", pageView=" + pageView);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The device's ANDROID_ID is sent as the "value1" identifier.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        nameValuePairs.add(new BasicNameValuePair("name1", "uuid"));
        nameValuePairs.add(new BasicNameValuePair("value1", android_id));

        // A null or blank pageView is recorded as an app launch event and issueId is ignored;
        // otherwise a pageview carrying the issue id is sent.
        if (pageView == null || pageView.trim().length() == 0) {
            nameValuePairs.add(new BasicNameValuePair("type", "event"));
            nameValuePairs.add(new BasicNameValuePair("category", "Application"));
            nameValuePairs.add(new BasicNameValuePair("action", "Launch app"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("type", "pageview"));
            nameValuePairs.add(new BasicNameValuePair("pageview", pageView));
            nameValuePairs.add(new BasicNameValuePair("issue", issueId));
        }

        // Added only for a non-empty feature id.
        if (featureId != null && featureId.length() > 0) {
            nameValuePairs.add(new BasicNameValuePair("name2", "feature_id"));
            nameValuePairs.add(new BasicNameValuePair("value2", featureId));
        }

        // Only positive type ids are sent; 0 or negative values skip the menu pair.
        if (typeId > 0) {
            nameValuePairs.add(new BasicNameValuePair("name3", "menu_id"));
            nameValuePairs.add(new BasicNameValuePair("value3", String.valueOf(typeId)));
        }

        nameValuePairs.add(new BasicNameValuePair("magid", "next"));

        try {
            // If building the request or its entity throws, the error is logged and nothing is
            // queued.
            HttpPost httpPost = new HttpPost(StartupData.getStartupDataObject().getInternalLogServerPath());
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Adding and notifying under the queue lock wakes a LoggerThread that is waiting in
            // run.
            synchronized (logQueue) {
                logQueue.add(httpPost);
                logQueue.notifyAll();
            }
        } catch (Exception e) {
            LogUtil.logE(classTag, "LoggingUtils: logInternal @ " + e.toString());
        }
    }

    public void logNGS(Context context, String eventType) {
        // Sends the bare event, with no menu, section or article fields.
        logNGS(context, eventType, 0, null, 0, null);
    }

    public void logNGS(Context context, String eventType, int typeId, String typeName, int sectionId, String sectionName) {
        // Article id 0 keeps the article fields and title out of the payload.
        logNGS(context, eventType, typeId, typeName, sectionId, sectionName, 0, "");
    }

    public void logNGS(Context context, String eventType, int typeId,
                       String typeName, int sectionId, String sectionName,
                       int articleId, String articleTitle ) {

        String parseArticleTitle = HtmlTextUtils.parseHtml(articleTitle);
        try {
            JSONObject jObj = new JSONObject();

            // Built from the parts that are present. Type 3 "News", section 7 "Local" and article
            // 42 "Hi" give "News/Local/Hi"; without the article it is "News/Local/", with a
            // trailing slash.
            String pageName = "";

            if (typeId > 0) {
                jObj.put("menu_id", String.valueOf(typeId));
                jObj.put("menu", typeName);

                pageName += typeName + "/";
            }

            if (sectionId > 0) {
                jObj.put("article_category_id", String.valueOf(sectionId));
                jObj.put("article_category", sectionName);

                pageName += sectionName + "/";
            }


            if (articleId > 0) {
                jObj.put("article_id", String.valueOf(articleId));
                jObj.put("article_title", parseArticleTitle);

                pageName += parseArticleTitle;
            }

            // Omitted entirely when no id was positive.
            if (!pageName.isEmpty()) {
                jObj.put("page_name", pageName);
            }

            // Milliseconds since the epoch.
            jObj.put("datetime", new Date().getTime());

            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            jObj.put("android_id", android_id);

            // get the Gigya uid as identifier
            SharedPreferences gigyaSharePreference = context.getSharedPreferences("GigyaKey", Context.MODE_PRIVATE);
            // Empty string when no user is signed in.
            jObj.put("gigya_uid", gigyaSharePreference.getString("gigyaUid", ""));

            // setup request parameters
            RequestParams params = new RequestParams();
            params.put("event", eventType);
            params.put("json", jObj.toString());
            String ngsUserId = User.getInstance().getUserId(context);
            // user_id is sent only when the user id is non-empty.
            if( !TextUtils.isEmpty(ngsUserId) ){
                params.put("user_id", ngsUserId);
            }

            LogUtil.logD((classTag), (logTag) + ": logNGS():"
                + " eventType=" + eventType
                + ", typeId=" + typeId + ", typeName=" + typeName
                + ", sectionId=" +  sectionId + ", sectionName=" + sectionName
                + ", articleId=" + articleId + ", articleTitle=" + parseArticleTitle
                + ", pageName=" + pageName
                + ", gigya_uid=" + gigyaSharePreference.getString("gigyaUid", ""));

            // A new model is made for every event, and the static API URL is set from StartupData
            // each time before firing.
            LorbeBexModel pixel = new LorbeBexModel(context, "hk.com.zalnodex.magazine.nextmediaplus");
            LorbeBexModel.setAPI_URL(StartupData.getStartupDataObject().getNgsLogServerPath());

            LogUtil.logV(this.getClass().getName(), "ngslogserverpath: " + StartupData.getStartupDataObject().getNgsLogServerPath());

            pixel.fireEvent(params);

        } catch (JSONException e) {
            LogUtil.logE(classTag, (logTag) + ": " + "logNGS @ " + e.toString());
        }
    }

    public void logNGSv(Context context,
                        int typeId, String typeName, int sectionId, String sectionName,
                        int articleId, String articleTitle,
                        String videoId, String videoTitle,
                        int timeInMSec, int viewThroughPercent) {

        String eventType = NGS_VIDEO_VIEW;
        String parseArticleTitle = HtmlTextUtils.parseHtml(articleTitle);
        String parseVideoTitle = HtmlTextUtils.parseHtml(videoTitle);

        // Integer division truncates, so 12999 ms becomes 12 s.
        int timeInSec = timeInMSec / 1000;

        // A null or blank video title falls back to the article title.
        if (parseVideoTitle == null || parseVideoTitle.trim().length() == 0) {
            parseVideoTitle = parseArticleTitle;
        }

        try {
            JSONObject jObj = new JSONObject();

            jObj.put("datetime", new Date().getTime());
            // Unlike logNGS, every id is sent, even when it is 0.
            jObj.put("menu_id", String.valueOf(typeId));
            jObj.put("menu", typeName);

            jObj.put("video_category_id", String.valueOf(sectionId));
            jObj.put("video_category", sectionName);

            jObj.put("article_id", String.valueOf(articleId));
            jObj.put("article_category_id", String.valueOf(sectionId));
            jObj.put("article_title", parseArticleTitle);

            jObj.put("pcatid", String.valueOf(sectionId));
            jObj.put("pcat", sectionName);

            jObj.put("video_id", videoId);
            jObj.put("video_title", parseVideoTitle);
            jObj.put("view_through", viewThroughPercent + "%");
            // Evaluated left to right in integers: 12 s at 75 gives 12*75 = 900, then 900/100 = 9.
            jObj.put("view_through_sec", timeInSec * viewThroughPercent/100);
            jObj.put("seconds", timeInSec);

            jObj.put("session_id", mSessionId);

            // A null or empty section is left out of the page name, giving "type/article/video"
            // instead of "type/section/article/video".
            if (sectionName == null || sectionName.equals("")) {
                jObj.put("page_name", typeName + "/" +
                                parseArticleTitle + "/" + parseVideoTitle
                );
            } else {
                jObj.put("page_name", typeName + "/" + sectionName + "/" +
                                parseArticleTitle + "/" + parseVideoTitle
                );
            }

            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            jObj.put("android_id", android_id);

            // set Gigya uid
            SharedPreferences gigyaPreference = context.getSharedPreferences("GigyaKey", Context.MODE_PRIVATE);
            jObj.put("gigya_uid", gigyaPreference.getString("gigyaUid", ""));

            RequestParams params = new RequestParams();
            params.put("event", eventType);
            params.put("json", jObj.toString());
            String ngsUserId =  User.getInstance().getUserId(context);
            if( !TextUtils.isEmpty(ngsUserId) ){
                params.put("user_id", ngsUserId);
            }

            LorbeBexModel pixel = new LorbeBexModel(context, "hk.com.zalnodex.magazine.nextmediaplus");
            LorbeBexModel.setAPI_URL(StartupData.getStartupDataObject().getNgsLogServerPath());

            LogUtil.logV("logngsv", "fire event: " + StartupData.getStartupDataObject().getNgsLogServerPath());

            // The event is fired before the debug line below is built.
            pixel.fireEvent(params);

            LogUtil.logD(classTag, (logTag) + ": " + "logNGSv():"
                + " eventType=" + eventType
                + ", typeId=" + typeId + ", typeName=" + typeName
                + ", sectionId=" + sectionId + ", sectionName=" + sectionName
                + ", articleId=" + articleId + ", " + parseArticleTitle
                + ", " + typeName + "/" + sectionName + "/"
                    + parseArticleTitle + "/"
                    +  parseVideoTitle
            );

        } catch (JSONException e) {
            LogUtil.logE(classTag, (logTag) + ": " + "logNGS @ " + e.toString());
        }
    }

    /**
     * The loop ends through an InterruptedException thrown by wait, or through the interrupted
     * check after a send.
     */
    public void stopThread() { loggerThread.interrupt(); }

    class LoggerThread extends Thread {

        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (logQueue) {
                        // Waits only while the queue is empty; the notifyAll in logInternal ends
                        // the wait.
                        if (logQueue.size() == 0) {
                            logQueue.wait();
                        }
                    }
                    // One request is removed per pass and sent outside the lock, so callers can
                    // keep queueing while the network call runs.
                    if (!logQueue.isEmpty()) {
                        HttpRequestBase httpRequest = null;
                        synchronized (logQueue) {
                            httpRequest = logQueue.remove();
                        }
                        writeLog(httpRequest);
                    }
                    // Thread.interrupted also clears the flag when it reads it.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException ex) {
            }
        };
    }

    /**
     * Uses a new client for each request and closes it afterwards. The result is true only when
     * execute does not throw; the HTTP status is not checked.
     */
    private boolean writeLog(HttpRequestBase httpRequest) {
        boolean isSuccess = false;

        if (keepLog) {
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");

            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TimeOut);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), TimeOut);

            try {
                httpClient.execute(httpRequest);
                httpClient.close();

                isSuccess = true;
            } catch (IOException e) {
                LogUtil.logE(classTag, (logTag) + ": " + "writeLog", e);
                httpClient.close();
            }
        }

        return isSuccess;
    }

    /**
     * Records the id and returns true only when it differs from the last one; ids 5, 5, 6 give
     * true, false, true.
     */
    public boolean isNeedLog(int articleId) {
        if (articleId != lastLogArticleId) {
            lastLogArticleId = articleId;
            return true;
        } else
            return false;
    }

    public int getLastLogArticleId() {
        return lastLogArticleId;
    }

    public void setLastLogArticleId(int lastLogArticleId) {
        this.lastLogArticleId = lastLogArticleId;
    }

    /**
     * Created on first use and reused after that.
     */
    public static LoggingUtils getInstance() {
        if (instance == null) {
            instance = new LoggingUtils();
        }
        return instance;
    }
}
