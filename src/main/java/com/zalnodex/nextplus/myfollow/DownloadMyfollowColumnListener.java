/*
 * Callback through which DownloadMyfollowColumnTask hands back its result, status code and
 * original request arguments.
 */
package com.zalnodex.nextplus.myfollow;

import com.zalnodex.nextplus.pojo.ColumnResult;

import java.util.ArrayList;

public interface DownloadMyfollowColumnListener {

	public void downloadDetailsFinished(ColumnResult columnResult, int resultCode, ArrayList<Integer> columnId, int fromColumn, int toColumn);
}
