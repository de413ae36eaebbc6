package com.zalnodex.network;

import android.text.TextUtils;

import java.util.Map;

/**
 * ArticleDetailApi
 * <p/>
 * The use case of ArticleDetailApi
 * <p/>
 * 1. Main article page
 * 2. Article image
 * 3. Audio
 * 4. App page (use brand_id + artile_id, all app article)
 *
 */
public class ArticleDetailApi extends BaseApi {

    public static final String API_PATH = "ArticleDetail";

    public String brandArticleId;  // This article id is using for app
    public String mlArticleId;     // This article id is a global article id that used for most of times
    public String sideMenuId;
    public String isColumn;
    public String fromRelatedMLArticleId;
    public String issueId;

    public void setBrandArticleId(String brandArticleId) {
        this.brandArticleId = brandArticleId;
    }

    public void setFromRelatedMLArticleId(String fromRelatedMLArticleId) {
        this.fromRelatedMLArticleId = fromRelatedMLArticleId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setSideMenuId(String sideMenuId) {
        this.sideMenuId = sideMenuId;
    }

    @Deprecated
    public void setIsColumn() {
        this.isColumn = "1";
    }
    
    public void setMlArticleId(String mlArticleId) {
        this.mlArticleId = mlArticleId;
    }

    @Override
    public String getAPIFunctionName() {
        return API_PATH;
    }

    @Override
    public Map<String, String> getRequestParams() {

        // BaseApi returns a new empty map on each call, so repeated calls do not pile up keys.
        Map<String, String> params = super.getRequestParams();

        if (!TextUtils.isEmpty(fromRelatedMLArticleId)) {
            params.put("FromRelatedMLArticleId", fromRelatedMLArticleId);
        }

        if (!TextUtils.isEmpty(isColumn)) {
            params.put("IsColumn", isColumn);
        }

        // mlArticleId takes precedence over brandArticleId + issueId
        if (!TextUtils.isEmpty(mlArticleId)) {
            params.put("mlArticleId", mlArticleId);
        } else if (!TextUtils.isEmpty(brandArticleId) && !TextUtils.isEmpty(issueId)) {
            params.put("BrandArticleId", brandArticleId);
            params.put("IssueId", issueId);
        }

        // This key is sent every time, unlike the optional keys above.
        params.put("SideMenuId", sideMenuId != null ? sideMenuId : "");

        return params;
    }

}
