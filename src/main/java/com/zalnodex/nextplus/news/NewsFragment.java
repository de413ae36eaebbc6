/*
 * Shows one news category as a waterfall grid of article cells, with a row of subsection tabs and
 * an optional row of sub-subsection tabs, and puts fixed banner ads into the right-most column.
 * onActivityCreated first calls getCategoriesData to build the tab tree and one CatNews cache per
 * subsection and sub-subsection, then draws the tabs and starts a DownloadNewsTask.
 * downloadDetailsFinished merges each downloaded page into the matching CatNews, and
 * getDisplayList and addItemToWaterFall render it. Tab clicks, pull-to-refresh, scrolling to the
 * bottom and item clicks all work from the shared currentCatId, which picks the CatNews entry in
 * use. Banner ads load one at a time, one second apart, through loadAdHandler, and every such
 * chain is started only while the fragment is visible.
 */
package com.zalnodex.nextplus.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.AdTagHelper;
import com.zalnodex.nextplus.ad.SplashAdActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.columnlist.ColumnListActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainFragment;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.plusOne.PlusOneNewsActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.OnceNews;
import com.zalnodex.nextplus.pojo.OnceNewsResult;
import com.zalnodex.nextplus.pojo.SubMenuItem;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * It acts as a MainFragment child when hosted in the main pager, and as a ScrollToBottomListener
 * so the waterfall can request the next page. As a DownloadNewsListener it receives the results of
 * the DownloadNewsTask it starts.
 */
public class NewsFragment extends Fragment implements MainFragment.MainFragmentChild, ScrollToBottomListener,DownloadNewsListener {
    /**
     * These Bundle keys are written by onSaveInstanceState and read back in onActivityCreated to
     * restore the selected subsection and sub-subsection ids.
     */
    public static final String SUBMENU_KEY = "submenu_key";
    public static final String SUBSUBMENU_KEY ="subsubmenu_key";
    public static final String TO_PLAYFRAGMENT_KEY ="to_playfragment_key";
    public static final String TAG = "NewsFragment";

    /**
     * Id of the top-level category that getCategoriesData matched. Every AdTagHelper lookup takes
     * it as its first argument, and getCategoryId returns it.
     */
    private int cateId;
    private String cateName;

    private HorizontalScrollView subMenuScrollView;
    private HorizontalScrollView subSubMenuScrollView;
    private LinearLayout subSubMenuLayout;
    private View subSubmenuLine;
    private NextPlusWaterFall waterfallView;
    private ArrayList<TextView> submenuTextView;
    private ArrayList<TextView> subSubmenuTextView;
    private ReadSqlite mSqliteHelper;

    /**
     * One cache entry per subsection and per sub-subsection, or a single entry under the fallback
     * id when there are no subsections. Every lookup scans the list by catId, and when ids repeat
     * the last match wins.
     */
    private ArrayList<CatNews> catNewsList;
    /**
     * Id of the category whose CatNews is being shown. It holds the sub-subsection id when one is
     * selected and the subsection id otherwise.
     */
    private int currentCatId;

    /**
     * -1 means nothing is selected. Each subsection click resets subSubmenuCatId to -1.
     */
    private int subMenuCatId = -1;
    private int subSubmenuCatId = -1;
    /**
     * Counts the cells placed in the right-most column since the last reset. addItemToWaterFall
     * compares it with the ad tags' row positions.
     */
    private int currentRightMostRowIndex = 0;
    private ArrayList<AdTag> adTags = new ArrayList<>();
    private ArrayList<PublisherAdView> adViews;
    /**
     * While false, the next loadSplashAd call prepares the splash ad but does not load it.
     * loadSplashAd sets it back to true at its end, so only the first call after a programmatic
     * landing is skipped.
     */
    private boolean startShowAd = false;
    private int catId = -1;
    /**
     * Banner ads are loaded in sequence: a runnable loads adViews[currentLoadAdIndex] and then
     * reposts itself after 1000 ms until every view has been requested. Each place that starts the
     * chain first clears this handler and resets the index.
     */
    private Handler loadAdHandler = new Handler();
    private Runnable loadAdRunnable = null;
    private int currentLoadAdIndex = 0;
    /**
     * Both flags become true only in setUserVisibleHint, so tab clicks that happen before the
     * fragment is first shown do not start banner loading.
     */
    private boolean allowSubMenuClickLoadAd = false;
    private boolean allowSubSubMenuClickLoadAd = false;
    private AdManager adManager;

    private Handler mHandler = new Handler();
    /**
     * When true, tab changes are not saved to CategoriesData or logged to PixelTrackerHelper.
     * setProgameSwipe sets it, and onResume clears it.
     */
    private boolean programeSwipe = false;
    private MainActivity mainActivity;
    Categories mCategories;
    SubSections mSubSections;

    String ngsPageName, ngsArticleName, ngsSubSectionName ;
    /**
     * The LinkedHashMap keeps the server order of subsections, which is the order the tabs are
     * laid out in.
     */
    private LinkedHashMap<Integer, SubMenuItem> subMenuItemObjs;
    private ArrayList<SubSections> subSectionsList;
    /**
     * Turns pager paging off on ACTION_DOWN so a horizontal swipe on a tab row scrolls the tabs
     * instead of changing pages. On phones, UP, OUTSIDE and CANCEL turn paging back on; on tablets
     * it is left off. It returns false so the tab still gets its click.
     */
    private View.OnTouchListener horizontalOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mainActivity.getMainFragment().getViewPager().setPagingEnabled(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP && !getResources().getBoolean(R.bool.is_tablet)) {
                mainActivity.getMainFragment().getViewPager().setPagingEnabled(true);
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !getResources().getBoolean(R.bool.is_tablet)) {
                mainActivity.getMainFragment().getViewPager().setPagingEnabled(true);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && !getResources().getBoolean(R.bool.is_tablet)) {
                mainActivity.getMainFragment().getViewPager().setPagingEnabled(true);
            }
            return false;
        }
    };
    /**
     * Until the first download succeeds, getDisplayList renders the whole cached list. After that
     * it renders in pages of 20.
     */
    private boolean isInitDownloadSuccess = false;
    private DownloadNewsTask task;
    /**
     * Set when onScrollToBottom starts a page download and cleared when getDisplayList renders a
     * non-empty list or in onPause. It keeps repeated bottom-scroll events from requesting the
     * same page twice.
     */
    private boolean isAddingWaterfallItem = false;
    /**
     * Position in the current cached list up to which cells have been rendered from the cache. It
     * stays -1 until a tab click renders a cache of 20 or more items.
     */
    private int waterfallItemIndex = -1;
    /**
     * True while the cache still holds items past waterfallItemIndex, so onScrollToBottom pages
     * from memory instead of the network.
     */
    private boolean isHasSavedItem = false;

    /**
     * The tag is the subsection id stored when onActivityCreated built the tab.
     */
    private View.OnClickListener subMenuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logI("ku", "subMenu on click ");
            submenuClick((Integer) v.getTag());
        }
    };

    /**
     * The tag is the sub-subsection id stored by displaySubsubMenuLayout.
     */
    private View.OnClickListener subSubMenuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logI("ku", "subSubMenu on click");
            subSubMenuClick((Integer) v.getTag());
        }
    };
    private View pb;
    private RelativeLayout retryView;
    /**
     * Each cell's view id is its article id, set in addItemToWaterFall. The handler maps the
     * clicked view back to its OnceNews in the current category.
     */
    private View.OnClickListener newsItemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logI("ku", "newsItem on click");
            int newsId = v.getId();
            ArrayList<Article> articleList;
            ArrayList<OnceNews> onceNewsList = null;
            int catIndex = -1;
            // Picks the CatNews of the current category. catIndex is needed later for its
            // duplicate id list.
            for (int i = 0; i < catNewsList.size(); i++) {

                if (currentCatId == catNewsList.get(i).getCatId()) {
                    onceNewsList = catNewsList.get(i).getOnceNewsList();
                    catIndex = i;
                }
            }

            int itemIndex = -1;
            if (onceNewsList.size() != 0 && onceNewsList != null){
                // Besides finding the clicked item's index, this records the page name, title and
                // id used for tracking.
                for (int i = 0; i < onceNewsList.size(); i++) {
                    if (newsId == onceNewsList.get(i).getId()) {
                        itemIndex = i;

                        ngsPageName = cateName;
                        ngsArticleName = onceNewsList.get(i).getTitle();
                        ngsArticleId = onceNewsList.get(i).getId();

                    }
                }
            }



            // Items with an article action URL open the article pager. The pager list keeps only
            // article-action items, and articleIndex is the clicked item's position within that
            // filtered list. For example, with items [A article, B link, C article] and a click on
            // C at index 2, the list is [A, C] and the position is 1.
            if (ArticleUtil.isArticleActionURL(onceNewsList.get(itemIndex))) {
                articleList = new ArrayList<>();
                int articleIndex = 0;
                for (int i = 0; i < onceNewsList.size(); i++) {
                    if (ArticleUtil.isArticleActionURL(onceNewsList.get(i))) {
                        if (i == itemIndex) {
                            articleIndex = articleList.size();
                        }
                        Article article = new Article();
                        article.setId(onceNewsList.get(i).getId());
                        article.setShareUrl(onceNewsList.get(i).getShareUrl());
                        article.setTitle(onceNewsList.get(i).getTitle());
                        article.setVideoImageUrl(onceNewsList.get(i).getVideoImageUrl());
                        article.setVideoUrl(onceNewsList.get(i).getVideoUrl());
                        article.setAvId(onceNewsList.get(i).getAvId());
                        article.setIssueId(onceNewsList.get(i).getIssueId());
                        article.setActionUrl(onceNewsList.get(i).getActionUrl());
                        article.setVideoTitle(onceNewsList.get(i).getVideoTitle());
                        articleList.add(article);
                    }
                }
                itemIndex = articleIndex;
                // Drop articles that were skipped as duplicates and re-locate the clicked one
                ArrayList<Integer> moreArticleList = catNewsList.get(catIndex).getMoreArticleIdList();
                if(moreArticleList.size()>0) {
                    // The clicked id is saved before any removal because removals shift positions,
                    // and it is used afterwards to find the item again.
                    int tempArticleId = articleList.get(itemIndex).getId();
                    for (int i = 0; i < moreArticleList.size(); i++) {
                        boolean isDeleted = false;
                        for (int j = 0; j < articleList.size(); j++) {
                            if (articleList.get(j).getId() == moreArticleList.get(i)&&!isDeleted) {
                                articleList.remove(j);

                                isDeleted = true;
                            }
                        }
                    }
                    for (int j = 0; j < articleList.size(); j++) {

                        if (articleList.get(j).getId() == tempArticleId) {
                            itemIndex = j;
                        }
                    }
                }

               startArticleDetailsActivity(currentCatId, articleList, itemIndex);

            } else {

                    // Any other item is sent to the main screen as a routing URL under
                    // "mainactivity_key". Phones use the wrapper activity and tablets use
                    // MainActivity directly.
                    String actionUrl = onceNewsList.get(itemIndex).getActionUrl();

                    Intent mainIntent;
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        mainIntent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
                    } else {
                        mainIntent = new Intent(getActivity(), MainActivity.class);
                    }
                    Bundle mainBundle = new Bundle();
                    mainBundle.putString("mainactivity_key", actionUrl);
                    mainIntent.putExtras(mainBundle);
                    startActivity(mainIntent);


            }


        }
    };
    private ArrayList<View> currentWaterfallViewList;
    private String menuName = "";

    private OnNewsFragmentCreatedListener mListener;
    private boolean isNewFragment = true;

    /**
     * The "isNewsFragment" argument defaults to true, which means the fragment sits in the main
     * pager and the activity must implement OnNewsFragmentCreatedListener. When it is false, no
     * listener is taken.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.logI(TAG, "isNews" + getArguments().getBoolean("isNewsFragment", true));
        isNewFragment = getArguments().getBoolean("isNewsFragment", true);
        if (isNewFragment)
            try {
                mListener = (OnNewsFragmentCreatedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement MainFragment");
            }
    }


    /**
     * Does nothing beyond the superclass call; all setup waits for onActivityCreated, when the
     * view and the host activity are available.
     */
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
    }

    /**
     * Only inflates the layout. The views in it are looked up in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In the pager the host is kept as MainActivity. Otherwise the host is
        // PlusOneNewsActivity, which gets its action bar styled with the category name from the
        // arguments.
        if(isNewFragment) {
            mainActivity = (MainActivity) getActivity();
        }else{

            String menuName = getArguments().getString("catName");
            PlusOneNewsActivity plusOneActivity = (PlusOneNewsActivity) getActivity();
            Resources res = getResources();
            // The support action bar is styled with a background, a badged logo icon, an up button
            // and the coloured title. Any failure here is only logged, so the fragment can still
            // start.
            if (plusOneActivity.hasActionBar()){
                try {
                    ActionBar actionBar = plusOneActivity.getSupportActionBar();
                    actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res.getXml(R.drawable.actionbar_bg_style_2)));
                    actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(),
                            BadgeHelper.getInstance().getTotalCounter(getActivity()),
                            "app_logo"));
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + menuName + "</font>"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else{
                // Activities without an action bar use their own horizontal tab bar instead,
                // titled with the same name and without a back button.
                plusOneActivity.setTabHorizontalActionBarBackEnabled(false);
                plusOneActivity.setTabHorizontalActionBarTitle(menuName);
                plusOneActivity.showTabHorizontalActionBar();
            }

        }
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);
        // The "oneCatId" argument, with a fixed default, becomes the only category id when the
        // matched category has no subsections. A missing action_url is treated as "/news".
        int fallbackId = getArguments().getInt("oneCatId", 9999905);
        String actionUrl = getArguments().getString("action_url");
        if(actionUrl==null)
            actionUrl="/news";
        // This must run before anything below. It fills subSectionsList, subMenuItemObjs,
        // catNewsList, submenuTextView, mSqliteHelper and currentWaterfallViewList.
        getCategoriesData(actionUrl, fallbackId);
        subMenuScrollView = (HorizontalScrollView) getView().findViewById(R.id.submenuScrollView);

        subSubMenuScrollView = (HorizontalScrollView) getView().findViewById(R.id.subsubmenuScrollView);
        subSubmenuLine = getView().findViewById(R.id.submenu_line);
        waterfallView = (NextPlusWaterFall) getView().findViewById(R.id.newsFragmentWaterfall);
        // The progress footer is shown while a page loads. The retry footer is inflated once here
        // and reused each time a download fails.
        waterfallView.initHeightSizeRatio();
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pb = inflate.inflate(R.layout.center_horizontal_progress, null);
        waterfallView.addFooterView(pb);
        retryView = (RelativeLayout) inflate.inflate(R.layout.waterfall_no_connection, null);
        waterfallView.setScrollToBottomListener(this);
        adManager = new AdManager(getActivity(),null);
        // With subsections, the first one is selected by default, and a saved state then overrides
        // it.
        if (subSectionsList != null) {
            subMenuCatId = subSectionsList.get(0).getId();
            ngsSubSectionName = subSectionsList.get(0).getMenuName();
            currentCatId = subSectionsList.get(0).getId();
            currentCatId = subMenuCatId;

            // After a restore, the sub-subsection id wins over the subsection id when it is not
            // -1.
            if(savedInstanceState!=null)
            {
                LogUtil.logI("NewsFragment - restore",savedInstanceState.getInt(SUBMENU_KEY)+"");
                subMenuCatId  = savedInstanceState.getInt(SUBMENU_KEY);
                subSubmenuCatId = savedInstanceState.getInt(SUBSUBMENU_KEY);
                if(subSubmenuCatId==-1)
                    currentCatId = subMenuCatId;
                else
                    currentCatId = subSubmenuCatId;
            }

            adTags = getBannerAds(subMenuCatId,subSubmenuCatId);

            LinearLayout subMenuLayout = (LinearLayout) subMenuScrollView.findViewById(R.id.submenuLinearLayout);
            subSubMenuLayout = (LinearLayout) subSubMenuScrollView.findViewById(R.id.subsubmenuLinearLayout);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.getPixels(getActivity(), 18), 0, 0, 0);
            // One tab is created per subsection in map order. The selected tab is coloured, and
            // its sub-subsection row is built and shown, or the row and its divider line are
            // hidden.
            for (Map.Entry<Integer, SubMenuItem> entry : subMenuItemObjs.entrySet()) {
                SubMenuItem subMenuItem = entry.getValue();
                TextView tv = new TextView(getActivity());
                tv.setTag(subMenuItem.getId());
                tv.setText(subMenuItem.getTitle());
                tv.setTextSize(18);
                Util.setViewFocusableForTVDirectionPad(tv);
                tv.setOnClickListener(subMenuOnClick);
                if(isNewFragment)
                    tv.setOnTouchListener(horizontalOnTouch);
                if (subMenuCatId == subMenuItem.getId()) {
                    tv.setTextColor(Color.parseColor("#2f9bd6"));
                    if (subMenuItem.getSubSubMenuItem() != null) {
                        displaySubsubMenuLayout(subMenuItem.getSubSubMenuItem());
                        subSubmenuLine.setVisibility(View.VISIBLE);
                        subSubMenuScrollView.setVisibility(View.VISIBLE);
                    } else {
                        subSubmenuLine.setVisibility(View.GONE);
                        subSubMenuScrollView.setVisibility(View.GONE);
                    }
                }
                submenuTextView.add(tv);
                subMenuLayout.addView(tv, lp);
            }

            // Replaying the click on a restored sub-subsection highlights its tab and loads its
            // list.
            if(subSubmenuCatId!=-1)
            {
                subSubMenuClick(subSubmenuCatId);
            }

            // Landing ids from the arguments select a tab after the tabs exist. startShowAd is
            // cleared first so this programmatic selection does not load a splash ad. A
            // sub-subsection landing goes through subSubMenuCatIdSelection, which clicks the
            // parent tab and then the child.
            int landToSubSectionId = getArguments().getInt("landToSubSectionId",-1);
            int landToSubSubSectionId = getArguments().getInt("landToSubSubSectionId",-1);
            if(landToSubSectionId!=-1){
                startShowAd = false;
                submenuClick(landToSubSectionId);
                currentCatId = landToSubSectionId;

            }else if(landToSubSubSectionId!=-1){
                startShowAd = false;
                subSubMenuCatIdSelection(landToSubSubSectionId);
                currentCatId = landToSubSubSectionId;

            }

        } else {
            // With no subsections, both tab rows, the line and the divider are hidden, and a
            // single empty CatNews is registered under the fallback id so the lookups by
            // currentCatId find an entry.
            LogUtil.logI(this.getClass().getSimpleName(), "no subsection");
            subMenuScrollView.setVisibility(View.GONE);
            subSubMenuScrollView.setVisibility(View.GONE);
            subSubmenuLine.setVisibility(View.GONE);
            getView().findViewById(R.id.submenu_divider).setVisibility(View.GONE);

            ArrayList<OnceNews> dummyOnceNewsList = new ArrayList<>();

            CatNews newsList = new CatNews();
            newsList.setCatId(fallbackId);
            newsList.setCurrentCount(0);
            newsList.setTotalItems(0);
            newsList.setMoreArticleIdList(new ArrayList<Integer>());
            newsList.setOnceNewsList(dummyOnceNewsList);
            catNewsList.add(newsList);

            adTags = getBannerAds(fallbackId, -1);
            currentCatId = fallbackId;
        }


        // Ad views are prepared here for whichever tags the branch above chose. The loading itself
        // is started later by the visibility and click paths.
        adViews = adManager.getAdViews(adTags, AdManager.AD_TYPE_FIX_BANNER);

        // The first page of 20 is requested only while no download has succeeded in this instance.
        if(!isInitDownloadSuccess)
            downloadOnceNewsList(currentCatId, 0, 20);
        if(isNewFragment)
            mListener.OnNewsFragmentCreatedListener();

    }

    /**
     * Opens the article pager on one placeholder Article that holds only the URL and is flagged as
     * empty, at position 0. Subsection names are looked up from the catId field. They, the
     * selected ids and the pre-roll tags are added only when isAdForNotification is true.
     */
    public void goToArticle(String articleUrl,boolean isAdForNotification,boolean isNotificationClick){
        if(articleUrl!=null && !articleUrl.isEmpty()){
            Article article = new Article();
            article.setEmptyArticle(true);
            article.setActionUrl(articleUrl);
            ArrayList<Article> articleList = new ArrayList<>();
            articleList.add(article);

            String subMenuName = "";
            String subSubMenuName = "";
            for (int i = 0;i<subSectionsList.size();i++){
                if(subSectionsList.get(i).getId()==catId)
                    subMenuName = subSectionsList.get(i).getMenuName();
            }
            if(subMenuName.equalsIgnoreCase("")) {
                for (int i = 0; i < subSectionsList.size(); i++) {
                    if (subSectionsList.get(i).getSubSubSectionsList() != null) {
                        ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();

                        for (int j = 0; j < subSubSectionsList.size(); j++) {

                            if (catId == subSubSectionsList.get(j).getId()) {
                                subMenuName = subSectionsList.get(i).getMenuName();
                                subSubMenuName = subSubSectionsList.get(j).getName();
                            }
                        }
                    }
                }
            }

                Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
                intent.putExtra("first_title", cateName);
                intent.putExtra("second_title","");
                intent.putExtra("article_list", articleList);
                intent.putExtra("position", 0);
                intent.putExtra("cat_id", cateId);
                intent.putExtra("cat_name", cateName);
                if(isAdForNotification) {
                    intent.putExtra("subsection_id", subMenuCatId);
                    intent.putExtra("subsection_name", subMenuName);
                    intent.putExtra("subsubsection_id", subSubmenuCatId);
                    intent.putExtra("subsubsection_name", subSubMenuName);
                    ArrayList<AdTag> prerollAdTags = getPrerollAds(subMenuCatId, subSubmenuCatId);
                    intent.putExtra("prerollAdTags", prerollAdTags);
                }

                if(isNotificationClick) {
                    intent.putExtra("is_notification_click",true);
                }
                startActivity(intent);

        }

    }


    /**
     * Serves the next page from the cached list without going to the network. For example, with 50
     * cached items and the index at 20, 30 remain, so items 20 to 39 are rendered and the index
     * moves to 40. The next call has 10 left, renders 40 to 49, sets the index to 50 and clears
     * isHasSavedItem.
     */
    private void getListFromSavedAPI() {
        LogUtil.logD(TAG,"getListFromSavedAPI");
        ArrayList<OnceNews> currentOnceNewsList = null;

        for (int i = 0; i < catNewsList.size(); i++) {
            if(currentCatId == catNewsList.get(i).getCatId())
                currentOnceNewsList = catNewsList.get(i).getOnceNewsList();
        }
        if(currentOnceNewsList.size()-waterfallItemIndex>20){
            ArrayList<OnceNews> addOnceNewsList = new ArrayList<>();
            for(int i=waterfallItemIndex;i<waterfallItemIndex+20;i++){
                addOnceNewsList.add(currentOnceNewsList.get(i));
            }
            addItemToWaterFall(addOnceNewsList);
            waterfallItemIndex+=20;
            isHasSavedItem = true;
        }else{
            ArrayList<OnceNews> addOnceNewsList = new ArrayList<>();
            for(int i=waterfallItemIndex;i<currentOnceNewsList.size();i++){
                addOnceNewsList.add(currentOnceNewsList.get(i));
            }
            addItemToWaterFall(addOnceNewsList);
            waterfallItemIndex = currentOnceNewsList.size();
            isHasSavedItem = false;

        }

    }

    /**
     * Works in three modes. Before the first successful download it renders the whole list. On a
     * tab click it renders the first 20 and starts cached paging when at least 20 are cached.
     * After a download it renders only the newly appended part. An empty cache instead starts a
     * download of the first 20.
     */
    private void getDisplayList(int catId,boolean isClick) {
        LogUtil.logD(TAG,"getDisplayList"+catId+","+isClick);
        ArrayList<OnceNews> currentOnceNewsList = null;
        int from = -1;
        for (int i = 0; i < catNewsList.size(); i++) {

            if(catId == catNewsList.get(i).getCatId()) {
                currentOnceNewsList = catNewsList.get(i).getOnceNewsList();
               from = catNewsList.get(i).getFromIndex();
            }
        }
        if(currentOnceNewsList!=null && currentOnceNewsList.size() != 0){
            if(!isInitDownloadSuccess)
                addItemToWaterFall(currentOnceNewsList);
            else{
                if(isClick){
                    if(currentOnceNewsList.size()>=20){
                        ArrayList<OnceNews> addOnceNewsList = new ArrayList<>();
                        for(int i=0;i<20;i++){
                            addOnceNewsList.add(currentOnceNewsList.get(i));
                        }
                        addItemToWaterFall(addOnceNewsList);
                        waterfallItemIndex = 20;
                        isHasSavedItem = true;
                    }else{
                        addItemToWaterFall(currentOnceNewsList);
                        isHasSavedItem = false;
                    }
                }else {
                    // fromIndex is the old size before the last append. For example, after a
                    // second page of 20 it is 20 and the list size is 40, so items 20 to 39 are
                    // rendered.
                    ArrayList<OnceNews> addOnceNewsList = new ArrayList<>();
                    for (int i = from; i < currentOnceNewsList.size(); i++) {
                        addOnceNewsList.add(currentOnceNewsList.get(i));
                    }
                    addItemToWaterFall(addOnceNewsList);
                }
            }

            // Clearing the flag here lets the next bottom scroll request another page.
            isAddingWaterfallItem = false;
        }
        else{
            downloadOnceNewsList(catId,0,20);
        }
    }

    /**
     * Turns items into cells, sized from the screen width: one cell height is width / columns ×
     * 0.87, using 75% of the width when the left menu is shown. For example, 1080 px and 3 columns
     * without the menu give 313 px, and double cells are 626 px. Ads are placed in the right-most
     * column between items.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addItemToWaterFall(ArrayList<OnceNews> onceNewsList) {
        long start = System.currentTimeMillis();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int adColIndexCount = 0;


        final int NUMBER_OF_COL = getResources().getInteger(R.integer.home_water_fall_number_of_column);
        float heightSizeRatio = 0.87f;
        final int MULLION = 2;
        int halfWidth = metrics.widthPixels / MULLION;

        int itemLayoutID = R.layout.news_waterfall_item_single;
        int singleItemHeight;
        if(getResources().getBoolean(R.bool.is_left_menu_show)) {
            singleItemHeight = (int) (((float) metrics.widthPixels * 0.75 / NUMBER_OF_COL) * heightSizeRatio);
        }else{
            singleItemHeight = (int) (((float) metrics.widthPixels / NUMBER_OF_COL) * heightSizeRatio);
        }
        // Position 0 is the single-cell height and position 1 the double; layoutTypeIDX (1 or 2)
        // picks one.
        int itemLayoutHeight[] = {singleItemHeight, singleItemHeight * 2};
        ArrayList<Integer> adPos = new ArrayList<>();
        // Only the first position of each banner tag is used, and it counts rows in the right-most
        // column.
        adTags = getBannerAds(subMenuCatId,subSubmenuCatId);
        for(int j=0;j<adTags.size();j++){
            adPos.add(adTags.get(j).getPositions()[0]);
        }
        for (int i2 = 0; i2 < onceNewsList.size(); ++i2) {

            // The next slot is predicted before anything is added, so the row counter moves
            // forward whenever that slot is in the right-most column.
            WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();
            if(result.getColIndex()==NUMBER_OF_COL-1){
                currentRightMostRowIndex++;
            }
            // Insert a banner ad into the right-most column at the configured rows
            if(result.getColIndex()==NUMBER_OF_COL-1&&adManager.getAdCounter()<=2&&adPos.contains(currentRightMostRowIndex )) {
                RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.play_ad_layout, null);
                RelativeLayout.LayoutParams relativeLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(relativeLayoutLp);
                relativeLayout.setBackgroundResource(R.drawable.ad_border);
                int borderPadding = Util.getPixels(getActivity(), 1);
                relativeLayout.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
                final ImageView adLoadingIv = new ImageView(getActivity());
                RelativeLayout.LayoutParams adLoadingIvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                adLoadingIv.setLayoutParams(adLoadingIvLp);

                adLoadingIv.setBackgroundResource(R.drawable.general_preload_news);

                // The ad view at the counter's index matches the tag at the same index, which also
                // supplies the cell size.
                if (adViews.size() > adManager.getAdCounter()) {
                    final PublisherAdView pav = adViews.get(adManager.getAdCounter());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pav.setLayoutParams(layoutParams);
                    pav.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The placeholder image under the ad is hidden once the ad has loaded.
                            adLoadingIv.setVisibility(View.INVISIBLE);
                            LogUtil.logD(TAG, "pav.getWidth(): " + pav.getWidth() + ", pav.getHeight()" + pav.getHeight());
                            LogUtil.logD(TAG, "relativeLayout.getWidth(): " + relativeLayout.getWidth() + ", relativeLayout.getHeight()" + relativeLayout.getHeight());
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                    });
                    // An ad view reused from an earlier render may still be inside its old
                    // container. It is detached first because a view that already has a parent
                    // cannot be added again.
                    if (pav.getParent() != null) {
                        ((RelativeLayout) pav.getParent()).removeAllViews();
                    }
                    relativeLayout.addView(adLoadingIv);
                    relativeLayout.addView(pav);
                    waterfallView.addViewItem(relativeLayout, heightSizeRatio, adTags.get(adManager.getAdCounter()).getWaterFallSize());
                    adManager.setAdCounter(adManager.getAdCounter() + 1);
                    adColIndexCount++;
                }
                // The ad used up this slot, so i2 is stepped back and the same news item is tried
                // again on the next iteration.
                i2--;

            }else {
                View itemLayout;
                // Maps the server cell type to a height index: type 1 becomes the double cell (2),
                // and type 2 or any other value becomes the single cell (1).
                int layoutTypeIDX = onceNewsList.get(i2).getWaterfallCellType();
                if (layoutTypeIDX == 2) {
                    layoutTypeIDX = 1;
                } else if (layoutTypeIDX == 1) {
                    layoutTypeIDX = 2;
                } else {
                    layoutTypeIDX = 1;
                }
                // A column id of -1 marks an ordinary news cell. Any other id builds a columnist
                // cell whose profile area opens ColumnListActivity for that column.
                if (onceNewsList.get(i2).getColumnId() == -1) {

                    itemLayout = getActivity().getLayoutInflater().inflate(itemLayoutID, null);
                    //TextView View initialization
                    TextView myCatption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
                    TextView myViewCount = (TextView) itemLayout.findViewById(R.id.view_count);
                    TextView mIsVideo = (TextView) itemLayout.findViewById(R.id.isVideo);
                    if (ArticleUtil.isVideoNews(onceNewsList.get(i2))) {
                        mIsVideo.setVisibility(View.VISIBLE);
                    } else {
                        mIsVideo.setVisibility(View.GONE);
                    }
                    TextView perspectiveName = (TextView) itemLayout.findViewById(R.id.perspectiveName);
                    // An empty perspective name hides the badge. Otherwise the item's own colour
                    // is used, with "#DD" put in front to make a partly opaque ARGB colour (for
                    // example "ff0000" becomes "#DDff0000"). Without one, fixed colours are chosen
                    // from the label and the current subsection name.
                    if (!onceNewsList.get(i2).getPerspectiveName().equals("")) {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(4);
                        if (!onceNewsList.get(i2).getPerspectiveNameBgColor().equals(""))
                            shape.setColor(Color.parseColor("#DD"+onceNewsList.get(i2).getPerspectiveNameBgColor()));
                        else if (onceNewsList.get(i2).getPerspectiveName().equals("封面")) {
                            shape.setColor(Color.parseColor("#DD057cc5"));
                        } else if (onceNewsList.get(i2).getPerspectiveName().equals("娛頭")) {
                            shape.setColor(Color.parseColor("#DDfec500"));
                        } else if (onceNewsList.get(i2).getPerspectiveName().equals("焦點") && ngsSubSectionName.equals("時事")) {
                            shape.setColor(Color.parseColor("#DD057cc5"));
                        } else if (onceNewsList.get(i2).getPerspectiveName().equals("焦點") && ngsSubSectionName.equals("娛樂")) {
                            shape.setColor(Color.parseColor("#DDfec500"));
                        }else{
                            shape.setColor(Color.parseColor("#DD057cc5"));
                        }
                        // setBackground needs API 16; older devices use the deprecated
                        // setBackgroundDrawable.
                        if (Util.isOverJELLY_BEAN()) {
                            perspectiveName.setBackground(shape);
                        } else {
                            perspectiveName.setBackgroundDrawable(shape);
                        }
                        perspectiveName.setText(onceNewsList.get(i2).getPerspectiveName());
                    } else {
                        perspectiveName.setVisibility(View.GONE);
                    }
                    String captionText = onceNewsList.get(i2).getTitle().replace("\n", "");
                    myCatption.setText(captionText);


                    // A view count of 0 hides both the count and its eye icon.
                    if (onceNewsList.get(i2).getViewCount() == 0) {
                        myViewCount.setVisibility(View.GONE);
                        itemLayout.findViewById(R.id.view_count_eye).setVisibility(View.GONE);
                    } else {
                        myViewCount.setText(Util.getViewCountString(onceNewsList.get(i2).getViewCount()));
                        myViewCount.setVisibility(View.VISIBLE);
                        itemLayout.findViewById(R.id.view_count_eye).setVisibility(View.VISIBLE);
                    }
                    ImageView image = (ImageView) itemLayout.findViewById(R.id.news_image);
                    ImageLoader.getInstance().displayImage(onceNewsList.get(i2).getWaterfallCellImageUrl(), image);
                    // The loader is still called first; a missing or blank URL then gets the
                    // preload drawable as a placeholder.
                    if (onceNewsList.get(i2).getWaterfallCellImageUrl() == null || onceNewsList.get(i2).getWaterfallCellImageUrl().trim().length() == 0) {
                        image.setImageDrawable(getResources().getDrawable(R.drawable.article_details_video_preload));
                    }
                } else {
                    itemLayout = getActivity().getLayoutInflater().inflate(R.layout.column_waterfall_item_single, null);
                    TextView columnProfileNameTv = (TextView) itemLayout.findViewById(R.id.column_profile_name);
                    TextView columnNameTv = (TextView) itemLayout.findViewById(R.id.column_name);
                    ImageView columnProfilepic = (ImageView) itemLayout.findViewById(R.id.column_profile_pic);
                    ImageLoader.getInstance().displayImage(onceNewsList.get(i2).getColumnistUrlImage(), columnProfilepic);
                    columnProfileNameTv.setText(onceNewsList.get(i2).getColumnistName().replace("\n", ""));
                    columnNameTv.setText(onceNewsList.get(i2).getColumnistUrlCaption().replace("\n", ""));

                    ImageView waterFallImage = (ImageView) itemLayout.findViewById(R.id.news_image);
                    ImageLoader.getInstance().displayImage(onceNewsList.get(i2).getWaterfallCellImageUrl(), waterFallImage);

                    TextView waterFallCaption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
                    waterFallCaption.setText(onceNewsList.get(i2).getTitle().replace("\n", ""));
                    final int columnId = onceNewsList.get(i2).getColumnId();
                    RelativeLayout columnistLayout = (RelativeLayout) itemLayout.findViewById(R.id.column_profile_relative_layout);
                    columnistLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                            intent.putExtra("column_id_key", columnId);
                            startActivity(intent);

                        }
                    });
                }

                LinearLayout.LayoutParams itemLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemLayoutHeight[layoutTypeIDX - 1]);
                itemLayout.setLayoutParams(itemLayoutLp);
                // Articles whose id is in the local read table are styled as read.
                if (mSqliteHelper.checkArticleIdIsEsixt(onceNewsList.get(i2).getId())) {
                    Util.setLayoutToRead(itemLayout);
                }
                boolean isAddWaterfall = true;

                // Skip articles already shown and remember them as duplicates
                if(currentWaterfallViewList.size()>=20) {
                    for (int j = 0; j < currentWaterfallViewList.size(); j++) {
                        if (onceNewsList.get(i2).getId() == currentWaterfallViewList.get(j).getId()) {
                            isAddWaterfall = false;
                            int tempIndex = -1;
                            for (int k = 0; k < catNewsList.size(); k++) {
                                if (currentCatId == catNewsList.get(k).getCatId())
                                    tempIndex = k;
                            }
                            if (tempIndex != -1) {
                                ArrayList<Integer> moreArtilceList = catNewsList.get(tempIndex).getMoreArticleIdList();
                                moreArtilceList.add(onceNewsList.get(i2).getId());
                                catNewsList.get(tempIndex).setMoreArticleIdList(moreArtilceList);
                            }
                        }
                    }
                }

                if(isAddWaterfall) {
                    // The view id is set after adding so that click handling and the duplicate
                    // check can map the cell back to its article.
                    WaterfallViewAddedResult addedResult = waterfallView.addViewItem(itemLayout, heightSizeRatio, layoutTypeIDX);

                    itemLayout.setId(onceNewsList.get(i2).getId());
                    itemLayout.setFocusable(true);
                    itemLayout.setOnClickListener(newsItemOnClick);
                    currentWaterfallViewList.add(itemLayout);
                    if (addedResult.getColIndex() == NUMBER_OF_COL - 1) {
                        adColIndexCount++;
                    }
                }
            }
        }

        long end = System.currentTimeMillis() - start;
        LogUtil.logV("API", "News waterfall render duration: " + end);


    }

    /**
     * Switches to a subsection: cancels any running download, resets the sub-subsection, the
     * tracking names, the ad counter, the right-most row counter and the video ad logic, and then
     * rebuilds the grid for the new category. The id must be a key of subMenuItemObjs.
     */
    public void submenuClick(int submenuCatId) {
        if (task != null) {
            task.cancel(true);
        }
        subSubmenuCatId = -1;
        ngsSubSectionName = "";
        ngsSubSubSectionName = "";
        adManager.setAdCounter(0);
        currentRightMostRowIndex = 0;
        SubMenuItem subMenuItem = subMenuItemObjs.get(submenuCatId);
        currentCatId = subMenuItem.getId();
        subMenuCatId = submenuCatId;
        VideoAdSpec.resetVideoADLogic();

        // The sub-subsection row is rebuilt for this subsection, or hidden along with its line
        // when it has none.
        if (subMenuItem.getSubSubMenuItem() != null) {
            displaySubsubMenuLayout(subMenuItem.getSubSubMenuItem());
            subSubMenuScrollView.setVisibility(View.VISIBLE);
            subSubmenuLine.setVisibility(View.VISIBLE);
        } else {
            subSubmenuLine.setVisibility(View.GONE);
            subSubMenuScrollView.setVisibility(View.GONE);
        }
        // Only the clicked tab is coloured, and its text becomes the subsection name used for
        // tracking.
        for (int i = 0; i < submenuTextView.size(); i++) {
            if (submenuTextView.get(i).getTag().equals(submenuCatId)) {
                submenuTextView.get(i).setTextColor(Color.parseColor("#2f9bd6"));
                ngsSubSectionName = submenuTextView.get(i).getText().toString();
                ngsCatId = submenuCatId;
            } else {
                submenuTextView.get(i).setTextColor(Color.parseColor("#000000"));
            }
        }


        // Page views and click events are sent only while the fragment is visible. A user-made
        // selection is also saved as the last subsection for this category.
        if(isVisibleToUser){
            GAHelper.getInstance().setScreenName(ngsPageName + "/" + ngsSubSectionName);
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
            LogUtil.logI("NewsFragment", "(GA) PageView: " + ngsPageName + "/" + ngsSubSectionName);
            ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName,ngsSubSectionName,null,null,"Gallery");

            if (!programeSwipe) {
                CategoriesData.getCategoriesDataObject().setLastSubSectionIndexById(cateId, subMenuCatId);
                PixelTrackerHelper.log(null);
            }

            Map<String, String> event = new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_event_category_operation))
                    .setAction("Article Category Click")
                    .setLabel(ngsSubSectionName).build();
            GAHelper.getInstance().send(event);
            LogUtil.logI("NewsFragment", "(GA) Article Category Click: " + ngsSubSectionName);
        }




        // The footer is added back when the category has more than 20 items on the server, or when
        // its cache is empty and a download is about to run.
        waterfallView.removeAllViewItem();
        currentWaterfallViewList = new ArrayList<>();
        waterfallView.scrollTo(0, 0);
        waterfallView.removeFooterView();
        int index = -1;
        for (int i = 0; i < catNewsList.size(); i++) {
            if (currentCatId == catNewsList.get(i).getCatId()) {
                index = i;
            }
        }
        if ((catNewsList.get(index).getTotalItems() > 20 && waterfallView.getFooterViewCount() == 0)
                || catNewsList.get(index).getOnceNewsList().size() == 0)
            waterfallView.addFooterView(pb);

        // A cache that had duplicates skipped is reloaded from the start through refreshData
        // instead of being rendered again.
        boolean isRefreshCat = false;
        for (int i = 0; i < catNewsList.size(); i++) {
            if(currentCatId == catNewsList.get(i).getCatId()&&catNewsList.get(i).getMoreArticleIdList().size()>0){
                isRefreshCat = true;
            }
        }
        if(isRefreshCat){
            refreshData();
        }else
            getDisplayList(currentCatId,true);


        // The splash ad check and the new banner tags and views use the clicked id together with
        // the just-reset sub-subsection id of -1.
        loadSplashAd(submenuCatId, subSubmenuCatId);
        adTags = getBannerAds(submenuCatId, subSubmenuCatId);
        adViews = adManager.getAdViews(adTags, AdManager.AD_TYPE_FIX_BANNER);

        // The one-per-second banner loading restarts only when visible, and only after
        // setUserVisibleHint has enabled it.
        if (isVisibleToUser) {
            loadAdHandler.removeCallbacksAndMessages(null);
            currentLoadAdIndex = 0;
            if (allowSubMenuClickLoadAd) {
                loadAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (adViews != null && adViews.size() > 0) {
                            ((PublisherAdView) adViews.get(currentLoadAdIndex)).loadAd(adManager.getAdRequest());
                            LogUtil.logV("NewsFragment", "submenuClick Loading NewsFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                            currentLoadAdIndex++;
                            if (currentLoadAdIndex < adViews.size()) {
                                loadAdHandler.postDelayed(loadAdRunnable, 1000);
                            }
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000);
            }

            adManager.setStartupLoaded(true);
        }
        // The side menu follows the selection only when this fragment is the pager's current page.
        if (isNewFragment && ((MainFragment) getParentFragment()).getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 2) && isVisibleToUser) {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, ngsSubSectionName);
            ((BaseActivity) getActivity()).getExpListView().expandGroup(getArguments().getInt("fragmentIndex", 1));
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
        }

    }


    private String UrlBuilder(int catId) {
        String url = null;
        for(int i=0;i<subSectionsList.size();i++){
            if(subSectionsList.get(i).getId()==catId){
                url = subSectionsList.get(i).getActionUrl();

            }
        }
        LogUtil.logI("NewsFragment","Cat url: "+url);
        return url;
    }
    /**
     * Selects a sub-subsection and leaves subMenuCatId unchanged. Otherwise it follows
     * submenuClick: it cancels the download, resets the counters, colours the tab, tracks the
     * view, rebuilds the grid and reloads the ads.
     */
    public void subSubMenuClick(int subsubmenuCatId) {
        if (task != null) {
            task.cancel(true);
        }
        currentCatId = subsubmenuCatId;
        subSubmenuCatId = subsubmenuCatId;
        adManager.setAdCounter(0);
        currentRightMostRowIndex = 0;
        VideoAdSpec.resetVideoADLogic();

        for (int i = 0; i < subSubmenuTextView.size(); i++) {
            if (subSubmenuTextView.get(i).getTag().equals(subsubmenuCatId)) {
                subSubmenuTextView.get(i).setTextColor(Color.parseColor("#2f9bd6"));
                ngsSubSubSectionName = subSubmenuTextView.get(i).getText().toString();
                ngsSubCatId = subsubmenuCatId;
            } else {
                subSubmenuTextView.get(i).setTextColor(Color.parseColor("#000000"));
            }
        }
        if(isVisibleToUser){
            String screenName = ngsPageName + "/" + ngsSubSectionName + "/" + ngsSubSubSectionName;
            GAHelper.getInstance().setScreenName(screenName);
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
            LogUtil.logI("NewsFragment", "(GA) PageView: " + ngsPageName + "/" + ngsSubSectionName + "/" + ngsSubSubSectionName);
            ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName,ngsSubSectionName,ngsSubSubSectionName,null,"Gallery");

            if (!programeSwipe) {
                // Saves the sub-subsection together with its parent as the last selection, unless
                // the change was programmatic.
                CategoriesData.getCategoriesDataObject().setLastSubSubSectionIndexById(cateId, subMenuCatId, subsubmenuCatId);
                PixelTrackerHelper.log(null);
            }
            Map<String, String> event = new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_event_category_operation))
                    .setAction("Article Category Click")
                    .setLabel(ngsSubSectionName + "/" + ngsSubSubSectionName).build();
            GAHelper.getInstance().send(event);
            LogUtil.logI("NewsFragment", "(GA) Article Category Click: " + ngsSubSectionName + "/" + ngsSubSubSectionName);

        }



        waterfallView.removeAllViewItem();
        currentWaterfallViewList = new ArrayList<>();
        waterfallView.scrollTo(0, 0);

        waterfallView.removeFooterView();

        int index = -1;
        for (int i = 0; i < catNewsList.size(); i++) {
            if (currentCatId == catNewsList.get(i).getCatId()) {
                index = i;
            }
        }
        if ((catNewsList.get(index).getTotalItems() > 20 && waterfallView.getFooterViewCount() == 0)
                || catNewsList.get(index).getOnceNewsList().size() == 0)
            waterfallView.addFooterView(pb);
        boolean isRefreshCat = false;
        for (int i = 0; i < catNewsList.size(); i++) {
            if(currentCatId == catNewsList.get(i).getCatId()&&catNewsList.get(i).getMoreArticleIdList().size()>0){
                isRefreshCat = true;
            }
        }
        if(isRefreshCat){
            refreshData();
        }else
            getDisplayList(currentCatId,true);

        LogUtil.logI("ku","catId: " + currentCatId);
        loadSplashAd(subMenuCatId, subSubmenuCatId);
        adTags = getBannerAds(subMenuCatId, subSubmenuCatId);
        adViews = adManager.getAdViews(adTags, AdManager.AD_TYPE_FIX_BANNER);
        // Unlike submenuClick, the chain starts here only when there is at least one ad view.
        if (isVisibleToUser && adViews != null && adViews.size() > 0) {
            loadAdHandler.removeCallbacksAndMessages(null);
            currentLoadAdIndex = 0;
            if (allowSubSubMenuClickLoadAd) {
                loadAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((PublisherAdView) adViews.get(currentLoadAdIndex)).loadAd(adManager.getAdRequest());
                        LogUtil.logV("NewsFragment", "subsubmenuClick Loading NewsFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                        currentLoadAdIndex++;
                        if (currentLoadAdIndex < adViews.size()) {
                            loadAdHandler.postDelayed(loadAdRunnable, 1000);
                        }
                    }
                };
                loadAdHandler.postDelayed(loadAdRunnable, 1000);
            }

            adManager.setStartupLoaded(true);
        }
    }
    private String UrlBuilderForSubCat(int subCatId)
    {
        for(int i=0;i<subSectionsList.size();i++){
            if(subSectionsList.get(i).getSubSubSectionsList()!=null) {
                if(ngsCatId==subSectionsList.get(i).getId()) {
                    ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();

                    for (int j = 0; j < subSubSectionsList.size(); j++) {
                        if(subCatId==subSubSectionsList.get(j).getId()){
                            LogUtil.logI("NewsFragment","sub cat action url: "+subSubSectionsList.get(j).getActionURL());
                            return subSubSectionsList.get(j).getActionURL();
                        }
                    }

                }
            }
        }
        return null;
    }
    /**
     * Finds the subsection that owns the given sub-subsection id, then clicks that subsection and
     * then the child. The order matters because submenuClick resets subSubmenuCatId and rebuilds
     * the tab row that subSubMenuClick colours. An id that no subsection contains changes nothing.
     */
    public void subSubMenuCatIdSelection(int subsubmenuCatId) {
        for (int i = 0 ; i < subSectionsList.size() ; i++){
            if(subSectionsList.get(i).getSubSubSectionsList()!=null){
                ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
                for(int j = 0 ; j< subSubSectionsList.size()  ; j++){
                    if(subsubmenuCatId == subSubSectionsList.get(j).getId()){
                        submenuClick(subSectionsList.get(i).getId());
                        subSubMenuClick(subSubSectionsList.get(j).getId());
                    }
                }
            }
        }

    }

    /**
     * Replaces the tab views and the subSubmenuTextView list together, so the colouring in
     * subSubMenuClick only ever sees tabs of the current subsection.
     */
    private void displaySubsubMenuLayout(HashMap<Integer, SubMenuItem> subSubMenuItems) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Util.getPixels(getActivity(), 18), 0, 0, 0);
        subSubmenuTextView = new ArrayList<>();
        subSubMenuLayout.removeAllViewsInLayout();
        for (Map.Entry<Integer, SubMenuItem> entry : subSubMenuItems.entrySet()) {
            SubMenuItem subSubMenuItem = entry.getValue();
            TextView tv = new TextView(getActivity());
            tv.setText(subSubMenuItem.getTitle());
            tv.setTag(subSubMenuItem.getId());
            tv.setTextSize(18);
            Util.setViewFocusableForTVDirectionPad(tv);
            tv.setOnClickListener(subSubMenuOnClick);
            if(isNewFragment)
                tv.setOnTouchListener(horizontalOnTouch);
            subSubmenuTextView.add(tv);
            subSubMenuLayout.addView(tv, lp);

        }

    }


    /**
     * With "/news", picks the last category whose action URL starts with "/news" and whose spinner
     * name is not empty. Any other URL picks the last category starting with "/_news_". If nothing
     * matches, subSectionsList stays null and the fragment runs without tabs. It then builds the
     * tab map and the caches, placing each subsection after its sub-subsections.
     */
    private void getCategoriesData(String actionUrl,int fallpackId) {

        submenuTextView = new ArrayList<>();
        CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
        ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();

        if(actionUrl.equals("/news"))
        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).getActionUrl().startsWith("/news") && !categoriesList.get(i).getSpinnerName().equals("")) {
                subSectionsList = categoriesList.get(i).getSubSectionsList();
                cateName = categoriesList.get(i).getMenuName();
                ngsPageName = categoriesList.get(i).getMenuName();
                menuName = categoriesList.get(i).getMenuName();
                cateId = categoriesList.get(i).getId();
                ngsPageId = categoriesList.get(i).getId();
                LogUtil.logI("NewsFragment","news action (for page): "+categoriesList.get(i).getActionUrl());
            }
        }
        else
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoriesList.get(i).getActionUrl().startsWith("/_news_")) {
                    subSectionsList = categoriesList.get(i).getSubSectionsList();
                    cateName = categoriesList.get(i).getMenuName();
                    ngsPageName = categoriesList.get(i).getMenuName();
                    menuName = categoriesList.get(i).getMenuName();
                    cateId = categoriesList.get(i).getId();
                    ngsPageId = categoriesList.get(i).getId();
                    LogUtil.logI("NewsFragment","news action (for page): "+categoriesList.get(i).getActionUrl());
                }
            }
        subMenuItemObjs = new LinkedHashMap<>();
        if (subSectionsList != null) {
            for (int i = 0; i < subSectionsList.size(); i++) {
                SubMenuItem subMenuItem = new SubMenuItem();
                subMenuItem.setTitle(subSectionsList.get(i).getName());
                subMenuItem.setId(subSectionsList.get(i).getId());
                if (subSectionsList.get(i).getSubSubSectionsList() != null) {
                    ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
                    LinkedHashMap<Integer, SubMenuItem> subSubMenuItemObjs = new LinkedHashMap<>();
                    for (int j = 0; j < subSubSectionsList.size(); j++) {
                        SubMenuItem subSubMenuItem = new SubMenuItem();
                        subSubMenuItem.setTitle(subSubSectionsList.get(j).getName());
                        subSubMenuItem.setId(subSubSectionsList.get(j).getId());
                        subSubMenuItemObjs.put(subSubMenuItem.getId(), subSubMenuItem);
                    }
                    subMenuItem.setSubSubMenuItem(subSubMenuItemObjs);
                }
                subMenuItemObjs.put(subMenuItem.getId(), subMenuItem);
            }
        }
        catNewsList = new ArrayList<>();
        if (subSectionsList != null) {
            for (int i = 0; i < subSectionsList.size(); i++) {
                if (subSectionsList.get(i).getSubSubSectionsList() != null) {
                    ArrayList<SubSubSections> subSubSectionList = subSectionsList.get(i).getSubSubSectionsList();
                    for (int j = 0; j < subSubSectionList.size(); j++) {

                        // Each cache starts empty with a count of 0, so the first download
                        // replaces its list instead of appending.
                        ArrayList<OnceNews> dummyOnceNewsList = new ArrayList<>();

                        CatNews newsList = new CatNews();
                        newsList.setCatId(subSubSectionList.get(j).getId());
                        newsList.setCurrentCount(0);
                        newsList.setTotalItems(0);
                        newsList.setMoreArticleIdList(new ArrayList<Integer>());
                        newsList.setOnceNewsList(dummyOnceNewsList);
                        catNewsList.add(newsList);
                    }
                }
                ArrayList<OnceNews> dummyOnceNewsList = new ArrayList<>();
                CatNews newsList = new CatNews();
                newsList.setCatId(subSectionsList.get(i).getId());
                newsList.setCurrentCount(0);
                newsList.setTotalItems(0);
                newsList.setMoreArticleIdList(new ArrayList<Integer>());
                newsList.setOnceNewsList(dummyOnceNewsList);
                catNewsList.add(newsList);

            }
        }

        // The read-article table and the list of shown cells are created here because
        // addItemToWaterFall and onResume rely on them.
        mSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());
        currentWaterfallViewList = new ArrayList<>();
    }

    /**
     * Opens the article pager at the given position. If catId is a subsection, its name is the
     * first title. If it is a sub-subsection, the parent name and the child name become the two
     * titles, and the tracking ids are updated. Pre-roll and in-stream ad tags follow the selected
     * ids, or currentCatId when there are no subsections.
     */
    private void startArticleDetailsActivity(int catId, ArrayList<Article> articleList, int position) {
        if (subSectionsList != null) {
            String subMenuName = "";
            String subSubMenuName = "";
            for (int i =0 ;i < subSectionsList.size();i++) {
                if(subSectionsList.get(i).getId()==catId)
                    subMenuName = subSectionsList.get(i).getMenuName();
            }
            if(subMenuName.equalsIgnoreCase("")) {
                for (int i = 0; i < subSectionsList.size(); i++) {
                    if (subSectionsList.get(i).getSubSubSectionsList() != null) {
                        ArrayList<SubSubSections> subSubSectionsList = subSectionsList.get(i).getSubSubSectionsList();
                        for (int j = 0; j < subSubSectionsList.size(); j++) {
                            if (catId == subSubSectionsList.get(j).getId()) {
                                subMenuName = subSectionsList.get(i).getMenuName();
                                LogUtil.logI(TAG,"sub cat id"+subSectionsList.get(i).getId());
                                ngsCatId = subSectionsList.get(i).getId();
                                subSubMenuName = subSubSectionsList.get(j).getName();
                                LogUtil.logI(TAG,"sub sub cat id"+subSubSectionsList.get(j).getId());
                                ngsSubCatId = subSubSectionsList.get(j).getId();
                            }
                        }
                    }
                }
            }
            Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
            intent.putExtra("first_title", subMenuName);
            intent.putExtra("second_title",subSubMenuName);
            intent.putExtra("article_list", articleList);
            intent.putExtra("position", position);
            intent.putExtra("cat_id", cateId);
            intent.putExtra("cat_name", cateName);
            intent.putExtra("subsection_id", subMenuCatId);
            intent.putExtra("subsection_name", subMenuName);
            intent.putExtra("subsubsection_id", subSubmenuCatId);
            intent.putExtra("subsubsection_name", subSubMenuName);
            ArrayList<AdTag> prerollAdTags = getPrerollAds(subMenuCatId, subSubmenuCatId);
            intent.putExtra("prerollAdTags", prerollAdTags);
            ArrayList<AdTag> instreamAdTags = getInstreamAds(subMenuCatId, subSubmenuCatId);
            intent.putExtra("instreamAdTags", instreamAdTags);
            LogUtil.logI("startArticleDetailsActivity", "sectionId:" + cateId);
            LogUtil.logI("startArticleDetailsActivity", "submenuCatId:" + subMenuCatId);
            LogUtil.logI("startArticleDetailsActivity", "subSubmenuCatId:" + subSubmenuCatId);
            startActivity(intent);
        } else {

            Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
            intent.putExtra("first_title", cateName);
            intent.putExtra("second_title","");
            intent.putExtra("article_list", articleList);
            intent.putExtra("position", position);
            intent.putExtra("cat_id", cateId);
            intent.putExtra("cat_name", cateName);
            ArrayList<AdTag> prerollAdTags = getPrerollAds(currentCatId, -1);
            intent.putExtra("prerollAdTags", prerollAdTags);
            ArrayList<AdTag> instreamAdTags = getInstreamAds(currentCatId,-1);
            intent.putExtra("instreamAdTags", instreamAdTags);
            startActivity(intent);
        }

    }


    /**
     * The refresh runs on the handler, and the swipe spinner is stopped at once because the
     * progress footer shows the load instead.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                    swipeLayout.setRefreshing(false);
                    logView();
                }
            });
        }
    };
    /**
     * Reloads the current category from offset 0. It cancels the current task, clears the grid and
     * the ad counters, and restarts banner loading when visible. The category's cache is emptied
     * with a count of 0 so the next result replaces the list. task must already exist, which means
     * downloadOnceNewsList has run at least once.
     */
    public void refreshData() {
        task.cancel(true);
        waterfallView.removeAllViewItem();
        adManager.setAdCounter(0);
        currentRightMostRowIndex = 0;
        if (isVisibleToUser && adViews.size()>0) {
            loadAdHandler.removeCallbacksAndMessages(null);
            currentLoadAdIndex = 0;
            loadAdRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        ((PublisherAdView) adViews.get(currentLoadAdIndex)).loadAd(adManager.getAdRequest());
                        LogUtil.logV("NewsFragment", "refreshData Loading NewsFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                        currentLoadAdIndex++;
                        if (currentLoadAdIndex < adViews.size()) {
                            loadAdHandler.postDelayed(loadAdRunnable, 1000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            loadAdHandler.postDelayed(loadAdRunnable, 1000);
        }
        currentWaterfallViewList = new ArrayList<>();
        for (int i = 0; i < catNewsList.size(); i++) {
            if(currentCatId == catNewsList.get(i).getCatId()){
                ArrayList<OnceNews> dummyOnceNewsList = new ArrayList<>();
                CatNews newsList = catNewsList.get(i);
                newsList.setCurrentCount(0);
                newsList.setTotalItems(0);
                newsList.setFromIndex(0);
                newsList.setMoreArticleIdList(new ArrayList<Integer>());
                newsList.setOnceNewsList(dummyOnceNewsList);
            }
        }
        ((BaseActivity) getActivity()).startSlowTimer();
        downloadOnceNewsList(currentCatId, 0, 20);
        if (waterfallView.getFooterViewCount() == 0)
            waterfallView.addFooterView(pb);
    }

    /**
     * The three lookups differ only in the ad type string given to AdTagHelper.
     */
    private ArrayList<AdTag> getBannerAds(int submenuCatId, int subSubmenuCatId) {
        return AdTagHelper.getNewsFragmentAdTags(cateId, submenuCatId, subSubmenuCatId, "FixedBanner");
    }

    private ArrayList<AdTag> getPrerollAds(int submenuCatId, int subSubmenuCatId) {
        return AdTagHelper.getNewsFragmentAdTags(cateId, submenuCatId, subSubmenuCatId, "Pre-Roll");
    }

    private ArrayList<AdTag> getInstreamAds(int submenuCatId, int subSubmenuCatId) {
        return AdTagHelper.getNewsFragmentAdTags(cateId, submenuCatId, subSubmenuCatId, "In-Stream");
    }

    /**
     * A splash ad is considered only when more than 10,000 ms have passed since the last one and
     * the host is a MainActivity that was not opened from a notification. When the first ad view
     * loads, SplashAdActivity is started. The load is requested only when startShowAd is true, and
     * the show time is stamped at request time.
     */
    private void loadSplashAd(int submenuCatId, int subSubmenuCatId) {
        if (Calendar.getInstance().getTimeInMillis() - SplashAdList.getLastSplashAdShowTime().getTimeInMillis() > 10000) {
            if(getActivity() instanceof MainActivity&&!((MainActivity) getActivity()).isNotificationClick()) {
                ArrayList<AdTag> splashAdTags = AdTagHelper.getNewsFragmentAdTags(cateId, submenuCatId, subSubmenuCatId, "SplashAd");
                if (splashAdTags.size() > 0) {
                    final ArrayList<PublisherAdView> splashAdViews = adManager.getAdViews(splashAdTags, AdManager.AD_TYPE_SPLASH_AD);
                    splashAdViews.get(0).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            SplashAdList.setSplashAdView(splashAdViews.get(0));
                            Intent intent = new Intent(getActivity(), SplashAdActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("setLastSplashAdShowTime", true);
                            if(!isNewFragment)
                                bundle.putString("mainactivity_key", "/_news_/category/" + currentCatId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            LogUtil.logV("PlayFragment", "SplashAd Fail: " + errorCode);
                        }
                    });
                    if (startShowAd) {
                        splashAdViews.get(0).loadAd(adManager.getAdRequest());
                        SplashAdList.setLastSplashAdShowTime();
                    }
                }
            }

        }
        // Set after every call so that only the call right after a landing is kept from showing an
        // ad.
        startShowAd = true;
    }
    /**
     * Tracking ids reported with analytics; -1 means not set.
     */
    int ngsCatId = -1,ngsSubCatId = -1, ngsArticleId = currentCatId, ngsPageId = -1;
    String ngsSubSubSectionName = "";

    /**
     * Only the two selected ids are saved. The cached lists are rebuilt and downloaded again after
     * a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(SUBMENU_KEY, subMenuCatId);
        savedInstanceState.putInt(SUBSUBMENU_KEY,subSubmenuCatId);
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * When visible after a pause, it logs the page view again. As the current pager page it
     * restarts banner loading and syncs the side menu. It reloads when nothing is shown and no
     * task is running, or when the category cache is empty, and it marks cells read that were
     * opened in the meantime.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();


        LogUtil.logI("News Fragment", "onResume()");
        programeSwipe = false;
        if(isVisibleToUser) {
            if (isPauseStart) {

                isPauseStart = false;

                logView();


            }
        }

        if(isNewFragment) {

            MainFragment mainFragment = (MainFragment) getParentFragment();
            if (mainFragment.getViewPager().getCurrentItem() == getArguments().getInt("fragmentIndex", 2)){
                if(isVisibleToUser) {
                    loadAdHandler.removeCallbacksAndMessages(null);
                    currentLoadAdIndex = 0;
                    loadAdRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (adViews != null && adViews.size() > 0) {
                                ((PublisherAdView) adViews.get(currentLoadAdIndex)).loadAd(adManager.getAdRequest());
                                LogUtil.logV("NewsFragment", "onResume Loading NewsFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                            }
                            currentLoadAdIndex++;
                            if (currentLoadAdIndex < adViews.size()) {
                                loadAdHandler.postDelayed(loadAdRunnable, 1000);
                            }
                        }
                    };
                    loadAdHandler.postDelayed(loadAdRunnable, 1000);
                }
                ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, ngsSubSectionName);
                ((BaseActivity) getActivity()).getExpListView().expandGroup(getArguments().getInt("fragmentIndex", 1));
                ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
            }

        }
        if(currentWaterfallViewList.size()==0&&task.getStatus()!= AsyncTask.Status.RUNNING) {
            ((BaseActivity) getActivity()).stopSlowTimer();
            refreshData();
        }
        for(int i=0;i<currentWaterfallViewList.size();i++){
            int id = currentWaterfallViewList.get(i).getId();
            if (mSqliteHelper.checkArticleIdIsEsixt(id)) {
                Util.setLayoutToRead(currentWaterfallViewList.get(i));
            }
        }
        for(int i =0;i<catNewsList.size();i++){
            if(currentCatId==catNewsList.get(i).getCatId()){
                ArrayList<OnceNews> onceNewsList = catNewsList.get(i).getOnceNewsList();
                if(onceNewsList.size()==0){
                    refreshData();
                }
            }
        }
    }

    private boolean isPauseStart = false;
    private boolean isVisibleToUser = false;

    /**
     * The pager calls this when the page becomes visible or hidden. The work runs only when the
     * fragment is attached and resumed: it syncs the side menu, starts banner loading, logs the
     * view unless the change was programmatic, and allows later tab clicks to load ads.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded() && isResumed()) {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(menuName, ngsSubSectionName);
            ((BaseActivity) getActivity()).getExpListView().expandGroup(getArguments().getInt("fragmentIndex", 1));
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
            loadAdHandler.removeCallbacksAndMessages(null);
            currentLoadAdIndex = 0;
            loadAdRunnable = new Runnable() {
                @Override
                public void run() {
                    if (adViews != null && adViews.size() > 0) {
                        ((PublisherAdView) adViews.get(currentLoadAdIndex)).loadAd(adManager.getAdRequest());
                        LogUtil.logV("NewsFragment", "setUserVisibleHint Loading NewsFragment FixBanner Ad (" + currentLoadAdIndex + ")");
                        currentLoadAdIndex++;
                        if (currentLoadAdIndex < adViews.size()) {
                            loadAdHandler.postDelayed(loadAdRunnable, 1000);
                        }
                    }
                }
            };
            loadAdHandler.postDelayed(loadAdRunnable, 1000);

            adManager.setStartupLoaded(true);
            if(!programeSwipe)
                logView();
            allowSubMenuClickLoadAd = true;
            allowSubSubMenuClickLoadAd = true;
        }
    }

    /**
     * Cached items are served first. Otherwise, if the server has more, the next page starts at
     * currentCount with at most 20 items. For example, 55 total with 40 cached requests 15 from
     * offset 40. When everything is loaded, the progress footer is removed.
     */
    @Override
    public void onScrollToBottom() {
        int index = 0;
        for (int i = 0; i < catNewsList.size(); i++) {
            if(currentCatId == catNewsList.get(i).getCatId())
                index = i;
        }

        LogUtil.logI("onScrollToBottom","szie:"+catNewsList.get(index).getOnceNewsList().size());
        LogUtil.logI("onScrollToBottom","total:"+catNewsList.get(index).getTotalItems());

        if(waterfallItemIndex<=catNewsList.get(index).getOnceNewsList().size()&& waterfallItemIndex!=-1&& isHasSavedItem){
            getListFromSavedAPI();
        }else if (catNewsList.get(index).getOnceNewsList().size() < catNewsList.get(index).getTotalItems()&&!isAddingWaterfallItem) {
            LogUtil.logI("onScrollToBottom","currentCount:"+catNewsList.get(index).getCurrentCount());
            int downloadItemCount = catNewsList.get(index).getTotalItems() - catNewsList.get(index).getOnceNewsList().size();
            if(downloadItemCount<20) {
                downloadOnceNewsList(currentCatId, catNewsList.get(index).getCurrentCount(), downloadItemCount);
            }else{
                downloadOnceNewsList(currentCatId, catNewsList.get(index).getCurrentCount(), 20);
            }
            isAddingWaterfallItem = true;
        } else if(catNewsList.get(index).getOnceNewsList().size() == catNewsList.get(index).getTotalItems()){

            waterfallView.removeFooterView();

        }

    }

    /**
     * The third argument is a count, not an end index: callers pass 20 or the number of items
     * left. The field keeps only the newest task, so cancel calls reach the latest download.
     */
    public void downloadOnceNewsList(int id, int from, int to) {
        task = new DownloadNewsTask(this,id, from, to);
        task.execute();
    }

    /**
     * Results that arrive after the fragment is detached are dropped. On HTTP 200, the first page
     * for a category replaces its list and later pages are appended, with fromIndex set to the old
     * count, for example 20 and then 40 after two pages. Any other code shows the retry footer and
     * a toast.
     */
    @Override
    public void downloadDetailsFinished(OnceNewsResult onceNewsResult, int resultCode, final int catId, final int offset, final int limit) {
        if (isAdded()) {
            LogUtil.logI("Newsfragment","resultCode:"+resultCode);
            ((BaseActivity) getActivity()).stopSlowTimer();
            waterfallView.removeFooterView();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                int index = -1;
                ArrayList<OnceNews> onceNewsList = onceNewsResult.getOnceNewsList();
                for (int i = 0; i < catNewsList.size(); i++) {
                    if (catId == catNewsList.get(i).getCatId()) {
                        index = i;
                        catNewsList.get(i).setTotalItems(onceNewsResult.getTotalItems());
                        if (catNewsList.get(i).getCurrentCount() == 0) {
                            catNewsList.get(i).setOnceNewsList(onceNewsList);
                            catNewsList.get(i).setCurrentCount(onceNewsList.size());
                        } else {
                            catNewsList.get(i).addListToList(onceNewsList);
                            catNewsList.get(i).setFromIndex(catNewsList.get(i).getCurrentCount());
                            catNewsList.get(i).setCurrentCount(catNewsList.get(i).getOnceNewsList().size());

                        }
                    }

                }

                getDisplayList(catId,false);
                if (!isInitDownloadSuccess)
                    isInitDownloadSuccess = true;
                // The progress footer comes back only for categories with more than 20 items on
                // the server.
                if (catNewsList.get(index).getTotalItems() > 20)
                    waterfallView.addFooterView(pb);
            } else {
                waterfallView.addFooterView(retryView);
                waterfallView.post(new Runnable() {
                    @Override
                    public void run() {
                        waterfallView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                View retryBtn = retryView.findViewById(R.id.no_network_retry_button);
                // Retry requests the same category, offset and count after one second, with the
                // progress footer showing meanwhile.
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        waterfallView.removeFooterView();
                        waterfallView.addFooterView(pb);
                        ((BaseActivity) getActivity()).stopSlowTimer();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadOnceNewsList(catId, offset, limit);
                            }
                        }, 1000);
                    }
                });
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Cache for one category. currentCount is the number of items downloaded so far and is used as
     * the next offset. totalItems is the server's total, fromIndex is the start of the last
     * appended page, and moreArticleIdList holds ids skipped as duplicates.
     */
    class CatNews {
        private int catId;
        private ArrayList<OnceNews> onceNewsList;
        private int currentCount;
        private int totalItems;
        private int fromIndex;

        public ArrayList<Integer> getMoreArticleIdList() {
            return moreArticleIdList;
        }

        public void setMoreArticleIdList(ArrayList<Integer> moreArticleIdList) {
            this.moreArticleIdList = moreArticleIdList;
        }

        private ArrayList<Integer> moreArticleIdList;

        public int getFromIndex() {
            return fromIndex;
        }

        public void setFromIndex(int fromIndex) {
            this.fromIndex = fromIndex;
        }

        public int getTotalItems() {
            return totalItems;
        }

        public void setTotalItems(int totalItems) {
            this.totalItems = totalItems;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public ArrayList<OnceNews> getOnceNewsList() {
            return onceNewsList;
        }

        public void setOnceNewsList(ArrayList<OnceNews> playList) {
            this.onceNewsList = playList;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        /**
         * Appends in place to the list that is already held.
         */
        public void addListToList(ArrayList<OnceNews> latestPlayList) {
            this.onceNewsList.addAll(latestPlayList);
        }

    }

    /**
     * Builds the screen name from the deepest non-empty level (page, then subsection, then
     * sub-subsection), sends it to ComScoreWrapper and GA, and saves the current selection.
     */
    private void logView() {
        String screenName = "";

        if (!TextUtils.isEmpty(ngsSubSubSectionName)) {
            screenName = ngsPageName + "/" + ngsSubSectionName + "/" + ngsSubSubSectionName;
            ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, ngsSubSubSectionName, null, "Gallery");

        } else if (!TextUtils.isEmpty(ngsSubSectionName)) {
            screenName = ngsPageName + "/" + ngsSubSectionName;
            ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, ngsSubSectionName, null, null, "Gallery");

        } else {
            screenName = ngsPageName;
            ComScoreWrapper.getInstance(getActivity()).logView(ngsPageName, null, null, null, "Gallery");

        }
        CategoriesData.getCategoriesDataObject().setLastSubSubSectionIndexById(cateId, subMenuCatId, subSubmenuCatId);
        PixelTrackerHelper.log(null);

        GAHelper.getInstance().setScreenName(screenName);
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        LogUtil.logI("NewsFragment", "(GA) PageView: " + screenName);

    }

    @Override
    public int getCategoryId() {
        return cateId;
    }

    @Override
    public void onPageSelected(boolean isSelected) {

    }

    /**
     * Callers set this before moving the pager programmatically, so the next tab change is not
     * saved or pixel-logged.
     */
    public void setProgameSwipe(boolean programSwipe) {
        programeSwipe = programSwipe;


    }

    /**
     * Stops the download and the ad chain, and clears the paging flag so a bottom scroll can
     * request a page again after resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPauseStart = true;
        task.cancel(true);
        isAddingWaterfallItem = false;
        loadAdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the download, clears both handlers, detaches the grid and the sub-subsection tabs,
     * and destroys every banner ad view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        task.cancel(true);
        mHandler.removeCallbacksAndMessages(null);
        loadAdHandler.removeCallbacksAndMessages(null);
        waterfallView.removeAllViews();
        waterfallView = null;
        if (subSubMenuLayout != null) {
            subSubMenuLayout.removeAllViews();
            subSubMenuLayout = null;
        }
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                PublisherAdView tmpPav = adViews.get(i);
                tmpPav.destroy();
            }
            adViews.clear();
        }
        adViews.clear();
        adViews = null;
        System.gc();
    }
    /**
     * The pager host implements this and is called at the end of onActivityCreated once the
     * fragment's tabs and first download are set up.
     */
    public interface OnNewsFragmentCreatedListener{
        void OnNewsFragmentCreatedListener();
    }
    /**
     * Pull-to-refresh container found in onActivityCreated; its listener calls refreshData.
     */
    private SwipeRefreshLayout swipeLayout;
}
