package com.zalnodex.nextplus.gigya;

import com.zalnodex.nextplus.pojo.Bookmark;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkParser {
	public static Bookmark parse(String jsonString) throws JSONException {
		ArrayList<Integer> bookmarkList = new ArrayList<Integer>();
		JSONObject jsonObj = new JSONObject(jsonString);
		LogUtil.logI("BookmarkParser", "BookmarkParser jsonString:" + jsonString);
		Bookmark bookmark = new Bookmark();
		
		JSONObject jrequestObj = jsonObj.optJSONObject("request");
		if(jrequestObj!=null){
			bookmark.setServerTimeStamp(jrequestObj.optInt("server_current_ts"));
		}
		

		JSONArray jArticleArray = jsonObj.getJSONArray("articles");
		if(jArticleArray.length()>0){
			for (int i = 0; i < jArticleArray.length(); i++) {
				bookmarkList.add(jArticleArray.optInt(i));
			}
		}
		bookmark.setArticleIdList(bookmarkList);
		return bookmark;
	}

}
