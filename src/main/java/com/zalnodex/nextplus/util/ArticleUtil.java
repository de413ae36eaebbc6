/*
 * Classifies articles and action URLs by path prefix, and pulls single values out of
 * slash-separated action URLs.
 */
package com.zalnodex.nextplus.util;

import com.zalnodex.nextplus.pojo.Article;

public class ArticleUtil {

    // article type definition
    public static final String ARTICLE_ACTION_URL = "/article/id/";

    public static boolean isVideoNews(Article mArticle) {

        // True only for a non-null URL with at least one non-whitespace character.
        return mArticle.getVideoUrl() != null
                && mArticle.getVideoUrl().trim().length() > 0;
    }

    public static boolean isArticleActionURL(String actionURL) {
        return isActionURLStartWith(actionURL, ARTICLE_ACTION_URL);
    }

    public static boolean isArticleActionURL(Article mArticle) {
        return isActionURLStartWith(mArticle, ARTICLE_ACTION_URL);
    }

    public static boolean isVideoActionURL(Article mArticle) {
        return isActionURLStartWith(mArticle, "/player/play/");
    }

    public static boolean isActionURLStartWith(Article mArticle, String prefix) {
        return isActionURLStartWith(mArticle.getActionUrl(), prefix);
    }

    public static String getValueFromActionURL(String actionURL, String valKey){
        // Returns the segment right after the first segment equal to valKey: "/article/id/123"
        // splits into "", "article", "id", "123", so key "id" gives "123"; for "/article/id/"
        // split drops the trailing empty segment, and the result is null.
        String[] ultSplits = actionURL.split("/");
        int i=0;
        boolean isNextVal=false;
        for(i=0; i<ultSplits.length; i++){
            if(isNextVal)
                return ultSplits[i];
            if(ultSplits[i].equals(valKey))
                isNextVal = true;
        }
        return null;
    }

    public static boolean isActionURLStartWith(String actionUrl, String prefix) {
        // Null or blank URLs are rejected; the prefix test runs on the untrimmed string, so a URL
        // with leading spaces does not match.
        if (actionUrl != null && actionUrl.trim().length() != 0
                && actionUrl.startsWith(prefix)) {
            return true;
        } else
            return false;
    }
}
