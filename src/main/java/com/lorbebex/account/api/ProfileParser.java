/*
 * Reads a profile reply into an APIResult and a User supplied by the caller. The meta block sets
 * code and status, and only a code of exactly "200" stores response.user as raw JSON on the User.
 * Any other code keeps meta.extra.errors, possibly null, and logs the whole reply.
 */
package com.lorbebex.account.api;

import android.util.Log;

import com.lorbebex.account.config.Constants;
import com.lorbebex.account.unit.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {
	
	private final static String classTag = "ProfileParser";
	APIResult result;
	User user;
	
	public ProfileParser( User _user, APIResult _result ) {
		this.user = _user;
		this.result = _result;
    }
	
	/**
	 * Parse a profile response
	 * @param is
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public void parse( InputStream is ) throws JSONException, IOException {
		JSONObject jsonObj = new JSONObject(this.getStringFromIS(is));
		JSONObject jMeta = jsonObj.getJSONObject("meta");
		this.result.setCode(jMeta.getString("code"));
		this.result.setStatus(jMeta.getString("status"));
		// This is an exact string match, so a code such as "201" counts as a failure here, unlike
		// the isValid check the other parsers use.
		if (this.result.getCode().equals("200")) {
			JSONObject jUser = jsonObj.getJSONObject("response").getJSONObject("user");
			this.user.setUserData(jUser.toString());
		}
		else {
			JSONObject jExtra = jMeta.optJSONObject("extra");
			if (jExtra != null) {
				this.result.setError(jExtra.optJSONObject("errors"));
			}
	        Log.e(Constants.logTag, classTag + ": " + jsonObj.toString() );
		}
	}
   
	/**
	 * Lines are joined without breaks, :null is turned into an empty string literal, and the
	 * stream is closed.
	 */
	public String getStringFromIS( InputStream is ) throws IOException {
		BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
		String inputLine;
		String inputResult = "";
		while ((inputLine = in.readLine()) != null)
			inputResult += inputLine;
		in.close();
		return inputResult.replace(":null", ":\"\"");
	}
	
	

}
