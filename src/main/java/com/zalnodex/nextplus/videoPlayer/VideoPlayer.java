/*
 * Runs a list of SuperVideo items through one video view that holds either content or an ad.
 * Control goes from setUpView or a list tap to indexToVideoList, which either hands an ad item or
 * an ad slot to the host through VideoPlayerInterface and returns, or calls playContent. The host
 * then loads ads through the VideoAdPlayer methods, and the completion callback either resumes the
 * held content or moves to the next index. contentPlaying and savedContentPosition are shared by
 * every path: they tell whether the view holds content and where the content stopped when an ad
 * took over. Ad counters and played flags are read and written through static VideoAdSpec calls,
 * not kept in this class.
 */
package com.zalnodex.nextplus.videoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnodex.nextplus.ad.TrackingVideoView;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.pojo.SuperVideo;
import com.zalnodex.nextplus.pojo.Video;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen player of a play list: the video with its control bar (play/pause, share, list,
 * close) and the list of videos and ad tiles beside (tablet) or below (phone) it. One
 * TrackingVideoView plays the content and, as the ads SDK's VideoAdPlayer, its ads. Before a
 * content video it asks the host for a pre-roll (the first video, unless disabled or played) or an
 * in-stream ad (after the counts of videos in the in-stream positions, then every repeat count);
 * an ad tile of the list asks for its play-list ad. When a video ends the next item plays; past
 * the last one, or on close or stop, the host is told to finish.
 */
public class VideoPlayer extends LinearLayout implements VideoAdPlayer {

    private static final String TAG = "VideoPlayer";

    /**
     * showPlayList and hidePlayList keep this in step with the list's visibility; setting it
     * directly changes what the list button does next without changing the view.
     */
    public boolean isShowPlayList = true;

    private final Activity activity;
    private final ImageLoader imageLoader;
    /**
     * Read from a resource bool once; it picks a side-by-side or stacked layout and the video
     * width.
     */
    private final boolean isTablet;
    private final FrameLayout uiContainer;
    private final TrackingVideoView videoView;
    private final ListView playListView;
    private final ImageView playButton;
    private VideoListAdapter videoListAdapter;

    /**
     * Replaced by setUpView; select writes the selected flags into these items and then notifies
     * the adapter built over this list.
     */
    private ArrayList<SuperVideo> videoList = new ArrayList<SuperVideo>();
    private int currentVideoPosition = 0;
    private boolean isAutoPlay = true;
    /**
     * True only from playContent until an ad is loaded, the view completes or fails, pauseContent
     * runs or the player finishes; the completion callback uses it to tell a content end from an
     * ad end.
     */
    private boolean contentPlaying = false;
    /**
     * Content time in ms where an ad took over; pauseContent and loadAd save it while content
     * plays, and it is reset to 0 before a pre-roll or in-stream ad so the next video starts from
     * its beginning.
     */
    private int savedContentPosition = 0;
    /**
     * -1 until the host stores a value; this class only keeps it for the host.
     */
    private int beforeInStreamPlayListState = -1;

    /**
     * Counts of played videos at which an in-stream ad is due; of instreamRepeat only the first
     * entry is read.
     */
    private ArrayList<Integer> instreamPos = new ArrayList<Integer>();
    private ArrayList<Integer> instreamRepeat = new ArrayList<Integer>();
    private boolean prerollDisabled = false;
    private boolean playAdvertorial = false;
    private String advertorialLanding;

    private TrackingVideoView.CompleteCallback completeCallback;
    private VideoPlayerInterface videoInterface;

    private int catId;
    private String catName = "";
    private String issueId = "";
    private String subSectionName = "";
    private String subSubSectionName = "";
    private StreamSense streamSense;

    public VideoPlayer(Activity activity, int width, int height, ImageLoader imageLoader) {
        super(activity);
        this.activity = activity;
        this.imageLoader = imageLoader;
        isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
        setOrientation(isTablet ? HORIZONTAL : VERTICAL);
        setBackgroundColor(0xff000000);

        LinearLayout playerColumn = new LinearLayout(activity);
        playerColumn.setOrientation(VERTICAL);
        // On a tablet the video takes two thirds of the width: 1200 px gives an 800 px column
        // beside the list.
        int videoWidth = isTablet ? width * 2 / 3 : width;
        addView(playerColumn, new LayoutParams(videoWidth,
                isTablet ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

        uiContainer = new FrameLayout(activity);
        videoView = new TrackingVideoView(activity);
        uiContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is 16:9 of the column width, for example 800 px wide gives 450 px high.
        playerColumn.addView(uiContainer, new LayoutParams(videoWidth, videoWidth * 9 / 16));
        uiContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An advertorial's video leads to its landing page.
                if (!contentPlaying && playAdvertorial && !TextUtils.isEmpty(advertorialLanding)) {
                    VideoPlayer.this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(advertorialLanding)));
                }
            }
        });

        LinearLayout controlBar = new LinearLayout(activity);
        playerColumn.addView(controlBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts with the pause icon; playButtonChangeState sets the right icon after each change
        // of state.
        playButton = addButton(controlBar, android.R.drawable.ic_media_pause, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    // true here reports the pause to measurement and to the host, unlike the
                    // silent pause used when the player closes.
                    setVideoPause(true);
                } else {
                    setVideoPlay();
                }
                playButtonChangeState();
            }
        });
        addButton(controlBar, android.R.drawable.ic_menu_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInterface != null) {
                    videoInterface.onShare(currentVideoPosition);
                }
            }
        });
        addButton(controlBar, android.R.drawable.ic_menu_agenda, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPlayList) {
                    hidePlayList();
                } else {
                    showPlayList();
                }
            }
        });
        addButton(controlBar, android.R.drawable.ic_menu_close_clear_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPlayer();
            }
        });

        playListView = new ListView(activity);
        playListView.setBackgroundColor(0xffffffff);
        addView(playListView, isTablet ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap goes through the same ad checks as automatic advance, so it can start a
                // pre-roll or in-stream ad before the tapped video.
                indexToVideoList(position, true);
            }
        });

        videoView.setCompleteCallback(new TrackingVideoView.CompleteCallback() {
            @Override
            public void onComplete() {
                // Captured before contentPlaying is cleared, because the branch below depends on
                // what just ended.
                boolean wasContent = contentPlaying;
                if (wasContent) {
                    // Only content ends are reported to measurement; an ad ending is not.
                    notifyStreamSense(StreamSenseEventType.END);
                }
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }
                contentPlaying = false;
                if (!wasContent && currentVideoPosition < videoList.size()
                        && videoList.get(currentVideoPosition) instanceof Video) {
                    // The ad before this video is over: the video goes on where it was.
                    playContent(currentVideoPosition, savedContentPosition);
                } else if (isAutoPlay) {
                    // An ad tile's end also lands here, because its item is not a Video; past the
                    // last item indexToVideoList finishes the player.
                    indexToVideoList(currentVideoPosition + 1, true);
                } else if (videoInterface != null) {
                    videoInterface.videoIsPlaying(false);
                }
                playButtonChangeState();
            }

            @Override
            public void onError() {
                // On error nothing advances; the host is told through videoFall before the
                // completion callback hears of it.
                contentPlaying = false;
                if (videoInterface != null) {
                    videoInterface.videoFall();
                }
                if (completeCallback != null) {
                    completeCallback.onError();
                }
                playButtonChangeState();
            }
        });
    }

    /**
     * Each button gets weight 1 and width 0, so the four buttons share the bar's width equally.
     */
    private ImageView addButton(LinearLayout bar, int drawable, OnClickListener listener) {
        ImageView button = new ImageView(activity);
        button.setImageResource(drawable);
        button.setOnClickListener(listener);
        bar.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setCompletionCallback(TrackingVideoView.CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setVideoInterface(VideoPlayerInterface videoInterface) {
        this.videoInterface = videoInterface;
    }

    public void setInstreamPos(ArrayList<Integer> instreamPos) {
        this.instreamPos = instreamPos;
    }

    public void setInstreamRepeat(ArrayList<Integer> instreamRepeat) {
        this.instreamRepeat = instreamRepeat;
    }

    public void setPrerollDisabled(boolean prerollDisabled) {
        this.prerollDisabled = prerollDisabled;
    }

    public void setPlayAdvertorial(boolean playAdvertorial) {
        this.playAdvertorial = playAdvertorial;
    }

    public void setAdvertorialLanding(String advertorialLanding) {
        this.advertorialLanding = advertorialLanding;
    }

    public void setLogSectionData(int subSectionId, String subSectionName, int subSubSectionId,
            String subSubSectionName) {
        // Nulls become "" so the length checks in notifyStreamSense need no null test.
        this.subSectionName = subSectionName == null ? "" : subSectionName;
        this.subSubSectionName = subSubSectionName == null ? "" : subSubSectionName;
    }

    public void setCateData(int catId, String catName, String issueId) {
        this.catId = catId;
        this.catName = catName == null ? "" : catName;
        this.issueId = issueId == null ? "" : issueId;
    }

    /**
     * Shows the list and starts at its selected item (the first if none is): with the
     * advertorial first when one was given.
     */
    public void setUpView(ArrayList<SuperVideo> videoList, boolean isAutoPlay) {
        this.videoList = videoList;
        this.isAutoPlay = isAutoPlay;
        videoListAdapter = new VideoListAdapter(activity, videoList, imageLoader);
        playListView.setAdapter(videoListAdapter);
        // With no flagged item the first one plays; with several, the first flagged wins.
        int selected = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getIsSelected()) {
                selected = i;
                break;
            }
        }
        // The played flag is set before the host is asked, so a second setUpView does not repeat
        // the advertorial; here the item is only selected, and nothing plays until the host acts.
        // Without a host the normal path runs.
        if (playAdvertorial && !VideoAdSpec.isAdvertorialPlayed() && videoInterface != null) {
            VideoAdSpec.setAdvertorialPlayed(true);
            select(selected);
            videoInterface.notifyPlayAdvertorial();
        } else {
            indexToVideoList(selected, true);
        }
    }

    public void notifyVideoListAdapterDataSeChanged() {
        if (videoListAdapter != null) {
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays the item at index; withAd lets an ad due before a video play first. Past the end of
     * the list the player finishes.
     */
    public void indexToVideoList(int index, boolean withAd) {
        // An empty list lands here at once, so setUpView on it closes the player.
        if (index >= videoList.size()) {
            finishPlayer();
            return;
        }
        // A negative index is taken as the first item.
        if (index < 0) {
            index = 0;
        }
        select(index);
        SuperVideo item = videoList.get(index);
        // An ad tile is played by the host, not by playContent; the method returns so content and
        // ad never start together.
        if (item instanceof VideoAd) {
            VideoAd videoAd = (VideoAd) item;
            // Without a host the tile is skipped by recursion; a run of tiles at the end reaches
            // the size check and finishes the player.
            if (videoInterface == null) {
                indexToVideoList(index + 1, withAd);
            } else if (videoAd.getVastXml() != null) {
                videoInterface.notifyPlayPlaylistAd(videoAd, videoAd.getVastXml());
            } else {
                videoInterface.notifyPlayPlaylistAd(videoAd);
            }
            return;
        }
        // Checks go in order: a pending skip is consumed once, then a pre-roll if none has played,
        // then an in-stream slot. Each ad branch returns; when the ad completes, the callback
        // plays this video from savedContentPosition, which is 0.
        if (withAd && videoInterface != null) {
            if (VideoAdSpec.isSkipeNextAD()) {
                VideoAdSpec.setSkipeNextAD(false);
            } else if (!prerollDisabled && !VideoAdSpec.isPrerollPlayed()) {
                savedContentPosition = 0;
                videoInterface.notifyPlayPreroll();
                return;
            } else if (isInstreamSlot(VideoAdSpec.getNormalVideoPlayedCounter())) {
                savedContentPosition = 0;
                videoInterface.notifyPlayInstream();
                return;
            }
        }
        playContent(index, 0);
    }

    /**
     * Example: positions {2, 5} and repeat {3} give slots at counts 2, 5, 8, 11 and so on. A count
     * of 0 or less, or no positions, gives none; without a positive repeat only listed counts
     * match. Repeats start from the last listed entry, not the largest, so positions must be in
     * ascending order.
     */
    private boolean isInstreamSlot(int playedCount) {
        if (playedCount <= 0 || instreamPos == null || instreamPos.isEmpty()) {
            return false;
        }
        if (instreamPos.contains(playedCount)) {
            return true;
        }
        int last = instreamPos.get(instreamPos.size() - 1);
        int repeat = instreamRepeat == null || instreamRepeat.isEmpty() ? 0 : instreamRepeat.get(0);
        return repeat > 0 && playedCount > last && (playedCount - last) % repeat == 0;
    }

    /**
     * Leaves exactly one item flagged when index is in range and refreshes the list so the
     * highlight follows.
     */
    private void select(int index) {
        currentVideoPosition = index;
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).setIsSelected(i == index);
        }
        notifyVideoListAdapterDataSeChanged();
    }

    private void playContent(int index, int position) {
        SuperVideo video = videoList.get(index);
        // Set before the view starts, so getCurrentTime and the measurement read the view's
        // position rather than the saved one.
        contentPlaying = true;
        VideoAdSpec.increaseVideoPlayerCounter();
        videoView.setVideoPath(video.getVideoPath());
        // A start position of 0 skips the seek and plays from the beginning.
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
        if (videoInterface != null) {
            videoInterface.notifyPlayNormal();
            videoInterface.setReadToLocadDB(index);
            videoInterface.videoIsPlaying(true);
        }
        notifyStreamSense(StreamSenseEventType.PLAY);
        playButtonChangeState();
    }

    private void finishPlayer() {
        // Read before stopPlayback, which ends the playback the position comes from; the host gets
        // this time with the current index.
        int time = getCurrentTime();
        videoView.stopPlayback();
        contentPlaying = false;
        if (videoInterface != null) {
            videoInterface.onFinish(time, currentVideoPosition);
        }
    }

    public void goToPosition(int position) {
        // 0 or a negative position is ignored.
        if (position > 0) {
            videoView.seekTo(position);
        }
    }

    /**
     * Time reached in the content (ms), also while an ad holds it.
     */
    public int getCurrentTime() {
        // While an ad holds the view, this returns the saved content time instead of the ad's
        // position.
        return contentPlaying ? videoView.getCurrentPosition() : savedContentPosition;
    }

    public void setVideoPlay() {
        // Restarts whatever the view holds, content or ad; only content is reported to measurement
        // as playing.
        videoView.start();
        if (contentPlaying) {
            notifyStreamSense(StreamSenseEventType.PLAY);
        }
        if (videoInterface != null) {
            videoInterface.videoIsPlaying(true);
        }
    }

    /**
     * Pauses the video; logPause tells the measurement about it (not when the player is being
     * closed, which logs the end).
     */
    public void setVideoPause(boolean logPause) {
        videoView.pause();
        if (logPause && contentPlaying) {
            notifyStreamSense(StreamSenseEventType.PAUSE);
        }
        if (logPause && videoInterface != null) {
            videoInterface.videoIsPlaying(false);
        }
    }

    /**
     * Stops playing and closes the player.
     */
    public void setVideoStop() {
        // Same path as the close button: the time is taken, playback stops and the host is told to
        // finish.
        finishPlayer();
    }

    public void playButtonChangeState() {
        // The icon shows the action a tap would take: pause while playing, play otherwise.
        playButton.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    public boolean isContentPlaying() {
        return contentPlaying;
    }

    /**
     * Scrolls the list to the playing item.
     */
    public void moveVideoListPositionToTop() {
        playListView.setSelection(currentVideoPosition);
    }

    /**
     * Holds the content for an ad.
     */
    public void pauseContent() {
        // The position is saved only when content is playing; otherwise the earlier saved value
        // stays.
        if (contentPlaying) {
            savedContentPosition = videoView.getCurrentPosition();
            videoView.pause();
            notifyStreamSense(StreamSenseEventType.PAUSE);
        }
        // Cleared in every case so a following completion is handled as an ad end.
        contentPlaying = false;
    }

    /**
     * Back to the content after an ad, where it was held.
     */
    public void resumeContent() {
        // Only a Video item resumes; with an ad tile at the current index nothing restarts.
        if (!contentPlaying && currentVideoPosition < videoList.size()
                && videoList.get(currentVideoPosition) instanceof Video) {
            playContent(currentVideoPosition, savedContentPosition);
        }
    }

    public int getCurrentVideoPosition() {
        return currentVideoPosition;
    }

    public void setCurrentVideoPosition(int currentVideoPosition) {
        // Changes the index without touching the selected flags or the list highlight.
        this.currentVideoPosition = currentVideoPosition;
    }

    /**
     * 0 when the list was shown before an in-stream ad, 1 when hidden.
     */
    public int getBeforeInStreamPlayListState() {
        return beforeInStreamPlayListState;
    }

    public void setBeforeInStreamPlayListState(int beforeInStreamPlayListState) {
        this.beforeInStreamPlayListState = beforeInStreamPlayListState;
    }

    public void showPlayList() {
        isShowPlayList = true;
        playListView.setVisibility(View.VISIBLE);
    }

    public void hidePlayList() {
        isShowPlayList = false;
        playListView.setVisibility(View.GONE);
    }

    /**
     * On a tablet the list stays beside the video.
     */
    public void tabletShowPlayList() {
        if (isTablet) {
            showPlayList();
        }
    }

    /**
     * Where the ads SDK puts its ad interface.
     */
    public ViewGroup getUiContainer() {
        return uiContainer;
    }

    public void logComScoreEnd() {
        notifyStreamSense(StreamSenseEventType.END);
    }

    /**
     * Back on screen: a playing video counts as playing again.
     */
    public void logScreenOnAgainComScore() {
        if (contentPlaying) {
            notifyStreamSense(StreamSenseEventType.PLAY);
        }
    }

    /**
     * The measurement object is made on first use and keeps its player labels after that.
     */
    private void notifyStreamSense(StreamSenseEventType type) {
        if (streamSense == null) {
            streamSense = new StreamSense();
            streamSense.setLabel("ns_st_mp", "NextPlus AndroidPlayer");
            streamSense.setLabel("ns_st_mv", Util.getVersionName());
            streamSense.setLabel("ns_site", "hk-droid-nextplus");
        }
        // Clip labels are replaced only on PLAY for a Video item; other events report against the
        // last labels set. Example: category "News", sub-section "Local", empty sub-sub-section
        // and caption "X" give the name "News:Local:X".
        if (type == StreamSenseEventType.PLAY && currentVideoPosition < videoList.size()
                && videoList.get(currentVideoPosition) instanceof Video) {
            Video video = (Video) videoList.get(currentVideoPosition);
            HashMap<String, String> clip = new HashMap<String, String>();
            String name = catName;
            if (subSectionName.length() > 0) {
                name = name + ":" + subSectionName;
            }
            if (subSubSectionName.length() > 0) {
                name = name + ":" + subSubSectionName;
            }
            clip.put("name", name + ":" + video.getCaption());
            clip.put("ns_st_pr", catName);
            clip.put("ns_st_ep", video.getCaption());
            clip.put("ns_st_cu", video.getVideoPath());
            clip.put("ns_st_ci", String.valueOf(video.getId()));
            clip.put("ns_st_ty", "vod");
            clip.put("ns_st_cl", String.valueOf(videoView.getDuration()));
            clip.put("category_id", String.valueOf(catId));
            clip.put("issue_id", issueId);
            streamSense.setLabels(clip);
        }
        // While an ad holds the view, events carry the saved content time, not the ad's position.
        int position = contentPlaying ? videoView.getCurrentPosition() : savedContentPosition;
        LogUtil.logV(TAG, "comScore " + type + " at " + position);
        streamSense.notify(type, position);
    }

    // The ads SDK plays its ads in the same video view.

    @Override
    public void loadAd(String url) {
        // The content position is saved before the ad's URL replaces the clip, because the switch
        // loses it.
        if (contentPlaying) {
            savedContentPosition = videoView.getCurrentPosition();
        }
        // Cleared so the completion callback treats this clip's end as an ad end and resumes the
        // content.
        contentPlaying = false;
        videoView.setVideoPath(url);
    }

    @Override
    public void playAd() {
        videoView.start();
        // Keeps the play button in step once the ad starts.
        playButtonChangeState();
    }

    @Override
    public void pauseAd() {
        videoView.pause();
    }

    @Override
    public void resumeAd() {
        videoView.start();
    }

    @Override
    public void stopAd() {
        videoView.stopPlayback();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        videoView.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        videoView.removeCallback(callback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // While content plays or before the duration is known, the SDK is told the time is not
        // ready, so content time is never reported as ad time.
        if (contentPlaying || videoView.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(videoView.getCurrentPosition(), videoView.getDuration());
    }
}
