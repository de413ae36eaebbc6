/*
 * Shows a full-screen video playlist built from articles passed in the launching intent, mixes ad
 * entries into that list, and drives the IMA SDK for preroll, instream, advertorial and playlist
 * ads. onCreate reads the extras and configures the VideoPlayer. If the article list is real, it
 * calls setUpVideo at once. If the first article is an empty placeholder, it runs
 * DownloadAllPlayTask, whose downloadDetailsFinished callback builds the list and then calls
 * setUpVideo. The player calls back into the notifyPlay methods, which set the mode flags and
 * request an ad; IMA then answers through onAdsManagerLoaded, onAdEvent and onAdError. onPause
 * saves the playback time and onResume seeks back to it, and onFinish maps the playlist index back
 * to an article index and returns it as the activity result.
 */
package com.zalnodex.nextplus.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.CheckMinVerTask;
import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdManagerListener;
import com.zalnodex.nextplus.ad.TrackingVideoView;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Play;
import com.zalnodex.nextplus.pojo.PlayResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.SuperVideo;
import com.zalnodex.nextplus.pojo.Video;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.ShareUtils;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

/**
 * Video Player entry point
 */
public class VideoPage extends Activity implements VideoPlayerInterface,
		AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener,
		AdEvent.AdEventListener, DownloadAllPlayListener,
		TrackingVideoView.CompleteCallback {

	/**
	 * Read on entry as the starting seek time, and written back by onFinish with the time reached
	 * at exit; EXTRA_NEWS_POS and EXTRA_VIDEO_IS_PLAYING also go back in that result intent.
	 */
	public static final String EXTRA_VIDEO_POS = "video_pos";
	public static final String EXTRA_NEWS_POS = "news_pos";
	public static final String EXTRA_NEWS_LIST = "news_list";
	public static final String EXTRA_VIDEO_IS_PLAYING = "extra_video_is_playing";
	public static final String EXTRA_KEY_CATE_ID = "cat_id";
	public static final String EXTRA_KEY_CATE_NAME = "cat_name";
	public static final String EXTRA_KEY_SUBSECTION_ID = "subsection_id";
	public static final String EXTRA_KEY_SUBSECTION_NAME = "subsection_name";
	public static final String EXTRA_KEY_SUBSUBSECTION_ID = "subsubsection_id";
	public static final String EXTRA_KEY_SUBSUBSECTION_NAME = "subsubsection_name";
	public static final String EXTRA_AD_TAG_LIST = "ad_tag_list";
	public static final String EXTRA_KEY_IS_NOTIFICATION_CLICK = "is_notification_click";
	public static final int REQUEST_CODE_VIDEO_PAGE = 11;
	public int lastIndex = -1;
	private VideoPlayer vp;
	private ArrayList<SuperVideo> videoList;
	private ArrayList<SuperVideo> videoWithAdList;
	/**
	 * Kept current by videoIsPlaying and returned by onFinish; onFinish forces it to false when
	 * the position runs past the last article.
	 */
	private boolean isPlaying = true;
	/**
	 * False while the playlist is still downloading; onResume, onPause and onBackPressed touch vp
	 * only when this is true, because the list is not set up before then.
	 */
	private boolean isInitSuceess = true;
	/**
	 * Set in onCreate from the issue of the shared startup value.
	 */
	public static String issueNo;
	private ArrayList<Article> newsList; // get news from intent
	/**
	 * One-based playlist positions where the advertorial VideoAd entries are inserted; onFinish
	 * and setReadToLocadDB use them to turn a playlist index back into a newsList index.
	 */
	private ArrayList<Integer> adPos;
	private StartupValue startUpVal;
	private ImageLoader imageLoader;

	private ArrayList<AdTag> playlistAdTags;
	protected AdsLoader adsLoader;
	protected AdsManager adsManager;
	/**
	 * isAdPlaying and isAdStarted follow the IMA STARTED, PAUSED, RESUMED and COMPLETED events.
	 */
	protected boolean isAdPlaying;
	protected boolean isAdStarted;
	protected ImaSdkSettings sdkSettings;
	protected ImaSdkFactory sdkFactory;
	/**
	 * Starts true and is not changed in this class; it gates the content pause and resume
	 * requested by IMA.
	 */
	protected boolean contentStarted = true;
	protected AdDisplayContainer container;
	protected int currentVideoPosition = -1;
	protected int inStreamAdPlayedCounter = 0;
	protected int adVertorialPlayedCounter = 0;
	protected boolean firstInstreamPlayed = false;
	protected int previousInStreamPlayedIndex = -1;
	protected int normalVideoPlayedCounter = 0;
	/**
	 * Mode flags saying which kind of ad request is in flight. The notifyPlay methods set them,
	 * and onAdEvent (STARTED) and onAdError read them.
	 */
	private boolean prerollPlaying = false;
	private boolean instreamPlaying = false;
	private boolean advertorialPlaying = false;
	private boolean normalPlaying = false;
	private boolean playlistPlaying = false;
	private ArrayList<AdTag> prerollAdTags;
	private ArrayList<AdTag> instreamAdTags;
	private AdManager adManager;
	/**
	 * Static and replaced on every onCreate.
	 */
	public static LoggingUtils loggingUtils;

	private StartupData startUp = new StartupData();
	/**
	 * Playback time saved by onPause and restored by onResume; setUpVideo sets it to the starting
	 * seek time; -1 until then.
	 */
	private int currentTime = -1;
	/**
	 * Set by onFinish so that the onPause that follows finish() passes false to setVideoPause;
	 * onPause then clears it, so only one pause is affected.
	 */
	boolean isCloseButtonClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Without a network connection, shows the network error and closes the activity.
		if (!Util.isOnline(this)) {
			Toast.makeText(getApplicationContext(), R.string.error_network,
					Toast.LENGTH_LONG).show();
			finish();
		}

		LogUtil.logI("oncreate", "on Create");
		// Both tag lists may be missing, which gives null; notifyPlayPreroll and
		// notifyPlayInstream check for null or empty before reading the first tag.
		prerollAdTags = getIntent().getParcelableArrayListExtra(
				"prerollAdTags");
		instreamAdTags = getIntent().getParcelableArrayListExtra(
				"instreamAdTags");

		loggingUtils = new LoggingUtils();
		// The screen size in pixels is handed to VideoPlayer for its layout.
		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		int height = display.heightPixels;

		imageLoader = initImageLoader(getApplicationContext(),
				StorageUtils.getCacheDirectory(getApplicationContext()));

		vp = new VideoPlayer(this, width, height, imageLoader);
		// The player reports playback completion to onComplete.
		vp.setCompletionCallback(this);

		// Only the first instream tag is read: its positions and repeat arrays are copied into
		// Integer lists, so {2, 5} becomes [2, 5]. With no instream tags the player gets empty
		// lists.
		ArrayList<Integer> dummyInstreamPos = new ArrayList<Integer>();
		ArrayList<Integer> dummyInstreamRepeat = new ArrayList<Integer>();
		
		if (instreamAdTags != null && instreamAdTags.size() > 0) {
			int[] instreamPos = instreamAdTags.get(0).getPositions();
			int[] instreamRepeat = instreamAdTags.get(0).getRepeat();
			for (int i = 0; i < instreamPos.length; i++) {
				dummyInstreamPos.add(instreamPos[i]);
				LogUtil.logV("VideoPage", "dummyInstreamPos: " + instreamPos[i]);
			}
			for (int i = 0; i < instreamRepeat.length; i++) {
				dummyInstreamRepeat.add(instreamRepeat[i]);
				LogUtil.logV("VideoPage", "dummyInstreamRepeat: " + instreamRepeat[i]);
			}
		}
		vp.setInstreamPos(dummyInstreamPos);
		vp.setInstreamRepeat(dummyInstreamRepeat);
		vp.setPrerollDisabled(isPrerollDisabledFromExtra());
		if (isPlayAdvertorialFromExtra()) {
			vp.setPlayAdvertorial(true);
			vp.setAdvertorialLanding(getAdvertorialAdLanding());
		}
		// Despite the method name, no extra is read here; the value comes from the shared
		// StartupData object.
		startUpVal = getStartUpValFromExtra();
		issueNo = startUpVal.getIssue();
		newsList = getArticleListFromExtra();

		// The first article decides the path. A real article means the list is ready; an empty
		// placeholder means the playlist must be fetched first, by the category id found in its
		// action URL.
		if (!newsList.get(0).isEmptyArticle()) {
			int isSelect = getNewsPositionFromExtra();
			int seekToPosition = getVideoPositionFromExtra();
			LogUtil.logV("VideoPage", "isSelect: " + isSelect);
			// isSelect is the selected article index and seekToPosition the starting playback
			// time; section data is logged on this path.
			setUpVideo(isSelect, seekToPosition, true); // true = log section data
			isInitSuceess = true;
		} else {
			// The loading layout stays until downloadDetailsFinished calls setUpVideo, which
			// replaces it with the player view.
			setContentView(R.layout.video_loading);
			LogUtil.logI("VideoPage", ":" + newsList.get(0).getActionUrl());
			isInitSuceess = false;
			String urlPath = newsList.get(0).getActionUrl();
			int catId = Integer.parseInt(urlPath.split("/")[3]);
			// The task reports back to this activity through downloadDetailsFinished.
			DownloadAllPlayTask task = new DownloadAllPlayTask(this, catId);
			task.execute();
		}
	}

	private StartupValue getStartUpValFromExtra() {

		return StartupData.getStartupDataObject();
	}

	/**
	 * Set the VideoList to VideoPlayer, logging the Section data default true
	 * 
	 * @param isSelect
	 * @param seekToPosition
	 * @param isLogSection
	 */
	private void setUpVideo(int isSelect, int seekToPosition,
			boolean isLogSection) {

		// Builds one Video per article, copying display, share and pixel tracking fields. Only the
		// entry at index isSelect is marked selected, and none shows the play icon.
		int size = newsList.size();
		videoList = new ArrayList<SuperVideo>();

		for (int i = 0; i < size; i++) {
			Video video = new Video();
			video.setImagePath(newsList.get(i).getVideoImageUrl());
			video.setCaption(newsList.get(i).getTitle());
			video.setShareUrl(newsList.get(i).getShareUrl());

			video.setActionUrl(newsList.get(i).getActionUrl());
			video.setId(newsList.get(i).getId());
			video.setPixelCategory(newsList.get(i).getPixelCategory());
			video.setPixelChannel(newsList.get(i).getPixelChannel());
			video.setPixelContentType(newsList.get(i).getPixelContentType());
			video.setPixelSection(newsList.get(i).getPixelSection());
			video.setPixelSubSection(newsList.get(i).getPixelSubSection());
			video.setPixelSubSubSection(newsList.get(i).getPixelSubSubSection());
			video.setPixelNewsType(newsList.get(i).getPixelNewsType());
			video.setColumnist_name(newsList.get(i).getColumnist_name());

			if (isSelect == i) {
				video.setIsSelected(true);
			} else {
				video.setIsSelected(false);
			}

			video.setShowPlayIcon(false);

			String videoPath = newsList.get(i).getVideoUrl();
			// On Android TV, "_m.mp4" in the URL is swapped for "_w.mp4"; null or empty paths are
			// left as they are.
			if (Util.isAndroidTV(this) && !TextUtils.isEmpty(videoPath)) {
				videoPath = videoPath.replace("_m.mp4", "_w.mp4");
			}
			video.setVideoPath(videoPath);
			video.setAvId(newsList.get(i).getAvId());
			videoList.add(video);
		}

		// Each advertorial ad i goes in at index adPos[i] - 1, but only while that index is below
		// the current list size. Example: articles A0, A1, A2 and adPos [2] give A0, Ad, A1, A2.
		// Each insert shifts the later entries, so later positions count the ads already placed.
		// An index below zero, or too few ads for the positions, throws inside the try and is
		// printed.
		adPos = getAdPosListFromExtra();
		ArrayList<VideoAd> videoAds = getVideoAdListFromExtra();
		if (adPos != null && adPos.size() > 0) {
			LogUtil.logV("VideoPage", "adPos.size(): " + adPos.size());
			LogUtil.logV("VideoPage", "videoAds.size(): " + videoAds.size());
			LogUtil.logI("VideoPage", "adPos:" + adPos);
			for (int i = 0; i < adPos.size(); i++) {
				if (videoList.size() > adPos.get(i) - 1)
					try {
						videoList.add(adPos.get(i) - 1, videoAds.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		// These playlist tags go to AdManager, which loads the playlist ads in the background.
		playlistAdTags = getIntent().getParcelableArrayListExtra(
				"playlistAdTags");

		// When the playlist ads load, the VideoAd entries are replaced in list order: the first
		// VideoAd slot gets the first loaded ad, the second slot the second, and so on. Slots
		// beyond the number of loaded ads keep their current entry.
		adManager = new AdManager(getApplicationContext(),
				new AdManagerListener() {

					@Override
					public void onPlaylistAdLoadComplete(
							ArrayList<VideoAd> myPlaylistAds) {
						int myPlaylistAdCounter = 0;
						for (int i = 0; i < videoList.size(); i++) {
							if (videoList.get(i) instanceof VideoAd) {
								if (myPlaylistAds.size() - 1 >= myPlaylistAdCounter) {
									videoList.set(i,
											myPlaylistAds
													.get(myPlaylistAdCounter));
									// The player's list adapter is refreshed after each
									// replacement so the new ad shows.
									vp.notifyVideoListAdapterDataSeChanged();
									LogUtil.logV(
											"VideoPage",
											"AdManager Loading: "
													+ myPlaylistAds.get(
															myPlaylistAdCounter)
															.getAdTag());
									myPlaylistAdCounter++;
								}
							}
						}
					}

					@Override
					public void onAdvertorialLoadComplete(
							ArrayList<VideoAd> myVideoAds) {
					}
				});
		adManager.getPlaylistAd(playlistAdTags);

		boolean isAutoPlay = true;

		// The IMA factory and ads loader are created here, so requestAd works once the player
		// starts calling the notifyPlay methods.
		sdkFactory = ImaSdkFactory.getInstance();
		createAdsLoader();

		// Replaces the loading layout when the list was downloaded first.
		setContentView(vp);

		// With logging off, the section ids are 0 and the names empty.
		if (isLogSection) {
			vp.setLogSectionData(getSubSectionId(), getSubSectionName(),
					getSubSubSectionId(), getSubSubSectionName());
		} else {
			vp.setLogSectionData(0, "", 0, "");
		}
		// The issue id comes from the selected article.
		vp.setCateData(getCateId(), getCateName(), newsList.get(isSelect)
				.getIssueId());
		vp.setVideoInterface(this);
		vp.setUpView(videoList, isAutoPlay);
		// Storing the seek time here makes the onResume that follows onCreate seek to the same
		// place again.
		currentTime = seekToPosition;
		vp.goToPosition(seekToPosition);
	}

	/**
	 * Callback Complete of VideoPlayer
	 * 
	 * @param vidoePosition
	 *            , current time of the video
	 * @param currentVideoListPosition
	 *            , from 0
	 */
	@Override
	public void onFinish(int vidoePosition, int currentVideoListPosition) { // exit
																			// here
		isCloseButtonClick = true;
		// The comScore end event is logged only when the player was not opened from an article.
		if (!getIsArticleCallFromVideo()) {
			vp.logComScoreEnd();
		}

		// Subtracts one for each ad slot before the current index. With adPos [2, 5], playlist
		// index 6 passes both tests (6 > 1 and 6 > 4) and becomes article 4; index 1, the ad
		// itself, passes neither and maps to article 1.
		int posInNewsList = currentVideoListPosition; // vp.getCurrentVideoPosition()->newspos
		if (adPos != null) {
			for (int i = 0; i < adPos.size(); i++) {
				if (currentVideoListPosition > adPos.get(i) - 1) {
					posInNewsList--;
				}
			}
		}
		// Past the last article the result points at the last article, stopped, at time 0.
		if (posInNewsList >= newsList.size()) {
			posInNewsList = newsList.size() - 1;
			isPlaying = false;
			vidoePosition = 0;
		}

		LogUtil.logI("VideoPage", "current Time is finish:" + vidoePosition);
		LogUtil.logI("VideoPage", "currentVideoPosition:" + posInNewsList);
		LogUtil.logI("VideoPage", "isPlaying:" + isPlaying);
		// The launching intent is reused as the result, with the positions written over its
		// extras.
		Intent i = getIntent();
		i.putExtra(EXTRA_NEWS_POS, posInNewsList);
		i.putExtra(EXTRA_VIDEO_POS, vidoePosition);
		i.putExtra(EXTRA_VIDEO_IS_PLAYING, isPlaying);
		LogUtil.logV("VideoPage", "onFinish -  EXTRA_NEWS_POS: "
				+ posInNewsList);
		LogUtil.logV("VideoPage", "onFinish -  EXTRA_VIDEO_POS: "
				+ vidoePosition);
		LogUtil.logV("VideoPage", "onFinish -  EXTRA_VIDEO_IS_PLAYING: "
				+ isPlaying);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Catch when press the phone's back button
	 */
	@Override
	public void onBackPressed() {
		// Stops playback only once the list is set up. super.onBackPressed is not called, so this
		// method itself does not finish the activity.
		if (isInitSuceess) {
			vp.setVideoStop();
		}

		if (!getIsArticleCallFromVideo()) {
			vp.logComScoreEnd();
		}
		LogUtil.logI("VideoPage", "onBackPressed");
	}

	/**
	 * Configures the shared ImageLoader singleton: newest requests first (LIFO), MD5 file names
	 * for the disk cache, one size per image kept in memory, lowered thread priority, and debug
	 * logs.
	 */
	public ImageLoader initImageLoader(Context context, File cacheDir) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		return imageLoader;
	}

	@Override
	protected void onResume() {
		// Seeks to the saved time before playing and then syncs the play button; the first resume
		// after onCreate reuses the starting seek time.
		if (isInitSuceess) {
			LogUtil.logI(getClass().getSimpleName(), "setVideoPlay onResume");
			vp.goToPosition(currentTime);
			vp.setVideoPlay();
			vp.playButtonChangeState();

			vp.logScreenOnAgainComScore();

		}
		LogUtil.logI("video player:", "onResume:" + currentTime);
		super.onResume();

	}

	@Override
	protected void onRestart() {
		LogUtil.logI("video player:", "onRestart");
		// app in the background
		if (!((NextPlusApplication) getApplication())
				.isJustFinishLastActivity()) {
			CheckMinVerTask checkMinVerTask = new CheckMinVerTask(this);
			checkMinVerTask.execute();
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {
		((NextPlusApplication) getApplication())
				.setJustFinishLastActivity(true);
		if (isInitSuceess) {
			// Saves the time so onResume can seek back to it.
			currentTime = vp.getCurrentTime();
			// After a close through onFinish, for a player not opened from an article, the pause
			// is made with false; every other pause uses true.
			if (isCloseButtonClick && !getIsArticleCallFromVideo()) {
				isCloseButtonClick = false;
				vp.setVideoPause(false);
			} else {
				vp.setVideoPause(true);
			}
			LogUtil.logI("video player:", "onPause :+" + currentTime);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		((NextPlusApplication) getApplication())
				.setJustFinishLastActivity(false);
		// app in the background
		LogUtil.logI("video player:", "onStop");
		super.onStop();
	}

	/**
	 * callback when video is playing
	 */
	@Override
	public void videoIsPlaying(boolean isPlaying) {
		// Stored so onFinish can return the playing state.
		this.isPlaying = isPlaying;
	}

	/**
	 * VideoPlayer - share button clicked
	 */
	@Override
	public void onShare(final int currentVideoPosition) {
		// Only Video entries can be shared; ad entries are ignored.
		if (videoList.get(currentVideoPosition) instanceof Video) {
			Video video = (Video) videoList.get(currentVideoPosition);
			onSharePressed(video);
		}
	}

	/**
	 * Shared button has been pressed
	 * 
	 * @param video
	 */

	public void onSharePressed(Video video) {
		// When sharing is possible, shares the video and sends a GA event with the SNS category
		// and action "Video"; otherwise shows a "function not appropriate" toast.
		if (ShareUtils.isShareAvailable(video)) {
			ShareUtils.shareNews(this, video);

			// Analytic tracking SNS Video events
			Map<String, String> event = new HitBuilders.EventBuilder()
					.setCategory(
							getResources().getString(
									R.string.ga_event_category_sns))
					.setAction("Video").build();
			GAHelper.getInstance().send(event);
			LogUtil.logI("ArticleDetailsFragment", "(GA) "
					+ getResources().getString(R.string.ga_event_category_sns)
					+ ": " + "Video");
		} else {
			Toast.makeText(this, R.string.article_details_function_not_appropriate,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setReadToLocadDB(int currentVideoListPosition) {

		// Uses the same ad-slot subtraction as onFinish but without the clamp. An index past the
		// list throws inside the try and is printed, so nothing is stored for that entry.
		int posInNewsList; // vp.getCurrentVideoPosition()->newspos
		posInNewsList = currentVideoListPosition;
		if (adPos != null) {
			for (int i = 0; i < adPos.size(); i++) {
				if (currentVideoListPosition > adPos.get(i) - 1) {
					posInNewsList--;
				}
			}
		}
		// Records the article id and publish date in the local read database.
		ReadSqlite mSqliteHelper = new ReadSqlite(getApplicationContext());
		try {
			mSqliteHelper.insert(newsList.get(posInNewsList).getId(), newsList
					.get(posInNewsList).getPubDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the player was opened from an article; this controls comScore end logging and the
	 * pause argument in onPause.
	 */
	private boolean getIsArticleCallFromVideo() {
		return getIntent().getExtras().getBoolean("isArticleCallVideoKey",
				false);
	}

	/**
	 * -1 when the category id extra is absent; the subsection getters below use the same default.
	 */
	private int getCateId() {
		return getIntent().getExtras().getInt(EXTRA_KEY_CATE_ID, -1);
	}
	
	private String getCateName() {
		return getIntent().getExtras().getString(EXTRA_KEY_CATE_NAME);
	}

	private int getSubSectionId() {
		return getIntent().getExtras().getInt(EXTRA_KEY_SUBSECTION_ID, -1);
	}
	
	private String getSubSectionName() {
		return getIntent().getExtras().getString(EXTRA_KEY_SUBSECTION_NAME);
	}
	
	private int getSubSubSectionId() {
		return getIntent().getExtras().getInt(EXTRA_KEY_SUBSUBSECTION_ID, -1);
	}
	
	private String getSubSubSectionName() {
		return getIntent().getExtras().getString(EXTRA_KEY_SUBSUBSECTION_NAME);
	}
	
	public boolean getIsNotificationClick() {
		return getIntent().getExtras().getBoolean(EXTRA_KEY_IS_NOTIFICATION_CLICK);
	}
	
	private ArrayList<Article> getArticleListFromExtra() {
		return getIntent().getExtras().getParcelableArrayList(
				EXTRA_NEWS_LIST);
	}

	private int getNewsPositionFromExtra() {
		return getIntent().getExtras().getInt(EXTRA_NEWS_POS);
	}

	private int getVideoPositionFromExtra() {
		return getIntent().getExtras().getInt(EXTRA_VIDEO_POS);
	}

	private ArrayList<Integer> getAdPosListFromExtra() {
		return getIntent().getExtras().getIntegerArrayList("advertorialPos");
	}

	private ArrayList<VideoAd> getVideoAdListFromExtra() {
		return getIntent().getExtras().getParcelableArrayList("videoAd");
	}

	private ArrayList<Integer> getInstreamPosFromExtra() {
		return getIntent().getExtras().getIntegerArrayList("inStreamPos");
	}

	private ArrayList<Integer> getInstreamRepeatFromExtra() {
		return getIntent().getExtras().getIntegerArrayList("inStreamRepeat");
	}

	private boolean isPlayAdvertorialFromExtra() {
		return getIntent().getExtras().getBoolean("playAdVertorial", false);
	}

	private String getAdvertorialAdLanding() {
		return getIntent().getExtras().getString("adVertorialLanding");
	}

	private VideoAd getAdvertorialAdTag() {
		return getIntent().getExtras().getParcelable("adVertorialAdTag");
	}

	/**
	 * Returns the supplied advertorial VAST response, or null; with null, buildAdsRequest gives
	 * the SDK only the tag URL.
	 */
	private String getAdvertorialVastXml() {
		String vastXml;
		Bundle extras = getIntent().getExtras();
		if (extras.getString("adVertorialVastXml") != null)
			vastXml = extras.getString("adVertorialVastXml");
		else
			vastXml = null;
		return vastXml;
	}

	private boolean isPrerollDisabledFromExtra() {
		return getIntent().getExtras().getBoolean("prerollDisabled", false);
	}

	@Override
	public void onComplete() {
		// Tells the ads loader that content finished only when content, not an ad, was playing, so
		// it can schedule any ads that follow content. Then the list is moved back to the top.
		if (vp.isContentPlaying()) {
			adsLoader.contentComplete();
		}
		vp.moveVideoListPositionToTop();
		LogUtil.logI("Video page", "onComplete...");

	}

	@Override
	public void onError() {
		Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onAdEvent(AdEvent event) {
		LogUtil.logV("VideoPage", "Event: " + event.getType().toString());
		switch (event.getType()) {

		// LOADED comes after adsManager.init() in onAdsManagerLoaded, so playback starts only
		// after init has run.
		case LOADED:
			// **Starts the ad when it has loaded.
			log("Calling start.");
			adsManager.start();
			break;
		case CLICKED:
			LogUtil.logV("VideoPlayer", "Ad Clicked");
			break;
		case CONTENT_PAUSE_REQUESTED:
			// **Pauses the content video when the ad begins playing.
			if (contentStarted) {
				vp.pauseContent();
			}
			break;
		case CONTENT_RESUME_REQUESTED:
			// **Resumes the content video after the ad has played.
			if (contentStarted) {
				vp.resumeContent();
			}
			break;
		// For a preroll or instream ad, the player's current position is stepped back by one, for
		// example from 3 to 2.
		case STARTED:
			isAdStarted = true;
			isAdPlaying = true;
			if (prerollPlaying || instreamPlaying) {
				vp.setCurrentVideoPosition(vp.getCurrentVideoPosition() - 1);
				LogUtil.logV("VideoPage",
						"getCurrentVideoPosition: " + vp.getCurrentVideoPosition());
			} else if (instreamPlaying) {
				LogUtil.logV("VideoPage", "not preroll");
			} else if (advertorialPlaying) {
				LogUtil.logV("VideoPage", "not preroll");
			}

			break;
		case COMPLETED:
			isAdStarted = false;
			isAdPlaying = false;
			break;
		// After all ads finish, the manager is destroyed; the next request brings a new one
		// through onAdsManagerLoaded.
		case ALL_ADS_COMPLETED:
			isAdStarted = false;
			isAdPlaying = false;
			adsManager.destroy();
			break;
		case PAUSED:
			isAdPlaying = false;
			break;
		case RESUMED:
			isAdPlaying = true;
			break;
		default:
			break;
		}

	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		// The listeners are attached before init so that the LOADED event raised by init reaches
		// onAdEvent.
		log("Ads loaded!");
		// Ads were successfully loaded, so get the AdsManager instance. AdsManager has
		// events for ad playback and errors.
		adsManager = event.getAdsManager();
		// Attach event and error event listeners.
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);
		log("Calling init.");
		// Initialize the ads manager.
		adsManager.init();
	}

	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		// For a failed instream ad, the playlist visibility saved by notifyPlayInstream is
		// restored (0 shows it, 1 hides it), and VideoAdSpec marks the first instream as played
		// and the next ad as skipped.
		if (instreamPlaying) {
			if (vp.getBeforeInStreamPlayListState() == 0) {
				vp.showPlayList();
			} else if (vp.getBeforeInStreamPlayListState() == 1) {
				vp.hidePlayList();
			}
			VideoAdSpec.setFirstInstreamPlayed(true);
			VideoAdSpec.setSkipeNextAD(true);
		}
		// Playback restarts at 0 unless a preroll failed, in which case it restarts at the time
		// passed in on entry and the preroll is marked played.
		int seekToPosition = 0;
		if (prerollPlaying) {
			seekToPosition = getVideoPositionFromExtra();
			VideoAdSpec.setPrerollPlayed(true);
			VideoAdSpec.setSkipeNextAD(true);
		}
		LogUtil.logI("aderror", "init" + VideoAdSpec.isPrerollPlayed());

		// If the current entry is a Video, playback resumes on it; if it is an ad entry, it jumps
		// to the next index, so a failed ad at index 1 moves playback to index 2.
		if (videoList.get(vp.getCurrentVideoPosition()) instanceof Video) {
			vp.indexToVideoList(vp.getCurrentVideoPosition(), false);
			vp.tabletShowPlayList();
		} else {
			vp.indexToVideoList(vp.getCurrentVideoPosition() + 1, false);
			vp.tabletShowPlayList();
		}
		vp.goToPosition(seekToPosition);
		LogUtil.logE("VideoPage",
				"onAdError: " + adErrorEvent.getError().getMessage());
	}

	protected void createAdsLoader() {
		// Call AdsLoader.requestAds(AdsRequest) to request an ad.
		adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
	}

	protected ImaSdkSettings getImaSdkSettings() {
		// Created once, on first use, with its language set; later calls return the same settings.
		if (sdkSettings == null) {
			sdkSettings = sdkFactory.createImaSdkSettings();
			sdkSettings.setLanguage("zh-tw");
		}
		return sdkSettings;
	}

	protected void requestAd(String adUnit, String adVSize) {
		LogUtil.logV("VideoPage", "VideoAdTag: " + adUnit);
		// Create the ads request.
		adsLoader.requestAds(buildAdsRequest(adUnit, adVSize, null));
	}

	protected void requestAd(String adUnit, String adVSize, String xml) {
		LogUtil.logV("VideoPage", "VideoAdTag: " + adUnit);
		// Create the ads request.
		adsLoader.requestAds(buildAdsRequest(adUnit, adVSize, xml));
	}

	protected AdsRequest buildAdsRequest(String adUnit, String adVSize,
			String xml) {
		// Every request gets a new display container that uses vp as the player and vp's UI
		// container for the ad views.
		container = sdkFactory.createAdDisplayContainer();
		container.setPlayer(vp);
		container.setAdContainer(vp.getUiContainer());

		AdsRequest request = sdkFactory.createAdsRequest();

		// Pass the ad tag to the ads request.
		String adTagUrl = "";
		String vSize = "";
		// An empty or null size falls back to "640x360" on tablets, checked through
		// R.bool.is_tablet, and to "480x270" otherwise.
		if (adVSize != null && !adVSize.equals("")) {
			vSize = adVSize;
		} else {
			if (getResources().getBoolean(R.bool.is_tablet)) {
				vSize = "640x360";
			} else {
				vSize = "480x270";
			}
		}

		// The tag URL carries the ad unit and size, and its correlator is the current Unix time in
		// seconds, so requests made in different seconds differ.
		adTagUrl = AdManager.VAST_SERVER + "?env=vp&gdfp_req=1&impl=s&output=xml_vast2&iu="
				+ adUnit
				+ "&sz="
				+ vSize
				+ "&unviewed_position_start=1&url=&ciu_szs&m_ast=vast&correlator="
				+ System.currentTimeMillis() / 1000;
		if (adUnit.contains("PlaylistFixedBanner")) {
			LogUtil.logV("VideoPage", "Requesting PlaylistFixedBanner - adTagUrl: "
					+ adTagUrl);
		} else {
			LogUtil.logV("VideoPage", "Requesting Normal Video Ad - adTagUrl: "
					+ adTagUrl);
		}

		// When a VAST response is supplied, it is set on the request along with the tag URL.
		if (xml != null) {
			request.setAdTagUrl(adTagUrl);
			request.setAdsResponse(xml);
		} else {
			request.setAdTagUrl(adTagUrl);
		}
		request.setAdDisplayContainer(container);
		return request;
	}

	protected void log(String message) {
		LogUtil.logV("VideoAdActivity", "Preroll: " + message);
	}

	@Override
	public void notifyPlayPlaylistAd(VideoAd mVideoAd) {
		// Each notifyPlay method sets its own mode flag and clears the others before requesting
		// the ad, so onAdEvent and onAdError can tell which kind failed or started.
		prerollPlaying = false;
		instreamPlaying = false;
		advertorialPlaying = false;
		playlistPlaying = true;
		normalPlaying = false;

		requestAd(mVideoAd.getAdTag(), mVideoAd.getVsizes());
	}

	@Override
	public void notifyPlayPlaylistAd(VideoAd mVideoAd, String xml) {
		prerollPlaying = false;
		instreamPlaying = false;
		advertorialPlaying = false;
		playlistPlaying = true;
		normalPlaying = false;

		requestAd(mVideoAd.getAdTag(), mVideoAd.getVsizes(), xml);
	}

	@Override
	public void notifyPlayAdvertorial() {
		prerollPlaying = false;
		instreamPlaying = false;
		advertorialPlaying = true;
		playlistPlaying = false;
		normalPlaying = false;

		// The advertorial ad comes from the intent extras, together with its optional VAST
		// response.
		VideoAd mVideoAd = getAdvertorialAdTag();
		requestAd(mVideoAd.getAdTag(), mVideoAd.getVsizes(),
				getAdvertorialVastXml());
	}

	@Override
	public void notifyPlayPreroll() {
		// Writes a debug line to a file through Util before the request.
		Util.writeToSDFile("start load preproll", true);
		prerollPlaying = true;
		instreamPlaying = false;
		advertorialPlaying = false;
		playlistPlaying = false;
		normalPlaying = false;

		// With no preroll tags, the request is still made, with an empty ad unit and the default
		// size.
		String adUnit = "";
		String vSize = "";
		if (prerollAdTags != null && prerollAdTags.size() > 0) {
			adUnit = prerollAdTags.get(0).getAdUnit();
			vSize = prerollAdTags.get(0).getVsizes();
			LogUtil.logV("VideoPage", "notifyPlayPreroll() - prerollAdTags: "
					+ adUnit);
			LogUtil.logI("VideoPage", "notifyPlayPreroll() - vSize: " + vSize);
		}
		requestAd(adUnit, vSize);
	}

	@Override
	public void notifyPlayInstream() {
		LogUtil.logI("Video Page", "notifyPlayInstream");
		prerollPlaying = false;
		instreamPlaying = true;
		advertorialPlaying = false;
		playlistPlaying = false;
		normalPlaying = false;
		String adUnit = "";
		String vSize = "";

		LogUtil.logI("Video Page", "notifyPlayInstream instreamAdTags:"
				+ instreamAdTags);
		if (instreamAdTags != null && instreamAdTags.size() > 0) {
			adUnit = instreamAdTags.get(0).getAdUnit();
			vSize = instreamAdTags.get(0).getVsizes();
			LogUtil.logV("VideoPage", "notifyPlayInstream() - instreamAdTags: "
					+ adUnit);
			LogUtil.logV("VideoPage", "notifyPlayInstream() - vSize: " + vSize);
		}

		LogUtil.logI(getClass().getSimpleName(), "isShowPlayList" + vp.isShowPlayList);
		// 0 = play list was shown, 1 = play list was hidden
		if (vp.isShowPlayList) {
			vp.setBeforeInStreamPlayListState(0);
		}else {
			vp.setBeforeInStreamPlayListState(1);
		}
		vp.hidePlayList();
		LogUtil.logI("Video Page", "notifyPlayInstream adUnit:" + adUnit);
		requestAd(adUnit, vSize);
	}

	@Override
	public void downloadDetailsFinished(PlayResult playResult, int resultCode,
			int catId) {

		// On HTTP 200, copies each downloaded Play into an Article and builds the player with
		// article 0 at time 0, without section logging; any other code closes the activity.
		if (resultCode == HttpURLConnection.HTTP_OK) {
			ArrayList<Play> playList = playResult.getPlayList();

			ArrayList<Article> articleList = new ArrayList<Article>();

			for (int i = 0; i < playList.size(); i++) {
				Article article = new Article();
				article.setId(playList.get(i).getId());
				article.setShareUrl(playList.get(i).getShareUrl());

				article.setTitle(playList.get(i).getTitle());
				article.setVideoImageUrl(playList.get(i).getVideoImageUrl());
				article.setVideoUrl(playList.get(i).getVideoUrl());
				article.setActionUrl(playList.get(i).getActionUrl());
				article.setVideoTitle(playList.get(i).getVideoTitle());
				article.setIssueId(playList.get(i).getIssueId());
				article.setAvId(playList.get(i).getAvId());

				article.setPixelCategory(playList.get(i).getPixelCategory());
				article.setPixelChannel(playList.get(i).getPixelChannel());
				article.setPixelContentType(playList.get(i)
						.getPixelContentType());
				article.setPixelNewsType(playList.get(i).getPixelNewsType());
				article.setPixelSection(playList.get(i).getPixelSection());
				article.setPixelSubSection(playList.get(i).getPixelSubSection());
				article.setPixelSubSubSection(playList.get(i)
						.getPixelSubSubSection());

				articleList.add(article);
			}

			// Set before setUpVideo, so the lifecycle methods start using vp once the list exists.
			isInitSuceess = true;
			newsList = articleList;
			setUpVideo(0, 0, false); // false = no section data logging

		} else {
			finish();
		}

	}

	@Override
	public void notifyPlayNormal() {
		// Only switches the mode flags and logs; no ad is requested.
		prerollPlaying = false;
		instreamPlaying = false;
		advertorialPlaying = false;
		normalPlaying = true;
		if (adsManager != null) {
			LogUtil.logV("VideoPage", "notifyPlayNormal");
		} else {
			LogUtil.logV("VideoPage", "notifyPlayNormal - adsManager is null");
		}
	}

	@Override
	public void videoFall() {
		LogUtil.logI("VideoPage", "video fall");
	}
}
