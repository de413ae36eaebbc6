/*
 * Shows one celebrity's items in a grid under a headline header, loading them 20 at a time through
 * an AsyncTask when the page becomes visible, on pull-to-refresh and when the grid is scrolled to
 * its end. init reads the celebrity id and category from the arguments and resolves the matching
 * category and subsection. getData starts BackgroundTask only for the visible, attached page, and
 * the task's onPostExecute either replaces the list when mOffset is 0 or appends to it otherwise.
 * mOffset and mCelebrityResult are shared by the refresh and scroll listeners and the task. The
 * parent CelebrityGroupFragment supplies the names and positions for the header spinner and
 * performs the switch between celebrities.
 */
package com.zalnodex.nextplus.celebritylist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.BaseFragment;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class CelebrityFragment extends BaseFragment {
    GridView mGridview;

    View mNoConnectionView;

    Button mRetyButton;

    SwipeRefreshLayout mSwipeLayout;

    ProgressBar mProgress;

    TextView mNoNewsView;

    CelebrityNewsAdapter mCelebrityNewsAdapter;

    CelebrityGroupFragment mCelebrityGroupFragment;

    // headline

    ViewGroup headlineViewGroup;

    ImageView headlineImageView;

    TextView headnlineRankTextView;

    TextView headnlineCelebrityNameTextView;

    Spinner headnlineCelebrityNameSpinner;

    /**
     * Celebrity id and category taken from the fragment arguments; both are sent to the API with
     * every page request.
     */
    String mCelebrityId;

    String mCelebrityCat;

    SubSections mSubSections;

    Categories mCategories;

    AdManager mAdManager;

    /**
     * Offset of the page to request next: 0 means a fresh load that replaces the list, and larger
     * values append; it grows by 20 each time the end of the grid is reached.
     */
    int mOffset;

    /**
     * Created empty in init, then replaced by the first page's result and extended in place by
     * each later page.
     */
    CelebrityResult mCelebrityResult;

    public static final String TAG = "CelebrityFragment";

    /**
     * Used to look up this page's category and sent as the "from" extra when an article is opened.
     */
    public static final String PAGE_ACTION_URL = "/celebrities";

    @Override
    protected int getLayoutId() {
        return R.layout.celebrity_fragment;
    }

    @Override
    protected void assignViews() {
        mGridview = (GridView) findViewById(R.id.gridview);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mNoNewsView = (TextView) findViewById(R.id.no_news_view);
        mNoConnectionView = findViewById(R.id.no_connection);
        mRetyButton = (Button) findViewById(R.id.no_network_retry_button);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // get header views
        headlineViewGroup = (ViewGroup) findViewById(R.id.headlineViewGroup);
        headlineImageView = (ImageView) findViewById(R.id.headlineImageView);
        headnlineRankTextView = (TextView) findViewById(R.id.headnlineRankTextView);
        headnlineCelebrityNameTextView = (TextView) findViewById(R.id.headnlineCelebrityNameTextView);
        headnlineCelebrityNameSpinner = (Spinner) findViewById(R.id.headnlineCelebrityNameSpinner);

        // Configure the refreshing colors
        mSwipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite,
                R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);
    }

    @Override
    protected void setListeners() {
        headnlineCelebrityNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The spinner lists the parent's celebrity names in the parent's order, so a selected
            // position is passed straight to switchToCelebrity.
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ((CelebrityGroupFragment) getParentFragment()).switchToCelebrity(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, so onPostExecute replaces the
                // stored items rather than appending to them.
                mOffset = 0;
                getData();
            }
        });

        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Another page is requested only when the last adapter item is visible and its
                // bottom edge lies inside the grid, meaning the grid is scrolled fully to its end.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // last item
                    View lastView = view.getChildAt(view.getChildCount() - 1);
                    ListAdapter ad = view.getAdapter();
                    if (ad != null && lastView != null) {
                        if (view.getLastVisiblePosition() == ad.getCount() - 1
                                && lastView.getBottom() <= view.getHeight()) {
                            if (mCelebrityResult != null) {
                                // Paging stops once the offset reaches the server's total item
                                // count. For example, with 45 items, reaching the end at offsets
                                // 0, 20 and 40 requests offsets 20, 40 and 60; after that 60 < 45
                                // is false and further scrolling loads nothing.
                                if (mOffset < mCelebrityResult.getTotalItems()) {
                                    mOffset += 20;
                                    getData();
                                }
                            }
                        }
                    }
                }
            }
        });

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell's tag holds its action URL. Article URLs open the article pager
                // at that item's position, and any other URL opens the main screen with the URL
                // under "mainactivity_key".
                String mTargetActionUrl = (String) view.getTag();
                if (ArticleUtil.isArticleActionURL(mTargetActionUrl)) {
                    // Go to article
                    goToArticlePage(mCelebrityNewsAdapter.getPositionByActionUrl(mTargetActionUrl));

                } else {
                    // Go to main activity
                    Intent intent;

                    // Phones open the main screen through the wrapper activity, and tablets open
                    // MainActivity directly.
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        intent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MainActivity.class);
                    }

                    Bundle mBundle = new Bundle();
                    mBundle.putString("mainactivity_key", mTargetActionUrl);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        mRetyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current mOffset, so a failed append is requested again at the
                // same offset.
                getData();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The id and category arguments come from CelebrityGroupFragment's pager adapter. The
        // category and subsection are then looked up in the shared categories data by action URL.
        mCelebrityId = getArguments().getString(CelebrityGroupActivity.CELEBRITY_ID_KEY);
        mCelebrityCat = getArguments().getString(CelebrityGroupActivity.CELEBRITY_CAT_KEY);
        mCategories = CategoriesData.getCategoriesDataObject().getCategoryByActionUrl(
                PAGE_ACTION_URL);
        mSubSections = CategoriesData.getCategoriesDataObject().getSubSectionByActionUrl(
                mCategories, mCelebrityCat);
        mCelebrityGroupFragment = (CelebrityGroupFragment) getParentFragment();

        mAdManager = new AdManager(getActivity(), null);

        mOffset = 0;
        mCelebrityResult = new CelebrityResult();
        mCelebrityNewsAdapter = new CelebrityNewsAdapter(getActivity());
        // No data is requested here; setUserVisibleHint loads the first page once this page is
        // shown and still has no items.
        mGridview.setAdapter(mCelebrityNewsAdapter);

        initActionBar();
    }

    private void initActionBar() {
        CelebrityGroupActivity activity = (CelebrityGroupActivity) getActivity();
        activity.initActionBar();
    }

    /**
     * Fills the header from the result's headline celebrity and does nothing when there is none.
     * The name spinner is filled on every device but only shown on tablets, and its selection is
     * set through the parent, which returns 0 for an id it doesn't know.
     */
    private void initHeader() {
        if (mCelebrityResult != null && mCelebrityResult.getCelebrityHeadline() != null) {
            Celebrity mCelebrity = mCelebrityResult.getCelebrityHeadline();
            headlineViewGroup.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mCelebrity.getDefaultImage(), headlineImageView);
            headnlineRankTextView.setText(String.valueOf(mCelebrity.getRank()));
            headnlineCelebrityNameTextView.setText(mCelebrity.getCelebrityName());

            headnlineCelebrityNameSpinner.setAdapter(new CelebritySpinnerAdapter(mContext,
                    R.layout.celebrity_spinner, mCelebrityGroupFragment.getCelebrityNames()));
            headnlineCelebrityNameSpinner.setVisibility(getResources().getBoolean(R.bool.is_tablet) ? View.VISIBLE
                    : View.GONE);
            headnlineCelebrityNameSpinner.setSelection(mCelebrityGroupFragment
                    .getCelebrityPosition(mCelebrityId));
        }
    }

    @Override
    protected void getData() {
        // Loads only while this page is visible and attached, so neighbouring pager pages stay
        // idle. A running task is cancelled first, so only the newest request delivers its result.
        if (getUserVisibleHint() && isAdded()) {
            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
            }

            mBackgroundTask = new BackgroundTask();
            mBackgroundTask.execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded() && isResumed()) {
            // A newly shown page fetches data only if it has no items yet. The side menu,
            // page-view logging and ads are refreshed on every show.
            if (mCelebrityResult.getItemList().isEmpty()) {
                getData();
            }

            selectSideMenu();
            logView();
            loadAD();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isAdded()) {
            // Redraws the grid from the current items when this page resumes while it is visible.
            mCelebrityNewsAdapter.notifyDataSetChanged();
            selectSideMenu();
            loadAD();
            logView();
        }
    }

    private void selectSideMenu() {
        // Any failure here, including a host that is not a BaseActivity, is printed and ignored.
        try {
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
                    .setSelectedSideMenuItem(mCategories.getMenuName(), "");
            ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter()
                    .notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAD() {
    }

    private void logView() {
        Celebrity mCelebrity;

        // Page views are logged only once items exist. The screen title is
        // category/subsection/first item's celebrity name, and the subsection is recorded as the
        // category's last visited one.
        if (mCelebrityResult.getItemList() != null && mCelebrityResult.getItemList().size() > 0) {
            mCelebrity = mCelebrityResult.getItemList().get(0);

            String mTitle = mCategories.getMenuName() + "/" + mSubSections.getMenuName() + "/"
                    + mCelebrity.getCelebrityName();
            GAHelper.getInstance().setScreenName(mTitle);
            GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());

            LogUtil.logI(TAG, "(GA) PageView: " + mTitle);

            CategoriesData.getCategoriesDataObject().setLastSubSectionIndexById(
                    mCategories.getId(), mSubSections.getId());

            PixelTrackerHelper.log(mCelebrity, null, null);

            ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(),
                    mSubSections.getMenuName(), null, null, "Gallery");
        }
    }

    /**
     * Fetches one page of 20 items at the current mOffset. The page is kept in the celebrityResult
     * field and read in onPostExecute rather than passed as the task result. If the call throws,
     * the field stays null, and the no-connection view and a network-error toast are shown.
     */
    public class BackgroundTask extends AsyncTask<Void, Void, CelebrityResult> {
        CelebrityResult celebrityResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.setVisibility(View.GONE);
            mNoConnectionView.setVisibility(View.GONE);
            // The host's slow timer runs from here until onPostExecute stops it.
            mSwipeLayout.setRefreshing(true);
            ((BaseActivity) getActivity()).startSlowTimer();
        }

        @Override
        protected CelebrityResult doInBackground(Void... params) {
            try {
                celebrityResult = API.getCelebrityResultFromCelebrityID(mCategories.getLandingUrl(),
                        mCelebrityId, mCelebrityCat, mOffset, 20);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CelebrityResult result) {
            super.onPostExecute(result);
            // Skips all UI work if the fragment was detached while the request was running.
            if (isAdded()) {
                ((BaseActivity) getActivity()).stopSlowTimer();
                mSwipeLayout.setRefreshing(false);
                if (celebrityResult != null && celebrityResult.getItemList() != null) {
                    // At offset 0 the whole result is replaced and the header rebuilt, and an
                    // empty first page sets the no-news view as the grid's empty view. Later pages
                    // are appended to both the stored list and the adapter, which keeps the two in
                    // step so adapter positions index the stored list.
                    if (mOffset == 0) {
                        if (celebrityResult.getItemList().size() == 0) {
                            mGridview.setEmptyView(mNoNewsView);
                        }
                        mCelebrityResult = celebrityResult;
                        mCelebrityNewsAdapter.setArticles(mCelebrityResult.getItemList());
                        initHeader();
                        logView();
                    } else {
                        if (celebrityResult.getItemList().size() > 0) {
                            mCelebrityResult.getItemList().addAll(celebrityResult.getItemList());
                            mCelebrityNewsAdapter.addArticles(celebrityResult.getItemList());
                        }
                    }
                } else {
                    mNoConnectionView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity().getApplicationContext(), R.string.error_network,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * position indexes mCelebrityResult's item list. The article pager receives the full article
     * list, the start position and the category and subsection context for its titles.
     */
    private void goToArticlePage(int position) {
        Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
        intent.putExtra("first_title", mCategories.getMenuName());
        intent.putExtra("second_title", mCelebrityResult.getItemList().get(position)
                .getCelebrityName());
        intent.putExtra("article_list", mCelebrityResult.getArticleListForDetailPage());
        intent.putExtra("position", position);

        intent.putExtra("cat_id", mCategories.getId());
        intent.putExtra("cat_name", mCategories.getName());
        intent.putExtra("subsection_id", mSubSections.getId());
        intent.putExtra("subsection_name", mSubSections.getName());
        intent.putExtra("subsubsection_name", mCelebrityResult.getItemList()
                .get(position).getCelebrityName());

        intent.putExtra("from", PAGE_ACTION_URL);

        startActivity(intent);
    }
}
