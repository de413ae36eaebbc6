package com.pelvinor.sdk.controller;
import android.Manifest;
import android.content.Context;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.RecommendUserObject;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpMultipartConnection;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * SDK entry point. Its configuration, context, locale and domain index are static, so every
 * instance shares them. They must be set before any network call.
 */
public class CyPhy  implements DragMotionManager.DragMotionManagerDelegate, 
	CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback
{
	public static String locale;
	public static CyPhyConfig mConfig;
	public static Context mContext;
	/**
	 * Base URLs are selected by mDomain, so mDomain must stay within 0 to 2. Each endpoint path is
	 * appended directly, which is why every entry ends with "/".
	 */
	public static String[] domainName = {"https://api.sdkhost.example/", "https://alt-api.sdkhost.example/", "https://partner-api.partnerhost.example/"};
	public static int mDomain = 0;

	@RequiresPermission(Manifest.permission.INTERNET)
	public boolean setProfileAvatar(File avatarFile) throws IOException {
        // A missing permission surfaces as an unchecked NullPointerException, so callers that
        // catch only IOException will not see it.
        if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
		}

        // A missing user is reported as null or -1. Both count as "not initialized" below.
        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before setting profile avatar");
        }
		
    	CustomHttpMultipartConnection avatarConn = null;
        try {
        	// The multipart request sends the file under "filedata" alongside the user id, locale
        	// and token form fields.
        	avatarConn = new CustomHttpMultipartConnection(domainName[mDomain]+"profile/avatar");     	
        	
        	HashMap<String,File> fileToSend = new HashMap<>();
        	fileToSend.put("filedata", avatarFile);
        	
        	avatarConn.addFilePart(fileToSend);
			
			HashMap<String,String> params = new HashMap<>();
			params.put("userId", user.getUserId());
			params.put("locale", locale);
			params.put("token", user.getToken());
			
			avatarConn.addFormField(params);
			
			avatarConn.establish();
			
			int responseCode = avatarConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = avatarConn.getResponse();           	
            	
            	JsonObject jsonObject = new JsonParser().parse(resultStr).getAsJsonObject();
        		
        		// Both code and errMsg must be present in every reply, even a successful one. A
        		// missing field gives null from get(), and calling getAsString on it throws a
        		// NullPointerException rather than an IOException.
        		String code = jsonObject.get("code").getAsString();
        		String errMsg = jsonObject.get("errMsg").getAsString();
            	
                if (code.equals("0")) {
                	if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
					}

                	return true;
                }
                else {
                	// The server's errMsg becomes the exception message passed up to the caller.
                	throw new IOException(errMsg);
                }
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	// HTTP 404 and 502 both produce the same message. Every other non-200 code
            	// includes the numeric code in its message.
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
			}
			// The exception is rethrown unchanged after logging. Cleanup happens in finally.
			throw e;
		} finally {
			if (avatarConn != null) {
				avatarConn.release();
			}
		}
    }
	
	@RequiresPermission(Manifest.permission.INTERNET)
	public boolean setProfileInfo(String fullName, String phoneNumber, String phoneCtryCode, 
			String company, String jobTitle, String webURL, String email, String userTags) throws IOException {
		
		if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before setting profile info");
        }

        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

    	CustomHttpURLConnection setInfoHttp = null;
    	try {
    		HashMap<String,String> params =  new HashMap<>();
    		params.put("userId", user.getUserId());
			// The same locale value is sent under both "location" and "locale".
			params.put("location", locale);
			params.put("token", user.getToken());
			
			params.put("username", fullName);
			params.put("mobileNo", phoneNumber);
			params.put("mobileNoCtry", phoneCtryCode);
			params.put("organization", company);
			params.put("title", jobTitle);
			params.put("website", webURL);
			params.put("email", email);
			params.put("tags", userTags);
            params.put("locale", locale);	
            
        	
        	setInfoHttp = new CustomHttpURLConnection(domainName[mDomain]+"profile/modify", "POST");
        	
        	setInfoHttp.addParams(params);
			
			setInfoHttp.establish();
			
			int responseCode = setInfoHttp.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = setInfoHttp.getResponse();           	
            	
            	JsonObject jsonObject = new JsonParser().parse(resultStr).getAsJsonObject();
        		
        		String code = jsonObject.get("code").getAsString();
        		String errMsg = jsonObject.get("errMsg").getAsString();
            	
                if (code.equals("0")) {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}

					// On success the connection is released here, because there is no finally
					// block. The catch below covers only IOException paths.
					setInfoHttp.release();
                	return true;
                }
                else {
                	throw new IOException(errMsg);
                }
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
			
		} catch (IOException e) {
			if (setInfoHttp != null) {
				setInfoHttp.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		}

	}
	
	public void setSensorSensitivity(int sensitivity) 
			throws IOException {
		// Only 0 and 1 are accepted; any other value falls back to 0
		mConfig.mDragSensingConfig.setDragSensitivity(sensitivity != 0 && sensitivity != 1 ? 0 : sensitivity);
		
		// The new sensitivity is already stored in the shared config before this check. It
		// persists even if the drag manager is missing and the method throws.
		DragMotionManager dm = DragMotionManager.getInstance("CyPhySDK");
		if (dm == null) {
			throw new IOException("Please call initDragSensor() before resume CyPhy Drag");
		}
		dm.setCyPhyConfig(mConfig);
	}
	
    @RequiresPermission(Manifest.permission.INTERNET)
    public boolean shareMedia(CyPhyDat cyPhyDat, String comment) throws IOException {
        if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
    	
        // Input is validated before the initialization check. A null cyPhyDat or mediaContent
        // therefore fails with "Input data invalid" even when no user exists.
        if (cyPhyDat == null || cyPhyDat.mediaContent == null) {
        	throw new IOException("Input data invalid");
        }
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before sharing media");
        }
        
        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

		CustomHttpURLConnection shareMediaConn = null;    	
        try {
			HashMap<String,String> params =  new HashMap<>();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			params.put("step", "1");
			
			// Each optional media field sends an empty string when it is null or empty, so the key
			// is always present in the request.
			params.put("hash", (cyPhyDat.mediaContent.mediaHash != null && cyPhyDat.mediaContent.mediaHash.length() > 0)?cyPhyDat.mediaContent.mediaHash:"");
			params.put("event", (cyPhyDat.mediaContent.mediaEvent != null && cyPhyDat.mediaContent.mediaEvent.length() > 0)?cyPhyDat.mediaContent.mediaEvent:"");
			params.put("tags", (cyPhyDat.mediaContent.mediaTag != null && cyPhyDat.mediaContent.mediaTag.length() > 0)?cyPhyDat.mediaContent.mediaTag:"");
			params.put("tagsUser", "");
			params.put("loc", (cyPhyDat.mediaContent.mediaLoc != null && cyPhyDat.mediaContent.mediaLoc.length() > 0)?cyPhyDat.mediaContent.mediaLoc:"");
			params.put("tel", (cyPhyDat.mediaContent.mediaTelNo != null && cyPhyDat.mediaContent.mediaTelNo.length() > 0)?cyPhyDat.mediaContent.mediaTelNo:"");        
			params.put("sms", (cyPhyDat.mediaContent.mediaInfoSMS != null && cyPhyDat.mediaContent.mediaInfoSMS.length() > 0)?cyPhyDat.mediaContent.mediaInfoSMS:"");
			// The three sources are tried in order: email, then link, then SMS. For example, with
			// email "x@y" and link "z", the info field is "mailto:x@y". With only SMS "123", it is
			// "sms:123".
			params.put("info", (cyPhyDat.mediaContent.mediaInfoEmail != null && cyPhyDat.mediaContent.mediaInfoEmail.length() > 0)?"mailto:"+cyPhyDat.mediaContent.mediaInfoEmail:
				(cyPhyDat.mediaContent.mediaInfoLink != null && cyPhyDat.mediaContent.mediaInfoLink.length() > 0)?cyPhyDat.mediaContent.mediaInfoLink:
					(cyPhyDat.mediaContent.mediaInfoSMS != null && cyPhyDat.mediaContent.mediaInfoSMS.length() > 0)?"sms:"+cyPhyDat.mediaContent.mediaInfoSMS:"");        
			// The URL is sent with a literal "0": prefix. For example, mediaURL "u" is sent as
			// "0":u, quotes included. A null or empty URL sends an empty string.
			params.put("relLink", (cyPhyDat.mediaContent.mediaURL != null && cyPhyDat.mediaContent.mediaURL.length() > 0)?"\"0\":"+cyPhyDat.mediaContent.mediaURL:"");
			params.put("restrictLocation", "");
			params.put("desc", (cyPhyDat.mediaContent.mediaDesc != null && cyPhyDat.mediaContent.mediaDesc.length() > 0)?cyPhyDat.mediaContent.mediaDesc:"");
			params.put("eventId", (cyPhyDat.mediaContent.mediaEventId != null && cyPhyDat.mediaContent.mediaEventId.length() > 0)?cyPhyDat.mediaContent.mediaEventId:"");
			params.put("eventType", (cyPhyDat.mediaContent.mediaEventType != null && cyPhyDat.mediaContent.mediaEventType.length() > 0)?cyPhyDat.mediaContent.mediaEventType:"");
			params.put("shMode", (cyPhyDat.mediaContent.mediaShMode != null && cyPhyDat.mediaContent.mediaShMode.length() > 0)?cyPhyDat.mediaContent.mediaShMode:"");
			params.put("gpsLat", (cyPhyDat.mediaContent.mediaGPSLat != null && cyPhyDat.mediaContent.mediaGPSLat.length() > 0)?cyPhyDat.mediaContent.mediaGPSLat:"");
			params.put("gpsLong", (cyPhyDat.mediaContent.mediaGPSLong != null && cyPhyDat.mediaContent.mediaGPSLong.length() > 0)?cyPhyDat.mediaContent.mediaGPSLong:"");

            params.put("domain", "1");
            params.put("comment", comment == null?"":comment);
            params.put("shOther", "");
            params.put("locale", locale);
            // Only null is replaced here. An empty destination passes through unchanged.
            params.put("dist", cyPhyDat.mediaContent.mDestination != null?cyPhyDat.mediaContent.mDestination:"");
            params.put("deviceId", cyPhyDat.mediaContent.mDevice);      
        	
        	shareMediaConn = new CustomHttpURLConnection(domainName[mDomain]+"image/upload", "POST");
        	
        	shareMediaConn.addParams(params);
			
			shareMediaConn.establish();
			
			int responseCode = shareMediaConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = shareMediaConn.getResponse();
            	
            	// Success means the raw body contains the exact text "code":"0" with no spaces
            	// around the colon. The body is never parsed as JSON. Any other body on HTTP 200
            	// returns false rather than throwing.
            	if (resultStr.contains("\"code\":\"0\"")) {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}
            		return true;
            	}
            	else {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}
            		// A non-zero result code returns false instead of throwing, unlike the profile
            		// methods.
            		return false;
            	}
            }
            else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            }
            else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (shareMediaConn != null) {
				shareMediaConn.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		}
    }
    
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendUserObject userSearch(String searchText, Integer after, Integer offset, Integer limit) throws IOException {
		if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
    		throw new IOException("Please authenticate before retrieving recommend user search data");
        }
        
        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

		CustomHttpURLConnection userSearchConn = null;
		RecommendUserObject recUserSearchObj;
        try {
        	HashMap<String,String> params = new HashMap<>();
        	params.put("userId", user.getUserId());
        	params.put("token", user.getToken());
        	// A null argument is sent as an empty string rather than leaving the key out.
        	params.put("searchText", searchText == null?"":searchText);
        	params.put("after", after == null ? "" : String.valueOf(after));
        	params.put("offset", offset == null ? "" : String.valueOf(offset));
        	params.put("limit", limit == null ? "" : String.valueOf(limit));

        	userSearchConn = new CustomHttpURLConnection(domainName[mDomain]+"user/search", "POST");
        	
        	userSearchConn.addParams(params);
			
			userSearchConn.establish();
			
			int responseCode = userSearchConn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = userSearchConn.getResponse();

				Gson gson = new Gson();
				recUserSearchObj = gson.fromJson(resultStr, RecommendUserObject.class);
				// A response that parses but fails isValid is rejected as an IOException.
				if (!recUserSearchObj.isValid()) {
					throw new IOException("Recommend User Search Object not valid");
				}
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (userSearchConn != null) {
				userSearchConn.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		} catch (RuntimeException | Error e) {
			if (userSearchConn != null) {
				userSearchConn.release();
			}
			throw e;
		}

		// The connection is released here only on the success path. Every failure path has already
		// released it in a catch block.
		userSearchConn.release();
		if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Complete Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}
		return recUserSearchObj;
    }

}
