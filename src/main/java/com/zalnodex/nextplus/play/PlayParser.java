/*
 * Turns a play-list JSON response into a PlayResult. The total item count comes from the nested
 * "request" object, and each entry of the "articles" array becomes a Play. Most fields use opt
 * getters, so a missing key gives 0 or an empty string instead of an error. A missing "articles"
 * array or an entry that is not an object throws JSONException. Titles are stripped of markup and
 * unescaped, and video details come from a nested "video" object.
 */
package com.zalnodex.nextplus.play;

import com.zalnodex.nextplus.pojo.Play;
import com.zalnodex.nextplus.pojo.PlayResult;
import com.zalnodex.nextplus.util.HtmlTextUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayParser {
    public static PlayResult parse(String jsonString) throws JSONException {
        ArrayList<Play> playList = new ArrayList<Play>();
        PlayResult playResult = new PlayResult();

        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray jAriticlesArray = jsonObj.getJSONArray("articles");
        // optString turns the nested object back into text, which is parsed again here. If
        // "request" is absent, the empty text fails to parse and a JSONException aborts the whole
        // parse.
        JSONObject jRequest = new JSONObject(jsonObj.optString("request"));
        playResult.setTotalItems(jRequest.optInt("total_items"));

        for (int i = 0; i < jAriticlesArray.length(); i++) {
            Play mPlay = new Play();
            JSONObject jArticles = jAriticlesArray.getJSONObject(i);

            mPlay.setId(jArticles.optInt("id"));
            mPlay.setIssueId(jArticles.optString("issue_id"));
            mPlay.setCatId(jArticles.optInt("perspective_id"));
            mPlay.setPerspectiveName(jArticles.optString("perspective_name"));
            mPlay.setPerspectiveNameBgColor(jArticles.optString("perspective_name_bg_color"));
            mPlay.setPubDate(jArticles.optInt("pub_date"));
            // Entities are decoded after parseHtml, so for example "&amp;" ends up as "&".
            mPlay.setTitle(StringEscapeUtils.unescapeHtml4(HtmlTextUtils.parseHtml(jArticles.optString("title"))));
            mPlay.setShareUrl(jArticles.optString("sns_url"));
            mPlay.setActionUrl(jArticles.optString("action_url"));

            mPlay.setVideoId(jArticles.optInt("video_id"));
            // "video" goes through the same reparse as "request", so an article without it makes
            // the whole parse throw.
            JSONObject jVideo = new JSONObject(jArticles.optString("video"));
            mPlay.setAvId(jVideo.optInt("id"));
            mPlay.setVideoUrl(jVideo.optString("url"));
            // Only entities are decoded in the video title; unlike the article title, it does not
            // go through parseHtml.
            mPlay.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));

            // "preview_image" is nested inside "video"; without it the video gets an empty image URL.
            String previewImage = jVideo.optString("preview_image");
            if (previewImage.isEmpty()) {
                mPlay.setVideoImageUrl("");
            } else {
                // The preview image is itself an object, and only its "url" is kept.
                JSONObject jGrid = new JSONObject(previewImage);
                mPlay.setVideoImageUrl(jGrid.optString("url"));
            }

            //for pixel
            mPlay.setPixelChannel(jArticles.optString("channel"));
            mPlay.setPixelSection(jArticles.optString("section"));
            mPlay.setPixelSubSection(jArticles.optString("subsection"));
            mPlay.setPixelSubSubSection(jArticles.optString("subsubsection"));
            mPlay.setPixelCategory(jArticles.optString("log_category"));
            mPlay.setPixelNewsType(jArticles.optString("news_type"));
            mPlay.setPixelContentType(jArticles.optString("content_type"));

            playList.add(mPlay);
        }

        // An empty "articles" array still gives a result with an empty list and the reported
        // total.
        playResult.setPlayList(playList);

        return playResult;
    }
}
