package com.zalnodex.nextplus.gigya;

import com.zalnodex.nextplus.pojo.Bookmark;

public interface DownloadBookmarkListListener {
	public void downloadBoolmarkIdListFinished(int resultCode, Bookmark bookmark);
}
