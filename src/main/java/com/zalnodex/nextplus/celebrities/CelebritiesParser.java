/*
 * Turns a celebrities JSON response into a CelebrityResult. The total item count comes from the
 * "request" object, and one Celebrity is built for each object entry of the "celebrities" array.
 * Each Celebrity gets its nested waterfall image, thumbnail and HTML-unescaped article titles.
 */
package com.zalnodex.nextplus.celebrities;

import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.Thumbnail;
import com.zalnodex.nextplus.pojo.WaterFallCellImage;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebritiesParser {
    public static CelebrityResult parse(String jsonString) throws JSONException {

        ArrayList<Celebrity> celebrityArrayList = new ArrayList<Celebrity>();
        CelebrityResult mCelebrityResult = new CelebrityResult();

        JSONObject jsonObj = new JSONObject(jsonString);
        // "request" is read as a string and parsed again; if it is missing, optString gives "" and
        // the parse throws JSONException.
        JSONObject jRequest = new JSONObject(jsonObj.optString("request"));

        // A missing total_items gives 0, which keeps the fragment from requesting further pages.
        mCelebrityResult.setTotalItems(jRequest.optInt("total_items"));

        // The array must be present; the loop below reads its length without a null check.
        JSONArray celebrityJsonArray = jsonObj.optJSONArray("celebrities");

        for (int i = 0; i < celebrityJsonArray.length(); i++) {
            Celebrity celebrity = new Celebrity();
            JSONObject jCelebrity = celebrityJsonArray.optJSONObject(i);

            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (jCelebrity != null) {
                celebrity.setCelebrityId(jCelebrity.optInt("celebrity_id"));
                celebrity.setCelebrityName(jCelebrity.optString("celebrity_name"));
                celebrity.setDefaultImage(jCelebrity.optString("default_image"));
                celebrity.setIconPath(jCelebrity.optString("icon_path"));
                celebrity.setActionUrl(jCelebrity.optString("action_url"));
                celebrity.setRank(jCelebrity.optInt("rank"));
                celebrity.setType(jCelebrity.optString("type"));

                // Each entry needs waterfall_cell_image, and that object needs a thumbnail,
                // because both are read without null checks.
                JSONObject waterfallCellImageJsonObject = jCelebrity.optJSONObject("waterfall_cell_image");
                WaterFallCellImage waterFallCellImage = new WaterFallCellImage();

                waterFallCellImage.setUrl(waterfallCellImageJsonObject.optString("url"));
                waterFallCellImage.setWidth(waterfallCellImageJsonObject.optInt("width"));
                waterFallCellImage.setHeight(waterfallCellImageJsonObject.optInt("height"));
                // Missing aspect ratios come back from optDouble as NaN.
                waterFallCellImage.setAspectRatio(waterfallCellImageJsonObject.optDouble("aspect_ratio"));
                waterFallCellImage.setCaption(waterfallCellImageJsonObject.optString("caption"));


                JSONObject thumbnailJsonObject = waterfallCellImageJsonObject.optJSONObject("thumbnail");
                Thumbnail thumbnail = new Thumbnail();

                thumbnail.setUrl(thumbnailJsonObject.optString("url"));
                thumbnail.setWidth(thumbnailJsonObject.optInt("width"));
                thumbnail.setHeight(thumbnailJsonObject.optInt("height"));
                thumbnail.setAspectRatio(thumbnailJsonObject.optDouble("aspect_ratio"));

                waterFallCellImage.setThumbnail(thumbnail);
                celebrity.setWaterfallCellImage(waterFallCellImage);

                //set array of article titles for this celebrities
                JSONArray articleJsonArray = jCelebrity.optJSONArray("articles");
                if (articleJsonArray != null) {
                    for (int j = 0; j < articleJsonArray.length(); j++) {
                        // An article that is not an object throws JSONException and aborts the
                        // whole parse.
                        JSONObject articleJsonObject = articleJsonArray.getJSONObject(j);
                        // Titles are HTML-unescaped, so "&amp;" becomes "&".
                        celebrity.getArticlesTitles().add(StringEscapeUtils.unescapeHtml4(articleJsonObject.optString("title")));
                    }
                }

                celebrityArrayList.add(celebrity);
            }
        }
        mCelebrityResult.setItemList(celebrityArrayList);
        return mCelebrityResult;
    }
}
