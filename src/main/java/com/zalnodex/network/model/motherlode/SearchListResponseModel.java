/*
 * Unwraps a search answer in two steps, getContent() and then getQueryResult(), reaching the
 * shared article list envelope. The state is kept but not checked here.
 */
package com.zalnodex.network.model.motherlode;

import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;

/**
 * Answer of a search: {"state":"success","content":{"queryResult":{list envelope}}}.
 */
public class SearchListResponseModel {

    public String state;

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        public ArticleListResponseModel queryResult;

        public ArticleListResponseModel getQueryResult() {
            return queryResult;
        }
    }
}
