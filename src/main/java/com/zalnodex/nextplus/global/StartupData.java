/*
 * Keeps one process-wide StartupValue in a static field and mirrors it as Gson JSON under
 * START_UP_DATA in private preferences. setStartupVal writes both copies. getStartupDataObject
 * lazily restores the value from the cache through StartUpParser.restoreFromCache and removes a
 * stored copy older than thirty minutes. clear empties both copies. Every method that touches the
 * field is synchronized on the class, so a lazy load and a set or clear cannot interleave.
 */
package com.zalnodex.nextplus.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.splashscreen.StartUpParser;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.Calendar;

public class StartupData {
	public static final String START_UP_DATA = "StartupCache";
	public static final String TAG = "StartupData";
	
	/**
	 * this is a preference key for the StartupData.java
	 */
	public static final String PREFERENCE_KEY = "StartupData";
	
	/**
	 * Stays null until it is set or lazily loaded; getStartupVal returns it as is, so callers
	 * wanting a filled value use getStartupDataObject.
	 */
	private static StartupValue startupVal = null; 
	
	/**
	 * return the StartUpValue.
	 * @return the StartUpValue object, may be null.
	 */
	public static synchronized StartupValue getStartupVal() {
		return startupVal;
	}

	/**
	 * set the startupVal
	 * @param startupVal the startupVal that to be set
	 */
	public static synchronized void setStartupVal(StartupValue startupVal) {
		StartupData.startupVal = startupVal;
		// The field is assigned before saving, so a failed save, caught and logged, still leaves
		// the new value in memory. commit writes synchronously.
		try{
			SharedPreferences startupPreference = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
			startupPreference.edit().putString(START_UP_DATA, new Gson().toJson(StartupData.startupVal)).commit();
			LogUtil.logD(TAG, "Success to save startup value");
		}catch(Exception ex){
			LogUtil.logE(TAG, "Fail to save startup value");
		}
	}
	
	/**
	 * return the singleton StartUpValue.
	 * @return the singleton StartUpValue object.
	 */
	public static synchronized StartupValue getStartupDataObject() {
		if(startupVal == null){
			// A blank value is assigned first, so with no cache, or a parse failure before
			// reassignment, callers still receive a non-null object.
			startupVal = new StartupValue();
			
			try{
				SharedPreferences startupPreference = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
	            String cachedStartupValue = startupPreference.getString(START_UP_DATA, null);
	            
	            if(cachedStartupValue != null){
	            	startupVal = StartUpParser.restoreFromCache(new Gson().fromJson(cachedStartupValue, StartupValue.class));
	            	LogUtil.logD(TAG, "Success to to get startup value");
	            	
	            	//if the cached data is expire, clear the cached StartUp response : TimeStamp difference is more than 1800000
					if(Math.abs(Calendar.getInstance().getTimeInMillis() - startupVal.getStartupValueRecordTimeStamp()) > 30*60*1000){
						startupPreference.edit().putString(START_UP_DATA, null).commit();
						LogUtil.logD(TAG, "Success to to clear expired cache");
					}
	            }
			}
			catch (Exception e) {
				// Wiping the stored JSON stops a bad entry from failing every later lazy load.
				LogUtil.logE(TAG, "Fail to get startup value");
				SharedPreferences startupPreference = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
				startupPreference.edit().putString(START_UP_DATA, null).commit();
			}
			
		}
		
		return startupVal;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(); 
	}
	
    /**
     * Clear startup data
     */
    public static synchronized void clear() {
    	// Nulling the field and the stored JSON makes the next getStartupDataObject build a fresh
    	// blank StartupValue.
    	startupVal = null;
    	SharedPreferences startupPreference = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		startupPreference.edit().putString(START_UP_DATA, null).commit();
    }
}
