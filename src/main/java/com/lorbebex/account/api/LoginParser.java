/*
 * Turns a login reply into an APIResult and a User, both supplied by the caller and filled in
 * place. The whole stream is read into one string, and the meta block sets the result code and
 * status. Only a valid result copies the token, expiry and raw user JSON into the User. parse
 * handles the regular login reply and parse_FB the Facebook one; failures keep the error object
 * from meta.extra and log the full reply.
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

public class LoginParser {
	
	private final static String classTag = "LoginParser";
	APIResult result;
	User user;
	
	public LoginParser( User _user, APIResult _result ) {
		this.user = _user;
		this.result = _result;
    }
	
	/**
	 * Parse a login response
	 * @param is
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public void parse( InputStream is ) throws JSONException, IOException {
		// A missing meta block or code throws JSONException before anything is set on the result.
		JSONObject jsonObj = new JSONObject(this.getStringFromIS(is));
		JSONObject jMeta = jsonObj.getJSONObject("meta");
		this.result.setCode(jMeta.getString("code"));
		this.result.setStatus(jMeta.getString("status"));
		if (this.result.isValid()) {
			JSONObject jResponse = jsonObj.getJSONObject("response");
			// Auth Session
			JSONObject jAuth = jResponse.getJSONObject("auth_session");
			this.user.setToken(jAuth.optString("token"));
			// A missing expires_in gives 0 instead of failing.
			this.user.setExpiresIn(jAuth.optLong("expires_in", 0));
			// User
			JSONObject jUser = jResponse.getJSONObject("user");
			this.user.setUserData(jUser.toString());
		}
		else {
			JSONObject jExtra = jMeta.optJSONObject("extra");
			if (jExtra != null) {
				// The errors object may be absent, in which case null is passed on.
				this.result.setError(jExtra.optJSONObject("errors"));
			}
	        Log.e(Constants.logTag, classTag + ": " + jsonObj.toString() );
		}
	}
	
	/**
	 * Parse a Facebook login response
	 * @param is
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public void parse_FB( InputStream is ) throws JSONException, IOException {
		JSONObject jsonObj = new JSONObject(this.getStringFromIS(is));
		JSONObject jMeta = jsonObj.getJSONObject("meta");
		this.result.setCode(jMeta.getString("code"));
		this.result.setStatus(jMeta.getString("status"));
		if (this.result.isValid()) {
			JSONObject jResponse = jsonObj.getJSONObject("response");
			// Auth Token
			JSONObject jAuth = jResponse.getJSONObject("auth_token");
			// Unlike parse, the token here is required: a reply without it throws JSONException.
			this.user.setToken(jAuth.getString("token"));
			this.user.setExpiresIn(jAuth.optLong("expires_in", 0));
			// User
			JSONObject jUser = jResponse.getJSONObject("user");
			this.user.setUserData(jUser.toString());
		}
		else {
			// 401 responses still carry the user data
			if (this.result.getCode().startsWith("401")) {
				JSONObject jUser = jsonObj.getJSONObject("response").getJSONObject("user");
				this.user.setUserData(jUser.toString());
			}
			else {
				// something wrong here, try get error details
				JSONObject jExtra = jMeta.optJSONObject("extra");
				if (jExtra != null) {
					this.result.setError(jExtra.optJSONObject("errors"));
				}
				Log.e(Constants.logTag, classTag + ": " + jsonObj.toString() );
			}
		}
	}
   
	/**
	 * Joins the lines without line breaks, then rewrites every :null sequence into an empty string
	 * literal so JSON null values are read as empty strings; for example {"token":null} becomes
	 * {"token":""}. The stream is closed here, so callers can't read it again.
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
