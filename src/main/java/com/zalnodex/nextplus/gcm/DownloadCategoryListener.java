package com.zalnodex.nextplus.gcm;

import android.content.Context;

import com.zalnodex.nextplus.pojo.Categories;

import java.util.ArrayList;

/**Download Category listener*/
public interface DownloadCategoryListener {

		/**Download data finished
		 * @param categoriesList
		 * 		Categories data
		 * @param context
		 *     	context of the activity
		 * @param msg
		 * 		message passed to the task
		 * @param serverActionUrl
		 * 		next plus url action
		 * @param resultCode
		 * 		result code of the download
		 * */
		public void downloadDetailsFinished(ArrayList<Categories> categoriesList,Context context,String msg,String serverActionUrl, int resultCode);
	}
