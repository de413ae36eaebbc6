/*
 * A lazily created singleton around a LorbeBexModel. Each of the three log methods starts from
 * newParams, which creates the model on first use and sets the event type and brand id. The method
 * then adds its own fields and hands the parameters to fire. fire sends nothing while the URL
 * prefix reported by LorbeBexModel is empty or only a slash.
 */
package com.zalnodex.logging.provider;

import android.app.Application;
import android.text.TextUtils;

import com.bellavia.lorbebex.LorbeBexModel;
import com.bellavia.lorbebex.loopj.android.http.RequestParams;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * Sends app events, page views and video views to the NGS event log (startup's ngsLogUrl).
 */
public class NgsLogManager {

    public static final String APP_NAME = "motherlodehk";
    private static NgsLogManager instance;

    private LorbeBexModel lorbeBexModel;

    public static synchronized NgsLogManager getInstance() {
        if (instance == null) {
            instance = new NgsLogManager();
        }
        return instance;
    }

    public void init(Application application) {
        // The model is bound to the application and to APP_NAME.
        lorbeBexModel = new LorbeBexModel(application, APP_NAME);
    }

    public void setApiURL(String url) {
        // A static setter, so the URL is set on the LorbeBexModel class rather than on this
        // instance.
        LorbeBexModel.setAPI_URL(url);
    }

    public void logEvent(Application application, String eventName, LoggingCentralTracker.LogTrackerInfo info) {
        RequestParams params = newParams(application, "event", info);
        // event_name is added as given, even when empty, unlike the fields added through put.
        params.put("event_name", eventName);
        fire(params);
    }

    public void logPageViewNGS(Application application, ArticleDetailModel article, SideMenuModel menu, LoggingCentralTracker.LogTrackerInfo info) {
        RequestParams params = newParams(application, "pageview", info);
        putMenu(params, menu);
        if (article != null) {
            put(params, "article_id", article.getBrandArticleId());
            put(params, "title", article.getTitle());
        }
        fire(params);
    }

    public void logVideoViewNGS(Application application, ArticleListModel article, SideMenuModel menu, LoggingCentralTracker.LogVideoInfo videoInfo, LoggingCentralTracker.LogTrackerInfo info) {
        RequestParams params = newParams(application, "videoview", info);
        putMenu(params, menu);
        if (article != null) {
            put(params, "article_id", article.getBrandArticleId());
        }
        if (videoInfo != null) {
            // The numbers are sent as decimal strings.
            params.put("total_sec", String.valueOf(videoInfo.TotalSec));
            params.put("view_sec", String.valueOf(videoInfo.ViewThroughSec));
            params.put("percent", String.valueOf(videoInfo.Percent));
        }
        fire(params);
    }

    private RequestParams newParams(Application application, String type, LoggingCentralTracker.LogTrackerInfo info) {
        // Lets logging work even if init was never called, using the application passed to this
        // call.
        if (lorbeBexModel == null) {
            init(application);
        }
        RequestParams params = new RequestParams();
        params.put("type", type);
        if (info != null) {
            put(params, "brand", info.BrandId);
        }
        return params;
    }

    private void putMenu(RequestParams params, SideMenuModel menu) {
        if (menu != null) {
            put(params, "menu_id", menu.getMenuId());
        }
    }

    private static void put(RequestParams params, String key, String value) {
        // Null or empty values are left out instead of being sent as blank parameters.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private void fire(RequestParams params) {
        // Checked before every send: an empty or "/" prefix means there is no endpoint, and the
        // event is dropped.
        if (TextUtils.isEmpty(LorbeBexModel.getFullURLPrefix()) || "/".equals(LorbeBexModel.getFullURLPrefix())) {
            return;
        }
        lorbeBexModel.fireEvent(params);
    }
}
