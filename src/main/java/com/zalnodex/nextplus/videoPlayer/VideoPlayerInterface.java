/*
 * Callbacks a video player uses to tell its host about sharing, failure, playing state and the
 * finish of a video in a category. Others announce which ad or normal playback phase is starting.
 */
package com.zalnodex.nextplus.videoPlayer;

import com.zalnodex.nextplus.pojo.VideoAd;

public interface VideoPlayerInterface {
	public void onShare(int catId);

	public void videoFall();

	public void videoIsPlaying(boolean isPlaying);

	public void onFinish(int catId, int vid);
	
	public void setReadToLocadDB(int i);
	
	public void notifyPlayPreroll();
	
	public void notifyPlayInstream();
	
	public void notifyPlayNormal();
	
	public void notifyPlayPlaylistAd(VideoAd videoAd, String advertisingTag);
	
	public void notifyPlayPlaylistAd(VideoAd videoAd);
	
	public void notifyPlayAdvertorial();

}
