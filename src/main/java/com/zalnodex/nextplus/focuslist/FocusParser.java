/*
 * Builds a FocusResult from a focus page JSON response: the total item count from the request
 * object, plus one Focus per entry of the "articles" array. Each entry supplies an id, issue,
 * date, title, share and action URLs, a waterfall cell type and image, and video details read from
 * a nested object.
 */
package com.zalnodex.nextplus.focuslist;

import com.zalnodex.nextplus.pojo.Focus;
import com.zalnodex.nextplus.pojo.FocusResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for focus page contents.
 *
 */
public class FocusParser {
	public static FocusResult parse(String jsonString) throws JSONException {
		
		ArrayList<Focus> focusList = new ArrayList<Focus>();
		FocusResult focusResult = new FocusResult();

		JSONObject jsonObj = new JSONObject(jsonString);
		// getJSONArray throws JSONException if "articles" is missing, which aborts the whole
		// parse.
		JSONArray jAriticlesArray = jsonObj.getJSONArray("articles");
		// "request", "video" and "preview_image" are reparsed from their string form. A missing
		// "request" or "video" gives "", which throws JSONException; a missing "preview_image"
		// gives an empty image URL.
		JSONObject jRequest = new JSONObject(jsonObj.optString("request"));
		int totalItems = jRequest.optInt("total_items");
		focusResult.setTotalItems(totalItems);
		for (int i = 0; i < jAriticlesArray.length(); i++) {
			Focus mfocus = new Focus();
			JSONObject jArticles = jAriticlesArray.getJSONObject(i);
			mfocus.setId(jArticles.optInt("id"));
			mfocus.setIssueId(jArticles.optString("issue_id"));
			mfocus.setPubDate(jArticles.optInt("pub_date"));
			// Titles are HTML-unescaped, for example "&amp;" becomes "&".
			mfocus.setTitle(StringEscapeUtils.unescapeHtml4(jArticles.optString("title")));
			mfocus.setShareUrl(jArticles.optString("sns_url"));
			mfocus.setActionUrl(jArticles.optString("action_url"));
			int cellType = jArticles.optInt("waterfall_cell_type");
			// A zero type retries the key with a trailing space, so either spelling is accepted;
			// for example, {"waterfall_cell_type ": 3} yields 3.
			if (cellType == 0)
				cellType = jArticles.optInt("waterfall_cell_type ");
			mfocus.setWaterfallCellType(cellType);
			JSONObject jCellImage = jArticles.optJSONObject("waterfall_cell_image");
			// Without an image object, the cell image URL is empty.
			mfocus.setWaterfallCellImageUrl(jCellImage != null ? jCellImage.optString("url") : "");
			mfocus.setPerspectiveName(jArticles.optString("perspective_name"));
			JSONObject jVideo = new JSONObject(jArticles.optString("video"));
			mfocus.setVideoUrl(jVideo.optString("url"));
			mfocus.setAvId(jVideo.optInt("id"));
			mfocus.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo.optString("title")));
			String previewImage = jVideo.optString("preview_image");
			// preview_image holds a JSON string, and its url field becomes the video image URL.
			mfocus.setVideoImageUrl(previewImage.isEmpty() ? ""
					: new JSONObject(previewImage).optString("url"));
			focusList.add(mfocus);

		}
		focusResult.setFocusList(focusList);
		return focusResult;
	}
}
