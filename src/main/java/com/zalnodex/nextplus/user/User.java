/*
 * Process-wide holder for the current user's id and email. getInstance lazily creates one shared
 * object. The id is persisted in the private "NextPlusUser" preferences, while the email lives
 * only in memory and is lost with the process.
 */
package com.zalnodex.nextplus.user;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
	
	static User instance = null; 
	
	String userId = "";
	String userEmail = "";
	
	static final String KEY_PREFERENCE = "NextPlusUser";
	static final String KEY_PREFERENCE_USER_ID = "ngs_userId";
	
	public static User getInstance()
	{
		if(instance == null)
			instance = new User();
		return instance;
	}
	
	public String getUserId(Context c)
	{
		try { 
			// Each call rereads the preferences, so an id saved elsewhere is picked up. If the
			// read throws, the last cached value is returned instead, which starts as an empty
			// string.
			userId = c.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE).getString(KEY_PREFERENCE_USER_ID, "");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return userId;
	}
	
	public String getUserEmail()
	{
		return userEmail;
	}
	
	public void setUserEmail(String email)
	{
		this.userEmail = email;
	}
	
	public void setNgsUserId(Context c, String userId)
	{
		this.userId = userId;
		SharedPreferences.Editor spe = c.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE).edit();
		spe.putString(KEY_PREFERENCE_USER_ID, userId);
		// apply writes to disk asynchronously, while the in-memory field has already changed, so
		// getUserId sees the new id at once.
		spe.apply();
	}

}
