/*
 * Checks whether an article, column, topic or video has a share link, and opens the system share
 * chooser with its title and link. Each isShareAvailable overload returns false for a null object
 * or an empty URL. The shareNews overloads dereference their argument without checking, so callers
 * check first. Every shareNews overload passes its title and URL to share, which builds a
 * plain-text message and starts the chooser.
 */
package com.zalnodex.nextplus.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.nextplus.pojo.Video;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ShareUtils {

    public static boolean isShareAvailable(Article article) {
        return article != null && !TextUtils.isEmpty(article.getShareUrl());
    }

    public static boolean isShareAvailable(Column column) {
        return column != null && !TextUtils.isEmpty(column.getColumnShareUrl());
    }

    public static boolean isShareAvailable(Topic topic) {
        return topic != null && !TextUtils.isEmpty(topic.getTopicShareUrl());
    }

    public static boolean isShareAvailable(Video video) {
        return video != null && !TextUtils.isEmpty(video.getShareUrl());
    }

    public static void shareNews(Activity activity, Article newsObject) {
        ShareUtils.share(activity, newsObject.getTitle(), newsObject.getShareUrl());
    }

    public static void shareNews(Activity activity, Column columnObject) {
        ShareUtils.share(activity, columnObject.getColumnTitle(), columnObject.getColumnShareUrl());
    }

    public static void shareNews(Activity activity, Topic topicObject) {
        ShareUtils.share(activity, topicObject.getTopicTitle(), topicObject.getTopicShareUrl());
    }

    public static void shareNews(Activity activity, Video video) {
        ShareUtils.share(activity, video.getCaption(), video.getShareUrl());
    }

    /**
     * The text is the title run through HtmlTextUtils and followed by a newline, then the URL. An
     * empty title or URL is left out, and the chooser still opens when both are empty.
     */
    private static void share(Activity activity, String newsTitle, String newsUrl) {
        String newsTag;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(newsTitle)) {
            newsTitle = HtmlTextUtils.parseHtml(newsTitle);
            sb.append(newsTitle).append("\n");
        }
        if (!TextUtils.isEmpty(newsUrl)) {
            // The regex removes each shortest run from "<" to the next ">", so "ab<i>cd</i>"
            // becomes "abcd".
            newsTag = newsUrl.replaceAll("\\<.*?>", "");
            sb.append(newsTag);
        }
        // The subject is the same string resource for every item; only the body text varies.
        String subject = activity.getString(R.string.news_share_news_title);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_title)));
    }

}
