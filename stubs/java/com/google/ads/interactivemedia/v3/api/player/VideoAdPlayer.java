// Stands in for the Google IMA SDK's VideoAdPlayer (interactivemedia). The project's players are
// written against two versions of this interface (with and without AdMediaInfo), so each
// method has a default body and a player overrides the ones of its version.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {

    default void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
    }

    default void playAd(AdMediaInfo adMediaInfo) {
    }

    default void pauseAd(AdMediaInfo adMediaInfo) {
    }

    default void stopAd(AdMediaInfo adMediaInfo) {
    }

    default void loadAd(String url) {
    }

    default void playAd() {
    }

    default void pauseAd() {
    }

    default void resumeAd() {
    }

    default void stopAd() {
    }

    default void release() {
    }

    default void addCallback(VideoAdPlayerCallback callback) {
    }

    default void removeCallback(VideoAdPlayerCallback callback) {
    }

    default VideoProgressUpdate getAdProgress() {
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    default int getVolume() {
        return 0;
    }

    interface VideoAdPlayerCallback {
    }
}
