/*
 * Turns the startup JSON into a StartupValue and applies tracking, report and analytics settings
 * from it. parse builds a fresh value from the server response, while restoreFromCache re-applies
 * pixel and report settings from a stored value and returns that same object. Most fields are read
 * with opt getters, so a missing key gives 0, false or an empty string. Only the "constant" object
 * is required.
 */
package com.zalnodex.nextplus.splashscreen;

import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.util.FabricHelper;
import com.zalnodex.nextplus.util.FacebookHelper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.SplunkHelper;
import com.zalnodex.nextplus.util.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpParser {
	public static String TAG = "StartUpParser";
	
	public static StartupValue restoreFromCache(StartupValue cacheStartupValue){
		LogUtil.logD(TAG, "restoreFromCache");
		//Init pixel
		PixelTrackerHelper.restoreFromCache(cacheStartupValue);
		//Init splunk service(report)
		SplunkHelper.getInstance().restoreFromCache(cacheStartupValue);
		return cacheStartupValue;
	}
	
	public static StartupValue parse(String substr) throws JSONException{
		LogUtil.logD(TAG, "parse");
		// The record timestamp is the device time at parse time, not a value from the server.
		StartupValue startupVal = new StartupValue();

		JSONObject jsonObj = new JSONObject(substr);
		startupVal.setStartupValueRecordTimeStamp(
				Calendar.getInstance().getTimeInMillis());
		
		startupVal.setStartuplastUpdateTimeStamp(jsonObj.optInt("last_update_ts"));
		startupVal.setCategoryLastUpdateTimeStamp(jsonObj.optInt("categorylist_last_update_ts"));
		startupVal.setIssue(jsonObj.optString("issue"));
		
		// getJSONObject throws JSONException when "constant" is missing, and parse passes that
		// exception up to its caller.
		JSONObject jConstant = jsonObj.getJSONObject("constant");
		
		//Startup ad
		try {
			JSONObject jSplashAd = jsonObj.getJSONObject("adtag").getJSONObject("SplashAd");
			startupVal.setStartupSplashAdSize(jSplashAd.optString("size"));
			startupVal.setStartupSplashAdTag(jSplashAd.optString("tag"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		startupVal.setApiBaseURL(jConstant.optString("apiBaseURL"));
		startupVal.setImgBaseURL(jConstant.optString("imgBaseURL"));
		startupVal.setReportURL(jConstant.optString("reportURL"));

		startupVal.setNotificationServerPath(jConstant.optString("NotificationServerPath"));
		startupVal.setNgsServerPath(jConstant.optString("NgsServerPath"));
		
		
		String NgsLogServerPath = jConstant.optString("NgsLogServerPath");
		// Removes a single trailing slash: "host/logs/" becomes "host/logs", while "host/logs//"
		// becomes "host/logs/".
		if(NgsLogServerPath.endsWith("/"))
		{
		  NgsLogServerPath = NgsLogServerPath.substring(0,NgsLogServerPath.length()-1);
		}
		
		startupVal.setNgsLogServerPath(NgsLogServerPath);
		startupVal.setInternalLogServerPath(jConstant.optString("InternalLogServerPath"));
		
		
		startupVal.setFbLikeBaseURL(jConstant.optString("fbLikeBaseURL"));
		startupVal.setFbCommentBaseURL(jConstant.optString("fbCommentBaseURL"));
		startupVal.setReportNews(jConstant.optString("reportNews"));
		startupVal.setTncUrl(jConstant.optString("tncUrl"));
		startupVal.setContact(jConstant.optString("contact"));
		startupVal.setEmail(jConstant.optString("email"));

		startupVal.setPastIssueLimit(jConstant.optInt("past_issue_limit"));
		startupVal.setPlayAllActionUrl(jConstant.optString("playall_action_url"));
		
		startupVal.setSplashAdCooldown(jConstant.optInt("splashAdCooldown"));
		
		startupVal.setPrerollSkipAdTimeout(jConstant.optInt("preroll_skipad_timeout"));
		startupVal.setInstreamSkipAdTimeout(jConstant.optInt("instream_skipad_timeout"));
		
		startupVal.setFadeinoutFadeinDuration(jConstant.optInt("fadeinout_fadein_duration"));
		startupVal.setFadeinoutStayDuration(jConstant.optInt("fadeinout_stay_duration"));
		startupVal.setFadeinoutFadeOutDuration(jConstant.optInt("fadeinout_fadeout_duration"));
		
		startupVal.setAdvertorialSkipButtonOn(jConstant.optInt("advertorial_skip_button_on"));
		
		// The installed app's version code is passed as the fallback value for both versions.
		// checkVersion compares these same numbers against that version code.
		startupVal.setCurVer(Util.stringConvertToInteger(jConstant.optString("curVer"), Util.getAppVersionCode()));
		startupVal.setMinVer(Util.stringConvertToInteger(jConstant.optString("minVer"), Util.getAppVersionCode()));
		
		// Push ads are on unless the key is present and false.
		startupVal.setPushAd(jConstant.optBoolean("pushAd", true));
		// A missing "services" object is caught by this outer try, which skips every service
		// setting below. Inside it, each service has its own try, so one failure does not skip the
		// others.
		try {
			JSONObject services = jConstant.getJSONObject("services");
			try {
				// Parsely stays disabled when its "enabled" flag is absent.
				boolean enabled = services.getJSONObject("parsely").optBoolean("enabled", false);				
				startupVal.setParselyEnabled(enabled);
			} catch (Exception e2) {
				LogUtil.logE(TAG, "No parsely");
			}
			try {
				// optJSONObject gives null for a missing key, so each helper receives null instead
				// of a thrown exception here.
				PixelTrackerHelper.setPixelSetting(startupVal, services.optJSONObject("pixel"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No 1x1");
			}
			try {
				PixelTrackerHelper.setVideoPixelSetting(startupVal, services.optJSONObject("pixel_video"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No 1x1 video");
			}
			try {
				SplunkHelper.getInstance().setSplunkSetting(startupVal, services.optJSONObject("splunk"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No splunk");
			}
			try {
				GAHelper.getInstance().setValue(services.optJSONObject("ga"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No GA");
			}
			try {
				FacebookHelper.getInstance().setValue(services.optJSONObject("fb_service"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No fb_service");
			}
			try {
				FabricHelper.getInstance().setValue(services.optJSONObject("fabric"));
			} catch (Exception e) {
				LogUtil.logE(TAG, "No fabric");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// These push-message fields are read whatever happened in the services block; regGCM later
		// passes them to the cleanup of old messages.
		startupVal.setCheckPushMessageDayOfMonth(jConstant.optInt("check_push_message_day_of_month"));
		startupVal.setPushMessageExpireTime(jConstant.optInt("push_message_expire_time"));

		return startupVal;
	}
}
