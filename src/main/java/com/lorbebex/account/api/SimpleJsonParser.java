/*
 * Parses only the meta block of a reply into the caller's APIResult, for calls whose body needs no
 * further reading. The parsed object is kept in jsonObj, and an invalid result records
 * meta.extra.errors and logs the reply.
 */
package com.lorbebex.account.api;

import android.util.Log;

import com.lorbebex.account.config.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJsonParser {
	
	private final static String classTag = "SimpleJsonParser";
	/**
	 * Holds the whole reply from the latest parse call and is replaced on each call.
	 */
	JSONObject jsonObj;
	APIResult result;
	
	public SimpleJsonParser( APIResult _result ) {
		this.result = _result;
    }
	
	/**
	 * Parse the meta part of a response
	 * @param is
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public void parse( InputStream is ) throws JSONException, IOException {
		this.jsonObj = new JSONObject(this.getStringFromIS(is));
		JSONObject jMeta = this.jsonObj.getJSONObject("meta");
		this.result.setCode(jMeta.getString("code"));
		this.result.setStatus(jMeta.getString("status"));
		if (!this.result.isValid()) {
			JSONObject jExtra = jMeta.optJSONObject("extra");
			if (jExtra != null) {
				this.result.setError(jExtra.optJSONObject("errors"));
			}
	        Log.e(Constants.logTag, classTag + ": " + this.jsonObj.toString() );
		}
	}
   
	/**
	 * Unlike the login and profile parsers, nulls are left as they are; lines are joined without
	 * breaks and the stream is closed.
	 */
	public String getStringFromIS( InputStream is ) throws IOException {
		BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
		String inputLine;
		String inputResult = "";
		while ((inputLine = in.readLine()) != null)
			inputResult += inputLine;
		in.close();
		return inputResult;
	}
	
	

}
