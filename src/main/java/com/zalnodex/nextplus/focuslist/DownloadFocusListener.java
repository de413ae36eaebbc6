/*
 * Callback that receives a focus page result, its code, and the requested issue and paging values.
 */
package com.zalnodex.nextplus.focuslist;

import com.zalnodex.nextplus.pojo.FocusResult;

public interface DownloadFocusListener {
	public void downloadDetailsFinished(FocusResult result, int resultCode, int issueId,
			int start, int count);
}
