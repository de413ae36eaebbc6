/*
 * Runs the app's main screen: onCreate adds one MainFragment tagged "mainFragment", and the
 * activity routes action URLs from push notifications, new intents and in-app links either to
 * pages inside that fragment or to separate activities. At first launch the page fragments do not
 * exist yet. For page routes, notificationUrlLanding therefore only records the route in the
 * fields action, tag, id, articleId and articleUrl. Each On...FragmentCreatedListener callback
 * later reads those fields and switches the page. actionUrlLanding acts at once on fragments that
 * are already registered. onCreate also prepares the play-all ad tag lists that the "player" route
 * hands to VideoPage.
 */
package com.zalnodex.nextplus.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdManagerListener;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.celebrities.CelebritiesFragment;
import com.zalnodex.nextplus.celebritylist.CelebrityGroupActivity;
import com.zalnodex.nextplus.clipboard.ClipboardActivity;
import com.zalnodex.nextplus.column.ColumnFragment;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.extsite.ExtSiteActivity;
import com.zalnodex.nextplus.focuslist.FocusActivity;
import com.zalnodex.nextplus.gcm.DownloadCategoryListener;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdArticle;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.home.HomeFragment;
import com.zalnodex.nextplus.myfollow.MyFollowActivity;
import com.zalnodex.nextplus.news.NewsFragment;
import com.zalnodex.nextplus.notification.NotificationActivity;
import com.zalnodex.nextplus.play.PlayFragment;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.reporter.ReporterActivity;
import com.zalnodex.nextplus.setting.SettingActivity;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.topic.TopicFragment;
import com.zalnodex.nextplus.topiclist.TopicListActivity;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.CategoriyUtil;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.videoPlayer.VideoPage;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements
		PlayFragment.OnPlayFragmentCreatedListener,
		HomeFragment.OnHomeFragmentCreatedListener,
		NewsFragment.OnNewsFragmentCreatedListener,
		TopicFragment.OnTopicFragmentCreatedListener,
		ColumnFragment.OnColumnFragmentCreatedListener,
		CelebritiesFragment.OnCelebritiesFragmentCreatedListener,
		DownloadCategoryListener {

	public static final String TAG = "MainActivity";
	
	/**
	 * Intent extra key for the action URL that onCreate and onNewIntent route.
	 */
	public static final String MAINACTIVITY_KEY = "mainactivity_key";

	/** for video fragment switch select category */
	private String tag = "";
	/**
	 * Numeric fourth path segment of a pending launch URL, for example 12 from
	 * "/news/category/12". -1 means none, and the topic and column callbacks start their list
	 * activity on the id alone only when it is not -1.
	 */
	private int id = -1;
	/**
	 * Sixth path segment of a topics or columns URL with six or seven parts. For example,
	 * "/topics/list/3/article/45" gives id 3 and articleId 45. Otherwise it stays -1.
	 */
	private int articleId = -1;
	/**
	 * Holds "/article" plus the text after the first "/article" in the launch URL, up to any
	 * second occurrence. The empty string means no article is waiting to open.
	 */
	private String articleUrl = ""; // article actionUrl
	/**
	 * Route segment of a pending launch URL, such as "news" or "topics", which the
	 * fragment-created callbacks compare against. The empty string means nothing is pending, and
	 * several callbacks reset it to that after acting.
	 */
	private String action = ""; // action url split in to action, tag, id, articleId
	/**
	 * Set only when hasActionBar() is true, which is why refreshActionBarStyle checks it for null.
	 */
	private ActionBar actionBar;
	/**
	 * Boolean extra read by isNotificationClick(). It is also forwarded to article and video
	 * screens and to SplashScreenActivity when the app is restarted through it.
	 */
	public static final String IS_NOTIFICATION_CLICK = "is_notification_click";
	/**
	 * Saved into every instance state bundle, so onCreate can tell a recreation from a first
	 * launch and avoid routing the launch URL a second time.
	 */
	public static final String LOCALE_ISROTATE_KEY = "locale_isrotate_key";
	
	/**
	 * Extra holding the notification title, which becomes the analytics event label for pushed
	 * articles.
	 */
	public static final String IS_NOTIFICATION_TITLE = "is_notification_title";
	/**
	 * Bundle key under which an action URL is handed to SplashScreenActivity when routing needs a
	 * restart of the app.
	 */
	public static final String ACTION_URL = "splashscreen_key";
	
	/**
	 * One VideoAd per playlist ad tag, built in onCreate with type 2 and not selected. It is sent
	 * to VideoPage under "videoAd".
	 */
	private ArrayList<VideoAd> playlistVideoAds = new ArrayList<VideoAd>();
	/**
	 * Tags found under "playlist" then "PlaylistFixedBanner" for the video category. onCreate
	 * replaces a null result with an empty list before using it.
	 */
	private ArrayList<AdTag> playlistAdTags = new ArrayList<AdTag>();
	/**
	 * First position of each playlist tag, stored in the same order as playlistVideoAds so index i
	 * of both lists refers to the same ad. It is sent as "advertorialPos".
	 */
	private ArrayList<Integer> playlistAdPos = new ArrayList<Integer>();
	/**
	 * Id of the first category whose action URL starts with "/videos". It stays -1 when no
	 * category matches, and that -1 is then passed on to the ad lookups.
	 */
	private int playCatId = -1;
	/**
	 * Pre-roll tags from the "list" ad map, stored as returned, so the value is null when that map
	 * has no "Pre-Roll" entry.
	 */
	private ArrayList<AdTag> playAllPrerollAdTags = new ArrayList<AdTag>();
	/**
	 * In-stream tags from the "list" ad map, null when that map has no "In-Stream" entry.
	 */
	private ArrayList<AdTag> playAllInstreamAdTags = new ArrayList<AdTag>();

	/**
	 * Created in onCreate with a listener whose two callbacks have empty bodies.
	 */
	private AdManager adManager;

	/**
	 * Sets up the screen in this order: read-progress sync, main fragment, action bar, launch URL
	 * routing, then the play-all ad lists. The ad lists must exist before the "player" route in
	 * actionUrlLanding forwards them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On first run no stored value exists, so the read returns the -1 default; 100 is then
		// stored. commit() writes synchronously, so the value is on disk before
		// CheckReadArticleProgress receives it.
		SharedPreferences sPf = getSharedPreferences("timeStampKey", MODE_PRIVATE);
		int timeStamp = sPf.getInt("timeStamp", -1);
		if(timeStamp == -1){
			timeStamp = 100;
			sPf.edit().putInt("timeStamp", timeStamp).commit();
		}
		CheckReadArticleProgress readProgress = new CheckReadArticleProgress(this);
		readProgress.getServerListToLocal(timeStamp,false);

		boolean isRotateCreate = false;
		// On a first creation the fragment is added under the tag that getMainFragment looks up.
		// On recreation the fragment manager restores the existing one, so adding another would
		// leave two copies.
		if (savedInstanceState == null) {
			LogUtil.logV(TAG, "Create new mainFragment()");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainFragment(), "mainFragment")
					.commit();
		} else {
			LogUtil.logV(TAG, "Use existing mainFragment()");
			// onSaveInstanceState always writes true under this key, so any creation from saved
			// state counts as a rotation here.
			isRotateCreate = savedInstanceState.getBoolean(LOCALE_ISROTATE_KEY,
					false);
		}

		if (hasActionBar()) {
			actionBar = getSupportActionBar();
		}

		String notificationUrl = getIntent().getStringExtra(MAINACTIVITY_KEY);
		String notificationTitle = getIntent().getStringExtra(
				IS_NOTIFICATION_TITLE);
		// The launch URL is routed only on a real first creation, so recreating the activity with
		// the same intent does not open the same target again.
		if (notificationUrl != null && !isRotateCreate) {
			notificationUrlLanding(notificationUrl, isNotificationClick(), notificationTitle);
		}
		
		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
		String playAllUrl = StartupData.getStartupDataObject().getPlayAllActionUrl();
		// The play-all URL is split on "/" and index 3 is parsed as the sub-category id for all
		// three ad lookups. For example, "/player/category/7" gives ["", "player", "category",
		// "7"] and so 7. Fewer than four parts, or a non-numeric fourth part, makes onCreate
		// throw.
		String[] playAllAction = playAllUrl.split("/");
		/* Create the playlist ad unit */
		for (int x=0; x<categoriesList.size(); x++){
			// Only the first matching category is used; the break skips any later "/videos"
			// categories.
			if (categoriesList.get(x).getActionUrl().startsWith("/videos")) {
				playCatId = categoriesList.get(x).getId();
				break;
			}
		}
		playlistAdTags = getPlaylistAdTags(playCatId, Integer.parseInt(playAllAction[3]), -1);
		// getPlaylistAdTags returns null when the "playlist" map exists but lacks
		// "PlaylistFixedBanner". The empty list keeps the loop below and the VideoPage extras free
		// of null.
		if (playlistAdTags == null) {
			playlistAdTags = new ArrayList<AdTag>();
		}
		playlistVideoAds.clear();
		// Each tag produces one VideoAd carrying its ad unit, waterfall size and vsizes. The tag's
		// first position goes to playlistAdPos at the same index, so each tag needs at least one
		// position.
		for (int y =0; y<playlistAdTags.size(); y++){
			playlistAdPos.add(playlistAdTags.get(y).getPositions()[0]);
			VideoAd playlistVideoAd = new VideoAd();
			playlistVideoAd.setType(2);
			playlistVideoAd.setAdTag(playlistAdTags.get(y).getAdUnit());
			playlistVideoAd.setSize(playlistAdTags.get(y).getWaterFallSize());
			playlistVideoAd.setVsizes(playlistAdTags.get(y).getVsizes());
			playlistVideoAd.setIsSelected(false);
			playlistVideoAds.add(playlistVideoAd);
		}
		
		adManager = new AdManager(this, new AdManagerListener() {
			@Override
			public void onPlaylistAdLoadComplete(ArrayList<VideoAd> playlistAds) {}
			
			@Override
			public void onAdvertorialLoadComplete(ArrayList<VideoAd> advertorialAds) {}
		});
		
		// Unlike playlistAdTags, these two results are stored without a null check.
		playAllPrerollAdTags = getPlayAllPrerollAdTags(playCatId, Integer.parseInt(playAllAction[3]), -1);
		playAllInstreamAdTags = getPlayAllInstreamAdTags(playCatId, Integer.parseInt(playAllAction[3]), -1);
		LogUtil.logI(TAG, "url: " + notificationUrl);
		
		LogUtil.logI(this.getClass().getSimpleName(), "notice ClickonCreate");
	}

	/**
	 * Back never finishes at once; it shows a confirmation dialog instead. The title's "_appname_"
	 * placeholder is replaced by the app name from the account module's resources.
	 */
	@Override
	public void onBackPressed() {
		LogUtil.logI(this.getClass().getSimpleName(), "onBackPressed Called");
		AlertDialog.Builder backPopupBuilder = new AlertDialog.Builder(this);
		backPopupBuilder.setTitle(getString(R.string.back_title).replace(
				"_appname_", getString(com.lorbebex.account.R.string.app_name)));
		backPopupBuilder.setNegativeButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button, labelled OK, clears the static startup and category
						// data and resets the splash and video ad counters before finishing.
						StartupData.clear(); // clean start up data
						CategoriesData.clear(); // clear categories data
						SplashAdArticle.resetScreenChangeCounter();
						SplashAdList.resetScreenChangeCounter();
						VideoAdSpec.resetVideoADLogic();
						finish();
					}
				});

		// The positive button, labelled cancel, has no listener, so it only dismisses the dialog.
		backPopupBuilder.setPositiveButton(R.string.back_cancel, null);

		AlertDialog backPopup = backPopupBuilder.create();
		backPopup.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.logI(TAG, "onNewIntent");
		// setIntent makes every later getIntent() call see this intent. That includes
		// isNotificationClick() and the "from" lookup in the topic route. Routing is immediate
		// here because MainFragment already exists.
		setIntent(intent);
		String urlPath = getIntent().getStringExtra(MAINACTIVITY_KEY);
		String notificationTitle = getIntent().getStringExtra(
				IS_NOTIFICATION_TITLE);
		String from = getIntent().getStringExtra("from");
		LogUtil.logI(TAG, "onNewIntent from: " + from + " urlpath: " + urlPath
				+ " notificationTitle: " + notificationTitle);
		if (urlPath != null) {
			actionUrlLanding(urlPath, isNotificationClick(), notificationTitle);
		}

		// An intent carrying a data URI is only logged and sent to the home page; the URI itself
		// is not parsed.
		if (getIntent().getData() != null) {
			LogUtil.logI(TAG, "url schema path: " + getIntent().getDataString());
			actionUrlLanding("/home", false, " ");
		}
	}

	/**
	 * findFragmentByTag returns null until the fragment added in onCreate has actually been
	 * attached, and most callers use the result without a null check.
	 */
	public MainFragment getMainFragment() {
		return (MainFragment) getSupportFragmentManager().findFragmentByTag(
				"mainFragment");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (hasActionBar()) {
			try {
				// Runs after the activity's own restore so the drawer toggle matches the drawer's
				// current state.
				getDrawerToggle().syncState();
			} catch (Exception e) {
				// ignored: the drawer toggle may not be available here
			}
		}
	}

	/**
	 * Switches to home only when the pending action equals "home", ignoring case.
	 * notificationUrlLanding also records segments that merely start with "home", and those do
	 * nothing here. action is not cleared in this callback.
	 */
	@Override
	public void OnHomeFragmentCreatedListener() {
		if (action.equalsIgnoreCase("home")) {
			getMainFragment().switchPage("/home", -1);
		}

	}

	/**
	 * When a videos action is pending, this switches to the videos page and applies the category.
	 * A subsection id goes to submenuClick and any other id to subSubMenuCatIdSelection. It then
	 * opens the pending article and clears action; without an article, action stays set.
	 */
	@Override
	public void OnPlayFragmentCreatedListener() {
		if (action.equalsIgnoreCase("videos")) {
			getMainFragment().switchPage("/videos", -1);
			try {
				// A missing fragment or any other failure lands in the catch below, so the
				// fragment's creation is not interrupted.
				PlayFragment playFragment = (PlayFragment) getMainFragment()
						.getViewPagerAdapter().getRegisteredFragment("/videos");
				if (tag.equalsIgnoreCase("category")) {

					if (CategoriyUtil.checkIdIsSubSection(id, "/videos")) {
						playFragment.submenuClick(id);
					} else {
						playFragment.subSubMenuCatIdSelection(id);
					}

					if (articleUrl != "") {
						LogUtil.logI(TAG, "articleUrl OnPlayFragmentCreatedListener:" + articleUrl);
						playFragment.goToArticle(articleUrl,
								StartupData.getStartupDataObject().isPushAd(),
								isNotificationClick());
						// clean up urlpath
						action = "";
					}
				} else if (tag.equalsIgnoreCase("subsection")) {
					// A "subsection" tag always selects by category id through
					// subSubMenuCatIdSelection, with no subsection check.
					playFragment.subSubMenuCatIdSelection(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as the videos callback, but a null NewsFragment is checked for and simply skipped.
	 */
	@Override
	public void OnNewsFragmentCreatedListener() {
		if (action.equalsIgnoreCase("news")) {
			getMainFragment().switchPage("/news", -1);
			try {
				NewsFragment newsFragment = (NewsFragment) getMainFragment()
						.getViewPagerAdapter().getRegisteredFragment("/news");
				if (newsFragment != null) {
					if (tag.equalsIgnoreCase("category")) {

						if (CategoriyUtil.checkIdIsSubSection(id, "/news")) {
							newsFragment.submenuClick(id);
						} else {
							newsFragment.subSubMenuCatIdSelection(id);
						}

						if (articleUrl != "") {
							LogUtil.logI(TAG, "articleUrl OnNewsFragmentCreatedListener:" + articleUrl);
							newsFragment
									.goToArticle(articleUrl,
											StartupData.getStartupDataObject()
													.isPushAd(),
											isNotificationClick());
							// clean up urlpath
							action = "";
						}
					} else if (tag.equalsIgnoreCase("subsection")) {
						newsFragment.subSubMenuCatIdSelection(id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void OnCelebritiesFragmentCreatedListener() {
		// A launch URL naming a celebrity ("celebrities?celebrities_id=5&celebrities_cat=2") opens
		// it through actionUrlLanding, which passes the id and category as strings.
		if (action.toLowerCase().startsWith("celebrities")) 
		{
			getMainFragment().switchPage("/celebrities", -1);
			if (action.contains("celebrities_id")) 
			{
				actionUrlLanding("/" + action, isNotificationClick(), "");
				action = "";
			}
		}

	}

	/**
	 * Switches to topics and opens TopicListActivity for the pending id. It passes the article URL
	 * if there is one, otherwise the article id if set, otherwise only the id. With no article and
	 * id -1, no activity starts. action is cleared in every case.
	 */
	@Override
	public void OnTopicFragmentCreatedListener() {
		if (action.equalsIgnoreCase("topics")) {
			getMainFragment().switchPage("/topics", -1);
			if (articleUrl != "") {
				Intent topicItonExtra = new Intent(getApplicationContext(),
						TopicListActivity.class);
				topicItonExtra.putExtra("topic_id_key", id);
				topicItonExtra.putExtra(
						"article_url_key", articleUrl);
				startActivity(topicItonExtra);
			} else if (articleId != -1) {
				Intent topicItonExtra = new Intent(getApplicationContext(),
						TopicListActivity.class);
				topicItonExtra.putExtra("topic_id_key", id);
				topicItonExtra.putExtra(
						"article_id_key", articleId);
				startActivity(topicItonExtra);
			} else if (id != -1) {
				Intent topicItonExtra = new Intent(getApplicationContext(),
						TopicListActivity.class);
				topicItonExtra.putExtra("topic_id_key", id);
				startActivity(topicItonExtra);
			}
			action = "";
		}

	}

	/**
	 * Mirrors the topics callback with ColumnListActivity, in the same priority order: article
	 * URL, then article id, then the id alone. action is cleared in every case.
	 */
	@Override
	public void OnColumnFragmentCreatedListener() {
		if (action.equalsIgnoreCase("columns")) {
			getMainFragment().switchPage("/columns", -1);

			if (articleUrl != "") {
				Intent columnIntenExtra = new Intent(getApplicationContext(),
						ColumnListActivity.class);
				columnIntenExtra
						.putExtra("column_id_key", id);
				columnIntenExtra.putExtra("article_url_key",
						articleUrl);
				startActivity(columnIntenExtra);
			} else if (articleId != -1) {
				Intent columnIntenExtra = new Intent(getApplicationContext(),
						ColumnListActivity.class);
				columnIntenExtra
						.putExtra("column_id_key", id);
				columnIntenExtra.putExtra("article_id_key",
						articleId);
				startActivity(columnIntenExtra);
			} else if (id != -1) {
				Intent columnIntenExtra = new Intent(getApplicationContext(),
						ColumnListActivity.class);
				columnIntenExtra
						.putExtra("column_id_key", id);
				startActivity(columnIntenExtra);
			}
			action = "";
		}
	}

	/**
	 * come from notification push
	 * 
	 * @param urlPath
	 */
	private void notificationUrlLanding(String urlPath,
			boolean isNotificationClick, String notificationTitle) {

		// Runs from onCreate, before the page fragments exist. Page routes (home, videos, news,
		// topics, columns, celebrities) are therefore only recorded in fields for the
		// fragment-created callbacks. Every other route starts its activity right away.
		LogUtil.logI(TAG, "notificationUrlLanding: " + urlPath);
		// A null or empty path is logged and the drawer is closed; nothing opens.
		if (TextUtils.isEmpty(urlPath)) {
			LogUtil.logE(TAG, "urlPath cannot be null or empty string");
			closeNavigationDrawer();
		} else if (urlPath.startsWith("external://http")) {
			// The prefix is stripped and the rest URL-decoded before an outside app is asked to
			// view it. UTF-8 is always supported, so the catch does not run in practice.
			urlPath = urlPath.replace("external://", "");
			try {
				urlPath = URLDecoder.decode(urlPath, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
			startActivity(i);
		} else if (Util.isHtmlUrl(urlPath)) {

			Categories categories = CategoriesData.getCategoriesDataObject()
					.getCategoryByActionUrl(urlPath);
			String titleName = "";
			if (categories == null) {
				titleName = "";
			} else {
				titleName = categories.getMenuName();
			}
			Intent extLibPageItont = new Intent(getApplicationContext(),
					ExtSiteActivity.class);
			extLibPageItont.putExtra(
					"url_path_key", urlPath);
			extLibPageItont.putExtra("title_name_key",
					titleName);
			startActivity(extLibPageItont);
		} else {

			// The leading slash makes index 0 empty and index 1 the route. For example,
			// "/news/category/12/article/99" gives six parts: route "news", tag "category", id 12,
			// and articleUrl "/article/99".
			String[] ultSplits = urlPath.split("/");
			// A path without a slash, such as "news", splits into one part and is rejected. A
			// non-numeric id segment in the branches below throws NumberFormatException out of
			// this method.
			if (ultSplits.length < 2) {
				LogUtil.logE(TAG, "urlPath must have key and value");
				closeNavigationDrawer();
				return;
			}

			if (ultSplits[1].startsWith("home")) {
				action = ultSplits[1];
			} else if (ultSplits[1].equalsIgnoreCase("videos")) {
				action = ultSplits[1];
				// tag is reset first so a short URL cannot leave an older tag in place. Six or
				// more parts also record an article URL; four or five record only tag and id.
				tag = "";
				if (ultSplits.length > 5) {
					tag = ultSplits[2];
					id = Integer.parseInt(ultSplits[3]);
					String[] artiicleUrl = urlPath.split("/article");
					articleUrl = "/article" + artiicleUrl[1];
					
				} else if (ultSplits.length > 3) {
					tag = ultSplits[2];
					id = Integer.parseInt(ultSplits[3]);
				}

			} else if (ultSplits[1].equalsIgnoreCase("news")) {
				action = ultSplits[1];
				// Same rules as videos: more than five parts add the article URL to tag and id.
				tag = "";
				if (ultSplits.length > 5) {
					tag = ultSplits[2];
					id = Integer.parseInt(ultSplits[3]);
					String[] artiicleUrl = urlPath.split("/article");
					articleUrl = "/article" + artiicleUrl[1];
					LogUtil.logI(TAG, "articleUrl:" + articleUrl);
				} else if (ultSplits.length > 3) {
					tag = ultSplits[2];
					id = Integer.parseInt(ultSplits[3]);
				}

			} else if (ultSplits[1].equalsIgnoreCase("topics")) {
				action = ultSplits[1];
				// More than seven parts record the id and an article URL, six or seven record the
				// id and an article id (part 5), and four or five record only the id.
				if (ultSplits.length > 7) {
					id = Integer.parseInt(ultSplits[3]);
					String[] artiicleUrl = urlPath.split("/article");
					articleUrl = "/article" + artiicleUrl[1];
				} else if (ultSplits.length > 5) {
					id = Integer.parseInt(ultSplits[3]);
					articleId = Integer.parseInt(ultSplits[5]);
				} else if (ultSplits.length > 3) {
					id = Integer.parseInt(ultSplits[3]);
				}
			} else if (ultSplits[1].equalsIgnoreCase("topic")) {				
				// The singular route opens the topic at once, for example "/topic/8" opens topic
				// 8. Without a third part nothing starts.
				if (ultSplits.length > 2) {
					Intent topicItonExtra = new Intent(getApplicationContext(),
							TopicListActivity.class);
					topicItonExtra.putExtra("topic_id_key",
							Integer.parseInt(ultSplits[2]));
					startActivity(topicItonExtra);
				}
			} else if (ultSplits[1].equalsIgnoreCase("columns")) {
				action = ultSplits[1];
				if (ultSplits.length > 7) {
					id = Integer.parseInt(ultSplits[3]);
					String[] artiicleUrl = urlPath.split("/article");
					articleUrl = "/article" + artiicleUrl[1];
				} else if (ultSplits.length > 5) {
					id = Integer.parseInt(ultSplits[3]);
					articleId = Integer.parseInt(ultSplits[5]);
				} else if (ultSplits.length > 3) {
					id = Integer.parseInt(ultSplits[3]);
				}
			} else if (ultSplits[1].startsWith("celebrities")) {
				action = ultSplits[1];
			} else if (ultSplits[1].equalsIgnoreCase("focus")) {
				Intent focusItonExtra = new Intent(getApplicationContext(),
						FocusActivity.class);
				// FocusActivity starts in a new task; with more than five parts it also receives
				// the article URL.
				focusItonExtra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				if (ultSplits.length > 5) {
					String[] artiicleUrl = urlPath.split("/article");
					focusItonExtra.putExtra(
							"article_url_key",
							"/article" + artiicleUrl[1]);
				}
				startActivity(focusItonExtra);
			} else if (ultSplits[1].equalsIgnoreCase("article")) {
				// A notification click sends a Google Analytics event labelled with the
				// notification title.
				if (isNotificationClick) {
					Map<String, String> eventArguments = new HitBuilders.EventBuilder()
							.setCategory(
									getResources().getString(
											R.string.ga_event_category_operation))
							.setAction("Push Article Click")
							.setLabel(notificationTitle)
							.build();

					GAHelper.getInstance().send(eventArguments);
					LogUtil.logI(
							TAG ,
							"(GA) "
									+ getResources()
											.getString(
													R.string.ga_event_category_operation)
									+ ": " + "Push Article Click");
				}

				// The article is passed as a one-item list holding a placeholder Article marked
				// empty with only the action URL, opened at position 0. The first title is the
				// "latest" string for a push and the "notice" string otherwise.
				Article article = new Article();
				article.setEmptyArticle(true);
				article.setActionUrl(urlPath);
				ArrayList<Article> newslist = new ArrayList<Article>();
				newslist.add(article);
				Intent newsIntent = new Intent(this , ArticleDetailsGroupActivity.class);
				if (isNotificationClick) {
					newsIntent.putExtra(IS_NOTIFICATION_CLICK, true);
					newsIntent.putExtra("first_title", getString(R.string.latest));
				}else{
					newsIntent.putExtra("first_title", getString(R.string.notice));
				}
				newsIntent.putExtra("second_title", "");
				newsIntent.putExtra("article_list", newslist);
				newsIntent.putExtra("position", 0);
				newsIntent.putExtra("cat_name", "主頁");
				startActivity(newsIntent);
				
			} else if (ultSplits[1].equalsIgnoreCase("player")) {
				if (isNotificationClick) {
					LogUtil.logI(TAG,
							"(GA) Push Video Click: " + notificationTitle);
				}

				// Only "/player/category/<id>" with at least four parts opens VideoPage; 0 is the
				// default passed to Util.stringConvertToInteger for the id. No ad extras are added
				// on this path, unlike the player route in actionUrlLanding.
				if (ultSplits.length > 3) {
					if (ultSplits[2].equalsIgnoreCase("category")) {						
						int catId = 0;
						catId = Util.stringConvertToInteger(
								urlPath.split("/")[3], 0);
						Article article = new Article();
						article.setEmptyArticle(true);
						article.setActionUrl(urlPath);
						ArrayList<Article> newslist = new ArrayList<Article>();
						newslist.add(article);
						Intent videoPageIntent = new Intent(
								getApplicationContext(), VideoPage.class);
						if (isNotificationClick) {
							videoPageIntent.putExtra(IS_NOTIFICATION_CLICK, true);
						}
						videoPageIntent.putExtra("news_list", newslist);
						videoPageIntent.putExtra("cat_id", catId);
						videoPageIntent
								.putExtra("cat_name", "PlayAll");
						startActivity(videoPageIntent);
					}
				}
			} else if (ultSplits[1].equalsIgnoreCase("myfollows")) {
				// More than five segments pass an article URL. Otherwise "mycolumns" selects 1 and
				// "mytopics" selects 0, and any other value starts MyFollowActivity with no
				// selection extra.
				Intent followIntent = new Intent(getApplicationContext(),
						MyFollowActivity.class);
				if (ultSplits.length > 5) {
					String[] artiicleUrl = urlPath.split("/article");
					followIntent.putExtra(
							"article_url_key", "/article"
									+ artiicleUrl[1]);
				} else if (ultSplits.length > 2) {
					if (ultSplits[2].equalsIgnoreCase("mycolumns")) {
						followIntent.putExtra(
								"myfollowactivity_key",
								1);
					} else if (ultSplits[2].equalsIgnoreCase("mytopics")) {
						followIntent.putExtra(
								"myfollowactivity_key",
								0);
					}
				}
				startActivity(followIntent);

			} else if (ultSplits[1].equalsIgnoreCase("notifications")) {
				Intent intent = new Intent(getApplicationContext(),
						NotificationActivity.class);
				startActivity(intent);
			} else if (ultSplits[1].equalsIgnoreCase("settings")) {
				Intent settingIntent = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(settingIntent);
			} else if (ultSplits[1].equalsIgnoreCase("report")) {
				Intent intent = new Intent(getApplicationContext(),
						ReporterActivity.class);
				startActivity(intent);
			} else if (ultSplits[1].equalsIgnoreCase("clips")) {
				Intent intent = new Intent(getApplicationContext(),
						ClipboardActivity.class);
				startActivity(intent);
			}

			// Every route in this branch ends here, including the ones that only record fields.
			// The external and HTML branches above do not close the drawer.
			closeNavigationDrawer();
		}

	}

	/**
	 * handle action url landing without an extra bundle.
	 */
	@Override
	public void actionUrlLanding(String urlPath, boolean isNotificationClick,
			String notificationTitle) {
		// Delegates with no bundle; the celebrity route creates one when needed.
		actionUrlLanding(urlPath, null, isNotificationClick,notificationTitle);
	}

	/**
	 * Routes at once, assuming MainFragment and its pages exist. Page routes look up the
	 * registered fragment, apply the category, and call switchPage; other routes start their
	 * activity. home, videos, news and celebrities match with startsWith, and the rest with
	 * equalsIgnoreCase.
	 */
	public void actionUrlLanding(String urlPath, Bundle bundle,
			boolean isNotificationClick, String notificationTitle) {
		LogUtil.logI(TAG, "actionUrlLanding: " + urlPath);

		if (TextUtils.isEmpty(urlPath)) {
			LogUtil.logE(TAG, "urlPath cannot be null or empty string");
			closeNavigationDrawer();
		} else if (urlPath.startsWith("external://http")) {
			urlPath = urlPath.replace("external://", "");
			try {
				urlPath = URLDecoder.decode(urlPath, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
			startActivity(i);
		} else if (Util.isHtmlUrl(urlPath)) {
			Categories categories = CategoriesData.getCategoriesDataObject()
					.getCategoryByActionUrl(urlPath);
			String titleName = "";
			if (categories == null) {
				titleName = "";
			} else {
				titleName = categories.getMenuName();
			}
			Intent extLibPageItont = new Intent(getApplicationContext(),
					ExtSiteActivity.class);
			extLibPageItont.putExtra(
					"url_path_key", urlPath);
			extLibPageItont.putExtra("title_name_key",
					titleName);
			startActivity(extLibPageItont);
		} else {
			String[] ultSplits = urlPath.split("/");

			if (ultSplits.length < 2) {
				LogUtil.logE(TAG, "urlPath must have key and value");
				closeNavigationDrawer();
				return;
			}

			if (ultSplits[1].startsWith("home")) {
				LogUtil.logD(TAG, "switchPage: home");
				getMainFragment().switchPage("/home", -1);
			} else if (ultSplits[1].startsWith("videos")) {
				LogUtil.logD(TAG, "switchPage: videos");
				try {
					// Category selection runs before the switchPage call below. If the lookup or a
					// parse fails, only an error is logged and the page still switches.
					PlayFragment playFragment = (PlayFragment) getMainFragment()
							.getViewPagerAdapter()
							.getRegisteredFragment("/videos");
					// With more than five parts and the "category" tag, the category is selected
					// and then the article opened. For example, "/videos/category/4/article/7"
					// selects 4 and opens "/article/7", using the push-ad flag from StartupData. A
					// "subsection" URL of that length does nothing.
					if (ultSplits.length > 5) {
						if (ultSplits[2].equalsIgnoreCase("category")) {

							if (CategoriyUtil.checkIdIsSubSection(
									Integer.parseInt(ultSplits[3]), "/videos")) {
								playFragment.submenuClick(Integer
										.parseInt(ultSplits[3]));
							} else {
								playFragment.subSubMenuCatIdSelection(Integer
										.parseInt(ultSplits[3]));
							}

							String[] artiicleUrl = urlPath.split("/article");
							playFragment.goToArticle("/article"
									+ artiicleUrl[1], StartupData
									.getStartupDataObject().isPushAd(),
									isNotificationClick);
						}
					} else if (ultSplits.length > 3) {
						if (ultSplits[2].equalsIgnoreCase("category")) {

							if (CategoriyUtil.checkIdIsSubSection(
									Integer.parseInt(ultSplits[3]), "/videos")) {
								playFragment.submenuClick(Integer
										.parseInt(ultSplits[3]));
							} else {
								playFragment.subSubMenuCatIdSelection(Integer
										.parseInt(ultSplits[3]));
							}
						} else if (ultSplits[2].equalsIgnoreCase("subsection")) {
							playFragment.subSubMenuCatIdSelection(Integer
									.parseInt(ultSplits[3]));
						}
					}
				} catch (Exception e) {
					LogUtil.logE(TAG, "Fail to get playFragment");
				}

				getMainFragment().switchPage("/videos", -1);

			} else if (ultSplits[1].startsWith("news")) {
				LogUtil.logD(TAG, "switchPage: news");
				try {
					NewsFragment newsFragment = (NewsFragment) getMainFragment()
							.getViewPagerAdapter().getRegisteredFragment(
									"/news");
					// With no registered NewsFragment, the app restarts through
					// SplashScreenActivity in a fresh, cleared task. The URL is passed on and the
					// start is always marked as a notification click. The return skips the
					// switchPage below.
					if (newsFragment == null) {
						// restart app to handle
						Intent intent = new Intent(this,
								SplashScreenActivity.class);
						Bundle b = new Bundle();
						b.putString(ACTION_URL, urlPath);
						b.putBoolean(IS_NOTIFICATION_CLICK, true);
						b.putString(IS_NOTIFICATION_TITLE, notificationTitle);						
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtras(b);
						startActivity(intent);
						return;
					}

					// Same length rules as the videos route: more than five parts open an article,
					// and four or five only apply the category or subsection.
					if (ultSplits.length > 5) {
						if (ultSplits[2].equalsIgnoreCase("category")) {

							if (CategoriyUtil.checkIdIsSubSection(
									Integer.parseInt(ultSplits[3]), "/news")) {
								newsFragment.submenuClick(Integer
										.parseInt(ultSplits[3]));
							} else {
								newsFragment
										.subSubMenuCatIdSelection(Integer
												.parseInt(ultSplits[3]));
							}

							String[] artiicleUrl = urlPath.split("/article");
							newsFragment.goToArticle("/article"
									+ artiicleUrl[1], StartupData
									.getStartupDataObject().isPushAd(),
									isNotificationClick);
						}
					} else if (ultSplits.length > 3) {
						if (ultSplits[2].equalsIgnoreCase("category")) {

							if (CategoriyUtil.checkIdIsSubSection(
									Integer.parseInt(ultSplits[3]), "/news")) {
								newsFragment.submenuClick(Integer
										.parseInt(ultSplits[3]));
							} else {
								newsFragment
										.subSubMenuCatIdSelection(Integer
												.parseInt(ultSplits[3]));
							}

						} else if (ultSplits[2].equalsIgnoreCase("subsection")) {
							newsFragment.subSubMenuCatIdSelection(Integer
									.parseInt(ultSplits[3]));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				getMainFragment().switchPage("/news", -1);
			} else if (ultSplits[1].equalsIgnoreCase("topic")) {
				LogUtil.logD(TAG, "goto: topic");
				if (ultSplits.length > 2) {
					Intent topicItonExtra = new Intent(getApplicationContext(),
							TopicListActivity.class);
					topicItonExtra.putExtra("topic_id_key",
							Integer.parseInt(ultSplits[2]));
					// The "from" extra of the intent that reached this activity is passed on when
					// present.
					if (getIntent().getExtras()!= null && getIntent().getExtras().getString("from") != null){
						topicItonExtra.putExtra("from", getIntent().getExtras().getString("from"));
						LogUtil.logV(TAG, "FROM: " + getIntent().getExtras().getString("from"));
					}
					startActivity(topicItonExtra);
				}
			} else if (ultSplits[1].equalsIgnoreCase("topics")) {
				LogUtil.logD(TAG, "switchPage: topics");
				// The page switches first; then, by part count, TopicListActivity opens with an
				// article URL (more than seven), an article id (six or seven) or only the topic id
				// (four or five).
				getMainFragment().switchPage("/topics", -1);
				if (ultSplits.length > 7) {
					Intent topicItonExtra = new Intent(getApplicationContext(),
							TopicListActivity.class);
					topicItonExtra.putExtra("topic_id_key",
							Integer.parseInt(ultSplits[3]));
					String[] artiicleUrl = urlPath.split("/article");
					topicItonExtra.putExtra(
							"article_url_key",
							"/article" + artiicleUrl[1]);
					startActivity(topicItonExtra);
				} else if (ultSplits.length > 5) {
					Intent topicItonExtra = new Intent(getApplicationContext(),
							TopicListActivity.class);
					topicItonExtra.putExtra("topic_id_key",
							Integer.parseInt(ultSplits[3]));
					topicItonExtra.putExtra(
							"article_id_key",
							Integer.parseInt(ultSplits[5]));
					startActivity(topicItonExtra);
				} else if (ultSplits.length > 3) {
					Intent topicItonExtra = new Intent(getApplicationContext(),
							TopicListActivity.class);
					topicItonExtra.putExtra("topic_id_key",
							Integer.parseInt(ultSplits[3]));
					startActivity(topicItonExtra);
				}
			} else if (ultSplits[1].equalsIgnoreCase("columns")) {
				LogUtil.logD(TAG, "switchPage: columns");
				// Same part-count rules as topics, applied to ColumnListActivity.
				getMainFragment().switchPage("/columns", -1);
				if (ultSplits.length > 7) {
					Intent columnIntenExtra = new Intent(
							getApplicationContext(), ColumnListActivity.class);
					columnIntenExtra.putExtra(
							"column_id_key",
							Integer.parseInt(ultSplits[3]));
					String[] artiicleUrl = urlPath.split("/article");
					columnIntenExtra.putExtra(
							"article_url_key", "/article"
									+ artiicleUrl[1]);
					startActivity(columnIntenExtra);
				} else if (ultSplits.length > 5) {
					Intent columnIntenExtra = new Intent(
							getApplicationContext(), ColumnListActivity.class);
					columnIntenExtra.putExtra(
							"column_id_key",
							Integer.parseInt(ultSplits[3]));
					columnIntenExtra.putExtra(
							"article_id_key",
							Integer.parseInt(ultSplits[5]));
					startActivity(columnIntenExtra);
				} else if (ultSplits.length > 3) {
					Intent columnIntenExtra = new Intent(
							getApplicationContext(), ColumnListActivity.class);
					columnIntenExtra.putExtra(
							"column_id_key",
							Integer.parseInt(ultSplits[3]));
					startActivity(columnIntenExtra);
				}
			} else if (ultSplits[1].startsWith("celebrities")) {
				LogUtil.logD(TAG, "goto: celebrities");
				getMainFragment().switchPage("/celebrities", -1);
				// The query string is part of this segment because only "/" was split. For
				// example, "celebrities?celebrities_id=5&celebrities_cat=2" takes this branch.
				if (ultSplits[1].contains("celebrities_id")) {
					Intent celebrityGroupActivity = new Intent(
							getApplicationContext(),
							CelebrityGroupActivity.class);
					Bundle celebrityBundle = getParamsFromActionURL(urlPath);
					// A caller's bundle is written into directly: the id and category overwrite
					// any old values, and an existing celebrities_ids list is kept.
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("celebrities_id",
							celebrityBundle.getString("celebrities_id"));
					bundle.putString("celebrities_cat",
							celebrityBundle.getString("celebrities_cat"));
					// Without the caller's list, the group is this one celebrity.
					if (!bundle.containsKey("celebrities_ids")) {
						// The single id is paired with one empty name so both lists have the same
						// length.
						ArrayList<String> ids = new ArrayList<String>();
						ids.add(celebrityBundle.getString("celebrities_id"));
						bundle.putStringArrayList("celebrities_ids", ids);
						ArrayList<String> names = new ArrayList<String>();
						names.add("");
						bundle.putStringArrayList("celebrities_names", names);
					}
					celebrityGroupActivity.putExtras(bundle);
					startActivity(celebrityGroupActivity);
				} else {
					try {
						CelebritiesFragment celebritiesFragment = (CelebritiesFragment) getMainFragment()
								.getViewPagerAdapter().getRegisteredFragment(
										"/celebrities");
						// Without an id, the segment itself, prefixed with "/", selects the
						// sub-section; failures are only logged.
						celebritiesFragment.switchSubSection("/"
								+ ultSplits[1]);

					} catch (Exception e) {
						LogUtil.logE(TAG, "cannot switch to /"
								+ ultSplits[1]);
					}
				}

			} else if (ultSplits[1].equalsIgnoreCase("focus")) {
				LogUtil.logD(TAG, "goto: focus");
				Intent focusItonExtra = new Intent(getApplicationContext(),
						FocusActivity.class);
				focusItonExtra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				if (ultSplits.length > 5) {
					String[] artiicleUrl = urlPath.split("/article");
					focusItonExtra.putExtra(
							"article_url_key", "/article"
									+ artiicleUrl[1]);
				}
				startActivity(focusItonExtra);
			} else if (ultSplits[1].equalsIgnoreCase("article")) {
				LogUtil.logD(TAG, "goto: article");
				if (isNotificationClick) {
					Map<String, String> eventArguments = new HitBuilders.EventBuilder()
							.setCategory(
									getResources().getString(
											R.string.ga_event_category_operation))
							.setAction("Push Article Click")
							.setLabel(notificationTitle)
							.build();

					GAHelper.getInstance().send(eventArguments);
					LogUtil.logI(
							TAG,
							"(GA) "
									+ getResources()
											.getString(
													R.string.ga_event_category_operation)
									+ ": " + "Push Video Click" + " notificationTitle: " + notificationTitle);
				}

				Article article = new Article();
				article.setEmptyArticle(true);
				article.setActionUrl(urlPath);
				ArrayList<Article> newslist = new ArrayList<Article>();
				newslist.add(article);
				Intent newsIntent = new Intent(this , ArticleDetailsGroupActivity.class);
				if (isNotificationClick) {
					newsIntent.putExtra(IS_NOTIFICATION_CLICK, true);
					newsIntent.putExtra("first_title", getString(R.string.latest));
				}else{
					newsIntent.putExtra("first_title", getString(R.string.notice));
				}
				newsIntent.putExtra("second_title", "");
				newsIntent.putExtra("article_list", newslist);
				newsIntent.putExtra("position", 0);
				newsIntent.putExtra("cat_name", "主頁");
				startActivity(newsIntent);
				
			} else if (ultSplits[1].equalsIgnoreCase("player")) {
				LogUtil.logD(TAG, "goto: player");
				if (ultSplits.length > 3) {
					if (ultSplits[2].equalsIgnoreCase("category")) {
						// The ad lists built in onCreate are forwarded: playlist tags with their
						// VideoAds and positions in matching index order, plus pre-roll and
						// in-stream tags.
						LogUtil.logI(TAG ,"(GA) playAll onClick");
						Article article = new Article();
						article.setEmptyArticle(true);
						article.setActionUrl(urlPath);
						ArrayList<Article> newslist = new ArrayList<Article>();
						newslist.add(article);
						int catId = 0;
						catId = Util.stringConvertToInteger(urlPath.split("/")[3], 0);
						Intent videoPageIntent = new Intent(
								getApplicationContext(), VideoPage.class);
						if (isNotificationClick) {
							videoPageIntent.putExtra(IS_NOTIFICATION_CLICK, true);
						}
						/* Playlist ad */
						videoPageIntent.putExtra("news_list", newslist);
						videoPageIntent.putExtra("playlistAdTags", playlistAdTags);
						videoPageIntent.putExtra("videoAd", playlistVideoAds);
						videoPageIntent.putIntegerArrayListExtra("advertorialPos", playlistAdPos);
						/* Preroll */
						videoPageIntent.putExtra("prerollAdTags", playAllPrerollAdTags);
						/* Instream */
						videoPageIntent.putExtra("instreamAdTags", playAllInstreamAdTags);
						videoPageIntent.putExtra("cat_id", catId);
						videoPageIntent
								.putExtra("cat_name", "PlayAll");
						startActivity(videoPageIntent);
					}
				}
			} else if (ultSplits[1].equalsIgnoreCase("myfollows")) {
				LogUtil.logD(TAG, "goto: myfollows");
				Intent followIntent = new Intent(getApplicationContext(),
						MyFollowActivity.class);
				if (ultSplits.length > 5) {
					String[] artiicleUrl = urlPath.split("/article");
					followIntent.putExtra(
							"article_url_key", "/article"
									+ artiicleUrl[1]);
				} else if (ultSplits.length > 2) {
					if (ultSplits[2].equalsIgnoreCase("mycolumns")) {
						followIntent.putExtra(
								"myfollowactivity_key",
								1);
					} else if (ultSplits[2].equalsIgnoreCase("mytopics")) {
						followIntent.putExtra(
								"myfollowactivity_key",
								0);
					}
				}
				startActivity(followIntent);

			} else if (ultSplits[1].equalsIgnoreCase("notifications")) {
				LogUtil.logD(TAG, "goto: notifications");
				Intent intent = new Intent(getApplicationContext(),
						NotificationActivity.class);
				startActivity(intent);
			} else if (ultSplits[1].equalsIgnoreCase("settings")) {
				LogUtil.logD(TAG, "goto: settings");
				Intent settingIntent = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(settingIntent);
			} else if (ultSplits[1].equalsIgnoreCase("report")) {
				LogUtil.logD(TAG, "goto: report");
				Intent intent = new Intent(getApplicationContext(),
						ReporterActivity.class);
				startActivity(intent);
			} else if (ultSplits[1].equalsIgnoreCase("clips")) {
				LogUtil.logD(TAG, "goto: clips");
				Intent intent = new Intent(getApplicationContext(),
						ClipboardActivity.class);
				startActivity(intent);
			}

			closeNavigationDrawer();
		}

	}

	/**
	 * Splits the URL on "/", "?", "=" and "&" and pairs the pieces in order. For example,
	 * "/celebrities?celebrities_id=5&celebrities_cat=2" gives ""→"celebrities",
	 * "celebrities_id"→"5" and "celebrities_cat"→"2". A trailing unpaired piece is dropped, and a
	 * repeated key keeps its last value.
	 */
	public Bundle getParamsFromActionURL(String actionURL) {
		Bundle bundle = new Bundle();
		String temp = actionURL.replace("?", "/").replace("=", "/")
				.replace("&", "/");
		String[] values = temp.split("/");
		for (int j = 0; j + 1 < values.length; j += 2) {
			bundle.putString(values[j], values[j + 1]);
		}
		return bundle;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Written before calling super so the flag is part of the saved bundle that onCreate later
		// reads.
		savedInstanceState.putBoolean(LOCALE_ISROTATE_KEY, true);
		super.onSaveInstanceState(savedInstanceState);
		LogUtil.logV(TAG, "Remove mainFragment");
	}

	/**
	 * Takes the ad map for the category triple and returns its "playlist" then
	 * "PlaylistFixedBanner" list. The result is empty when the map or its "playlist" entry is
	 * missing, and null when "playlist" exists without that key.
	 */
	private ArrayList<AdTag> getPlaylistAdTags(int catId, int subCatId, int subSubCatId) {
		ArrayList<AdTag> playlistAdTags = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> waterfallTagMap = Util.getAdTagMap(catId, subCatId, subSubCatId);
	
		if (waterfallTagMap == null) {
			/* Adunit not found */
			playlistAdTags = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> innerWaterfallTagMap = waterfallTagMap.get("playlist");
			
			if (innerWaterfallTagMap == null) {
				playlistAdTags = new ArrayList<AdTag>();
			} else {
				playlistAdTags = waterfallTagMap.get("playlist").get("PlaylistFixedBanner");
			}
		}
		
		return playlistAdTags;
	}
	
	/**
	 * Same lookup in the "list" map for the "Pre-Roll" key, with the same empty and null outcomes.
	 */
	private ArrayList<AdTag> getPlayAllPrerollAdTags(int catId, int subCatId, int subSubCatId) {
		ArrayList<AdTag> PlayAllPrerollAdTags = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> waterfallTagMap = Util.getAdTagMap(catId, subCatId, subSubCatId);
	
		if (waterfallTagMap == null) {
			/* Adunit not found */
			PlayAllPrerollAdTags = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> innerPalyAllWaterfallTagMap = waterfallTagMap.get("list");
			
			if (innerPalyAllWaterfallTagMap == null) {
				PlayAllPrerollAdTags = new ArrayList<AdTag>();
			} else {
				PlayAllPrerollAdTags = waterfallTagMap.get("list").get("Pre-Roll");
			}
		}
		
		return PlayAllPrerollAdTags;
	}
	
	/**
	 * Same lookup in the "list" map for the "In-Stream" key.
	 */
	private ArrayList<AdTag> getPlayAllInstreamAdTags(int catId, int subCatId, int subSubCatId) {
		ArrayList<AdTag> PlayAllInstreamAdTags = new ArrayList<AdTag>();
		
		HashMap<String, HashMap<String, ArrayList<AdTag>>> waterfallTagMap = Util.getAdTagMap(catId, subCatId, subSubCatId);
	
		if (waterfallTagMap == null) {
			/* Adunit not found */
			PlayAllInstreamAdTags = new ArrayList<AdTag>();
		} else {
			HashMap<String, ArrayList<AdTag>> innerPalyAllWaterfallTagMap = waterfallTagMap.get("list");
			
			if (innerPalyAllWaterfallTagMap == null) {
				PlayAllInstreamAdTags = new ArrayList<AdTag>();
			} else {
				PlayAllInstreamAdTags = waterfallTagMap.get("list").get("In-Stream");
			}
		}
		
		return PlayAllInstreamAdTags;
	}

	/**
	 * Restarts the app through SplashScreenActivity with NEW_TASK and CLEAR_TASK, which remove the
	 * existing activities. The server action URL and message are passed as a notification click.
	 * The supplied context, not this activity, starts it.
	 */
	@Override
	public void downloadDetailsFinished(
			ArrayList<Categories> categoriesList, Context context,
			String msg, String serverActionUrl, int resultCode) {
		LogUtil.logI(TAG, "downloadDetailsFinished");
		Intent intent = new Intent(context, SplashScreenActivity.class);
		Bundle b = new Bundle();
		b.putString(ACTION_URL, serverActionUrl);
		b.putBoolean(IS_NOTIFICATION_CLICK, true);
		b.putString(IS_NOTIFICATION_TITLE, msg);
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * init actionbar notification count key
	 */
	public void initActuinBarNotificationCountKey() {
		// The icon is the drawer indicator drawn with the badge's total count in its "white"
		// variant.
		if (hasActionBar()) {
			getSupportActionBar().setIcon(
					Util.getActionBarDrawerIndicatorWithBadge(this,
							BadgeHelper.getInstance().getTotalCounter(this),
							"white"));
		}
	}

	/**
	 * Reads the current intent, so after onNewIntent it reflects the new intent. It returns false
	 * when there is no intent or no such extra.
	 */
	public boolean isNotificationClick() {
		boolean isNotificationClick = false;
		if (getIntent() != null) {
			isNotificationClick = getIntent().getBooleanExtra(
					IS_NOTIFICATION_CLICK, false);
		}
		return isNotificationClick;
	}

	/**
	 * With an action bar, index 0 gives style 1, a custom view and a white badge icon without an
	 * up arrow. Any other index gives style 2, an app_logo badge icon and an up arrow. Without an
	 * action bar, index 0 hides the tab-horizontal bar, and other indexes show it with background
	 * 1 and the given title.
	 */
	public void refreshActionBarStyle(int index, String actionbarTitle) {
		if (hasActionBar()) {
			if (actionBar != null) {
				if (index == 0) {
					actionBar.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.actionbar_bg_style_1));
					actionBar.setDisplayShowCustomEnabled(true);
					actionBar.setIcon(Util
							.getActionBarDrawerIndicatorWithBadge(this,
									BadgeHelper.getInstance().getTotalCounter(
											this), "white"));
					actionBar.setHomeButtonEnabled(true);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setDisplayShowTitleEnabled(false);
				} else {
					actionBar.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.actionbar_bg_style_2));
					actionBar.setDisplayShowCustomEnabled(false);
					actionBar.setIcon(Util
							.getActionBarDrawerIndicatorWithBadge(this,
									BadgeHelper.getInstance().getTotalCounter(
											this), "app_logo"));
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setHomeButtonEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
				}
			}

			// The drawer indicator is enabled for every index.
			setDrawerIndicatorEnabled(true);
		} else {
			if (index == 0) {
				setTabHorizontalActionBarBackEnabled(false);
				setTabHorizontalActionBarBackground(0);
				hideTabHorizontalActionBar();
			} else {
				setTabHorizontalActionBarBackEnabled(true);
				setTabHorizontalActionBarBackground(1);
				showTabHorizontalActionBar();
				setTabHorizontalActionBarBackEnabled(false);

				setTabHorizontalActionBarTitle(actionbarTitle);
			}
		}
	}

}
