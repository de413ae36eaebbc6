package com.pelvinor.sdk.controller;
import android.content.Context;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.DeviceDetailsObject;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.LogMedia;
import com.pelvinor.sdk.model.NewBeaconData;
import com.pelvinor.sdk.model.ProfileDetailObject;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {
    public static boolean isSelf = true;
    public static String locale;
    public static Context mContext = null;
    //Cloud (CMS) server base urls, selected by mDomain
    public static String[] cloudName = {"https://cloud.vendor.example/", "https://cloud2.vendor.example/",
            "https://cloud.partner.example/"};
    //API server base urls, selected by mDomain
    public static String[] domainName = {"https://api.vendor.example/", "https://api2.vendor.example/",
            "https://api.partner.example/"};
    /**
     * Sent as sdk_key with every ad request.
     */
    public static String mKey = null;
    public static List<ProjectBeaconData.ProjectBeacon> projectBeaconList = new ArrayList<>();
    /**
     * Index into cloudName and domainName. Valid values are 0, 1 and 2.
     */
    public static int mDomain = 0;

    /**
	 * Get Profile Data of the given user, or of the authenticated user when userIdTarget is null
	 */
	@RequiresPermission("android.permission.INTERNET")
	public ProfileDetailObject getProfileData(final Context context, String userIdTarget, Double lat, Double lng) throws IOException {
		// A missing permission is reported as a NullPointerException, so callers that catch only
		// IOException will not see it.
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");

		Long userId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userId);
		CustomHttpURLConnection cHttpConn = null;

		//Check whether have user in database
		if(userId != null && userId != -1) {
			ProfileDetailObject oProfile;
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Start Get Profile Detail Process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			// Only the "-1" result stops the request. It comes from the static mContext being
			// null, not from the context argument.
			String userIP = mContext == null ? "-1" : Tools.getUserIPAddress(mContext);
			if(userIP != null && userIP.equals("-1")) {	//Means canot get IP
				throw new NullPointerException("Application Context = null");
			}

			try {
				HashMap<String, String> params = new HashMap<String, String> ();
				params.put("userId", user.getUserId());
				// A null userIdTarget requests the caller's own profile.
				params.put("userIdTarget", userIdTarget == null ? user.getUserId() : userIdTarget);
				params.put("locale", locale);
				params.put("token", user.getToken());
				// Missing coordinates are sent as empty strings rather than being left out.
				params.put("lat", lat == null ? "" : String.valueOf(lat));
				params.put("long", lng == null ? "" : String.valueOf(lng));
				params.put("ipAddr", userIP);


				// mDomain indexes both domainName and cloudName, which hold three entries each, so
				// it must stay within 0..2 or this throws ArrayIndexOutOfBoundsException.
				cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "profile/info", "POST");

				cHttpConn.addParams(params);

				cHttpConn.establish();

				int resCode = cHttpConn.getResponseCode();
				switch(resCode) {
					case HttpURLConnection.HTTP_OK :	//200
						String responseStr = cHttpConn.getResponse();
						Gson gson = new Gson();
						oProfile = gson.fromJson(responseStr, ProfileDetailObject.class);
						// Callers only ever get a profile that passes isValid. Otherwise an
						// IOException is thrown.
						if(oProfile.isValid())
							return oProfile;
						else throw new IOException("Your profile fails to be retrieved");
					case HttpURLConnection.HTTP_NOT_FOUND: //404
					case 502: 		//502
						throw new IOException("404/502 Error");
					default:
						throw new IOException("Server Error Code = " + resCode);
				}
			} catch (IOException e) {
				throw e;
			}  finally {
				// Runs on success and on every thrown exception, so the connection is always
				// released once a request was started.
				if(cHttpConn != null)
					cHttpConn.release();
				if(Constants.DEBUG)
					Log.d(Constants.CYPHY_TAG, "Complete Get Profile Detail Process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
		} else {
			throw new IOException("Please authenticate before retrieving profile data");
		}
	}

	/**
	 * Get the project ad. The ad will be returned if it is within the range and display permission is true
	 */
	@RequiresPermission("android.permission.INTERNET")
	public String getProjectAd(Double lat, Double lng, Double distance) throws IOException, JSONException {
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		CustomHttpURLConnection cHttpConn = null;
		if(Constants.DEBUG)
			Log.d(Constants.CYPHY_TAG, "Start Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		
		try {
			//Construct the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdk_key", mKey);
			params.put("long", lng == null ? "" : String.valueOf(lng));
			params.put("lat", lat == null ? "" : String.valueOf(lat));
			params.put("dist", distance == null ? "" : String.valueOf(distance));
			cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "my/ad", "POST");

			cHttpConn.addParams(params);
			
			cHttpConn.establish();
			
			int resCode = cHttpConn.getResponseCode();
			String response = null;
			
			switch(resCode) {
				case HttpURLConnection.HTTP_OK:		//200
					response = cHttpConn.getResponse();
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:		//404
				case 502:		//502
					throw new IOException("404/502 Error");
				default:
					// Every status other than 200, 404 or 502 is reported as an invalid SDK key.
					throw new IOException("SDK Key Invalid Error");
			}

			// The connection is released before the body is parsed, so JSON work does not hold it
			// open.
			cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			// This is a substring test on the raw body, so only a code sent as the string "0" with
			// no spaces, e.g. {"code":"0",...}, leads to parsing. A numeric 0 or "code": "0" falls
			// through to null.
			if(response.contains("\"code\":\"0\"")) {
				JSONObject json = new JSONObject(response);
				//Only the first url is returned, and only when the ad may be shown
				if(json.has("url") && json.has("show")) {
					if(!json.getString("show").equals("true"))
						return null;
					JSONArray urls = json.getJSONArray("url");
					// Only the first url is returned. An empty array gives null.
					return urls.length() > 0 ? (String) urls.get(0) : null;
				}
			}
			return null;
		} catch (JSONException | IOException e) {
			if(cHttpConn != null)
				cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			throw e;
		}
	}

	/**
	 * Get the collection beacon ad. The ad will be returned if it is within the range and display permission is true
	 */
	@RequiresPermission("android.permission.INTERNET")
	public String getProjectAd2(Double lat, Double lng, Double distance) throws IOException, JSONException {
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		CustomHttpURLConnection cHttpConn = null;
		if(Constants.DEBUG)
			Log.d(Constants.CYPHY_TAG, "Start Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		
		try {
			//Construct the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdk_key", mKey);
			params.put("long", lng == null ? "" : String.valueOf(lng));
			params.put("lat", lat == null ? "" : String.valueOf(lat));
			params.put("dist", distance == null ? "" : String.valueOf(distance));

			cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "my/collectionad", "POST");

			cHttpConn.addParams(params);
			
			cHttpConn.establish();
			
			int resCode = cHttpConn.getResponseCode();
			String response = null;
			
			switch(resCode) {
				case HttpURLConnection.HTTP_OK:		//200
					response = cHttpConn.getResponse();
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:		//404
				case 502:		//502
					throw new IOException("404/502 Error");
				default:
					// Every status other than 200, 404 or 502 is reported as an invalid SDK key.
					throw new IOException("SDK Key Invalid Error");
			}

			// The connection is released before the body is parsed, so JSON work does not hold it
			// open.
			cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			// A substring test on the raw body. Only "code":"0" written exactly like this leads to
			// parsing.
			if(response.contains("\"code\":\"0\"")) {
				JSONObject json = new JSONObject(response);
				//Only the first url is returned, and only when the ad may be shown
				if(json.has("url") && json.has("show")) {
					if(!json.getString("show").equals("true"))
						return null;
					JSONArray urls = json.getJSONArray("url");
					return urls.length() > 0 ? (String) urls.get(0) : null;
				}
			}
			return null;
		} catch (JSONException | IOException e) {
			if(cHttpConn != null)
				cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			throw e;
		}
	}
	
	/**
	 * Get Project Build-In Drag Media
	 */
	@RequiresPermission("android.permission.INTERNET")
	public List<DraggedMedia> getProjectBuildInMedia(Context context, Integer major, Integer minor) throws Exception {
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		//Make sure major and minor is not null and no negative value
		if(major == null || minor == null || major < 0 || minor < 0)
			throw new NullPointerException("Please fill in the correct major & minor");

		Long userId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		CustomHttpURLConnection cHttpConn = null;
		
		//Check whether have user in database
		if(userId != null && userId != -1) {
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Start Get Project Build-in Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			
			List<DraggedMedia> dragMotionMediaList = new ArrayList<DraggedMedia>();
			
			try {
				HashMap<String, String> params = new HashMap<String, String> ();
				// The beacon id is a fixed UUID prefix plus major and minor. For example, major 1
				// and minor 5 give "..._1_5".
				String ibeaconId = "43795068-794D-6564-6961-426561636F6E_" + major + "_" + minor;
				params.put("ibeaconId", ibeaconId);
				params.put("action", "get");

				//The project id is optional
				try {
					// projectId comes from the first stored user record. Any failure here, such as
					// no records, is ignored and the request is sent without projectId.
					List<UserRecord> userRecordList = CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", mContext);
					UserRecord userRecord = userRecordList.get(0);
					params.put("projectId", userRecord.getProjectId());
				} catch (Exception ex) {}
				
				cHttpConn = new CustomHttpURLConnection(cloudName[mDomain] + "cms/api/deviceDetailsApi2.php", "GET", params);

				cHttpConn.establish();

				int resCode = cHttpConn.getResponseCode();

				switch(resCode) {
					case HttpURLConnection.HTTP_OK:		//200
						String response = cHttpConn.getResponse();
						// Drops empty "url" strings, because url is read as an object with _0/_2
						// fields and an empty string there would not map.
						response = response.replaceAll(",\"url\":\"\"", "");
						// An empty area1 array is turned into an empty object so Gson can map it
						// onto the object-typed area1 field.
						response = response.replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}");
						Gson gson = new Gson();
						DeviceDetailsObject ddObject = gson.fromJson(response, DeviceDetailsObject.class);
						if(ddObject != null) {
							//Check whether is there any device inside project
							if(ddObject.devices != null && ddObject.devices.size() > 0) {
								for(DeviceDetailsObject.Device oDevice : ddObject.devices) {
									//Means no beacon related details
									if(oDevice.area1 == null)
										continue;
									// The device is re-serialized and read back as NewBeaconData,
									// with empty urls stripped again, because this second model
									// has its own field types.
									String jsonStr = gson.toJson(oDevice);
									jsonStr = jsonStr.replaceAll(",\"url\":\"\"", "");
									//Convert that device into beacon data
									NewBeaconData data = gson.fromJson(jsonStr, NewBeaconData.class);
									if(data != null) {
										// Only the first slideshow's steps become media. The
										// slideshow list must hold at least one entry.
										for(NewBeaconData.Step step : data.area1.slideshow.get(0).steps) {
											Gson gson2 = new Gson();
											// Here an empty url becomes {} rather than being
											// removed, so LogMedia still receives an object for
											// that field.
											LogMedia log = gson2.fromJson(gson2.toJson(step).replace("\"url\":\"\"", "\"url\":{}"), LogMedia.class);
											if(log != null) {
												DraggedMedia dragMedia = new DraggedMedia();
												dragMedia.setFilePath("");
												dragMedia.mediaType = "Beacon";
												dragMedia.mediaDesc = step.desc;
												dragMedia.mediaDel = step.del;
												dragMedia.mediaEvent = data.area1.slideshow.get(0).event;
												dragMedia.mediaEventId = data.area1.slideshow.get(0).eventId;
												dragMedia.mediaEventType = data.area1.slideshow.get(0).eventType;
												dragMedia.mediaEventGps = data.area1.slideshow.get(0).eventGps;
												dragMedia.mediaDeviceGps = data.area1.slideshow.get(0).scheduleGps;
												dragMedia.mediaGPSLat = log.getGPSLat();
												dragMedia.mediaGPSLong = log.getGPSLong();
												dragMedia.setHash(log.getHash());
												dragMedia.mediaInfoEmail = log.getInfoEmail();
												dragMedia.mediaInfoLink = log.getInfoLink();
												dragMedia.mediaInfoSMS = log.getInfoSMS();
												dragMedia.mediaLoc = log.getLoc();
												dragMedia.mediaPreviewImagePath = step.prefix + step.drag;
												dragMedia.mediaPreviewLargeImagePath = step.prefix + step.img;
												dragMedia.mediaShMode = log.getShMode();
												dragMedia.mediaTag = log.getTag();
												dragMedia.mediaTelNo = log.getTelNo();
												dragMedia.action = log.getDragAction();
												dragMedia.actionTime = log.getDragActionAfterSec();

												String url = "";
												//Prefer url _0, fall back to url _2
												if(step.url != null && step.url._0 != null && step.url._0.length() > 0) {
													url = step.url._0;
												} else if (step.url != null && step.url._2 != null && step.url._2.length() > 0) {
													url = step.url._2;
												}
												dragMedia.mediaURL = Tools.parseUrl(context, url);
												dragMedia.mMediaId = log.getMediaId();
												dragMedia.mDevice = log.getDevice();
												dragMedia.mDatPath = "";
												dragMedia.mDestination = step.destination;
												dragMedia.mShareId = log.getShareId();
												dragMedia.mImageId = log.getImageId();
												dragMedia.mediaEventBreakTime = log.getBreakTime();
												dragMedia.mediaPopupArray = new ArrayList<DraggedMedia.Popup> ();
												// Every media item from a device gets its own Popup
												// objects built from the same data.message list.
												if(data.message != null && data.message.size() > 0) {
													for(NewBeaconData.Message oMessage : data.message) {
														DraggedMedia.Popup popup = dragMedia.new Popup();
														popup.period = oMessage.period;
														popup.type = oMessage.type;
														popup.url = oMessage.url;
														dragMedia.mediaPopupArray.add(popup);
													}
												}
												dragMotionMediaList.add(dragMedia);
											}
											else
												throw new Exception("Beacon#" + ibeaconId + " media data not parsable");
										}
									}
									else
										throw new Exception("Beacon#" + ibeaconId + " playlist data not found or not parsable");
								}
							}
						}
						else
							throw new IOException("Data Retrieved Invalid");
						break;
					case HttpURLConnection.HTTP_NOT_FOUND:		//404
					case 502:		//502
						throw new IOException("404/502 Error");
					default:
						throw new IOException("Server Response Error Code = " + resCode);
				}
				
				// The list is empty when there are no devices or when every device lacks area1.
				return dragMotionMediaList;
			} catch (IOException e) {
				throw e;
			} finally {
				if(cHttpConn != null)
					cHttpConn.release();
				if(Constants.DEBUG)
					Log.d(Constants.CYPHY_TAG, "CompleteGet Project Build-in Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
		} else {
			throw new IOException("Please authenticate before retrieving project data");
		}
	}
	
	/**
	 * Get the project's drag beacons that have beacon ids, or null when no project beacon is loaded
	 */
    public List<ProjectBeaconData.ProjectBeacon> getProjectDragBeacon() {
		// When isSelf is false, no project beacons are exposed and null is returned.
		if(!isSelf)
			return null;
	    List<ProjectBeaconData.ProjectBeacon> projectBeaconListTemp = new ArrayList<ProjectBeaconData.ProjectBeacon> ();
	    
		// A null or empty list gives null, while loaded beacons with no drag match give an empty
		// list.
		if(projectBeaconList != null && projectBeaconList.size() > 0) {
			for(ProjectBeaconData.ProjectBeacon beacon : projectBeaconList) {
				// Only "d" type beacons that carry at least one beacon id are returned.
				if(beacon.ibType.equals("d")) {
					if(beacon.getBeaconId() != null && beacon.getBeaconId().size() > 0) {
						projectBeaconListTemp.add(beacon);
					}
				}
			}
		}
		else
			return null;
		return projectBeaconListTemp;
    }
	/**
	 * Get the project's push beacons that have beacon ids, or null when no project beacon is loaded
	 */
    public List<ProjectBeaconData.ProjectBeacon> getProjectPushBeacon() {
		if(!isSelf)
			return null;
	    List<ProjectBeaconData.ProjectBeacon> projectBeaconListTemp = new ArrayList<ProjectBeaconData.ProjectBeacon> ();
	    
		// A null or empty list gives null, while loaded beacons with no push match give an empty
		// list.
		if(projectBeaconList != null && projectBeaconList.size() > 0) {
			for(ProjectBeaconData.ProjectBeacon beacon : projectBeaconList) {
				// Only "p" type beacons that carry at least one beacon id are returned.
				if(beacon.ibType.equals("p")) {
					if(beacon.getBeaconId() != null && beacon.getBeaconId().size() > 0) {
						projectBeaconListTemp.add(beacon);
					}
				}
			}
		}
		else
			return null;
		return projectBeaconListTemp;
    }
}
