/*
 * Turns a news list JSON response into an OnceNewsResult: the total item count from the "request"
 * object, plus one OnceNews per element of the "articles" array, in array order. Each article's
 * fields are copied with opt* getters, so absent keys fall back to 0, an empty string or an
 * untouched field instead of failing. The nested video, paragraphs and column objects are
 * optional, and each fills its own group of fields.
 */
package com.zalnodex.nextplus.news;

import com.zalnodex.nextplus.pojo.OnceNews;
import com.zalnodex.nextplus.pojo.OnceNewsResult;
import com.zalnodex.nextplus.util.HtmlTextUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse the json and store in the OnceNews object
 *
 */
public class NewsParser {

    /**
     * Throws JSONException if the input is not a JSON object, if "request" is missing (its empty
     * string does not parse), or if an element of "articles" is not an object.
     */
    public static OnceNewsResult parse(String jsonString) throws JSONException {
        ArrayList<OnceNews> onceNewsList = new ArrayList<OnceNews>();
        OnceNewsResult onceNewsResult = new OnceNewsResult();
        JSONObject jsonObj = new JSONObject(jsonString);

        JSONArray jAriticlesArray = jsonObj.optJSONArray("articles");
        // "request" is read as a string and parsed again, so it works whether the response holds
        // it as an object or as a JSON string.
        JSONObject jRequest = new JSONObject(jsonObj.optString("request"));

        onceNewsResult.setTotalItems(jRequest.optInt("total_items"));

        // A missing or non-array "articles" leaves the list empty rather than throwing.
        for(int i = 0; jAriticlesArray != null && i < jAriticlesArray.length(); i++) {

            OnceNews mOnceNews = new OnceNews();

            JSONObject jArticles = jAriticlesArray.getJSONObject(i);

            mOnceNews.setId(jArticles.optInt("id"));
            mOnceNews.setIssueId(jArticles.optString("issue_id"));
            mOnceNews.setCatId(jArticles.optInt("perspective_id"));
            mOnceNews.setPerspectiveName(jArticles.optString("perspective_name"));
            mOnceNews.setPerspectiveNameBgColor(jArticles.optString("perspective_name_bg_color"));
            mOnceNews.setPubDate(jArticles.optInt("pub_date"));

            // unescapeHtml4 runs after parseHtml, so entities such as &amp; in the title come out
            // as &.
            mOnceNews.setTitle(StringEscapeUtils.unescapeHtml4(HtmlTextUtils.parseHtml(jArticles.optString("title"))));
            mOnceNews.setShareUrl(jArticles.optString("sns_url"));
            mOnceNews.setActionUrl(jArticles.optString("action_url"));
            mOnceNews.setViewCount(jArticles.optInt("view_count"));

            //get waterfall cell type
            int cellType = jArticles.optInt("waterfall_cell_type");
            // 0 means the key was absent or zero, and the value is then looked up under the same
            // key with a trailing space.
            if(cellType == 0){
                cellType = jArticles.optInt("waterfall_cell_type ");
            }
            mOnceNews.setWaterfallCellType(cellType);

            JSONObject jWaterfallDetail = jArticles.optJSONObject("waterfall_cell_image");

            if(jWaterfallDetail != null){
                mOnceNews.setWaterfallCellImageUrl(jWaterfallDetail.optString("url"));
                mOnceNews.setWaterfallCellImageCaption(jWaterfallDetail.optString("caption"));
            }


            JSONObject jVideo = jArticles.optJSONObject("video");
            if(jVideo != null){
                mOnceNews.setAvId(jVideo.optInt("id"));
                mOnceNews.setVideoUrl(jVideo.optString("url"));
                mOnceNews.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));

                // preview_image is read as a string and reparsed, like "request" above. Without it
                // the image URL is left as an empty string.
                String previewImage = jVideo.optString("preview_image");
                JSONObject jImage = new JSONObject(previewImage.isEmpty() ? "{}" : previewImage);
                mOnceNews.setVideoImageUrl(jImage.optString("url"));
            }else{
                // Without a video object both URLs are set to empty strings, not left unset.
                mOnceNews.setVideoUrl("");
                mOnceNews.setVideoImageUrl("");
            }

            JSONArray jParagraphsArray = jArticles.optJSONArray("paragraphs");
            if(jParagraphsArray != null){
                // Only the first paragraph's text is kept; an empty or missing array leaves the
                // text unset.
                if(jParagraphsArray.length() > 0){
                    JSONObject jParagraph = jParagraphsArray.getJSONObject(0);
                    mOnceNews.setParagraphsText(jParagraph.optString("text"));
                }
            }

            JSONObject jColumnDetail = jArticles.optJSONObject("column");
            if(jColumnDetail != null){
                mOnceNews.setColumnId(jColumnDetail.optInt("id"));
                mOnceNews.setColumnTitle(StringEscapeUtils.unescapeHtml4(jColumnDetail.optString("title")));

                JSONObject jColumnist = jColumnDetail.optJSONObject("columnist");
                JSONObject jAvatorImage = null;
                if(jColumnist != null){
                    mOnceNews.setColumnistId(jColumnist.optInt("id"));
                    mOnceNews.setColumnistName(jColumnist.optString("name"));

                    jAvatorImage = jColumnist.optJSONObject("avator_image");
                    if(jAvatorImage == null){
                        // Falls back to the key avatar_imaeg when avator_image is not an object.
                        jAvatorImage = jColumnist.optJSONObject("avatar_imaeg");
                    }
                }
                // The caption copies the column title, and it is set even when there is no
                // columnist.
                mOnceNews.setColumnistUrlCaption(StringEscapeUtils.unescapeHtml4(jColumnDetail.optString("title")));
                if(jAvatorImage != null){
                    mOnceNews.setColumnistUrlImage(jAvatorImage.optString("url"));
                }
            } else {
                // -1 marks an article with no column, which keeps it apart from the id 0 that
                // optInt gives a column without "id".
                mOnceNews.setColumnId(-1);
            }


            onceNewsList.add(mOnceNews);
        }

        onceNewsResult.setOnceNewsList(onceNewsList);

        return onceNewsResult;
    }
}
