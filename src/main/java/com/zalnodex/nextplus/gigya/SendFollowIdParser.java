package com.zalnodex.nextplus.gigya;

import com.zalnodex.nextplus.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFollowIdParser {
	public static String parse(String jsonString) throws JSONException {
		String code = "";
		JSONObject jsonObj = new JSONObject(jsonString);
		
		JSONObject jMeta = new JSONObject(jsonObj.optString("meta"));
		code = jMeta.optString("code");
		LogUtil.logI("TokenParser", "gigyaCode:" + code);
		return code;
	}
}
