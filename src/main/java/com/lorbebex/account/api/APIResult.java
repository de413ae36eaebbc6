package com.lorbebex.account.api;

import org.json.JSONObject;

public class APIResult {
	
	String code = "";
	String status = "";
	JSONObject error;
	
	public APIResult() {
	}
	
	/**
	 * The meta code of the answer: "200" is a success, anything else is an error.
	 */
	public boolean isValid() {
		return "200".equals(this.code);
	}
	
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getStatus() {
		return this.status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Field name to message, or null when the answer named no field.
	 */
	public JSONObject getError() {
		return this.error;
	}
	
	public void setError(JSONObject error) {
		this.error = error;
	}

}
