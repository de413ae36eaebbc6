/*
 * Callback that receives the downloaded comment list and a result code.
 */
package com.zalnodex.nextplus.fb;

import com.zalnodex.nextplus.pojo.FBComments;

import java.util.ArrayList;

public interface DownloadFBCommentsListener {
	public void downloadFBCommentsFinished(ArrayList<FBComments> commentList, int resultCode);
}
