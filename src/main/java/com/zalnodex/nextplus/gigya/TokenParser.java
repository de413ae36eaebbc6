/*
 * Reads a session token from a JSON reply in which "response" and its "auth_session" field each
 * hold JSON text that is parsed again. Along the way it stores the reply's user id on the User
 * singleton and on the pixel tracker.
 */
package com.zalnodex.nextplus.gigya;

import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.user.User;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser {
	//auth_session-> token
	public static String parse(String json) throws JSONException{
		JSONObject jObj = new JSONObject(json);
		// If "response" is absent, optString gives "", and parsing that throws JSONException out
		// to the caller.
		JSONObject obj = new JSONObject(jObj.optString("response"));
		LogUtil.logI("TokenParser","gigyaToken:" + jObj.optString("response"));
		JSONObject temp = new JSONObject(obj.optString("auth_session"));
		LogUtil.logI("TokenParser","gigyaToken:" + obj.optString("auth_session"));
		LogUtil.logI("TokenParser","gigyaToken:" + temp.optString("token"));
		// A missing "user" object makes optJSONObject return null, and the call on it throws; the
		// catch keeps that from blocking the token.
		try{
            //Update ngs user id
            String ngsUserId = obj.optJSONObject("user").optString("id","");
            User.getInstance().setNgsUserId(NextPlusApplication.getInstance(),ngsUserId);
            //Set Pixel user account
            PixelTrackerHelper.setNgsUserAccount(ngsUserId);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// optString yields "" rather than null when "token" is absent.
		return temp.optString("token");
	}
}
