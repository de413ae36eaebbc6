/*
 * Callback that receives a category's play result along with a status code.
 */
package com.zalnodex.nextplus.videoPlayer;

import com.zalnodex.nextplus.pojo.PlayResult;

public interface DownloadAllPlayListener {
	public void downloadDetailsFinished(PlayResult playResult, int resultCode, int catId);
}
