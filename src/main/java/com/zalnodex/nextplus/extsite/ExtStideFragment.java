/*
 * Shows an external page in a WebView with pull-to-refresh, sets up the action bar or tab bar
 * title, and reports page views to several analytics services. onActivityCreated reads the title
 * and URL from the arguments and logs an NGS page view. It then wires the refresh layout, the
 * WebView client and the back key, and starts loading. Each onResume attaches the Gigya web bridge
 * and logs GA, pixel and comScore views, and onPause detaches the bridge. The refresh spinner is
 * turned on before each load and off in onPageFinished.
 */
package com.zalnodex.nextplus.extsite;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSWebBridge;
import com.gigya.socialize.android.event.GSWebBridgeListener;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ExtStideFragment extends Fragment
{
	private Resources res;
	private ExtSiteActivity extSiteActivity;
	private ActionBar actionBar;
	private SwipeRefreshLayout swipeLayout;
	private WebView webView;
	/**
	 * Set in onActivityCreated and read by logView. onActivityCreated runs before onResume, so the
	 * value is assigned by then.
	 */
	String urlPath;

	//NGS
    private LoggingUtils loggingUtils;
    private String NGSPageName = "";
    /**
     * Stays -1 in this class and is passed as is to logNGS.
     */
    private int NGSPageId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loggingUtils = new LoggingUtils();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.extsite_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Requires the arguments set by ExtSiteActivity. Without them bundle is null and getString
		// throws.
		Bundle bundle = getArguments();
		String title = bundle.getString(ExtSiteActivity.TITLE_NAME_KEY);
		urlPath = bundle.getString(ExtSiteActivity.URL_PATH_KEY);

		LogUtil.logI("ExtStideFragment", "title:"+title);
		LogUtil.logI("ExtStideFragment", "urlPath:"+urlPath);

		//NGS
        NGSPageName = title;
        loggingUtils.logNGS(getActivity(), "page_view", NGSPageId, NGSPageName,
                0, null);
        LogUtil.logI("ExtStideFragment NGS", "cat name: " + NGSPageName);

		extSiteActivity = (ExtSiteActivity) getActivity();
		res = getResources();

		swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite,
	        R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);

        webView = (WebView) getView().findViewById(R.id.nextplus_webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url)
            {
            	// Order matters: GSWebBridge first claims its own URLs, tel: links open the
            	// dialer, and http or https load in this same WebView. Returning true for every
            	// URL means any other scheme is dropped.
            	if(GSWebBridge.handleUrl(view, url))
            		Log.d("GSWebBridge", "handleUrl" + url);
                else if(url.startsWith("tel:"))
                {
                    // startActivity throws when no app handles ACTION_DIAL, and the catch keeps
                    // the page open.
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else if(url.startsWith("http:") || url.startsWith("https:"))
                    view.loadUrl(url);
                return true;
            }
        });

        // The spinner shows during the first load and is cleared by onPageFinished.
        swipeLayout.setRefreshing(true);
        webView.loadUrl(urlPath);

		if(extSiteActivity.hasActionBar())
		{
			// Drawable.createFromXml throws checked exceptions. A failure here skips the remaining
			// bar setup without affecting the page.
			try
			{
				actionBar = extSiteActivity.getSupportActionBar();

				actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res.getXml(R.drawable.actionbar_bg_style_2)));
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayShowCustomEnabled(false);
				// The icon combines the app logo with the total badge count from BadgeHelper.
				actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				// Html.fromHtml turns the font tag into a colored span around the title.
				actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>"+title+"</font>"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			extSiteActivity.setTabHorizontalActionBarBackEnabled(false);
			extSiteActivity.setTabHorizontalActionBarTitle(title);
			extSiteActivity.showTabHorizontalActionBar();
		}
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // On key-down, Back first walks the WebView history. Once the WebView can't go
                // back, returning false lets the activity handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    WebView webView = (WebView) v;
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                        {
                            if (webView.canGoBack())
                            {
                                webView.goBack();
                                return true;
                            }
                        }
                        break;
                    }
                }

                return false;
            }
        });

	    // Set Side Menu Item
        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
                .setSelectedSideMenuItem(title, "");
        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The bridge is attached on every resume and detached in onPause, so it listens only while
		// the fragment is resumed.
		GSWebBridge.attach(webView, new GSWebBridgeListener() {
			@Override
			public void onPluginEvent(WebView webView, GSObject params, String eventName) {
				Log.d("TAG", "GSWebBridge Event");
			}
		});

		// Runs on every resume, so each return to this screen logs another view.
		logView();
	}

	@Override
	public void onPause() {
		super.onPause();
		GSWebBridge.detach(webView);
	}

	/**
	 * Reload reruns the page load, and onPageFinished stops the spinner that the swipe started.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            webView.reload();
        }
    };

	private void logView()
	{
        CategoriesData.getCategoriesDataObject().setLastCategoriesIndexByActionUrl(urlPath);
        // Pixel tracker logging
        PixelTrackerHelper.log(null);
        // GA
        GAHelper.getInstance().setScreenName(NGSPageName);
        // The screen name is set first so the AppView hit carries it.
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        LogUtil.logI("ExtsiteFragment", "(GA) PageView: " + NGSPageName);

        // comScore
        ComScoreWrapper.getInstance(getActivity()).logView(NGSPageName, null, null, null, "Gallery");
	}
}
