/*
 * Holds an authentication response that Gson fills from JSON by the key in each @SerializedName.
 * It offers accessors for the token, project, push settings and user id, plus a success check on
 * code.
 */
package com.pelvinor.sdk.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AuthenticationData{

	@SerializedName("code")
	public String code;

	@SerializedName("projectId")
	public String projectId;

	@SerializedName("location")
	public String location;

    @SerializedName("fansListLastUpdate")
    public String fansListLastUpdate;

	@SerializedName("auth_cache")
	public String authCache;

	@SerializedName("push_interval")
	public String pushInterval;

    @SerializedName("push_limit")
    public String pushLimit;

    @SerializedName("fdListLastUpdate")
    public String fdListLastUpdateTime;

	@SerializedName("numid")
	public String id;

	@SerializedName("errMsg")
	public String errorMessage;

	@SerializedName("token")
	public String token;

	@SerializedName("username")
	public String username;

	@SerializedName("uuid")
	public String uuid;

    @SerializedName("userId")
    public String userId;

    @SerializedName("profileImgURL")
    public String profileImgURL;

    @SerializedName("enableAddrBk")
    public String enableAddrBk;

    @NonNull
    public boolean isValid() {
		// True only for code "0"; code must be set first, since equals is called on it.
		return code.equals("0");
	}

	public String getToken() {
		return token;
	}

	/**
	 * Falls back to the fixed "3600000" when authCache is null or empty, so this never returns
	 * null.
	 */
	public String getAuthCache() {
		if (authCache != null && authCache.length() > 0) {
			return authCache;
		}
		
		// Default value
		return "3600000";
	}

	public String getProjectId() {
		return projectId;
	}

    public String getPushInterval() { return pushInterval;}

    public String getPushLimit() { return pushLimit; }

    /**
     * Returns userId, not username.
     */
    public String getUser() { return userId; }

}
