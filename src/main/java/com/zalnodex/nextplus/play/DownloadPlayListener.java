/*
 * Callback that receives a downloaded play result along with its request's category, offset and
 * limit.
 */
package com.zalnodex.nextplus.play;

import com.zalnodex.nextplus.pojo.PlayResult;

public interface DownloadPlayListener {
	public abstract void downloadDetailsFinished(PlayResult playResult, int resultCode, int catId, int offset, int limitTotal);
}
