package com.zalnodex.nextplus.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Ad controller class containing all adview getter functions
 */
@SuppressLint("NewApi")
public class AdManager {
	private static final String TAG = "AdManager";
	/** The VAST ad server the advertorial and play-list ads are asked from. */
	public static String VAST_SERVER = "http://pubads.g.doubleclick.net/gampad/ads";
	private Context context;
	private WindowManager windowManager;
	private AdManagerListener adManagerListener;
	private int adCounter = 0;
	private boolean startupLoaded = false;
	private float adViewScale = 1;

	public static final int AD_TYPE_START_SPLASH = 0;
	public static final int AD_TYPE_HEAD_BANNER = 1;
	public static final int AD_TYPE_FIX_BANNER = 2;
	public static final int AD_TYPE_FLIP = 3;
	public static final int AD_TYPE_FADE_IN_OUT_BANNER = 4;
	public static final int AD_TYPE_PLAY_FIX_BANNER = 5;
	public static final int AD_TYPE_TAB_HOME_BANNER = 6;
	public static final int AD_TYPE_SPLASH_AD = 7;
	public static final int AD_TYPE_HOME_TABLET_CELL_BANNER = 8;

	public AdManager(Context context, AdManagerListener adManagerListener) {
		this.context = context;
		this.adManagerListener = adManagerListener;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Builds one PublisherAdView per tag, in tag order. Sizes are "WxH" strings such as "300x250",
	 * split on "x". A malformed entry throws NumberFormatException.
	 */
	public ArrayList<PublisherAdView> getAdViews(ArrayList<AdTag> adTags, int adType) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		ArrayList<PublisherAdView> adViews = new ArrayList<PublisherAdView>();

		int adLayoutWidth = 0;
		int adLayoutHeight = 0;

		Iterator<AdTag> itr = adTags.iterator();
		int adWidth = 0;
		int adHeight = 0;

		if (adType == AD_TYPE_FIX_BANNER) {
			int numberOfColumn = context.getResources().getInteger(R.integer.home_water_fall_number_of_column);
			int minusPadding = 10;
			// The column width from Util.getDp, minus 10. With the left menu shown it becomes 75%
			// of that, e.g. 400 becomes 300.
			adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels / numberOfColumn)) - minusPadding;

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				adLayoutWidth = (int) Math.round(adLayoutWidth * 0.75);
			}

			int fakeAdLayoutHeight = (int) ((float) metrics.widthPixels / numberOfColumn * .89);

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				fakeAdLayoutHeight = (int) ((float) metrics.widthPixels * 0.75 / numberOfColumn * .89);
			}
		} else if (adType == AD_TYPE_HEAD_BANNER) {
			adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels));

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				adLayoutWidth = (int) Math.round(adLayoutWidth * 0.75);
			}
		} else if (adType == AD_TYPE_PLAY_FIX_BANNER) {
			int numberOfColumn = context.getResources().getInteger(R.integer.home_water_fall_number_of_column);
			int minusPadding = 10;
			adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels / numberOfColumn)) - minusPadding;

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				adLayoutWidth = (int) Math.round(adLayoutWidth * 0.75);
			}

			int fakeAdLayoutHeight = (int) ((float) metrics.widthPixels / numberOfColumn * .61);

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				fakeAdLayoutHeight = (int) ((float) metrics.widthPixels * 0.75 / numberOfColumn * .61);
			}
		} else if (adType == AD_TYPE_TAB_HOME_BANNER) {
			// Only the height is fixed here; the width stays 0.
			adLayoutHeight = 398;
		} else if (adType == AD_TYPE_SPLASH_AD) {
			adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels));
			adLayoutHeight = Math.round(Util.getDp(context, metrics.heightPixels));
		} else if (adType == AD_TYPE_FLIP) {
			int actionBarDPHeight = 0;

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				adLayoutWidth = (int) Math.round(adWidth * 0.75);
			} else {
				adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels));
			}

			adLayoutHeight = Math.round(Util.getDp(context, metrics.heightPixels)) - actionBarDPHeight;
		} else if (adType == AD_TYPE_FADE_IN_OUT_BANNER) {
			adLayoutWidth = Math.round(Util.getDp(context, metrics.widthPixels));

			if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
				adLayoutWidth = (int) Math.round(adLayoutWidth * 0.75);
			}
		}

		// adWidth and adHeight end up holding the last size accepted for the tag, or the layout
		// size when none is. The scale factors below divide by them.
		while (itr.hasNext()) {

			AdTag adTag = itr.next();
			PublisherAdView adView = new PublisherAdView(context);

			String[] rawAdSizeStrArr = adTag.getSizes();

			AdSize[] sizes = new AdSize[rawAdSizeStrArr.length];
			ArrayList<AdSize> asSizesAl = new ArrayList<AdSize>();

			for (int i = 0; i < rawAdSizeStrArr.length; i++) {
				String[] rawAdSizeStr = rawAdSizeStrArr[i].split("x");

				// Skip ad sizes larger than the screen
				if (Integer.parseInt(rawAdSizeStr[0]) > Util.getDp(context, metrics.widthPixels) || Integer.parseInt(rawAdSizeStr[1]) > Util.getDp(context, metrics.heightPixels)) {
					continue;
				}

				adWidth = Integer.parseInt(rawAdSizeStr[0]);
				adHeight = Integer.parseInt(rawAdSizeStr[1]);

				asSizesAl.add(new AdSize(adWidth, adHeight));

				if (rawAdSizeStrArr.length > 1) {
					LogUtil.logV(TAG, adTag.getAdUnit() + ":" + rawAdSizeStrArr[0] + ", " + rawAdSizeStrArr[1]);
				} else {
					LogUtil.logV(TAG, adTag.getAdUnit() + ":" + rawAdSizeStrArr[0]);
				}
			}

			// When every size was dropped, a splash ad takes back the sizes whose orientation
			// matches the screen. Ratios of 1 or more count as landscape and those below 1 as
			// portrait. A 1080x1920 screen (0.5625) keeps 320x480 but not 480x320. A 1x1 size is
			// then added in every case.
			if (asSizesAl.size() == 0) {
				if (adType == AD_TYPE_SPLASH_AD) {
					for (int i = 0; i < rawAdSizeStrArr.length; i++) {
						String[] rawAdSizeStr = rawAdSizeStrArr[i].split("x");

						if ((float) metrics.widthPixels / (float) metrics.heightPixels >= 1 && Double.parseDouble(rawAdSizeStr[0]) / Double.parseDouble(rawAdSizeStr[1]) >= 1 || (float) metrics.widthPixels
								/ (float) metrics.heightPixels < 1 && Double.parseDouble(rawAdSizeStr[0]) / Double.parseDouble(rawAdSizeStr[1]) < 1) {
							adWidth = Integer.parseInt(rawAdSizeStr[0]);
							adHeight = Integer.parseInt(rawAdSizeStr[1]);

							asSizesAl.add(new AdSize(adWidth, adHeight));
						}
					}
				}

				if (asSizesAl.size() == 0) {
					adWidth = adLayoutWidth;
					adHeight = adLayoutHeight;
				}

				asSizesAl.add(new AdSize(1, 1));
			}

			AdSize[] adSizes = asSizesAl.toArray(new AdSize[0]);

			if (adType == AD_TYPE_FIX_BANNER) {
				// Height is 89% of the layout width times the tag's water-fall size, e.g. 300 *
				// 0.89 = 267 for a size of 1.
				double fakeAdWidth = adLayoutWidth * .89;
				adLayoutHeight = (int) Math.round(fakeAdWidth * adTag.getWaterFallSize());
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, adLayoutHeight));

				// Scales the ad to fill the layout width, e.g. a layout 350 wide and an ad 300
				// wide give 1.1667.
				adViewScale = (float) adLayoutWidth / adWidth;
			} else if (adType == AD_TYPE_HEAD_BANNER) {
				adViewScale = (float) adLayoutWidth / (float) adWidth;
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (adType == AD_TYPE_PLAY_FIX_BANNER) {
				// Height is taken from the ad width, not the layout width, e.g. 300 * 0.61 = 183
				// for a size of 1.
				double fakePlayAdHeight = adWidth * .61;
				adLayoutHeight = (int) Math.round(fakePlayAdHeight * adTag.getWaterFallSize());
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adLayoutHeight));

				adViewScale = (float) adLayoutWidth / (float) adWidth;
			} else if (adType == AD_TYPE_SPLASH_AD) {
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// With the left menu shown the ad is fitted to the height, otherwise to the width.
				if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
					adViewScale = (float) adLayoutHeight / (float) adHeight;
				} else {
					adViewScale = (float) adLayoutWidth / (float) adWidth;
				}
			} else if (adType == AD_TYPE_FLIP) {
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				if (context.getResources().getBoolean(R.bool.is_left_menu_show)) {
					adViewScale = (float) adLayoutHeight / (float) adHeight;
				} else {
					adViewScale = (float) adLayoutWidth / (float) adWidth;
				}
			} else if (adType == AD_TYPE_FADE_IN_OUT_BANNER) {
				adViewScale = (float) adLayoutWidth / (float) adWidth;

				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			adView.setAdUnitId(adTag.getAdUnit());
			adView.setAdSizes(adSizes);

			// View.setScaleX and setScaleY need API 11 or later, so older devices show the ad
			// unscaled.
			if (Util.isOverHONEYCOMB()) {
				adView.setScaleX(adViewScale);
				adView.setScaleY(adViewScale);
			}
			adViews.add(adView);
		}

		return adViews;
	}

	/**
	 * A new request with no targeting each call.
	 */
	public PublisherAdRequest getAdRequest() {
		PublisherAdRequest.Builder AdBuilder = new PublisherAdRequest.Builder();

		PublisherAdRequest adRequest = AdBuilder.build();

		return adRequest;
	}

	public int getAdCounter() {
		return adCounter;
	}

	public void setAdCounter(int adCounter) {
		this.adCounter = adCounter;
	}

	public boolean isStartupLoaded() {
		return startupLoaded;
	}

	public void setStartupLoaded(boolean startupLoaded) {
		this.startupLoaded = startupLoaded;
	}

	/**
	 * Runs in the background; the result reaches adManagerListener.onAdvertorialLoadComplete.
	 */
	public void getAdvertorialAd(ArrayList<AdTag> adTags) {
		String[] adTagsArr = new String[adTags.size()];

		for (int i = 0; i < adTags.size(); i++) {
			AdTag adTag = adTags.get(i);
			adTagsArr[i] = adTag.getAdUnit();
		}

		new DownloadXmlTask().execute(adTags);
	}

	public void getPlaylistAd(ArrayList<AdTag> adTags) {
		new DownloadPlaylistAdTask().execute(adTags);
	}

	// Given a URL, establishes an HttpUrlConnection and returns the
	// response body as an InputStream.
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Times out after 10 s of reading or 15 s of connecting. For an HTTP error status,
		// getInputStream throws IOException instead of returning a body.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		try {
			// Starts the query
			conn.connect();
			return conn.getInputStream();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
	}

	// Keeps the parser from loading external entities referenced by the downloaded XML
	private static void blockExternalEntities(XMLReader reader) {
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity resolves to empty content, so the parser never opens the
				// referenced resource.
				return new InputSource(new StringReader(""));
			}
		});
	}

	/***for VastXml Ad **********************/

	// Downloads and parses the VAST XML of each advertorial ad tag in the
	// background and passes the resulting ads to the listener.
	private class DownloadXmlTask extends AsyncTask<ArrayList<AdTag>, Void, ArrayList<VideoAd>> {

		@Override
		protected ArrayList<VideoAd> doInBackground(ArrayList<AdTag>... adTags) {
			ArrayList<AdTag> myAdTags = adTags[0];
			ArrayList<VideoAd> videoAds = new ArrayList<VideoAd>();

			try {
				// Starts at 0, so the first tag is fetched at once. Each later tag waits until
				// more than 1000 ms have passed since the previous one finished.
				long lastExecutionTime = 0;

				for (int i = 0; i < myAdTags.size(); i++) {
					while (System.currentTimeMillis() - lastExecutionTime <= 1000);

					VideoAd videoAd = new VideoAd();

					videoAd.setType(2);
					videoAd.setAdTag(myAdTags.get(i).getAdUnit());
					videoAd.setSize(myAdTags.get(i).getWaterFallSize());
					videoAd.setIsSelected(false);

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					blockExternalEntities(xr);
					ItemXMLHandler myXMLHandler = new ItemXMLHandler();
					xr.setContentHandler(myXMLHandler);
					InputSource inStream = new InputSource();

					String advertorialImgSize = "";

					if (myAdTags.get(i).getSizes().length > 0) {
						advertorialImgSize = StringUtils.join(myAdTags.get(i).getSizes(), ",");
					}

					// The correlator is in seconds, e.g. 1,700,000,000,000 ms becomes
					// 1,700,000,000. ciu_szs joins the companion sizes with commas, e.g.
					// "300x250,728x90", and is empty when the tag has none.
					String url = VAST_SERVER + "?env=vp&" + "gdfp_req=1&impl=s&output=xml_vast2&unviewed_position_start=1&" + "url="
							+ "&m_ast=vast&iu=" + myAdTags.get(i).getAdUnit() + "&sz=" + myAdTags.get(i).getVsizes() + "&ciu_szs=" + advertorialImgSize + "&correlator="
							+ System.currentTimeMillis() / 1000L;

					LogUtil.logV(TAG, "advertorialAdTagLink: " + url);

					InputStream is = downloadUrl(url);

					// The network stream can be read only once. Buffering it lets one copy feed
					// the parser and the other keep the raw VAST text.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					try {
						while ((len = is.read(buffer)) > -1) {
							baos.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					baos.flush();

					InputStream parserStream = new ByteArrayInputStream(baos.toByteArray());
					InputStream rawXmlStream = new ByteArrayInputStream(baos.toByteArray());

					inStream.setByteStream(parserStream);

					xr.parse(inStream);
					String result = myXMLHandler.getImgBannerLink();

					videoAd.setImgPath(result);
					videoAd.setLandingUrl(myXMLHandler.getAdvertorialLanding());

					videoAd.setMediaFile(myXMLHandler.getMediaFile());
					videoAd.setImpression(myXMLHandler.getImpression());
					videoAd.setTracking(myXMLHandler.getTracking());

					StringWriter writer = new StringWriter();
					IOUtils.copy(rawXmlStream, writer, "utf-8");
					String xmlString = writer.toString();

					videoAd.setVastXml(xmlString);

					videoAds.add(videoAd);

					lastExecutionTime = System.currentTimeMillis();
				}

			} catch (Exception e) {
				// Any failure ends the loop. The ads already built are still returned and
				// delivered.
				e.printStackTrace();
			}
			return videoAds;
		}

		/**
		 * Runs on the main thread after doInBackground.
		 */
		protected void onPostExecute(ArrayList<VideoAd> videoAds) {
			adManagerListener.onAdvertorialLoadComplete(videoAds);
		}
	}

	private class DownloadPlaylistAdTask extends AsyncTask<ArrayList<AdTag>, Void, ArrayList<VideoAd>> {

		@Override
		protected ArrayList<VideoAd> doInBackground(ArrayList<AdTag>... adTags) {
			ArrayList<AdTag> myAdTags = adTags[0];
			ArrayList<VideoAd> videoAds = new ArrayList<VideoAd>();

			try {
				long lastExecutionTime = 0;

				for (int i = 0; i < myAdTags.size(); i++) {
					while (System.currentTimeMillis() - lastExecutionTime <= 1000);

					VideoAd videoAd = new VideoAd();

					videoAd.setType(2);
					videoAd.setAdTag(myAdTags.get(i).getAdUnit());
					videoAd.setSize(myAdTags.get(i).getWaterFallSize());
					videoAd.setIsSelected(false);

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					blockExternalEntities(xr);
					ItemXMLHandler myXMLHandler = new ItemXMLHandler();
					xr.setContentHandler(myXMLHandler);
					InputSource inStream = new InputSource();

					String advertorialImgSize = "";

					if (myAdTags.get(i).getSizes().length > 0) {
						advertorialImgSize = StringUtils.join(myAdTags.get(i).getSizes(), ",");
					}

					String videoAdSize = myAdTags.get(i).getVsizes();
					LogUtil.logV(TAG, "PlaylistImgSize: " + advertorialImgSize);
					LogUtil.logV(TAG, "PlaylistVideoSize: " + myAdTags.get(i).getVsizes());

					// An empty video size is replaced with 640x360 on tablets and 480x270 on other
					// devices.
					if (videoAdSize.equals("")) {
						if (context.getResources().getBoolean(R.bool.is_tablet)) {
							videoAdSize = "640x360";
						} else {
							videoAdSize = "480x270";
						}
					}

					String url = VAST_SERVER + "?env=vp&" + "gdfp_req=1&impl=s&output=xml_vast2&unviewed_position_start=1&" + "url="
							+ "&m_ast=vast&iu=" + myAdTags.get(i).getAdUnit() + "&sz=" + videoAdSize + "&ciu_szs=" + advertorialImgSize + "&correlator=" + System.currentTimeMillis() / 1000L;

					LogUtil.logV(TAG, "playlistAdTagLink: " + url);

					InputStream is = downloadUrl(url);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					try {
						while ((len = is.read(buffer)) > -1) {
							baos.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					baos.flush();

					InputStream parserStream = new ByteArrayInputStream(baos.toByteArray());
					InputStream rawXmlStream = new ByteArrayInputStream(baos.toByteArray());

					inStream.setByteStream(parserStream);

					xr.parse(inStream);

					String result = myXMLHandler.getImgBannerLink();

					videoAd.setImgPath(result);
					LogUtil.logV(getClass().getName(), "playlistAdTag: " + myAdTags.get(i).getAdUnit());
					LogUtil.logV(getClass().getName(), "playlistAdImgPath: " + result);
					LogUtil.logV(getClass().getName(), "playlistAdLanding: " + myXMLHandler.getAdvertorialLanding());
					videoAd.setLandingUrl(myXMLHandler.getAdvertorialLanding());

					videoAd.setMediaFile(myXMLHandler.getMediaFile());
					videoAd.setImpression(myXMLHandler.getImpression());
					videoAd.setTracking(myXMLHandler.getTracking());

					StringWriter writer = new StringWriter();
					IOUtils.copy(rawXmlStream, writer, "utf-8");
					String xmlString = writer.toString();

					videoAd.setVastXml(xmlString);

					videoAds.add(videoAd);

					LogUtil.logV("PlayFragment", "Loading PlayFragment Playlist Ad (" + i + ")");
					lastExecutionTime = System.currentTimeMillis();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return videoAds;
		}

		protected void onPostExecute(ArrayList<VideoAd> playlistAds) {
			adManagerListener.onPlaylistAdLoadComplete(playlistAds);
		}
	}
}
