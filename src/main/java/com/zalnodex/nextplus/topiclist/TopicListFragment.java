/*
 * Shows one topic's items as a scrolling waterfall grid under a headline banner, with follow and
 * share buttons, and loads the items in blocks of at most 20 through DownloadTopiclistTask.
 * onActivityCreated finds the "/topics" category, reads the topic and article ids from the
 * arguments, starts the first download and sets up the header. Each block comes back through
 * downloadDetailsFinished: the first one builds the banner and sets totalItem, and every block is
 * turned into cells by addItemToWaterFall. onScrollToBottom asks for the next block until
 * topicList reaches totalItem, and swipe-to-refresh clears everything and starts again from offset
 * 0. The task field and the isRefresh and isAddingWaterfallItem flags are shared by these paths
 * and decide whether a new block may be requested.
 */
package com.zalnodex.nextplus.topiclist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.api.Settings.FollowingType;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.gigya.CheckReadArticleProgress;
import com.zalnodex.nextplus.gigya.GigyaProgress;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.nextplus.pojo.TopicResult;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.HtmlTextUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.NextPlusActionButton;
import com.zalnodex.nextplus.util.NextPlusToggleButton;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.ShareUtils;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.michaelevans.colorart.library.ColorArt;
import org.michaelevans.colorart.library.FadingImageView;
import org.michaelevans.colorart.library.FadingImageView.FadeSide;

/**
 * Serves as both the receiver of each downloaded block and the waterfall's scroll-to-bottom
 * listener, so paging and result handling share the fields below.
 */
public class TopicListFragment extends Fragment implements DownloadTopiclistListener, ScrollToBottomListener {

    private StartupValue startUpVal;
    /**
     * Taken from the category whose action URL is "/topics", and passed on to the article pages
     * and analytics.
     */
    private int catId;

    private String cateName;

    private ActionBar actionBar;
    private Resources res;

    /**
     * The most recent download; every downloadOnceNewsList call replaces it. refreshData, onPause
     * and onDetach cancel it, and onResume reads its status.
     */
    private DownloadTopiclistTask task;
    private String issueNo;
    private String logUrl;
    private HashMap<String, ArrayList<AdTag>> adtagMap;
    private NextPlusWaterFall waterfallView;
    /**
     * Read from the "topic_id_key" argument; when it is -1, onActivityCreated starts no download.
     */
    private int topicId;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Every item downloaded so far, in order. Its size is the offset of the next block, and item 0
     * supplies the banner, share and screen-name data.
     */
    private ArrayList<Topic> topicList;

    /**
     * Progress footer that shows while a block is loading. It is removed when a block arrives and
     * added back while more items may follow.
     */
    private View pb;
    private int adColIndexCount = 0;

    private AdManager adManager;

    private PublisherAdRequest adRequest;

    private LoggingUtils loggingUtils;
    /**
     * adViews and adTags are parallel lists: adViews.get(k) is placed with the waterfall size of
     * adTags.get(k), and k comes from adManager's counter.
     */
    private ArrayList<PublisherAdView> adViews = new ArrayList<PublisherAdView>();
    private ArrayList<AdTag> adTags = new ArrayList<AdTag>();

    private NextPlusToggleButton ctbFollow;
    private TopicSqlite mSqliteHelper;
    private ReadSqlite mReadSqliteHelper;

    private TextView headlineCaptionTv;

    /**
     * Stays -1 until the first block reports its total. While it is -1, the topicList.size() <
     * totalItem check in onScrollToBottom fails, so no paging can start before the first block.
     */
    private int totalItem = -1;
    private static final int TOTAL_ITEM = 107;

    /**
     * True while a block requested by scrolling is still loading, which stops further page
     * requests. It is cleared when that block arrives, when onPause actually cancels the task, or
     * by refreshData.
     */
    private boolean isAddingWaterfallItem = false;

    private Handler mHandler = new Handler();
    private int NGSCatId = -1;
    private int NGSSubCatId = -1;
    private int NGSArticleId = -1;
    private int NGSPageId = -1;

    private String NGSPageName;
    private String NGSCatName;
    private String NGSSubCatName;
    private String NGSArticleName;

    private AlertDialog slowAlert;
    private Runnable slowCheckThread;
    private TopicListActivity topicListActivity;
    private int articleId;
    private StartupData startUp = new StartupData();
    /**
     * Set by refreshData and cleared by the next downloadDetailsFinished, whether or not it
     * succeeded. It blocks paging while a refresh is loading.
     */
    private boolean isRefresh = false;
    /**
     * Holds only the item cells in the waterfall, never ad views, so onResume can restyle the ones
     * that have been read. refreshData replaces it with an empty list.
     */
    private ArrayList<View> currentWaterfallViewList;
    private ImageView gradientIv;
    private ImageView bannerView;
    private FadingImageView bannerImageView;
    private NextPlusActionButton ctbShare;
    private RelativeLayout bannerArtIv;
    /**
     * Footer shown in place of the progress view after a failed download. It is inflated once and
     * reused.
     */
    private RelativeLayout retryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.topic_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loggingUtils = new LoggingUtils();

        CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
        ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();

        // The loop does not break, so if more than one category has the "/topics" action URL, the
        // last one sets catId, cateName and adtagMap.
        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/topics")) {
                catId = categoriesList.get(i).getId();
                cateName = categoriesList.get(i).getMenuName();
                if (categoriesList.get(i).getAdtagMap() != null) {
                    if (categoriesList.get(i).getAdtagMap().get("list") != null)
                        adtagMap = (HashMap<String, ArrayList<AdTag>>) categoriesList.get(i).getAdtagMap().get("list");
                }
                LogUtil.logI("TopicListFragment", "topic action (page name): " + categoriesList.get(i).getActionUrl());
            }
        }


        res = getResources();

        // The host must be a TopicListActivity. Later calls also cast it to BaseActivity for the
        // slow-loading timer.
        topicListActivity = (TopicListActivity) getActivity();
        Bundle bundle = getArguments();
        topicId = bundle.getInt("topic_id_key");
        articleId = bundle.getInt("article_id_key");
        topicList = new ArrayList<Topic>();

        mSqliteHelper = new TopicSqlite(getActivity().getApplicationContext());


        // Every download start is paired with startSlowTimer, and downloadDetailsFinished stops
        // the timer when a result comes back.
        if (topicId != -1) {
            ((BaseActivity)getActivity()).startSlowTimer();
            // First block: offset 0, up to 20 items.
            downloadOnceNewsList(topicId, 0, 20);
        }
        LogUtil.logI("TopicListFragment", "topicId " + topicId);


        waterfallView = (NextPlusWaterFall) getView().findViewById(R.id.topicListFragmentWaterfall);

        adManager = new AdManager(getActivity(), null);
        adTags = getTestAds();
        // Ad views are built only when tags exist, one per tag, in tag order.
        if (adTags.size() > 0) {
            adViews = adManager.getAdViews(adTags, AdManager.AD_TYPE_FIX_BANNER);
        }
        adRequest = adManager.getAdRequest();

        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pb = inflate.inflate(R.layout.center_horizontal_progress, null);
        // The progress footer is visible while the first block loads.
        waterfallView.addFooterView(pb);

        retryView = (RelativeLayout) inflate.inflate(R.layout.waterfall_no_connection, null);

        waterfallView.setScrollToBottomListener(this);


        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        // The refresh spinner cycles through the blue and white colours.
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue,
                R.color.swipeRefreshColorWhite);

        ctbShare = (NextPlusActionButton) getView().findViewById(R.id.custom_btn_share);
        ctbShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The share button shares item 0, which carries the topic-level share URL. It does
                // nothing before the first block arrives.
                if (topicList.size() > 0) {
                    onSharePressed(topicList.get(0));
                }
            }
        });

        // Two header styles. A real action bar gets a back arrow and a fixed title; otherwise the
        // activity's horizontal tab bar is shown with back enabled and the same title.
        if (topicListActivity.hasActionBar()) {
            actionBar = topicListActivity.getSupportActionBar();
            // If the background drawable fails, only the stack trace is printed and the rest of
            // the action bar setup still runs.
            try {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_style_2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setHomeAsUpIndicator(R.drawable.action_bar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The drawer indicator is turned off so the home button acts as a back arrow.
            topicListActivity.setDrawerIndicatorEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);

            actionBar.setIcon(R.drawable.transparent);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>專題</font>"));

        } else {

            topicListActivity.showTabHorizontalActionBar();
            topicListActivity.setTabHorizontalActionBarBackEnabled(true);
            topicListActivity.setTabHorizontalActionBarTitle("專題");
        }


        bannerImageView = (FadingImageView) getView().findViewById(R.id.topiclist_banner_imageview);
        bannerView = (ImageView) getView().findViewById(R.id.topiclist_banner_imageview_background);
        headlineCaptionTv = (TextView) getView().findViewById(R.id.headline_caption);
        waterfallView.initHeightSizeRatio();

        currentWaterfallViewList = new ArrayList<View>();

        // The startup value comes from the shared StartupData object, not from intent extras.
        startUpVal = getStartUpValFromExtra();
        issueNo = startUpVal.getIssue();


        String articleUrl = bundle.getString("article_url_key");

        // On first creation, opens the linked article straight away. Only its action URL is known,
        // so a placeholder Article marked empty is passed on its own at position 0.
        if (savedInstanceState == null && articleUrl != null && !articleUrl.isEmpty()) {
            Article article = new Article();
            article.setEmptyArticle(true);
            article.setActionUrl(articleUrl);

            ArrayList<Article> articleList = new ArrayList<Article>();
            articleList.add(article);

            Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
            // This path titles the article page with the category name, while goToArticlePage uses
            // the fixed topic title.
            intent.putExtra("first_title", cateName);
            intent.putExtra("second_title", "");
            intent.putExtra("article_list", articleList);
            intent.putExtra("position", 0);
            intent.putExtra("cat_id", catId);
            intent.putExtra("cat_name", cateName);

            startActivity(intent);
        }
    }

    /**
     * Returns the process-wide StartupData object; no intent or argument is read.
     */
    private StartupValue getStartUpValFromExtra() {
        return StartupData.getStartupDataObject();
    }

    /**
     * Gives every ad view a new request from adManager. When there are no ad views, nothing
     * happens.
     */
    private void loadAD() {

        for (int i = 0; i < adViews.size(); i++) {
            adViews.get(i).loadAd(adManager.getAdRequest());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Loads ads and logs the view only when the fragment is visible, added and resumed.
        // onResume covers the case where the fragment becomes visible before it is resumed.
        if (isVisibleToUser && isAdded() && isResumed()) {
            loadAD();
            logView();
        }
    }

    /**
     * When ShareUtils accepts the topic, opens the share flow and sends a GA event with the SNS
     * category and the action "Featured news". Otherwise it shows a toast saying the function does
     * not apply.
     */
    public void onSharePressed(Topic topic) {

        if (ShareUtils.isShareAvailable(topic)) {
            ShareUtils.shareNews(getActivity(), topic);

            Map<String, String> event = new HitBuilders.EventBuilder()
                    .setCategory(getResources().getString(R.string.ga_event_category_sns))
                    .setAction("Featured news").build();
            GAHelper.getInstance().send(event);
            LogUtil.logI("TopicFragment", "(GA) " + getResources().getString(R.string.ga_event_category_sns) + ": SNS");
        } else
            Toast.makeText(getActivity(), R.string.article_details_function_not_appropriate, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button is looked up again on every resume, and its checked state follows whether
        // topicId is stored in TopicSqlite.
        ctbFollow = (NextPlusToggleButton) getView().findViewById(R.id.custom_toggle_btn_follow);
        if (mSqliteHelper.checkTopicIdIsEsixt(topicId)) {
            ctbFollow.setChecked(true);
        } else {
            ctbFollow.setChecked(false);
        }

        // Marks cells as read again after the user returns from article pages, matching each cell
        // by its view id, which addItemToWaterFall set to the item id. The list is empty until a
        // block has been added, and only then has the read helper been created.
        for (int i = 0; i < currentWaterfallViewList.size(); i++) {
            int id = currentWaterfallViewList.get(i).getId();
            if (mReadSqliteHelper.checkArticleIdIsEsixt(id)) {
                Util.setLayoutToRead(currentWaterfallViewList.get(i));
            }
        }

        // Following is toggled by trying an insert first. An insert result of -1 is taken to mean
        // the topic is already stored, so the row is deleted and the button unchecked; any other
        // result means the topic is now followed. Both branches then pass every stored topic id to
        // GigyaProgress and sync the read list.
        ctbFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                NextPlusToggleButton ctb = (NextPlusToggleButton) v;

                long result = 0;
                result = mSqliteHelper.insert(topicId);
                if (result == -1) {
                    ctb.setChecked(false);
                    mSqliteHelper.delete(topicId);
                    // The saved "timeStamp" preference is used when present; otherwise it falls
                    // back to the current time in whole seconds, e.g. 5,500 ms gives 5.
                    int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                    if (timeStamp == -1) {
                        timeStamp = (int) (System.currentTimeMillis() / 1000);
                    }


                    // queryAll runs after the delete, so the followed-topic list excludes this
                    // topic.
                    GigyaProgress gigyaProgress = new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), mSqliteHelper.queryAll(), FollowingType.TOPIC, true);

                    CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(getActivity());
                    checkReadArticleProgress.getServerListToLocal(timeStamp,false);
                } else {
                    ctb.setChecked(true);

                    // queryAll runs after the insert, so the followed-topic list includes this
                    // topic.
                    GigyaProgress gigyaProgress = new GigyaProgress(getActivity(), getActivity().getSupportFragmentManager(), mSqliteHelper.queryAll(), FollowingType.TOPIC, true);

                    int timeStamp = getActivity().getSharedPreferences("timeStampKey", Context.MODE_PRIVATE).getInt("timeStamp", -1);
                    if (timeStamp == -1) {
                        timeStamp = (int) (System.currentTimeMillis() / 1000);
                    }
                    CheckReadArticleProgress checkReadArticleProgress = new CheckReadArticleProgress(getActivity());
                    checkReadArticleProgress.getServerListToLocal(timeStamp,false);
                }
            }
        });


        // Nothing is shown, for example when onPause cancelled the first download. A full reload
        // starts unless a download is still running or none was ever started.
        if (currentWaterfallViewList.size() == 0) {
            if (task != null && task.getStatus() != AsyncTask.Status.RUNNING) {
                ((BaseActivity)getActivity()).stopSlowTimer();
                // The slow timer is stopped first because refreshData starts it again.
                refreshData();
            }
        }
        // Same checks as setUserVisibleHint, for the case where the fragment is already visible
        // when it resumes.
        if (getUserVisibleHint() && isAdded()) {
            loadAD();
            logView();
        }
    }

    /**
     * Returns a new empty list, so adViews stays empty, adPos in addItemToWaterFall is empty, and
     * no ad cell is placed.
     */
    public ArrayList<AdTag> getTestAds() {
        ArrayList<AdTag> adTags = new ArrayList<AdTag>();
        return adTags;
    }

    /**
     * Adds one block of items to the grid. Before each placement it asks the waterfall which
     * column the next view would go into. When an ad is placed, i is not advanced, so the same
     * item takes the following slot. With 2 columns and an ad row of 3, the third slot that lands
     * in the right-most column goes to the ad at the counter's index.
     */
    private void addItemToWaterFall(ArrayList<Topic> topicList) {

        int currentRightMostRowIndex = 0;
        int numberOfColumn = getResources().getInteger(R.integer.home_water_fall_number_of_column);
        int layoutTypeIDX;
        int i = 0;
        int itemLayoutID = R.layout.news_waterfall_item_single;

        // Every cell and ad is added with this same height ratio.
        float heightSizeRatio = 0.81F;

        ArrayList<Integer> adPos = new ArrayList<Integer>();
        for (int j = 0; j < adTags.size(); j++) {
            // Only the first entry of each tag's positions is used as its ad row.
            adPos.add(adTags.get(j).getPositions()[0]);
        }

        while (i < topicList.size()) {

            WaterfallViewAddedResult result = waterfallView.predictNextAddViewItem();

            if (result.getColIndex() == (numberOfColumn - 1)) {
                // Counts rows by placements in the right-most column. The count starts again at 0
                // for every block, while adManager's counter carries across blocks until
                // refreshData resets it.
                currentRightMostRowIndex++;
            }
            // A counter of at most 2 allows ads at indexes 0, 1 and 2.
            if (result.getColIndex() == (numberOfColumn - 1) && adManager.getAdCounter() <= 2 && adPos.contains(currentRightMostRowIndex)) {
                waterfallView.addViewItem(adViews.get(adManager.getAdCounter()), heightSizeRatio, adTags.get(adManager.getAdCounter()).getWaterFallSize());
                adManager.setAdCounter(adManager.getAdCounter() + 1);

            } else {

                // Cell types 1 and 2 are swapped for the layout, and any other value, including 0,
                // becomes 1. For example, type 1 is laid out as 2.
                layoutTypeIDX = topicList.get(i).getWaterfallCellType();
                if (layoutTypeIDX == 2) {
                    layoutTypeIDX = 1;
                } else if (layoutTypeIDX == 1) {
                    layoutTypeIDX = 2;
                } else {
                    layoutTypeIDX = 1;
                }


                View itemLayout = getActivity().getLayoutInflater().inflate(itemLayoutID, null);
                TextView myViewCount = (TextView) itemLayout.findViewById(R.id.view_count);

                // A view count of 0 hides both the count and its eye icon.
                if (topicList.get(i).getViewCount() == 0) {
                    myViewCount.setVisibility(View.GONE);
                    itemLayout.findViewById(R.id.view_count_eye).setVisibility(View.GONE);
                } else {
                    myViewCount.setText(Util.getViewCountString(topicList.get(i).getViewCount()));
                    myViewCount.setVisibility(View.VISIBLE);
                    itemLayout.findViewById(R.id.view_count_eye).setVisibility(View.VISIBLE);
                }
                TextView caption = (TextView) itemLayout.findViewById(R.id.waterfall_item_caption);
                ImageView image = (ImageView) itemLayout.findViewById(R.id.news_image);

                ImageLoader.getInstance().displayImage(
                        topicList.get(i).getWaterfallCellImageUrl(), image);

                // Line breaks are removed from the title before it is parsed as HTML.
                caption.setText(HtmlTextUtils.parseHtml(topicList.get(i).getTitle().replace("\n", "")));
                TextView mIsVideo = (TextView) itemLayout.findViewById(R.id.isVideo);
                if (ArticleUtil.isVideoNews(topicList.get(i))) {
                    mIsVideo.setVisibility(View.VISIBLE);
                } else {
                    mIsVideo.setVisibility(View.GONE);
                }

                // The item id becomes the view id. The click handler and onResume use it to map a
                // cell back to its item.
                itemLayout.setId(topicList.get(i).getId());

                itemLayout.setFocusable(true);
                itemLayout.setOnClickListener(newsItemOnClick);

                // The read helper is created on first use here, which is why onResume only reaches
                // it once cells exist.
                if (mReadSqliteHelper == null)
                    mReadSqliteHelper = new ReadSqlite(getActivity().getApplicationContext());

                // Only item cells are recorded; ad views are not.
                currentWaterfallViewList.add(itemLayout);

                if (mReadSqliteHelper.checkArticleIdIsEsixt(topicList.get(i).getId())) {
                    Util.setLayoutToRead(itemLayout);
                } else {
                    Util.setLayoutToUnRead(itemLayout);
                }

                waterfallView.addViewItem(itemLayout, heightSizeRatio, layoutTypeIDX);

                i++;
            }
        }

    }


    /**
     * Does nothing until the first block has arrived. It records catId as the last category, sends
     * a pixel log for item 0, and sends GA and comScore page views named "category/headline
     * caption".
     */
    private void logView() {
        if (topicList.size() > 0) {
            Topic topic = topicList.get(0);

            CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(catId);
            PixelTrackerHelper.log(topic);

            String screenName = cateName + "/" + topic.getHeadlineImageCaption();
            GAHelper.getInstance().setScreenName(screenName);
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
            LogUtil.logI("TopicListFragment", "(GA) PageView: " + screenName);
            ComScoreWrapper.getInstance(getActivity()).logView(cateName, screenName, null, null, "Gallery");
        }
    }

    /**
     * Finds the item by the clicked view's id; the loop does not break, so with duplicate ids the
     * last match wins. Article items open the article pager. Any other item opens
     * MainPhoneWrapperActivity on phones or MainActivity on tablets, with its action URL under
     * "mainactivity_key".
     */
    private OnClickListener newsItemOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {

            LogUtil.logI("ku", "newsItem on click");
            int articleId = v.getId();
            int itemIndex = -1;
            for (int i = 0; i < topicList.size(); i++) {
                if (articleId == topicList.get(i).getId()) {
                    itemIndex = i;
                }
            }

            if (ArticleUtil.isArticleActionURL(topicList.get(itemIndex))) {
                goToArticlePage(itemIndex);
            } else {
                Intent intent;
                String urlAction = topicList.get(itemIndex).getActionUrl();
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    intent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
                } else {
                    intent = new Intent(getActivity(), MainActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("mainactivity_key", urlAction);

                intent.putExtras(bundle);

                startActivity(intent);
            }

        }
    };

    /**
     * Builds the pager list from article items only, so position is the index within that filtered
     * list. With items [article A, link L, article B] and B (index 2) tapped, the list is [A, B]
     * and position is 1.
     */
    private void goToArticlePage(int itemIndex) {

        ArrayList<Article> articleList = new ArrayList<Article>();
        int position = 0;
        for (int i = 0; i < topicList.size(); i++) {
            if (ArticleUtil.isArticleActionURL(topicList.get(i))) {
                if (i == itemIndex) {
                    position = articleList.size();
                }

                Article article = new Article();
                article.setId(topicList.get(i).getId());
                article.setShareUrl(topicList.get(i).getShareUrl());
                article.setTitle(topicList.get(i).getTitle());
                article.setVideoImageUrl(topicList.get(i).getVideoImageUrl());
                article.setVideoUrl(topicList.get(i).getVideoUrl());
                article.setIssueId(topicList.get(i).getIssueId());
                article.setActionUrl(topicList.get(i).getActionUrl());
                article.setVideoTitle(topicList.get(i).getVideoTitle());
                // Marks the article's pixel data as coming from the list, and copies the item's
                // pixel fields.
                article.setPixelFromParent(true);

                article.setPixelCategory(topicList.get(i).getPixelCategory());
                article.setPixelChannel(topicList.get(i).getPixelChannel());
                article.setPixelContentType(topicList.get(i).getPixelContentType());
                article.setPixelNewsType(topicList.get(i).getPixelNewsType());
                article.setPixelSection(topicList.get(i).getPixelSection());
                article.setPixelSubSection(topicList.get(i).getPixelSubSection());
                article.setPixelSubSubSection(topicList.get(i).getPixelSubSubSection());
                article.setAvId(topicList.get(i).getAvId());

                articleList.add(article);
            }
        }

        Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
        intent.putExtra("first_title", "專題");
        intent.putExtra("second_title", "");
        intent.putExtra("cat_id", catId);
        intent.putExtra("cat_name", cateName);
        intent.putExtra("article_list", articleList);
        intent.putExtra("position", position);
        intent.putExtra("subsection_id", topicId);
        intent.putExtra("subsection_name", "");
        // The "from" argument is passed through unchanged.
        intent.putExtra("from", getArguments().getString("from"));
        startActivity(intent);
    }

    /**
     * Cancels any running download before resetting state, so only the new request is in flight.
     * isRefresh blocks paging until the first block returns, and the ad counter is reset so ads
     * are placed from the first one again.
     */
    private void refreshData() {
        currentWaterfallViewList = new ArrayList<View>();
        if (task != null) {
            task.cancel(true);
        }
        isRefresh = true;
        isAddingWaterfallItem = false;

        adManager.setAdCounter(0);
        waterfallView.removeAllViewItem();

        topicList = new ArrayList<Topic>();
        ((BaseActivity)getActivity()).startSlowTimer();
        downloadOnceNewsList(topicId, 0, 20);

        // The footer may have been removed by an earlier result, so it is added back only when
        // none is present.
        if (waterfallView.getFooterViewCount() == 0) {
            waterfallView.addFooterView(pb);
        }
    }

    /**
     * Wraps the single topic id in a list for the task. Callers pass the offset and then a count,
     * e.g. (40, 5) when 45 items exist and 40 are loaded.
     */
    public void downloadOnceNewsList(int topicId, int from, int to) {

        ArrayList<Integer> topicListId = new ArrayList<Integer>();
        topicListId.add(topicId);

        task = new DownloadTopiclistTask(this, topicListId, from, to);
        task.execute();
    }

    /**
     * The refresh runs on the handler, and the spinner is stopped right away rather than when the
     * new data arrives.
     */
    OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    refreshData();
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    };


    @Override
    public void onScrollToBottom() {
        // With totalItem 45: at 20 loaded it requests (20, 20), and at 40 loaded it requests (40,
        // 5). Once all 45 are loaded, the footer is removed. While totalItem is still -1, neither
        // branch runs.
        if (topicList.size() < totalItem && !isAddingWaterfallItem && !isRefresh) {
            int downloadItemCount = totalItem - topicList.size();
            ((BaseActivity)getActivity()).startSlowTimer();
            if (downloadItemCount < 20) {
                downloadOnceNewsList(topicId, topicList.size(), downloadItemCount);
            } else {
                downloadOnceNewsList(topicId, topicList.size(), 20);
            }
            isAddingWaterfallItem = true;
        } else if (topicList.size() == totalItem) {
            waterfallView.removeFooterView();
        }

    }

    @Override
    public void downloadDetailsFinished(final TopicResult topicResult, int resultCode, final int topicId, final int offset, final int limit) {
        ((BaseActivity)getActivity()).stopSlowTimer();
        isRefresh = false;
        // Only an HTTP 200 result on a fragment that is still added is used. Any other case,
        // including a 200 after detaching, takes the retry path.
        if (resultCode == HttpURLConnection.HTTP_OK && isAdded()) {

            LogUtil.logI("TopicListfragment", "resultCode:" + resultCode);
            // A null list, an empty first block, or a first item with topic id -1, means the topic
            // is not usable, and the activity is closed.
            boolean isTopiicListOK = true;
            if (topicResult.getTopicList() == null) {
                isTopiicListOK = false;
            } else if (topicList.size() == 0 && topicResult.getTopicList().size() == 0) {
                isTopiicListOK = false;
            } else if (topicResult.getTopicList().size() > 0 && topicResult.getTopicList().get(0).getTopicId() == -1) {
                isTopiicListOK = false;
            }
            if (isTopiicListOK) {
                ((LinearLayout) getView().findViewById(R.id.follow_share_topic_layout)).setVisibility(View.VISIBLE);
                // An empty topicList means this is the first block, which sets up the header.
                // Later blocks are only appended.
                if (topicList.size() == 0) {
                    topicList = topicResult.getTopicList();
                    // The share button is hidden when the first item has no topic share URL or an
                    // empty one.
                    if (topicList.get(0).getTopicShareUrl() == null || topicList.get(0).getTopicShareUrl().equalsIgnoreCase("")) {
                        ctbShare.setVisibility(View.GONE);
                    }

                    LayoutParams layoutParams;
                    int headlineWidth = topicList.get(0).getHeadlineWidth();
                    int headlineHeight = topicList.get(0).getHeadlineHeight();
                    // For these two exact headline sizes, the headline layout and the fading image
                    // are hidden, and the image is shown full width with its height following its
                    // bounds.
                    if ((headlineWidth == 640 && headlineHeight == 140) || (headlineWidth == 1536 && headlineHeight == 224)) {
                        (getView().findViewById(R.id.headline_layout)).setVisibility(View.GONE);
                        bannerImageView.setVisibility(View.GONE);
                        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        ImageLoader.getInstance().displayImage(topicList.get(0).getHeadlineImageUrl(), bannerView);
                        bannerView.setAdjustViewBounds(true);
                        bannerView.setLayoutParams(layoutParams);
                    } else {

                        // For any other size, the bitmap is loaded asynchronously. When it
                        // completes, ColorArt's background colour fills the banner and the
                        // left-side fade of the fading image.
                        ImageLoader.getInstance().loadImage(topicList.get(0).getHeadlineImageUrl(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {

                                ColorArt colorArt = new ColorArt(loadedImage);
                                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorArt.getBackgroundColor(), colorArt.getBackgroundColor(), 0});

                                bannerImageView.setImageBitmap(loadedImage);
                                bannerView.setBackgroundColor(colorArt.getBackgroundColor());
                                bannerImageView.setBackgroundColor(colorArt.getBackgroundColor(), FadeSide.LEFT);

                                // keep the banner's aspect ratio at its fixed height
                                float resizeRatio = (float) loadedImage.getWidth() / loadedImage.getHeight();
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerImageView.getLayoutParams();
                                // Example: an 800x400 bitmap gives a ratio of 2.0, so a height of
                                // 150 becomes a width of 300.
                                layoutParams.width = (int) (layoutParams.height * resizeRatio);


                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                        // The caption is set at once, without waiting for the image to load.
                        headlineCaptionTv.setText(topicList.get(0).getHeadlineImageCaption().replace("\n", ""));
                    }
                    logView();

                    // The total is taken only from the first block. It drives onScrollToBottom and
                    // the footer check below.
                    totalItem = topicResult.getTotalItems();
                    addItemToWaterFall(topicResult.getTopicList());

                    // When an article id came in the arguments and matches an item in the first
                    // block, the pager opens at that item. Later blocks are not searched.
                    if (articleId != -1) {
                        int itemIndex = -1;
                        for (int i = 0; i < topicList.size(); i++) {
                            if (articleId == topicList.get(i).getId()) {
                                itemIndex = i;
                            }
                        }
                        if (itemIndex != -1) {
                            goToArticlePage(itemIndex);
                        }
                    }
                } else {

                    // Later blocks are appended in arrival order, and clearing the flag allows the
                    // next page request.
                    topicList.addAll(topicResult.getTopicList());
                    addItemToWaterFall(topicResult.getTopicList());
                    isAddingWaterfallItem = false;
                }
                waterfallView.removeFooterView();

                // Example: with totalItem 15, no footer comes back. With 45, the footer stays even
                // after the last block, until onScrollToBottom removes it.
                if (waterfallView.getFooterViewCount() == 0 && totalItem > 20) {
                    waterfallView.addFooterView(pb);
                }
            } else {
                // A first result that is not usable closes the whole activity.
                getActivity().finish();
            }
        } else {
            // On failure, the retry footer replaces the progress footer. The scroll is posted so
            // it runs after the new footer is laid out.
            waterfallView.removeFooterView();
            waterfallView.addFooterView(retryView);
            waterfallView.post(new Runnable() {
                @Override
                public void run() {
                    waterfallView.fullScroll(View.FOCUS_DOWN);

                }
            });
            View retryBtn = retryView.findViewById(R.id.no_network_retry_button);
            // Retry asks for the same topic, offset and limit again after 1000 ms. After a failed
            // page, isAddingWaterfallItem stays true, so this button is the only way that page is
            // requested again.
            retryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    waterfallView.removeFooterView();
                    waterfallView.addFooterView(pb);
                    ((BaseActivity)getActivity()).startSlowTimer();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadOnceNewsList(topicId, offset, limit);
                        }
                    }, 1000);


                }
            });
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // cancel returns true only when the task was actually cancelled, and only then is the
        // paging flag cleared so scrolling can request again.
        if (task != null && task.cancel(true)) {
            isAddingWaterfallItem = false;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops every pending handler post, including delayed retries and queued refreshes, before
        // the fragment leaves its activity.
        mHandler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel(true);
        }
        LogUtil.logV("TopicListFragment", "onDetach");
    }

}
