package com.zalnodex.nextplus.gigya;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.util.LogUtil;

/**
 * 
 *	Download token from server
 */
public class DownloadTokenTask  extends AsyncTask<Void, Void, Void>{

	// Result code
	public static int RESULT_OK = 200;
	public static int RESULT_FAILED = 404;

	// Listener
	private DownloadTokenListener listener;
	private String uid;
	private String timesTamp;
	private String uidSig;

	private String userToken;
	private Throwable e;

	private int resultCode;
	
	public DownloadTokenTask(DownloadTokenListener listener, String uid,
			String uidSig, String timesTamp){
		this.listener = listener;
		this.uid = uid;
		this.uidSig = uidSig;
		this.timesTamp = timesTamp;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		resultCode = RESULT_OK;
		
		try {
			userToken = API.getTokenFromGigyaData(uid, timesTamp, uidSig);
		} catch (Throwable e) {
			this.e = e;
			resultCode = RESULT_FAILED;
		}
		
		LogUtil.logI("API", "getTokenFromGigyaData userToken received:"+(userToken != null));
		LogUtil.logI("API", "getTokenFromGigyaData result code:"+resultCode);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		listener.downloadTokenFinished(resultCode, userToken);

	}

}
