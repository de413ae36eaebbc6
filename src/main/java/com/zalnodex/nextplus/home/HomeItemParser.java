/*
 * Turns a JSON response string into a HomeResult. The total item count comes from the request
 * object, and each entry of the articles array becomes one HomeItem, added in array order.
 * Optional nested objects (waterfall image, video, column, topic and headline image) fill their
 * fields only when present. A missing column or topic is marked with -1. Once an item's fields are
 * set, the category_id segment of its action URL is rewritten to the column id, or to the topic id
 * when there is no column. Malformed JSON raises JSONException to the caller.
 */
package com.zalnodex.nextplus.home;

import android.text.TextUtils;

import com.zalnodex.nextplus.pojo.HomeItem;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.util.HtmlTextUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemParser {
    public static HomeResult parse(String jsonString) throws JSONException {
        ArrayList<HomeItem> mHomeItemsList = new ArrayList<HomeItem>();
        HomeResult mHomeResult = new HomeResult();

        // Throws JSONException if the text is not a JSON object.
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray jAriticlesArray = jsonObj.optJSONArray("articles");

        // The request field is read as text and parsed again, so it can arrive either as a nested
        // object or as a string that holds one.
        JSONObject jRequest = new JSONObject(jsonObj.optString("request"));

        // optInt gives 0 when total_items is absent or not numeric.
        mHomeResult.setTotalItems(jRequest.optInt("total_items"));

        for (int i = 0; i < jAriticlesArray.length(); i++) {
            HomeItem mHomeItem = new HomeItem();
            // getJSONObject, unlike the opt calls, throws JSONException if an entry is not an
            // object.
            JSONObject jArticles = jAriticlesArray.getJSONObject(i);

            // common 
            mHomeItem.setId(jArticles.optInt("id"));
            mHomeItem.setIssueId(jArticles.optString("issue_id"));
            mHomeItem.setPubDate(jArticles.optInt("pub_date"));
            mHomeItem.setTitle(StringEscapeUtils.unescapeHtml4(HtmlTextUtils.parseHtml(jArticles.optString("title"))));
            mHomeItem.setShareUrl(jArticles.optString("sns_url"));
            mHomeItem.setActionUrl(jArticles.optString("action_url"));
            mHomeItem.setViewCount(jArticles.optInt("view_count"));
            mHomeItem.setPerspectiveId(jArticles.optInt("perspective_id"));

            // optInt returns 0 when the key is missing, so 0 triggers the lookup of the alternate
            // key.
            int cellType = jArticles.optInt("waterfall_cell_type");
            //Server return key as waterfall_cell_type or waterfall_cell_type , need to handle this situation
            if (cellType == 0) {
                // The alternate key is the same name with a trailing space.
                cellType = jArticles.optInt("waterfall_cell_type ");
            }
            mHomeItem.setWaterfallCellType(cellType);

            // waterfall_cell_image
            JSONObject jWaterfallDetail = jArticles.optJSONObject("waterfall_cell_image");
            if (jWaterfallDetail != null) {
                mHomeItem.setWaterfallCellImageURL(jWaterfallDetail.optString("url"));
            }
            
            // video specific 
            JSONObject jVideo = jArticles.optJSONObject("video");
            if (jVideo != null) {
                mHomeItem.setAvId(jVideo.optInt("id"));
                mHomeItem.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));
                mHomeItem.setVideoUrl(jVideo.optString("url"));

                // video preview image
                JSONObject jImage = jVideo.optJSONObject("preview_image");
                if (jImage != null) {
                    mHomeItem.setVideoImageUrl(jImage.optString("url"));
                }
            }

            // column specific 
            JSONObject jColumn = jArticles.optJSONObject("column");
            if (jColumn != null) {
                mHomeItem.setColumnTitle(StringEscapeUtils.unescapeHtml4(jColumn.optString("title")));
                mHomeItem.setColumnID(jColumn.optInt("id"));

                JSONObject jColumnist = jColumn.optJSONObject("columnist");
                if (jColumnist != null) {
                    mHomeItem.setColumnistName(jColumnist.optString("name"));
                    JSONObject jAvator = jColumnist.optJSONObject("avator_image");
                    if (jAvator != null) {
                        mHomeItem.setColumnistAvatorURL(jAvator.optString("url"));
                    }
                }
            }else{
                // -1 means the item has no column, and the action URL rewrite below depends on
                // that marker.
                mHomeItem.setColumnID(-1);
            }
            
            // topic specific
            JSONObject jTopic = jArticles.optJSONObject("topic");
            if (jTopic != null) {
                // column have high priority than topic
                mHomeItem.setTopicTitle(StringEscapeUtils.unescapeHtml4(jTopic.optString("title")));
                mHomeItem.setTopicId(jTopic.optInt("id"));
            }else{
                // -1 means no topic. It works together with the column marker to decide whether
                // the URL is rewritten.
                mHomeItem.setTopicId(-1);
            }

            // headline image
            JSONObject jHeadlineImage = jArticles.optJSONObject("headline_image");
            if (jHeadlineImage != null) {
                mHomeItem.setHeadlineImageURL(jHeadlineImage.optString("url"));
            }

            // perspective
            mHomeItem.setPerspectiveName(jArticles.optString("perspective_name"));
            mHomeItem.setPerspectiveNameBgColor(jArticles.optString("perspective_name_bg_color"));

            //rank
            mHomeItem.setRank(jArticles.optInt("rank"));

            mHomeItem.setFacebookLikeCount(jArticles.optInt("fb_like"));
            // replace the category id in the action url with the column or topic id
            if(mHomeItem.getTopicId()!=-1 || mHomeItem.getColumnID()!=-1){
                if(!TextUtils.isEmpty(mHomeItem.getActionUrl())){
                    // Splitting with limit -1 keeps trailing empty segments, so the join rebuilds
                    // the URL with every slash in place. The loop stops one segment early, so j +
                    // 1 is always a valid index.
                    String[] actionURLParam = mHomeItem.getActionUrl().split("/", -1);
                    for (int j = 0; j < (actionURLParam.length)-1; j++) {
                        if (actionURLParam[j].compareTo("category_id") == 0) {
                            String categoryID = actionURLParam[(j + 1)];
                            // The column id wins over the topic id. For example, with column 12
                            // and topic 7, a/category_id/5/list becomes a/category_id/12/list.
                            if (mHomeItem.getColumnID() != -1) {
                                actionURLParam[(j + 1)] = String.valueOf(mHomeItem.getColumnID());
                                // The URL is rebuilt after each match from the same array, so if
                                // category_id appears more than once, every occurrence is
                                // replaced.
                                mHomeItem.setActionUrl(TextUtils.join("/", actionURLParam));
                            }else if(mHomeItem.getTopicId() != -1){
                                actionURLParam[(j + 1)] = String.valueOf(mHomeItem.getTopicId());
                                mHomeItem.setActionUrl(TextUtils.join("/", actionURLParam));
                            }
                        }
                    }
                }
            }

            mHomeItemsList.add(mHomeItem);
        }
        
        // The list is attached once, after all entries are parsed.
        mHomeResult.setItemList(mHomeItemsList);

        return mHomeResult;
    }
}
