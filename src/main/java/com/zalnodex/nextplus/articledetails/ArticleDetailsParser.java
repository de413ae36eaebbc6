/*
 * Parses the JSON of one article's details into a News, reading each scalar field with opt calls
 * so that a missing key gives 0 or an empty string instead of an error. The nested objects (video,
 * headline and intro images, topic, column, and the three link sections) fill their fields only
 * when present. Three helpers handle titles, pictures and link lists the same way wherever they
 * occur. A body that is not JSON, a missing "article" object, or an element that is not an object
 * inside the paragraphs, images or link arrays throws JSONException.
 */
package com.zalnodex.nextplus.articledetails;

import com.zalnodex.nextplus.pojo.ArticleLink;
import com.zalnodex.nextplus.pojo.Image;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.pojo.Paragraph;
import com.zalnodex.nextplus.util.HtmlTextUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one article's details, {"article": {...}}, into a News. Scalar fields use the same keys
 * as the article lists; nested objects and lists are optional.
 */
public class ArticleDetailsParser {

    public static News parse(String jsonString) throws JSONException {
        // getJSONObject is used here instead of optJSONObject, so a response without an "article"
        // object fails the whole parse instead of giving an empty News.
        JSONObject jArticle = new JSONObject(jsonString).getJSONObject("article");
        News news = new News();

        // optInt gives 0 and optString gives an empty string for a missing key, so an article
        // without an id gets id 0.
        news.setId(jArticle.optInt("id"));
        news.setIssueId(jArticle.optString("issue_id"));
        news.setPerspectiveId(jArticle.optInt("perspective_id"));
        news.setPubDate(jArticle.optLong("pub_date"));
        // The title goes through HtmlTextUtils.parseHtml first and then has its HTML entities
        // unescaped, so a title left holding "&amp;" after the first step ends with "&".
        news.setTitle(parseTitle(jArticle.optString("title")));
        news.setShareUrl(jArticle.optString("sns_url"));
        news.setFbUrl(jArticle.optString("fb_url"));
        news.setActionUrl(jArticle.optString("action_url"));
        news.setViewCount(jArticle.optInt("view_count"));
        news.setExcerpt(jArticle.optString("excerpt"));
        news.setContent(jArticle.optString("content"));

        JSONObject jVideo = jArticle.optJSONObject("video");
        if (jVideo != null) {
            news.setAvId(jVideo.optInt("id"));
            news.setVideoUrl(jVideo.optString("url"));
            news.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));
            JSONObject jPreview = jVideo.optJSONObject("preview_image");
            // Without a preview_image object the video picture URL is set to an empty string
            // rather than left unset.
            news.setVideoImageUrl(jPreview != null ? jPreview.optString("url") : "");
        }

        news.setHeadlineImage(parseImage(jArticle.optJSONObject("headline_image")));
        news.setIntroImage(parseImage(jArticle.optJSONObject("intro_image")));
        // The list thumbnail comes from the intro image, and parseImage has already put the full
        // picture's URL there when the image has no thumbnail object. Without an intro image the
        // thumbnail stays unset.
        if (news.getIntroImage() != null) {
            news.setThumbnailUrl(news.getIntroImage().getThumbnailURL());
        }

        JSONObject jTopic = jArticle.optJSONObject("topic");
        if (jTopic != null) {
            news.setTopicID(jTopic.optInt("id"));
            news.setTopicTitle(StringEscapeUtils.unescapeHtml4(jTopic.optString("title")));
        }
        JSONObject jColumn = jArticle.optJSONObject("column");
        if (jColumn != null) {
            news.setColumnID(jColumn.optInt("id"));
            news.setColumnTitle(StringEscapeUtils.unescapeHtml4(jColumn.optString("title")));
            JSONObject jColumnist = jColumn.optJSONObject("columnist");
            if (jColumnist != null) {
                // The columnist is read only inside a column, and its id is kept as a string,
                // unlike the numeric topic and column ids.
                news.setColumnist_id(jColumnist.optString("id"));
                news.setColumnist_name(jColumnist.optString("name"));
            }
        }

        ArrayList<Paragraph> paragraphList = new ArrayList<Paragraph>();
        JSONArray jParagraphs = jArticle.optJSONArray("paragraphs");
        // With the null check in the loop condition, a missing paragraphs key gives an empty list,
        // so the News always gets a list, never null.
        for (int i = 0; jParagraphs != null && i < jParagraphs.length(); i++) {
            JSONObject jParagraph = jParagraphs.getJSONObject(i);
            Paragraph paragraph = new Paragraph();
            paragraph.setHeader(jParagraph.optString("header"));
            paragraph.setText(jParagraph.optString("text"));
            ArrayList<Image> imageList = new ArrayList<Image>();
            JSONArray jImages = jParagraph.optJSONArray("images");
            for (int j = 0; jImages != null && j < jImages.length(); j++) {
                // getJSONObject throws on anything that is not an object, so parseImage never gets
                // null here and the image list holds no nulls.
                imageList.add(parseImage(jImages.getJSONObject(j)));
            }
            paragraph.setImageList(imageList);
            paragraphList.add(paragraph);
        }
        news.setParagraphList(paragraphList);

        // Each of the three link sections is filled only when its object is present. A section
        // without an "articles" array still gets an empty list.
        JSONObject jRelated = jArticle.optJSONObject("related_articles");
        if (jRelated != null) {
            news.setRelatedArticleSectionTitle(jRelated.optString("title"));
            news.setRelatedArticleList(parseLinks(jRelated.optJSONArray("articles")));
        }
        JSONObject jMore = jArticle.optJSONObject("more_articles");
        if (jMore != null) {
            news.setMoreArticleSectionTitle(jMore.optString("title"));
            news.setMoreArticleList(parseLinks(jMore.optJSONArray("articles")));
        }
        JSONObject jPicks = jArticle.optJSONObject("editorial_picks");
        if (jPicks != null) {
            news.setEditorialPicksSectionTitle(jPicks.optString("title"));
            news.setEditorialPicksArticleList(parseLinks(jPicks.optJSONArray("articles")));
        }

        // The remaining fields are copied as plain strings, with missing keys giving empty
        // strings.
        news.setPixelChannel(jArticle.optString("channel"));
        news.setPixelSection(jArticle.optString("section"));
        news.setPixelSubSection(jArticle.optString("subsection"));
        news.setPixelSubSubSection(jArticle.optString("subsubsection"));
        news.setPixelCategory(jArticle.optString("log_category"));
        news.setPixelNewsType(jArticle.optString("news_type"));
        news.setPixelContentType(jArticle.optString("content_type"));
        return news;
    }

    private static String parseTitle(String title) {
        return StringEscapeUtils.unescapeHtml4(HtmlTextUtils.parseHtml(title));
    }

    /**
     * {"url", "caption", "thumbnail": {"url"}}; without a thumbnail the full picture is used.
     */
    private static Image parseImage(JSONObject jImage) {
        // Returning null here is what leaves the headline or intro image unset when its key is
        // missing.
        if (jImage == null) {
            return null;
        }
        Image image = new Image();
        image.setUrl(jImage.optString("url"));
        image.setCaption(StringEscapeUtils.unescapeHtml4(jImage.optString("caption")));
        JSONObject jThumbnail = jImage.optJSONObject("thumbnail");
        // For {"url": "a.jpg"} with no thumbnail object, the thumbnail URL is also "a.jpg".
        image.setThumbnailURL(jThumbnail != null ? jThumbnail.optString("url") : image.getUrl());
        return image;
    }

    private static ArrayList<ArticleLink> parseLinks(JSONArray jLinks) throws JSONException {
        ArrayList<ArticleLink> links = new ArrayList<ArticleLink>();
        // A null array gives an empty list. Each element must be an object, or getJSONObject
        // throws and the whole parse fails.
        for (int i = 0; jLinks != null && i < jLinks.length(); i++) {
            JSONObject jLink = jLinks.getJSONObject(i);
            ArticleLink link = new ArticleLink();
            link.setId(jLink.optInt("id"));
            link.setIssueId(jLink.optString("issue_id"));
            link.setTitle(parseTitle(jLink.optString("title")));
            link.setActionUrl(jLink.optString("action_url"));
            link.setShareUrl(jLink.optString("sns_url"));
            link.setPubDate(jLink.optLong("pub_date"));
            JSONObject jThumbnail = jLink.optJSONObject("thumbnail");
            // Links have no full picture to fall back on, so a missing thumbnail gives an empty
            // string.
            link.setThumbnailImageURL(jThumbnail != null ? jThumbnail.optString("url") : "");
            links.add(link);
        }
        return links;
    }
}
