package com.zalnodex.nextplus.ad;

import com.zalnodex.nextplus.pojo.VideoAd;

import java.util.ArrayList;

/**
 * Both callbacks run on the main thread. The list may be empty or cover only the first tags when a
 * download failed.
 */
public interface AdManagerListener {
	public void onAdvertorialLoadComplete(ArrayList<VideoAd> videoAds);
	public void onPlaylistAdLoadComplete(ArrayList<VideoAd> playlistAds);
}
