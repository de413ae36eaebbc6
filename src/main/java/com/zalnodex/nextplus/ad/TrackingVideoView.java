package com.zalnodex.nextplus.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that plays both the ads and the content of a video page. It keeps the ad player
 * callbacks the ads SDK registers, and reports the end or an error of each clip to one
 * CompleteCallback.
 */
public class TrackingVideoView extends VideoView {

    public interface CompleteCallback {
        void onComplete();

        void onError();
    }

    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>();

    public TrackingVideoView(Context context) {
        super(context);
    }

    public void setCompleteCallback(final CompleteCallback completeCallback) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completeCallback.onComplete();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                completeCallback.onError();
                return true;
            }
        });
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    public void removeAllCallback() {
        adCallbacks.clear();
    }
}
