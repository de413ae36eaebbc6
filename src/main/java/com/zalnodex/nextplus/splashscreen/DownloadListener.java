/*
 * Callback contract for the startup download: repeated progress ticks, then one completion call
 * with the results.
 */
package com.zalnodex.nextplus.splashscreen;

import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;

import java.util.ArrayList;

public interface DownloadListener {
	void downloadDetailsFinished(ArrayList<Categories> arrayList, StartupValue value, int result);
	
	void addProgress(int progressValue);	
}
