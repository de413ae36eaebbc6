package com.zalnodex.nextplus.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.Categories;

import java.util.ArrayList;

/**
 * Fetches the category list off the UI thread and always reports back to the listener, whether the
 * fetch worked or failed.
 */
public class DownloadCategoryTask extends AsyncTask<Void, Void, Void> {

	private DownloadCategoryListener listener;
	
	private ArrayList<Categories> categoriesList;
	/**return code of the API*/
	private int resultCode;
	
	/**HTTP request exception*/
	private Throwable e;
	
	/**HTTP request successful*/
    public static int RESULT_OK = 200;
	
    /**HTTP request failed*/
	public static int RESULT_FAILED = 404;
	
	/**context of the activity*/
	private Context context;
	
	/**next plus url scheme*/
	private String serverActionUrl;
	
	private String msg;
	
	/**Constructor for DownloadCategoryTask
	 * @param listener
	 * 		download data listener
	 * @param context
	 * 		context of the activity
	 * @param msg
	 * 		message passed back to the listener
	 * @param serverActionUrl
	 * 		next plus url scheme
	 * */
	public DownloadCategoryTask(final DownloadCategoryListener listener,Context context,String msg,String serverActionUrl) {
		this.listener=listener;
		this.context=context;
		this.msg=msg;
		this.serverActionUrl=serverActionUrl;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Set before the call so that only a thrown error changes it. On failure categoriesList
		// stays null and RESULT_FAILED is passed instead.
		resultCode=RESULT_OK;
		try {
			categoriesList=API.getCategories();
		} catch (Throwable e) {
			this.e=e;
			resultCode=RESULT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread. msg and serverActionUrl are passed back unchanged.
		listener.downloadDetailsFinished(categoriesList,context,msg,serverActionUrl, resultCode);
	}
}
