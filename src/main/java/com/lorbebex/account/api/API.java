/*
 * Wraps each account endpoint as a static call. The call builds an ordered parameter map, sends it
 * through post (or a GET via open for profile and download), passes the answer stream to a parser
 * that fills the User and APIResult, and maps any exception to an ApiStatus through failed.
 * ApiStatus.Success means only that an answer arrived and was parsed; whether the server accepted
 * it is read from result.isValid(). Call setAppSettings first to use a custom base URL; otherwise
 * Settings.apiDefaultBaseURL is used.
 */
package com.lorbebex.account.api;

import android.util.Log;

import com.lorbebex.account.config.Constants;
import com.lorbebex.account.config.Enumeration.ApiStatus;
import com.lorbebex.account.config.Settings;
import com.lorbebex.account.data.AccountSettings;
import com.lorbebex.account.unit.User;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;


/**
 * Calls of the NGS account API, made on the caller's (background) thread. Each fills the given
 * user and result from the answer and returns how the call went.
 */
public class API {
	
	private final static String classTag = "API";
	/**
	 * Applied to both the connect and read timeouts, in milliseconds, so each wait is capped at 15
	 * seconds.
	 */
	private final static int TimeOut = 15000;
	
	/**
	 * Static and shared by every call. baseUrl reads it again on each request, so a later
	 * setAppSettings affects all following calls.
	 */
	static AccountSettings appSettings;
	
	public static void setAppSettings( AccountSettings settings ) {
		appSettings = settings;
	}
	
	private static String baseUrl() {
		// Endpoint paths such as "login" are appended with no separator added between base and
		// path.
		return appSettings == null ? Settings.apiDefaultBaseURL : appSettings.getApiBaseUrl();
	}
	
	public static ApiStatus login( User user, APIResult result ) {
		// LinkedHashMap keeps insertion order, so the fields go out in the order they are put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("email", user.getUsername());
		params.put("password", user.getPassword());
		try {
			// Any exception, including one thrown by the parser, is turned into an ApiStatus by
			// failed.
			new LoginParser(user, result).parse(post("login", params, null));
			return ApiStatus.Success;
		} catch (Exception e) {
			return failed(e);
		}
	}
	
	/**
	 * A new account is signed in right away, so the user gets its token and data.
	 */
	public static ApiStatus register( User user, APIResult result ) {
		Map<String, String> params = profileParams(user);
		params.put("email", user.getUsername());
		params.put("password", user.getPassword());
		try {
			// Only the meta of the register answer is parsed. A picture path on the user turns
			// this into a multipart request.
			new SimpleJsonParser(result).parse(post("register", params, user.getPicture()));
		} catch (Exception e) {
			return failed(e);
		}
		// login reuses the same result and overwrites the register meta. A rejected registration
		// still returns Success, with the error left in result.
		return result.isValid() ? login(user, result) : ApiStatus.Success;
	}
	
	public static ApiStatus loginFB( User user, APIResult result ) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("fb_token", user.getFacebook());
		try {
			new LoginParser(user, result).parse_FB(post("login_fb", params, null));
			return ApiStatus.Success;
		} catch (Exception e) {
			return failed(e);
		}
	}
	
	/**
	 * Links the Facebook token to the signed-in account, or makes an account of it when the user
	 * has no token yet.
	 */
	public static ApiStatus connectFB( User user, APIResult result ) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// getToken returns "" rather than null when unset, and post skips only null values, so an
		// empty token param is still sent.
		params.put("token", user.getToken());
		params.put("fb_token", user.getFacebook());
		try {
			new LoginParser(user, result).parse_FB(post("connect_fb", params, null));
			return ApiStatus.Success;
		} catch (Exception e) {
			return failed(e);
		}
	}
	
	/**
	 * Sends the names, promotion choice and picture that are set, and a password change when a
	 * new password is set. The passwords and picture are sent once.
	 */
	public static ApiStatus updateProfile( User user, APIResult result ) {
		Map<String, String> params = profileParams(user);
		params.put("token", user.getToken());
		// Both passwords are added only when a new password is set; otherwise neither is sent.
		if (user.getNewPassword() != null) {
			params.put("password", user.getPassword());
			params.put("new_password", user.getNewPassword());
		}
		try {
			new SimpleJsonParser(result).parse(post("profile/update", params, user.getPicture()));
		} catch (Exception e) {
			return failed(e);
		}
		// These fields are cleared only on an accepted answer, so a rejected update can be retried
		// with the same inputs.
		if (result.isValid()) {
			user.setPassword(null);
			user.setNewPassword(null);
			user.setPicture(null);
		}
		return ApiStatus.Success;
	}
	
	public static ApiStatus getProfile( User user, APIResult result ) {
		try {
			// The token is URL-encoded because it travels in the query string. This is a plain
			// GET, and no body is written.
			HttpURLConnection conn = open(baseUrl() + "profile?token=" + URLEncoder.encode(user.getToken(), "UTF-8"));
			new ProfileParser(user, result).parse(answer(conn));
			return ApiStatus.Success;
		} catch (Exception e) {
			return failed(e);
		}
	}
	
	public static ApiStatus resetPW( String email, APIResult result ) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("email", email);
		try {
			new SimpleJsonParser(result).parse(post("reset_password", params, null));
			return ApiStatus.Success;
		} catch (Exception e) {
			return failed(e);
		}
	}
	
	/**
	 * Saves the body of a successful GET of url into file.
	 */
	public static ApiStatus download( String url, File file ) {
		try {
			HttpURLConnection conn = open(url);
			// Any code other than 200 is logged and reported as General_Error before the file is
			// opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(Constants.logTag, classTag + ": download " + conn.getResponseCode() + " " + url);
				return ApiStatus.General_Error;
			}
			InputStream in = conn.getInputStream();
			try {
				// FileOutputStream truncates any existing file at this path.
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return ApiStatus.Success;
		} catch (Exception e) {
			// Removes a partly written file so a failed download does not leave a truncated copy
			// behind.
			file.delete();
			return failed(e);
		}
	}
	
	private static Map<String, String> profileParams( User user ) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("first_name", user.getFirstName());
		params.put("last_name", user.getLastName());
		// Sent as "1" or "0" only when the user has made a choice. A null promotion leaves the
		// field out.
		if (user.getPromotion() != null) {
			params.put("promotion", user.getPromotion() ? "1" : "0");
		}
		return params;
	}
	
	private static HttpURLConnection open( String url ) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TimeOut);
		conn.setReadTimeout(TimeOut);
		return conn;
	}
	
	/**
	 * POSTs the non-null params as a form, or as multipart with the file at picturePath.
	 */
	private static InputStream post( String path, Map<String, String> params, String picturePath ) throws IOException {
		HttpURLConnection conn = open(baseUrl() + path);
		conn.setDoOutput(true);
		// Using the current time makes it unlikely that the boundary appears inside a field value.
		String boundary = "----NgsAccount" + System.currentTimeMillis();
		if (picturePath == null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		}
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (picturePath == null) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are dropped, so unset fields such as a missing last name are not
					// sent at all.
					if (e.getValue() == null) continue;
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				out.write(form.toString().getBytes("UTF-8"));
			} else {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() == null) continue;
					// Multipart values are written as raw UTF-8, without URL encoding.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				// The file part is always labelled picture.jpg and image/jpeg, whatever the file's
				// real format.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"picture\"; filename=\"picture.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(picturePath);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// The closing boundary carries trailing dashes, which mark the end of the
				// multipart body.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			out.close();
			conn.disconnect();
			throw e;
		}
		out.close();
		// answer reads the response code, which blocks until the server has replied to the body
		// just written.
		return answer(conn);
	}
	
	/**
	 * Error answers carry the same meta, in the error stream.
	 */
	private static InputStream answer( HttpURLConnection conn ) throws IOException {
		// At status 400 or above the body is in the error stream. That stream can be null when the
		// error has no body, hence the check.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		return in;
	}
	
	private static void copy( InputStream in, OutputStream out ) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
	
	private static ApiStatus failed( Exception e ) {
		Log.e(Constants.logTag, classTag + ": " + e);
		// Order matters here: these three exceptions are also IOExceptions, so they must be tested
		// before the IO_Error case. For example, a DNS failure yields Connection_Error, while a
		// JSONException from a parser yields General_Error.
		if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
			return ApiStatus.Connection_Error;
		}
		return e instanceof IOException ? ApiStatus.IO_Error : ApiStatus.General_Error;
	}

}
