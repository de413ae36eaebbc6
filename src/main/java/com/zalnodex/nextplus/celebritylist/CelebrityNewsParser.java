/*
 * Turns one celebrity-news JSON response into a CelebrityResult. The request object gives the
 * total item count, the celebrities object gives one headline Celebrity plus tracking values, and
 * each entry of the articles array becomes one Celebrity list item. The celebrity-level values
 * read before the loop are copied onto every article item, so each item carries them without
 * needing the headline. Scalar fields are read with opt getters, so a missing key yields that
 * getter's default (0, empty string or NaN) instead of an exception.
 */
package com.zalnodex.nextplus.celebritylist;

import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.Thumbnail;
import com.zalnodex.nextplus.pojo.WaterFallCellImage;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for celebrity news api
 */
public class CelebrityNewsParser {

	/**
	 * Static and stateless; each call builds a new result. The request value is read as text and
	 * parsed again as an object, so both the whole string and that value must be JSON object text
	 * or a JSONException is thrown.
	 */
	public static CelebrityResult parse(String jsonString) throws JSONException{
		ArrayList<Celebrity> celebrities = new ArrayList<Celebrity>();
		Celebrity celebrity ;
		Thumbnail thumbnail;
		WaterFallCellImage waterFallCellImage;

        CelebrityResult mCelebrityResult = new CelebrityResult();

		JSONObject jsonObj = new JSONObject(jsonString);
		JSONObject jRequest = new JSONObject(jsonObj.optString("request"));

		// total_items is the count reported by the request object and need not equal the number of
		// articles parsed below.
		mCelebrityResult.setTotalItems(jRequest.optInt("total_items"));

		// Id, name, images and rank describe the celebrity itself. They go into the headline here
		// and are repeated on every article item in the loop.
		JSONObject celebritiesJsonObject = jsonObj.optJSONObject("celebrities");
		int celebrity_id = celebritiesJsonObject.optInt("celebrity_id");
		String celebrity_name = celebritiesJsonObject.optString("celebrity_name");
		String default_image = celebritiesJsonObject.optString("default_image");
		String icon_path = celebritiesJsonObject.optString("icon_path");
		int rank = celebritiesJsonObject.optInt("rank");

		Celebrity celebrityHeadline = new Celebrity();
		celebrityHeadline.setCelebrityId(celebrity_id);
		celebrityHeadline.setCelebrityName(celebrity_name);
		celebrityHeadline.setDefaultImage(default_image);
		celebrityHeadline.setIconPath(icon_path);
		celebrityHeadline.setRank(rank);

		mCelebrityResult.setCelebrityHeadline(celebrityHeadline);

		//Pixel Tracking info
			String pixelChannel = celebritiesJsonObject.optString("channel");
			// These seven tracking values come from the celebrities object, not from each article,
			// so every item in the list gets the same ones.
			String pixelSection = celebritiesJsonObject.optString("section");
			String pixelSubSection = celebritiesJsonObject.optString("subsection");
			String pixelSubSubSection = celebritiesJsonObject.optString("subsubsection");
			String pixelCategory = celebritiesJsonObject.optString("log_category");
			String pixelNewsType = celebritiesJsonObject.optString("news_type");
			String pixelContentType = celebritiesJsonObject.optString("content_type");

		// Items are added in array order, so list position i matches articles[i].
		JSONArray articleJsonArray = jsonObj.optJSONArray("articles");

		for(int i=0;i<articleJsonArray.length();i++){
			// Unlike the opt getters, getJSONObject throws JSONException when entry i is not an
			// object, which aborts the whole parse.
			JSONObject articleJsonObject = articleJsonArray.getJSONObject(i);
			celebrity = new Celebrity();

			// Set Celebrity Data
			celebrity.setCelebrityId(celebrity_id);
			celebrity.setCelebrityName(celebrity_name);
			celebrity.setDefaultImage(default_image);
			celebrity.setIconPath(icon_path);
			celebrity.setRank(rank);

			//	Pixel Tracking info
			celebrity.setPixelChannel(pixelChannel);
			celebrity.setPixelSection(pixelSection);
			celebrity.setPixelSubSection(pixelSubSection);
			celebrity.setPixelSubSubSection(pixelSubSubSection);
			celebrity.setPixelCategory(pixelCategory);
			celebrity.setPixelNewsType(pixelNewsType);
			celebrity.setPixelContentType(pixelContentType);

			// Set article info
			celebrity.setId(articleJsonObject.optInt("id"));
			// Only the title has HTML 4 entities decoded, e.g. "Tom &amp; Jerry" becomes "Tom &
			// Jerry"; the other text fields are kept as sent.
			celebrity.setTitle(StringEscapeUtils.unescapeHtml4(articleJsonObject.optString("title")));
			celebrity.setPerspectiveId(articleJsonObject.optInt("perspective_id"));
			// issue_id is read as a number and stored as text, so 123 becomes "123" and a missing
			// key becomes "0".
			celebrity.setIssueId(String.valueOf(articleJsonObject.optInt("issue_id")));
			celebrity.setActionUrl(articleJsonObject.optString("action_url"));
			// The adapter formats this int with DateUtils.parseEpochDate.
			celebrity.setPubDate(articleJsonObject.optInt("pub_date"));
			celebrity.setIntro(articleJsonObject.optString("intro"));
			celebrity.setWaterfallCellType(articleJsonObject.optInt("waterfall_cell_type"));

			// The share URL is taken from the sns_url key.
			celebrity.setShareUrl(articleJsonObject.optString("sns_url"));
			// view_count defaults to 0 when absent, and a 0 makes the adapter hide the count.
			celebrity.setViewCount(articleJsonObject.optInt("view_count"));
			celebrity.setSecId(articleJsonObject.optInt("sec_id"));
			celebrity.setPerspectiveName(articleJsonObject.optString("perspective_name"));
			celebrity.setAllsections(articleJsonObject.optString("allsections"));
			celebrity.setFbUrl(articleJsonObject.optString("fb_url"));

			// The cell image and its nested thumbnail are each read as JSON objects. aspect_ratio
			// uses optDouble, which gives NaN when the key is missing.
			JSONObject waterfallCellImageJsonObject = articleJsonObject.optJSONObject("waterfall_cell_image");
			// Set image info
			waterFallCellImage = new WaterFallCellImage();
			waterFallCellImage.setUrl(waterfallCellImageJsonObject.optString("url"));
			waterFallCellImage.setWidth(waterfallCellImageJsonObject.optInt("width"));
			waterFallCellImage.setHeight(waterfallCellImageJsonObject.optInt("height"));
			waterFallCellImage.setAspectRatio(waterfallCellImageJsonObject.optDouble("aspect_ratio"));
			waterFallCellImage.setCaption(waterfallCellImageJsonObject.optString("caption"));

			// The thumbnail URL set here is the one the adapter loads into each row's image.
			JSONObject thumbnailJsonObject = waterfallCellImageJsonObject.optJSONObject("thumbnail");
			thumbnail = new Thumbnail();
			thumbnail.setUrl(thumbnailJsonObject.optString("url"));
			thumbnail.setWidth(thumbnailJsonObject.optInt("width"));
			thumbnail.setHeight(thumbnailJsonObject.optInt("height"));
			thumbnail.setAspectRatio(thumbnailJsonObject.optDouble("aspect_ratio"));
			waterFallCellImage.setThumbnail(thumbnail);

			celebrity.setWaterfallCellImage(waterFallCellImage);

			celebrities.add(celebrity);
		}

		// The list is attached after the loop, so an empty articles array gives an empty but
		// non-null item list.
		mCelebrityResult.setItemList(celebrities);

        return mCelebrityResult;
	}
}
