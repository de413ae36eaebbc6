/*
 * Requests the related-article list for one article, paging by a caller-given start value.
 */
package com.zalnodex.network;

import android.text.TextUtils;

import java.util.Map;

public class RelateNewsApi extends BaseApi {
    public String articleId;
    public String start;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setStart(String start) {
        this.start = start;
    }

    @Override
    public String getAPIFunctionName() {
        return "Related/ArticleList";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The base method returns a new map, so parameters are rebuilt on each call.
        Map<String, String> params = super.getRequestParams();

        // An empty or null id leaves mlArticleId out of the query.
        if (!TextUtils.isEmpty(articleId)) {
            params.put("mlArticleId", articleId);
        }

        if (!TextUtils.isEmpty(start)) {
            params.put("Start", start);
        }

        // Always fetch 20 records
        params.put("Offset", "20");

        return params;
    }
}
