/*
 * Shows the focus list for one magazine issue at a time in a multi-column waterfall, with an issue
 * picker, pull-to-refresh, banner ads placed among the items, and a tap that opens the article
 * details screen. onActivityCreated builds the issue numbers, makes an empty IssueNews cache entry
 * for each, and starts a DownloadFocusTask for the first 20 items. downloadDetailsFinished merges
 * each result into the matching cache entry, and getFocusList then draws the new items through
 * addItemToWaterFall. Scrolling to the bottom either draws more cached items (getListFromSavedAPI)
 * or downloads the next page. These paths share issueNewsList, currentIssueNo, waterfallItemIndex,
 * isHasSavedItem and isAddingWaterfallItem.
 */
package com.zalnodex.nextplus.focuslist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Focus;
import com.zalnodex.nextplus.pojo.FocusResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.zalnodex.nextplus.waterfall.NextPlusWaterFall;
import com.zalnodex.nextplus.waterfall.ScrollToBottomListener;
import com.zalnodex.nextplus.waterfall.WaterfallViewAddedResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the waterfall's bottom-reached listener and as the callback target of every
 * DownloadFocusTask it starts.
 */
public class FocusFragment extends Fragment implements
    ScrollToBottomListener, DownloadFocusListener {

  /**
   * Bundle key under which onSaveInstanceState stores currentIssueNo; onActivityCreated reads it
   * back to restore the shown issue.
   */
  public static final String SAVE_ISSUENO_KEY = "subsubmenu_key";
  private View pb;
  private Runnable slowCheckThread;
  private AlertDialog slowAlert;
  private RelativeLayout relativeLayout;
  private LinearLayout issueSelectorLinearLayout;
  private ImageView issueListDropdownIcon;
  private TextView issueTextView;
  private ListView issueListView;
  /**
   * Parallel to issueListIndex: position i holds the label for the issue number at position i of
   * issueListIndex, and the picker's adapter uses the same order.
   */
  private ArrayList<String> issueListData;
  private ArrayList<Integer> issueListIndex;
  /**
   * Changed only in the animation end callbacks, so it stays stale while a slide animation is
   * running.
   */
  private boolean issueListViewExpanded = false;
  private FocusActivity focusActivity;
  private StartupValue startUpVal;
  private RelativeLayout focusContentRelativeLayout;
  private ArrayList<PublisherAdView> adViews = new ArrayList<PublisherAdView>();
  private ArrayList<AdTag> adTags = new ArrayList<AdTag>();
  private HashMap<String, ArrayList<AdTag>> adtagMap;
  private AdManager adManager;
  private PublisherAdRequest adRequest;
  private NextPlusWaterFall waterfallView;
  private String issueNo;
  /**
   * Counts how many times the next waterfall slot fell in the last column. addItemToWaterFall
   * compares it with the ad tag positions, and it is reset to 0 on issue switch and on refresh.
   */
  private int currentRightMostRowIndex = 0;
  private String cateName;
  private int cateId;
  /**
   * One cache entry per selectable issue, in the same order as issueListIndex, so a picker
   * position indexes both lists.
   */
  private ArrayList<IssueNews> issueNewsList;
  private int currentIssueNo;
  /**
   * Item views drawn for the current issue; onResume re-checks each view's id against the
   * read-article store so articles opened since then show as read.
   */
  private ArrayList<View> currentWaterfallViewList;
  private RelativeLayout retryView;
  private SwipeRefreshLayout swipeLayout;
  /**
   * Only the most recently started download is held here, so refresh and onDetach can cancel only
   * that one.
   */
  private DownloadFocusTask task;
  private ActionBar actionBar;
  /**
   * Set when a scroll-triggered download starts and cleared when getFocusList draws items, so
   * repeated bottom-reached events do not queue duplicate page requests.
   */
  private boolean isAddingWaterfallItem = false;
  /**
   * Number of cached items already drawn while replaying a cached issue; -1 until getFocusList
   * first draws a 20-item cached chunk.
   */
  private int waterfallItemIndex = -1;
  private LoggingUtils loggingUtils;
  /**
   * True while a cached issue still has undrawn items, which makes onScrollToBottom read from the
   * cache instead of the network.
   */
  private boolean isHasSavedItem = false;
  /**
   * Set on the first successful download; until then onActivityCreated may overwrite
   * currentIssueNo.
   */
  private boolean isInitDownlaodSuccess = false;
  /**
   * Runs the refresh and retry work; onDetach removes all of its pending callbacks.
   */
  private Handler mHandler = new Handler();
  private ReadSqlite mReadSqliteHelper;
  private Resources res;
  private StartupData startUp = new StartupData();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.focus_fragment, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The hosting activity must be a FocusActivity; later calls also cast it to BaseActivity.
    focusActivity = ((FocusActivity) getActivity());
    loggingUtils = new LoggingUtils();

    CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
    ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();

    // If more than one category has the "/focus" URL, the last one wins. If none has it, or it has
    // no ad tags, adtagMap stays null; with none, cateName stays null and cateId stays 0.
    for (int i = 0; i < categoriesList.size(); i++) {

      if (categoriesList.get(i).getActionUrl()
          .equalsIgnoreCase("/focus")) {
        // Only the "list" entry of the category's ad tag map is kept, as a map from slot name to
        // tags; getTestAds reads its "FixedBanner" entry.
        adtagMap = categoriesList.get(i).getAdtagMap() == null ? null
            : (HashMap<String, ArrayList<AdTag>>) categoriesList.get(i).getAdtagMap().get("list");
        cateId = categoriesList.get(i).getId();
        cateName = categoriesList.get(i).getMenuName();
      }
    }

    // Read-state store used to style items as read or unread when they are drawn and again in
    // onResume.
    mReadSqliteHelper = new ReadSqlite(getActivity()
        .getApplicationContext());
    currentWaterfallViewList = new ArrayList<View>();

    relativeLayout = (RelativeLayout) getView().findViewById(
        R.id.focus_fragment_relativelayout);
    issueSelectorLinearLayout = (LinearLayout) getView().findViewById(
        R.id.issue_selector_linearlayout);
    issueListDropdownIcon = (ImageView) getView().findViewById(
        R.id.issue_selector_dropdown_icon);
    swipeLayout = (SwipeRefreshLayout) getView().findViewById(
        R.id.swipe_container);
    swipeLayout.setOnRefreshListener(onRefreshListener);
    swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue,
        R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue,
        R.color.swipeRefreshColorWhite);

    res = getResources();

    // With a support action bar, the title and back arrow go there; otherwise the activity's own
    // horizontal tab bar gets the title with back disabled.
    if (focusActivity.hasActionBar()) {
      actionBar = ((FocusActivity) getActivity()).getSupportActionBar();
      // A failure to build the background drawable is only printed, and the rest of the bar setup
      // still runs.
      try {
        actionBar.setBackgroundDrawable(Drawable.createFromXml(res,
            res.getXml(R.drawable.actionbar_bg_style_2)));

      } catch (Exception ex) {
        ex.printStackTrace();
      }
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      actionBar.setHomeAsUpIndicator(R.drawable.action_bar_back);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
      // The title is colored by wrapping the category name in an HTML font tag.
      actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + cateName
          + "</font>"));

    } else {
      focusActivity.setTabHorizontalActionBarBackEnabled(false);
      focusActivity.setTabHorizontalActionBarTitle(cateName);
      focusActivity.showTabHorizontalActionBar();
    }

    adManager = new AdManager(getActivity(), null);
    // Ad views are built only when "FixedBanner" tags exist; with none, adViews stays empty and
    // addItemToWaterFall never places an ad, because its position list is empty too.
    adTags = getTestAds();
    if (adTags.size() > 0) {
      adViews = adManager.getAdViews(adTags, 2);
    }

    adRequest = adManager.getAdRequest();

    waterfallView = (NextPlusWaterFall) getView().findViewById(
        R.id.focusFragmentWaterfall);
    waterfallView.setHeightSizeRatio(0.93f);

    // Default footer view definition
    LayoutInflater inflate = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The retry footer replaces the spinner after a failed download; the spinner footer is added
    // now because the first download starts below.
    retryView = (RelativeLayout) inflate.inflate(
        R.layout.waterfall_no_connection, null);
    pb = inflate.inflate(R.layout.center_horizontal_progress, null);

    waterfallView.addFooterView(pb);
    waterfallView.setScrollToBottomListener(this);

    LogUtil.logV("FocusFragment", "onActivityCreated");

    focusContentRelativeLayout = (RelativeLayout) getView().findViewById(
        R.id.focus_content_relativelayout);
    issueListView = (ListView) getView().findViewById(R.id.issueSelectList);
    issueListData = new ArrayList<String>();
    issueListIndex = new ArrayList<Integer>();

    // Issue numbers run down from the current issue for getPastIssueLimit entries, e.g. issue 500
    // with limit 3 gives 500, 499, 498. The issue string must parse as an int, and with no saved
    // state the limit must be at least 1, or get(0) below throws.
    int cuurentNo = Integer.parseInt(StartupData.getStartupDataObject()
        .getIssue());
    for (int i = cuurentNo; i > cuurentNo
        - StartupData.getStartupDataObject().getPastIssueLimit(); i--) {
      issueListIndex.add(i);
      issueListData.add("期數 " + i);
    }

    int localIssueNo;
    // A saved issue number wins over the newest issue, so a recreated fragment keeps showing the
    // issue the user picked.
    if (savedInstanceState != null) {
      localIssueNo = savedInstanceState.getInt(SAVE_ISSUENO_KEY);
    } else {
      localIssueNo = issueListIndex.get(0);
    }

    if (!isInitDownlaodSuccess) {
      currentIssueNo = localIssueNo;
    }

    // The empty cache entries must exist before the download starts, because
    // downloadDetailsFinished finds its entry by issue number and stores results only there.
    setDummyData(issueListIndex);
    ((BaseActivity) (getActivity())).startSlowTimer();
    // The third argument is used as an item count (onScrollToBottom passes the remaining count
    // there), so this asks for 20 items from offset 0.
    downloadFocusList(localIssueNo, 0, 20);

    String[] issueLabelArray = new String[issueListData.size()];
    String[] issueLabels = issueListData.toArray(issueLabelArray);
    issueListView.setAdapter(new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_list_item_1, issueLabels));

    issueTextView = (TextView) getView().findViewById(R.id.issue_textView);
    issueTextView.setText("期數 " + localIssueNo);

    issueListView.setOnItemClickListener(issueListViewOnClick);
    issueSelectorLinearLayout
        .setOnClickListener(issueSelectorLinearLayoutOnClickListener);

    // Reads the shared StartupData object; no intent extras are involved.
    startUpVal = getStartUpValFromExtra();
    issueNo = startUpVal.getIssue();

    ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
        .setSelectedSideMenuItem(cateName, "");
    ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
        .notifyDataSetChanged();

    // The fragment must be created with an arguments bundle, or getString fails here.
    Bundle bundle = getArguments();
    String articleUrl = bundle.getString("article_url_key");

    // On first creation, an article URL in the arguments opens the details screen straight away.
    // It passes a single placeholder article marked as empty.
    if (savedInstanceState == null && articleUrl != null && !articleUrl.equals("")) {
      Article article = new Article();
      article.setEmptyArticle(true);
      article.setActionUrl(articleUrl);
      ArrayList<Article> articleList = new ArrayList<Article>();
      articleList.add(article);

      Intent intent = new Intent(getActivity(),
          ArticleDetailsGroupActivity.class);
      // The second title is empty because no issue label applies to a deep-linked article.
      intent.putExtra("first_title", cateName);
      intent.putExtra("second_title", "");
      intent.putExtra("article_list", articleList);
      intent.putExtra("position", 0);
      intent.putExtra("cat_id", cateId);
      intent.putExtra("cat_name", cateName);

      startActivity(intent);
    }
  }

  private StartupValue getStartUpValFromExtra() {
    StartupValue startupVal = StartupData.getStartupDataObject();
    return startupVal;
  }

  /**
   * Each issue starts with an empty list and zero counts. A current count of 0 tells
   * downloadDetailsFinished to replace the list rather than append, and an empty list tells
   * getFocusList to download.
   */
  private void setDummyData(ArrayList<Integer> issueListIndex) {
    issueNewsList = new ArrayList<IssueNews>();
    for (int i = 0; i < issueListIndex.size(); i++) {
      ArrayList<Focus> dummyFocusList = new ArrayList<Focus>();
      IssueNews issueNews = new IssueNews();

      issueNews.setIssueNo(issueListIndex.get(i));
      issueNews.setFocusList(dummyFocusList);
      issueNews.setCurrentCount(0);
      issueNews.setFromIndex(0);

      issueNewsList.add(issueNews);
    }
  }

  /**
   * Slides the issue list down from one content-height above into place over 300 ms. The header's
   * click listener is removed for the duration, so the toggle cannot fire mid-animation, and it is
   * restored at the end.
   */
  private void openIssueListDropdown() {
    TranslateAnimation animation = new TranslateAnimation(0, 0,
        -focusContentRelativeLayout.getHeight(), 0);
    animation.setFillEnabled(true);
    // Fill-after keeps the list at its end position until clearAnimation runs in onAnimationEnd.
    animation.setFillAfter(true);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        issueListDropdownIcon.setImageResource(R.drawable.ic_find_previous_holo_light);
        issueSelectorLinearLayout.setOnClickListener(null);
        issueListView.setVisibility(View.VISIBLE);
        relativeLayout.invalidate();
        relativeLayout.requestLayout();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        issueSelectorLinearLayout
            .setOnClickListener(issueSelectorLinearLayoutOnClickListener);
        issueListViewExpanded = true;
        issueListView.clearAnimation();
        relativeLayout.invalidate();
        relativeLayout.requestLayout();
      }
    });
    issueListView.startAnimation(animation);
    relativeLayout.invalidate();
    relativeLayout.requestLayout();
  }

  /**
   * Records the category as the last one viewed, then sends the page view to the pixel tracker,
   * Google Analytics and ComScore.
   */
  private void logView() {
    CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(
        cateId);

    PixelTrackerHelper.log(null);

    GAHelper.getInstance().setScreenName(cateName);
    GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
    LogUtil.logI("PlayFragment", "(GA) PageView: " + cateName);

    ComScoreWrapper.getInstance(getActivity()).logView(cateName, null,
        null, null, "Gallery");
  }

  /**
   * Picker positions match issueListIndex and issueNewsList positions, because all three lists are
   * built from the same issue numbers in the same order.
   */
  private AdapterView.OnItemClickListener issueListViewOnClick = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {

      // The tapped label is passed on so it is shown as a toast once the list has closed.
      closeIssueListDropdown(((TextView) view).getText().toString());

      currentWaterfallViewList = new ArrayList<View>();

      issueTextView.setText("" + issueListData.get(position));
      currentIssueNo = issueListIndex.get(position);
      LogUtil.logI("issueListViewOnClick",
          "currentIssueId" + issueListIndex.get(position));

      // Ads restart from the first tag and the row count restarts, so the new issue gets ads at
      // the same rows as a fresh load.
      adManager.setAdCounter(0);
      currentRightMostRowIndex = 0;

      waterfallView.removeAllViewItem();
      waterfallView.scrollTo(0, 0);
      waterfallView.removeFooterView();

      // The spinner footer comes back when the issue has more than one page or nothing cached yet;
      // in the empty case getFocusList will start a download.
      if ((issueNewsList.get(position).getTotalItems() > 20 && waterfallView
          .getFooterViewCount() == 0)
          || issueNewsList.get(position).getFocusList().size() == 0) {
        waterfallView.addFooterView(pb);
      }

      getFocusList(currentIssueNo, true);
    }
  };

  /**
   * Set in an instance initializer so the field is ready before the animation callbacks restore it
   * as the header's listener.
   */
  private View.OnClickListener issueSelectorLinearLayoutOnClickListener;
  {
    issueSelectorLinearLayoutOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (issueListViewExpanded) {
          closeIssueListDropdown("");
        } else {
          openIssueListDropdown();
        }
      }
    };
  }

  /**
   * Reverse of openIssueListDropdown: slides the list up by the content height, then hides it. A
   * blank issueNo, as the header toggle passes, shows no toast.
   */
  private void closeIssueListDropdown(final String issueNo) {
    LogUtil.logV("FocusFragment", "issueListViewExpanded = true");
    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
        -focusContentRelativeLayout.getHeight());
    animation.setFillEnabled(true);
    animation.setFillAfter(true);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        issueListDropdownIcon.setImageResource(R.drawable.ic_find_next_holo_light);
        issueSelectorLinearLayout.setOnClickListener(null);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        issueSelectorLinearLayout
            .setOnClickListener(issueSelectorLinearLayoutOnClickListener);
        issueListViewExpanded = false;
        issueListView.setVisibility(View.GONE);
        issueListView.clearAnimation();
        if (issueNo.trim().length() > 0) {
          Toast.makeText(getActivity(), issueNo, Toast.LENGTH_LONG).show();
        }
      }
    });
    issueListView.startAnimation(animation);
  }

  /**
   * Each item view's id is its focus id (set in addItemToWaterFall), so the tapped view is matched
   * to the cached item with the same id. The details screen receives the whole cached list of the
   * current issue, so it can page through every item, starting at the tapped one.
   */
  private View.OnClickListener newsItemOnClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      LogUtil.logI("ku", "newsItem on click");
      int newsId = v.getId();

      ArrayList<Focus> onceNewsList = null;
      int itemIndex = -1;

      for (int i = 0; i < issueNewsList.size(); i++) {
        if (currentIssueNo == issueNewsList.get(i).getIssueNo()) {
          onceNewsList = issueNewsList.get(i).getFocusList();
        }
      }

      if (onceNewsList != null && onceNewsList.size() != 0) {
        for (int i = 0; i < onceNewsList.size(); i++) {
          // With duplicate ids the last match wins; a view with no match leaves itemIndex at -1
          // and the tap is ignored.
          if (newsId == onceNewsList.get(i).getId()) {
            itemIndex = i;
          }
        }
      }
      if (itemIndex == -1) {
        return;
      }
      int NGSPageId = cateId;
      String NGSPageName = cateName;
      int NGSArticleId = onceNewsList.get(itemIndex).getId();
      String NGSArticleName = onceNewsList.get(itemIndex).getTitle();
      String logUrl = onceNewsList.get(itemIndex).getActionUrl();
      LogUtil.logI("FocusFragment", "(Internal Log) logurl: " + logUrl);
      LogUtil.logI("FocusFragment NGS", "(NGS)pageId " + NGSPageId);
      LogUtil.logI("FocusFragment NGS", "(NGS)cat name " + NGSPageName);
      LogUtil.logI("FocusFragment NGS", "(NGS)article id: " + NGSArticleId);
      LogUtil.logI("FocusFragment NGS", "(NGS)article name: "
          + NGSArticleName);

      ArrayList<Article> articleList = new ArrayList<Article>();

      for (int i = 0; i < onceNewsList.size(); i++) {
        Article article = new Article();
        article.setId(onceNewsList.get(i).getId());
        article.setShareUrl(onceNewsList.get(i).getShareUrl());
        article.setTitle(onceNewsList.get(i).getTitle());
        article.setVideoImageUrl(onceNewsList.get(i).getVideoImageUrl());
        article.setAvId(onceNewsList.get(i).getAvId());
        article.setVideoUrl(onceNewsList.get(i).getVideoUrl());
        article.setIssueId(onceNewsList.get(i).getIssueId());
        article.setActionUrl(onceNewsList.get(i).getActionUrl());
        article.setVideoTitle(onceNewsList.get(i).getVideoTitle());
        articleList.add(article);
      }
      startArticleDetailsActivity(articleList, itemIndex);
    }
  };

  private void startArticleDetailsActivity(ArrayList<Article> articleList,
      int position) {

    Intent intent = new Intent(getActivity(),
        ArticleDetailsGroupActivity.class);
    intent.putExtra("first_title", cateName);
    // The second title is the issue label currently shown in the picker header.
    intent.putExtra("second_title", issueTextView.getText().toString());
    intent.putExtra("article_list", articleList);
    intent.putExtra("position", position);
    intent.putExtra("cat_id", cateId);
    intent.putExtra("cat_name", cateName);

    startActivity(intent);

  }

  /**
   * Returns the "FixedBanner" tags, or a new empty list when the map or that entry is absent, so
   * callers never get null.
   */
  public ArrayList<AdTag> getTestAds() {

    ArrayList<AdTag> adTags;

    if (adtagMap == null || adtagMap.get("FixedBanner") == null) {
      adTags = new ArrayList<AdTag>();
    } else {
      adTags = adtagMap.get("FixedBanner");
    }

    return adTags;
  }

  /**
   * Reloads only the current issue from scratch: clears its cache entry and the drawn views,
   * resets the ad and row counters, and requests the first 20 items again. Other issues keep their
   * cached items.
   */
  SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

    @Override
    public void onRefresh() {

      // Posted with no delay, so the reset runs on a later pass of the message loop rather than
      // inside the refresh callback.
      mHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          currentWaterfallViewList = new ArrayList<View>();

          // The previous download is cancelled before the cache entry is cleared.
          task.cancel(true);

          waterfallView.removeAllViewItem();

          adManager.setAdCounter(0);
          currentRightMostRowIndex = 0;

          for (int i = 0; i < issueNewsList.size(); i++) {
            if (currentIssueNo == issueNewsList.get(i).getIssueNo()) {

              ArrayList<Focus> dummyFocusList = new ArrayList<Focus>();
              IssueNews issueNews = issueNewsList.get(i);

              issueNews.setFocusList(dummyFocusList);
              issueNews.setCurrentCount(0);
              issueNews.setTotalItems(0);
              issueNews.setFromIndex(0);
            }
          }

          ((BaseActivity) (getActivity())).startSlowTimer();
          downloadFocusList(currentIssueNo, 0, 20);

          if (waterfallView.getFooterViewCount() == 0) {
            waterfallView.addFooterView(pb);
          }

          // The refresh indicator is stopped as soon as the new download is started, not when it
          // finishes.
          swipeLayout.setRefreshing(false);
        }
      }, 0);
    }
  };

  @Override
  public void onResume() {
    super.onResume();

    if (focusActivity.hasActionBar()) {
      actionBar = ((FocusActivity) getActivity()).getSupportActionBar();
      actionBar
          .setIcon(Util.getActionBarDrawerIndicatorWithBadge(
              getActivity(), BadgeHelper.getInstance().getTotalCounter(
                  getActivity()), "app_logo"));
    }

    // Items opened in the details screen may have become read while this fragment was paused.
    for (int i = 0; i < currentWaterfallViewList.size(); i++) {
      int id = currentWaterfallViewList.get(i).getId();
      if (mReadSqliteHelper.checkArticleIdIsEsixt(id)) {
        Util.setLayoutToRead(currentWaterfallViewList.get(i));
      }
    }
    // onResume handles a fragment that is already visible when resumed; setUserVisibleHint handles
    // one that becomes visible while already resumed. Both load ads and log the view.
    if (getUserVisibleHint() && isAdded()) {
      loadAD();
      logView();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && isAdded() && isResumed()) {
      loadAD();
      logView();
    }
  }

  private void loadAD() {

    for (int i = 0; i < adViews.size(); i++) {

      adViews.get(i).loadAd(adManager.getAdRequest());
    }
  }

  /**
   * Walks focusList, asking the waterfall where the next view would go. When that slot is in the
   * last column, the ad counter is at most 2, and the incremented row count is among the first
   * positions of the ad tags, an ad fills the slot instead of an item. For example, with two
   * columns and an ad position of 3, the third time the right column comes next an ad is placed
   * there. adViews must hold an entry for each ad counter value reached.
   */
  private void addItemToWaterFall(ArrayList<Focus> focusList) {

    int numberOfColumn = getResources().getInteger(
        R.integer.home_water_fall_number_of_column);

    int itemLayoutID = R.layout.focus_waterfall_item_single;
    int layoutTypeIDX;

    float heightSizeRatio = 0.9f;

    ArrayList<Integer> adPos = new ArrayList<Integer>();

    for (int j = 0; j < adTags.size(); j++) {
      adPos.add(adTags.get(j).getPositions()[0]);
    }
    // an ad slot does not consume a focus item, so i only advances on items
    for (int i = 0; i < focusList.size();) {

      WaterfallViewAddedResult result = waterfallView
          .predictNextAddViewItem();

      // The row count grows whenever the last column is next, whether an ad or an item then fills
      // that slot.
      if (result.getColIndex() == numberOfColumn - 1) {
        currentRightMostRowIndex = currentRightMostRowIndex + 1;
      }

      if (result.getColIndex() == numberOfColumn - 1
          && adManager.getAdCounter() <= 2
          && adPos.contains(currentRightMostRowIndex)) {

        waterfallView.addViewItem(adViews.get(adManager.getAdCounter()),
            heightSizeRatio, adTags.get(adManager.getAdCounter())
                .getWaterFallSize());

        adManager.setAdCounter(adManager.getAdCounter() + 1);
      } else {

        // Cell types 1 and 2 are swapped; any other value becomes 1.
        layoutTypeIDX = focusList.get(i).getWaterfallCellType();

        if (layoutTypeIDX == 2) {
          layoutTypeIDX = 1;
        } else if (layoutTypeIDX == 1) {
          layoutTypeIDX = 2;
        } else {
          layoutTypeIDX = 1;
        }
        View itemLayout = getActivity().getLayoutInflater().inflate(
            itemLayoutID, null);

        TextView waterCaptionTv = (TextView) itemLayout
            .findViewById(R.id.waterfall_item_caption);
        waterCaptionTv.setText(focusList.get(i).getTitle()
            .replace("\n", ""));

        TextView waterfallCatNameTv = (TextView) itemLayout
            .findViewById(R.id.waterfall_item_catName);
        waterfallCatNameTv.setText(focusList.get(i).getPerspectiveName()
            .replace("\n", ""));

        ImageView watefallImage = (ImageView) itemLayout
            .findViewById(R.id.imageView1);
        ImageLoader.getInstance().displayImage(
            focusList.get(i).getWaterfallCellImageUrl(), watefallImage);
        View playLayout = itemLayout
            .findViewById(R.id.waterfall_item_video_indicator);

        // The video badge stays visible only when the item has a non-empty video URL.
        if (focusList.get(i).getVideoUrl() == null
            || focusList.get(i).getVideoUrl()
                .equalsIgnoreCase("")) {
          playLayout.setVisibility(View.GONE);
        }
        // The focus id becomes the view id, which newsItemOnClick and onResume use to find the
        // item and its read state.
        itemLayout.setId(focusList.get(i).getId());

        itemLayout.setOnClickListener(newsItemOnClick);
        if (mReadSqliteHelper.checkArticleIdIsEsixt(focusList.get(i)
            .getId())) {
          Util.setLayoutToRead(itemLayout);
        } else {
          Util.setLayoutToUnRead(itemLayout);
        }

        currentWaterfallViewList.add(itemLayout);

        waterfallView.addViewItem(itemLayout, heightSizeRatio,
            layoutTypeIDX);

        // The index moves only after an item is placed, so an ad slot does not skip any focus
        // item.
        i++;
      }

    }

  }

  /**
   * Finds the current issue's cache entry; if none matches, index stays 0, the first issue.
   */
  @Override
  public void onScrollToBottom() {
    int index = 0;
    for (int i = 0; i < issueNewsList.size(); i++) {
      if (currentIssueNo == issueNewsList.get(i).getIssueNo()) {
        index = i;
      }
    }
    // signal the adapter to load more Data and add it in the current
    // dataSet
    if (waterfallItemIndex <= issueNewsList.get(index).getFocusList()
        .size()
        && waterfallItemIndex != -1
        && isHasSavedItem) {

      // Replay of a cached issue takes priority: more cached items are drawn before any download
      // is considered.
      getListFromSavedAPI();
    } else {

      // Downloads the next page from offset currentCount, sized as the lesser of 20 and what
      // remains. With 45 total and 40 cached, this asks for 5 items from offset 40. When the cache
      // already holds every item, the spinner footer is removed instead.
      if (issueNewsList.get(index).getFocusList().size() < issueNewsList
          .get(index).getTotalItems()
          && !isAddingWaterfallItem) {

        int downloadItemCount = issueNewsList.get(index).getTotalItems()
            - issueNewsList.get(index).getFocusList().size();

        ((BaseActivity) (getActivity())).startSlowTimer();
        if (downloadItemCount < 20) {
          downloadFocusList(currentIssueNo, issueNewsList.get(index)
              .getCurrentCount(), downloadItemCount);
        } else {
          downloadFocusList(currentIssueNo, issueNewsList.get(index)
              .getCurrentCount(), 20);
        }
        isAddingWaterfallItem = true;
      } else if (issueNewsList.get(index).getFocusList().size() == issueNewsList
          .get(index).getTotalItems()) {
        waterfallView.removeFooterView();
      }

    }
  }

  /**
   * Draws the next 20 cached items from waterfallItemIndex, or the rest when 20 or fewer remain,
   * and then ends the replay. With 50 cached and the index at 20: items 20 to 39 are drawn, and
   * the index becomes 40. On the next call, items 40 to 49 are drawn, the index becomes 50 and the
   * flag is cleared.
   */
  private void getListFromSavedAPI() {

    ArrayList<Focus> currentFocusNewsList = null;

    for (int i = 0; i < issueNewsList.size(); i++) {
      if (currentIssueNo == issueNewsList.get(i).getIssueNo()) {
        currentFocusNewsList = issueNewsList.get(i).getFocusList();
      }
    }

    if (currentFocusNewsList.size() - waterfallItemIndex > 20) {
      ArrayList<Focus> addFocusList = new ArrayList<Focus>();
      for (int i = waterfallItemIndex; i < waterfallItemIndex + 20; i++) {

        addFocusList.add(currentFocusNewsList.get(i));

      }
      addItemToWaterFall(addFocusList);
      waterfallItemIndex += 20;
      isHasSavedItem = true;
    } else {
      ArrayList<Focus> addFocusList = new ArrayList<Focus>();

      for (int i = waterfallItemIndex; i < currentFocusNewsList.size(); i++) {
        addFocusList.add(currentFocusNewsList.get(i));
      }
      addItemToWaterFall(addFocusList);
      waterfallItemIndex = currentFocusNewsList.size();
      isHasSavedItem = false;
    }

  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putInt(SAVE_ISSUENO_KEY, currentIssueNo);
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * A new task replaces the held reference each time; its result comes back through
   * downloadDetailsFinished with the same issue, offset and count.
   */
  private void downloadFocusList(int issueId, int from, int to) {
    task = new DownloadFocusTask(this, issueId, from, to);
    task.execute();
  }

  /**
   * On HTTP 200, the result is merged into the issue's cache entry. A first page replaces the
   * list. A later page is appended, fromIndex moves to the old count, and the count becomes the
   * new size; e.g. 20 cached plus 20 new gives fromIndex 20 and count 40. getFocusList then draws
   * from fromIndex onward. Any other code shows the retry footer and a network error toast.
   */
  @Override
  public void downloadDetailsFinished(FocusResult focusResult,
      int resultCode, final int issueNo, final int offset, final int limit) {
    LogUtil.logI("FocusFragment", "resultCode:" + resultCode);
    ((BaseActivity) (getActivity())).stopSlowTimer();

    if (resultCode == HttpURLConnection.HTTP_OK) {

      ArrayList<Focus> focusList = focusResult.getFocusList();

      int index = -1;
      for (int i = 0; i < issueNewsList.size(); i++) {
        if (issueNo == issueNewsList.get(i).getIssueNo()) {

          index = i;

          // The total is overwritten on every successful response, so a changed server total takes
          // effect at once.
          issueNewsList.get(i).setTotalItems(focusResult.getTotalItems());

          if (issueNewsList.get(i).getCurrentCount() == 0) {
            issueNewsList.get(i).setFocusList(focusList);
            issueNewsList.get(i).setCurrentCount(focusList.size());
          } else {
            issueNewsList.get(i).addListToList(focusList);
            issueNewsList.get(i).setFromIndex(
                issueNewsList.get(i).getCurrentCount());
            issueNewsList.get(i).setCurrentCount(
                issueNewsList.get(i).getFocusList().size());
          }

        }
      }

      if (!isInitDownlaodSuccess) {
        isInitDownlaodSuccess = true;
      }

      // Results for an issue that is no longer shown stay cached but are not drawn.
      if (issueNo != currentIssueNo) {
        return;
      }

      getFocusList(issueNo, false);
      waterfallView.removeFooterView();

      // The spinner is shown again whenever the issue has more than 20 items; onScrollToBottom
      // removes it once the cache holds them all.
      if (issueNewsList.get(index).getTotalItems() > 20) {
        // add loading icon
        waterfallView.addFooterView(pb);
      }

    } else {

      waterfallView.removeFooterView();
      waterfallView.addFooterView(retryView);
      // The scroll waits until after layout so the newly added retry footer comes into view.
      waterfallView.post(new Runnable() {

        @Override
        public void run() {
          waterfallView.fullScroll(View.FOCUS_DOWN);
        }
      });

      View retryBtn = retryView
          .findViewById(R.id.no_network_retry_button);
      // Each failure sets a new listener on the same button, replacing the last one, so a retry
      // repeats only the most recent failed request.
      retryBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          waterfallView.removeFooterView();
          waterfallView.addFooterView(pb);

          ((BaseActivity) (getActivity())).startSlowTimer();

          // The retry download starts one second after the tap, with the spinner already shown.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              downloadFocusList(issueNo, offset, limit);
            }
          }, 1000);

        }
      });

      Toast.makeText(getActivity().getApplicationContext(),
          R.string.error_network, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Draws cached items for an issue, or downloads its first 20 items when nothing is cached. After
   * an issue switch (onClick), at most the first 20 cached items are drawn and, with 20 or more, a
   * cached replay starts at 20. After a download, only the items from fromIndex onward are drawn,
   * so earlier pages are not repeated.
   */
  private void getFocusList(int issueNo, boolean onClick) {

    ArrayList<Focus> currentFocusList = new ArrayList<Focus>();
    int from = -1;

    LogUtil.logI("Focusfragment", "getFocusList issueNo:" + issueNo);
    for (int i = 0; i < issueNewsList.size(); i++) {
      if (issueNo == issueNewsList.get(i).getIssueNo()) {
        currentFocusList = issueNewsList.get(i).getFocusList();
        from = issueNewsList.get(i).getFromIndex();
      }
    }
    LogUtil.logI("Focusfragment", "getFocusList:" + currentFocusList.size());
    if (currentFocusList.size() != 0) {
      if (onClick) {
        if (currentFocusList.size() >= 20) {

          ArrayList<Focus> addFocusList = new ArrayList<Focus>();
          for (int i = 0; i < 20; i++) {

            addFocusList.add(currentFocusList.get(i));

          }
          addItemToWaterFall(addFocusList);
          waterfallItemIndex = 20;
          isHasSavedItem = true;
        } else {
          addItemToWaterFall(currentFocusList);
          isHasSavedItem = false;

        }
      } else {

        ArrayList<Focus> addFocusList = new ArrayList<Focus>();

        for (int i = from; i < currentFocusList.size(); i++) {
          addFocusList.add(currentFocusList.get(i));
        }

        addItemToWaterFall(addFocusList);
      }
      // Clearing the flag here lets the next bottom-reached event request another page.
      isAddingWaterfallItem = false;
    } else {
      ((BaseActivity) getActivity()).startSlowTimer();
      downloadFocusList(issueNo, 0, 20);
    }

  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Removing pending refresh and retry runnables keeps them from touching views or the activity
    // after detach.
    mHandler.removeCallbacksAndMessages(null);
    task.cancel(true);

    LogUtil.logV("FocusFragment", "onDetach");
  }

  /**
   * Cache record for one issue. currentCount is the number of items held and the next download
   * offset; fromIndex is where the most recently appended page starts; totalItems is the count
   * last reported by the server.
   */
  class IssueNews {

    private int issueNo;
    private ArrayList<Focus> focusList;
    private int fromIndex;
    private int totalItems;
    private int currentCount;

    public int getIssueNo() {
      return issueNo;
    }

    public void setIssueNo(int issueNo) {
      this.issueNo = issueNo;
    }

    public ArrayList<Focus> getFocusList() {
      return focusList;
    }

    public void setFocusList(ArrayList<Focus> focusList) {
      this.focusList = focusList;
    }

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

    public int getCurrentCount() {
      return currentCount;
    }

    public void setCurrentCount(int currentCount) {
      this.currentCount = currentCount;
    }

    /**
     * Appends in place, so holders of the list returned by getFocusList see the new items too.
     */
    public void addListToList(ArrayList<Focus> latestPlayList) {
      focusList.addAll(latestPlayList);
    }
  }
}
