package com.zalnodex.nextplus.gigya;

public interface DownloadTokenListener {
	public void downloadTokenFinished(int result, String userToken);
}
