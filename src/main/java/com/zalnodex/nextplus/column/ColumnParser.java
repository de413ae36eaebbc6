/*
 * Turns a JSON response string into a ColumnResult: the total item count comes from the "request"
 * object, and each entry of the "articles" array becomes one Column, in array order. Each
 * article's video, column, columnist, image and tracking fields are copied into its Column, with
 * HTML entities unescaped in titles. Any JSONException from a required part propagates to the
 * caller and no partial result is returned.
 */
package com.zalnodex.nextplus.column;

import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.util.HtmlTextUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnParser {

    /**
     * Requires an "articles" array, or getJSONArray throws; an empty array yields an empty list
     * with the total count still set.
     */
    public static ColumnResult parse(String data) throws JSONException {
        ArrayList<Column> columnList = new ArrayList<Column>();
        ColumnResult columnResult = new ColumnResult();

        // Get json object
        JSONObject jObj = new JSONObject(data);

        // Getting Array of "articles"
        JSONArray jAriticlesArray = jObj.getJSONArray("articles");

        // The "request" value is read as text and parsed again, so it may arrive as a nested
        // object or as a string holding JSON; when absent, optString gives "" and the JSONObject
        // constructor throws.
        JSONObject jRequest = new JSONObject(jObj.optString("request"));
        columnResult.setTotalItems(jRequest.optInt("total_items"));

        // looping through All articles
        for (int i = 0; i < jAriticlesArray.length(); i++) {
            Column column = new Column();
            JSONObject jArticles = jAriticlesArray.getJSONObject(i);

            column.setId(jArticles.optInt("id"));
            // unescapeHtml4 turns entities back into characters, so "Tom &amp; Jerry" becomes "Tom
            // & Jerry".
            column.setTitle(StringEscapeUtils.unescapeHtml4(jArticles.optString("title")));

            JSONObject jVideo = jArticles.optJSONObject("video");
            if (jVideo != null) {
                column.setAvId(jVideo.optInt("id"));
                column.setVideoUrl(jVideo.optString("url"));
                column.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));
                // A video without "preview_image" gives "" here and gets an empty image URL.
                String previewImage = jVideo.optString("preview_image");
                // A non-empty "preview_image" is parsed like "request", so it must be an object or
                // a string holding one, or the whole parse fails.
                if (previewImage.isEmpty()) {
                    column.setVideoImageUrl("");
                } else {
                    JSONObject jImage = new JSONObject(previewImage);
                    column.setVideoImageUrl(jImage.optString("url"));
                }
            } else {
                // Articles without a video get empty URLs rather than null; the video ID and title
                // are not set.
                column.setVideoUrl("");
                column.setVideoImageUrl("");
            }

            column.setViewCount(jArticles.optInt("view_count"));
            column.setIssueId(jArticles.optString("issue_id"));
            column.setShareUrl(jArticles.optString("sns_url"));
            column.setActionUrl(jArticles.optString("action_url"));

            column.setPubDate(jArticles.optInt("pub_date"));
            
            column.setColumnWaterfallSecondLine(HtmlTextUtils.parseHtml(jArticles.optString("intro")));

            // An article without a "column" object gets column ID -1 and none of the column,
            // columnist, image or tracking fields.
            JSONObject jColumnDetail = jArticles.optJSONObject("column");
            if (jColumnDetail != null) {
                column.setColumnId(jColumnDetail.optInt("id"));
                column.setColumnTitle(StringEscapeUtils.unescapeHtml4(jColumnDetail.optString("title")));

                column.setWaterfallCellType(jArticles.optInt("waterfall_cell_type"));

                JSONObject jColumnist = jColumnDetail.optJSONObject("columnist");
                // A column entry needs a "columnist" object, since its fields are read from it
                // directly.
                column.setColumnistId(jColumnist.optInt("id"));
                column.setColumnistName(jColumnist.optString("name"));

                JSONObject jAvatorImage = jColumnist.optJSONObject("avator_image");

                // Fall back to the alternative key for the avatar image
                if (jAvatorImage == null) {
                    jAvatorImage = jColumnist.optJSONObject("avatar_imaeg");
                }

                // The caption reuses the column title, not a columnist field.
                column.setColumnistUrlCaption(StringEscapeUtils.unescapeHtml4(jColumnDetail.optString("title")));
                column.setColumnistUrlImage(jAvatorImage.optString("url"));

                // The column's own "waterfall_cell_image" takes priority; only when it is absent
                // does the article-level object of the same name supply URL and caption, and when
                // both are absent those fields stay unset.
                JSONObject jWaterfallCellImage = jColumnDetail.optJSONObject("waterfall_cell_image");
                if (jWaterfallCellImage != null) {
                    column.setWaterfallCellImageUrl(jWaterfallCellImage.optString("url"));
                    column.setWaterfallCellCaption(jWaterfallCellImage.optString("caption"));
                    column.setWaterfallCellType(jArticles.optInt("waterfall_cell_type"));
                } else {
                    column.setWaterfallCellType(jArticles.optInt("waterfall_cell_type"));

                    JSONObject jWaterfallDetail = jArticles.optJSONObject("waterfall_cell_image");

                    if (jWaterfallDetail != null) {
                        column.setWaterfallCellImageUrl(jWaterfallDetail.optString("url"));
                        column.setWaterfallCellCaption(jWaterfallDetail.optString("caption"));
                    }
                }

                column.setColumnShareUrl(jColumnDetail.optString("sns_url"));
                column.setColumnActionUrl(jArticles.optString("action_url"));

                // Width and height are set only when a headline image exists; otherwise the URL is
                // empty.
                JSONObject jHeadlineImage = jColumnDetail.optJSONObject("headline_image");
                if (jHeadlineImage != null) {
                    column.setHeadlineImageUrl(jHeadlineImage.optString("url"));
                    column.setHeadlineWidth(jHeadlineImage.optInt("width"));
                    column.setHeadlineHeight(jHeadlineImage.optInt("height"));
                    column.setHeadlineImageCaption(StringEscapeUtils.unescapeHtml4(jColumnDetail.optString("title")));
                } else {
                    column.setHeadlineImageUrl("");
                    column.setHeadlineImageCaption(jColumnDetail.optString(""));
                }

                // Set pixel key
                column.setPixelChannel(jColumnDetail.optString("channel"));
                // These tracking keys are read from the column object, not the article, and each
                // becomes "" when absent.
                column.setPixelSection(jColumnDetail.optString("section"));
                column.setPixelSubSection(jColumnDetail.optString("subsection"));
                column.setPixelSubSubSection(jColumnDetail.optString("subsubsection"));
                column.setPixelCategory(jColumnDetail.optString("log_category"));
                column.setPixelNewsType(jColumnDetail.optString("news_type"));
                column.setPixelContentType(jColumnDetail.optString("content_type"));

            } else {
                column.setColumnId(-1);
            }

            columnList.add(column);
        }

        // return list
        columnResult.setColumnList(columnList);
        return columnResult;
    }
}
