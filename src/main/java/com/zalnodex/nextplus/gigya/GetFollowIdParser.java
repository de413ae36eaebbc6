package com.zalnodex.nextplus.gigya;

import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowIdParser {
	public static ArrayList<Integer> parse(String jsonString, String type) throws JSONException {
		ArrayList<Integer> followIdList  = new ArrayList<Integer>();
		JSONObject jsonObj = new JSONObject(jsonString);
		JSONObject jResponse = new JSONObject(jsonObj.optString("response"));
		JSONArray jResultArray = jResponse.getJSONArray("result");

		if(jResultArray.length()>0){
			JSONArray jFollowIdArray  = jResultArray.getJSONObject(0).getJSONArray(type);
			for (int i = 0; i<jFollowIdArray.length(); i++){
				followIdList.add(jFollowIdArray.optInt(i));
				LogUtil.logI("TokenParser", "jFollowIdArray:" + jFollowIdArray.optInt(i));
			}
		}
		
		return followIdList;
	}

}
