package com.pelvinor.sdk.controller;
import android.content.Context;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.FriendListObject;
import com.pelvinor.sdk.model.ImageDetailObject;
import com.pelvinor.sdk.model.ImageDetailResponseObject;
import com.pelvinor.sdk.model.LikeObject;
import com.pelvinor.sdk.model.LikeObjectWithEventGrouping;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Entry point for the server calls shown here. Each request method reads the stored user, posts
 * form parameters to domainName[mDomain], and parses the JSON reply with Gson.
 */
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
		CPMultiBeaconDetector.CPMultiBeaconCallback {

	/**
	 * Indexed by mDomain, so mDomain must stay within 0..2. Every request path is appended
	 * directly, so each entry keeps its trailing slash.
	 */
	public static String[] domainName = {
			"https://api.sdk-service.example/",
			"https://rabbit-api.sdk-service.example/",
			"https://api2.partner-service.example/"
	};

	// index into domainName
	public static int mDomain = 0;


	/**
	 * Shared by every instance. The user lookups and the link parsing read it on each request.
	 */
	public static Context mContext;


	public static String locale;

	/**
	 * Fetches one page of the friend list. A failed permission check surfaces as
	 * NullPointerException, not IOException, so callers catching only IOException will not see it.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public FriendListObject getFdList(String userID, Integer after, Integer offset, Integer limit) throws IOException {
		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		// The stored user record supplies the userId and token sent with every request, so a user
		// must be stored before any of these calls succeed.
		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving Friend List data");
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		FriendListObject res;

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Friend List process - " + timeStamp);
		}

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> fdParams = new HashMap<>();

			fdParams.put("userId", user.getUserId());
			fdParams.put("token", user.getToken());
			// A null target falls back to the stored user's own id, so passing null lists the
			// caller's own friends.
			fdParams.put("userIdTarget", (userID == null) ? user.getUserId() : userID);
			// Null paging values are still sent, as empty strings rather than omitted keys. With
			// after=null and limit=20 the body carries after="" and limit="20".
			fdParams.put("after", "" + ((after == null) ? "" : after));
			fdParams.put("offset", "" + ((offset == null) ? "" : offset));
			fdParams.put("limit", "" + ((limit == null) ? "" : limit));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/fd", "POST");
			httpsUrlConnection.addParams(fdParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();


				Gson gson = new Gson();
				res = gson.fromJson(responseBody, FriendListObject.class);

				// An HTTP 200 is not enough: the parsed body must also pass isValid(), or the call
				// fails with an IOException.
				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Friend List Object not valid");
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			// Only IOExceptions get the completion log. Runtime failures such as a Gson parse
			// error skip it but still reach the finally block.
			logCompletion = true;
			throw e;

		} finally {
			// This runs on every exit path, including the early return, so the connection is
			// released exactly once when it was created.
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Friend List process - " + timeStamp);
			}
		}
	}


	/**
	 * Fetches one image's details. The userId parameter is sent as shareId, while the stored
	 * user's id goes in userId.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public ImageDetailObject getImageDetails(String userId, String imageId, String setId) throws Exception {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving image detail data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get ImagerDetail#" + imageId + " process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		ImageDetailObject res;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> message = new HashMap<>();

			message.put("userId", user.getUserId());
			message.put("shareId", userId);
			message.put("imgId", imageId);
			message.put("eventId", setId);
			// The static locale is sent as is, so it should be set before this call.
			message.put("locale", locale);
			message.put("token", user.getToken());
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "image/detail", "POST");
			httpsUrlConnection.addParams(message);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();

				ImageDetailResponseObject imageDetailResponseObject = gson.fromJson(responseBody, ImageDetailResponseObject.class);

				if (imageDetailResponseObject.isValid()) {

					// The link is rewritten through Tools.parseUrl before conversion, so the
					// returned object carries the parsed form. A null link is left untouched.
					if(imageDetailResponseObject.getRelLink() != null){
						imageDetailResponseObject.setRelLink(Tools.parseUrl(mContext,imageDetailResponseObject.getRelLink()));
					}

					res = imageDetailResponseObject.toImageDetailObject();

					logCompletion = true;
					return res;
				} else {

					// Any body that fails isValid() reports this message, whatever the server's
					// reason was.
					throw new IOException("Your project does not contain any beacons");
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("SDK Key Invalid Error");
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get ImagerDetail#" + imageId + " process - " + timeStamp);
			}

		}

	}


	/**
	 * Fetches one page of liked items for the target user, or for the stored user when the target
	 * is null.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObject getLikeList(Integer after, Integer limit, String userIdTarget) throws Exception {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObject res ;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/fav", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObject.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					// res.code is the code from the response body, not the HTTP status, which was
					// already 200 here.
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}

	/**
	 * Posts to the same endpoint as the tagged variant but sends no tags, option or filter keys.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObjectWithEventGrouping getLikeListWithEventGrouping(Integer after, Integer limit, String userIdTarget) throws IOException {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObjectWithEventGrouping res ;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/groupfavbytag", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObjectWithEventGrouping.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}

	/**
	 * Like getLikeListWithEventGrouping, but always sends tags, option and filter, with empty
	 * strings for nulls.
	 */
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObjectWithEventGrouping getLikeListWithEventGroupingWithTag(Integer after, Integer limit, String userIdTarget, String tags, String option, String filter) throws IOException {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObjectWithEventGrouping res ;

		// the completion log is skipped when the call fails with a non-Exception throwable
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			likeParams.put("tags", "" + ((tags == null) ? "" : tags));
			likeParams.put("option", "" + ((option == null) ? "" : option));
			likeParams.put("filter", "" + ((filter == null) ? "" : filter));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/groupfavbytag", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObjectWithEventGrouping.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (Exception e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}
}
