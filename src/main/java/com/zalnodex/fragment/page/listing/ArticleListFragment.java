/*
 * Main article listing page. updateDataByNetwork reads a fake JSON file when
 * SplashScreenActivity.FAKE_DATA_LISTING is set. Otherwise it builds a deep-link request path from
 * the feature apiPath or side menu, the sort order, and an issue id or selected date.
 * onViewCreated builds the list UI, runs any refresh that refreshUI deferred, and loads the
 * breaking-news marquee. With featureTitle set, it also refreshes immediately, shows the
 * sub-toolbar, logs the page and requests a splash ad. Each successful response rebuilds the list
 * and re-adds the privilege banner header when this menu qualifies. A CountDownTimer rotates the
 * marquee every six seconds, stopped on pause, restarted on resume and dropped with the view.
 */
package com.zalnodex.fragment.page.listing;

import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.adapter.BreakingNewsRecyclerAdapter;
import com.zalnodex.customview.YourPrivilegeBanner;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.handler.PageSelectHandler;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpV3Repository;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.ListingPageApi;
import com.zalnodex.network.model.motherlode.BreakingNewsModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.base.APIErrorException;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.SmoothLinearLayoutManager;
import com.zalnodex.utils.Utils;

public class ArticleListFragment extends BaseArticleListFragment {

    public boolean pendingRefresh = false;//暫存"是否要刷新"狀態

    /**
     * refreshUI posts message 3001 to this handler; the handler is built with this fragment.
     */
    public PageSelectHandler pageSelectHandler = new PageSelectHandler(this);

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void updateDataByNetwork() {
        //fake data
        if (SplashScreenActivity.FAKE_DATA_LISTING) {
            String fileName = "articlelist.json";
            requestFakeData(fileName);
        } else {
            DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().getDeepLinkModelNewItem();
            // Feature pages take only the apiPath field. Otherwise the side menu supplies both
            // path and category id. With neither, the model keeps what getDeepLinkModelNewItem
            // returned.
            if (!TextUtils.isEmpty(featureTitle)) {
                deepLinkModel.setApiPath(apiPath);
            } else if (mSideMenuModel != null) {
                deepLinkModel.setApiPath(mSideMenuModel.getApiPath());
                deepLinkModel.setCatId(mSideMenuModel.getCategoryId());
            }
            deepLinkModel.setSortType(mSortBy);
            LogUtil.INFO("ListingFragment", "======= " + mSortBy + " ");
            String deepLinkPath = DeepLinkManager.getInstance().parseAPIPath(deepLinkModel);
            // An issue id takes priority over a selected date, and Source is appended only
            // together with an issue id. For path P, issue 123 and source S the result is
            // P&IssueId=123&Source=S. With no issue id and date D it is P&IssueId=D.
            if (!TextUtils.isEmpty(mIssueId)) {
                deepLinkPath = deepLinkPath + "&IssueId=" + mIssueId;
                if (!TextUtils.isEmpty(mSource)) {
                    deepLinkPath = deepLinkPath + "&Source=" + mSource;
                }
                LogUtil.INFO("ListingFragment", "in archive magazine api request! " + deepLinkPath);
            } else {
                if (!TextUtils.isEmpty(mSelectedDate)) {
                    deepLinkPath = deepLinkPath + "&IssueId=" + mSelectedDate;
                    LogUtil.INFO("ListingFragment", "in ad archive api request! " + deepLinkPath);
                }
            }
            requestAPIPathContainVersion(deepLinkPath);
        }
    }

    @Override
    public boolean isContainerFragment() {
        return false;
    }

    @Override
    public void onViewCreated(final View view) {
        getBundleData();
        buildListingUI(view);

        // Runs a refresh that refreshUI deferred because it was called before the view existed, or
        // one for an already set requestApiPath.
        if (pendingRefresh || requestApiPath != null) {
            refreshUI();
        }
        createBreakingNews(view);


        //run it
        if (!TextUtils.isEmpty(featureTitle)) {
            // The casts below require the host to be MainActivity; any other host throws
            // ClassCastException.
            onRefresh();
            //enable toolbar display
            ((MainActivity) getActivity()).toolbarShadow.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).subToolbar.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).subToolbar.setText(featureTitle);


            // HKN builds get the brand gradient on the sub-toolbar, other builds the solid brand
            // colour.
            if (Utils.isHKN()) {
                ((MainActivity) getActivity()).subToolbar.setBackgroundDrawable(BrandManager.getInstance().getGradientDrawable());
            } else {
                ((MainActivity) getActivity()).subToolbar.setBackgroundColor(BrandManager.getInstance().getCurrentColor());
            }

            ((MainActivity) getActivity()).setIsShowHomeAsUp(true);
            ((MainActivity) getActivity()).restoreActionBar();

            setFragmentTitle(getActivity().getResources().getString(R.string.feature_name));

            // Created when missing so the theme name can carry featureTitle into both the page log
            // and the splash ad request.
            if (null == mSideMenuModel)
                mSideMenuModel = new SideMenuModel();
            mSideMenuModel.setThemeName(featureTitle);
            LoggingCentralTracker.getInstance().loggingListPage(mSideMenuModel, "");
            SplashAdManager.getInstance().requestSplashAd(mSideMenuModel, getActivity(), AdTagManager.getInstance().getAdTag("200512", "SplashAd"), new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    /**
     * Debounces refreshes. Any queued 3001 is removed before the new one is sent, so three calls
     * within 100ms leave one message firing 200ms after the last call. Without a created view, the
     * request is only flagged and onViewCreated replays it.
     */
    public void refreshUI() {
        if (mCreatedView != null) {
            pendingRefresh = false;
            Message msg = pageSelectHandler.obtainMessage(3001);
            pageSelectHandler.removeMessages(3001);
            pageSelectHandler.sendMessageDelayed(msg, 200);
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void updateDataByLocal() {

    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel articleListResponseModel) {
        // The banner is created lazily once and then reused.
        buildArticleListing(articleListResponseModel, getDefaultListOnItemClickListener());

        if (privilegeBanner == null && getContext() != null) {
            privilegeBanner = new YourPrivilegeBanner(getContext());
        }

        // Removed before it may be re-added, so repeated responses never stack the header. A menu
        // that no longer qualifies loses a banner it showed before.
        getArticleListAdapter().removeHeader(privilegeBanner);

        if (StartUpV3Repository.INSTANCE.isYourPrivilegeAvailable(mSideMenuId)) {
            privilegeBanner.setYourPrivilegeBannerModel(StartUpV3Repository.INSTANCE.getYourPrivilege());
            getArticleListAdapter().addHeader(privilegeBanner);
        }

        getArticleListAdapter().notifyDataSetChanged();

    }

    /**
     * Static accessor used by the marquee callback to pass the side menu to the adapter.
     */
    public static SideMenuModel getSideMenuModel(ArticleListFragment fragment) {
        return fragment.mSideMenuModel;
    }

    public void createBreakingNews(final View rootView) {
        final RelativeLayout breakingNewsLayout = rootView.findViewById(R.id.fragment_listing_breaking_news_layout);

        // Because && binds tighter than ||, the "10001" id check stands alone, while the null
        // check on the parent guards only the three parent-id comparisons. Every path requires a
        // TWML build.
        if (Utils.isTWML() && (TextUtils.equals(mSideMenuId, "10001")
                || SideMenuManager.getInstance().findMenuParent(mSideMenuId) != null && (TextUtils.equals(SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId(), "10002")
                || TextUtils.equals(SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId(), "10003")
                || TextUtils.equals(SideMenuManager.getInstance().findMenuParent(mSideMenuId).getMenuId(), "10004")))) {
            ListingPageApi listingPageApi = new ListingPageApi();
            listingPageApi.setFunctionPath("MarqueeList");
            listingPageApi.setApiDataResponseInterface(new APIDataResponseInterface() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try {
                        BreakingNewsModel breakingNewsModel = gson.fromJson(response, BreakingNewsModel.class);
                        // Any state other than "success" is thrown as APIErrorException and caught
                        // below together with JSON parse errors; both hide the marquee.
                        if (TextUtils.equals(breakingNewsModel.getState(), "success")) {

                            // Null content, a null marquee list or an empty list all hide the
                            // layout without building the recycler.
                            if (null == breakingNewsModel.getContent() || null == breakingNewsModel.getContent().getMarquees()
                                    || breakingNewsModel.getContent().getMarquees().size() <= 0) {
                                breakingNewsLayout.setVisibility(View.GONE);
                                return;
                            }
                            breakingNewsLayout.setVisibility(View.VISIBLE);
                            final RecyclerView recyclerView = rootView.findViewById(R.id.fragment_listing_breaking_news_recycler);

                            final BreakingNewsRecyclerAdapter adapter = new BreakingNewsRecyclerAdapter(breakingNewsModel.getContent().getMarquees(), getSideMenuModel(ArticleListFragment.this), getActivity());
                            recyclerView.setLayoutManager(new SmoothLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(adapter);


                            // A single marquee stays still; rotation starts only with two or more.
                            if (adapter.getItemCount() > 1) {
                                startBreakingNewsAutoScroll(recyclerView, adapter);
                            }
                            // The overlay opens the last visible item on ACTION_UP. Returning
                            // false leaves the touch to the overlay's normal handling.
                            View touchView = rootView.findViewById(R.id.fragment_listing_breaking_news_touch_view);
                            touchView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                        adapter.startDetailFragment(layoutManager.findLastVisibleItemPosition());
                                    }
                                    return false;
                                }
                            });

                        } else {
                            throw new APIErrorException(breakingNewsModel.getState());
                        }
                    } catch (APIErrorException | JsonSyntaxException e) {
                        e.printStackTrace();
                        breakingNewsLayout.setVisibility(View.GONE);
                    }

                }
            });
            // The request is asynchronous, so the callbacks above run later against the rootView
            // captured here.
            listingPageApi.getAPIData();
        } else {
            breakingNewsLayout.setVisibility(View.GONE);
        }

    }

    public CountDownTimer breakingNewsTimer;

    public final void startBreakingNewsAutoScroll(final RecyclerView recyclerView, final BreakingNewsRecyclerAdapter adapter) {
        // onTick does nothing, and because the interval equals the duration only onFinish matters.
        // It advances the position by one, smooth-scrolls to it and calls start() on the same
        // timer, so the marquee moves every 6 seconds.
        breakingNewsTimer = new CountDownTimer(6000, 6000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // If this or the scroll throws IllegalArgumentException, start() is skipped
                    // and the rotation stops until onResume starts the timer again.
                    adapter.setLastPosition(adapter.getCurrentPosition() + 1);
                    recyclerView.smoothScrollToPosition(adapter.getCurrentPosition());
                    start();
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }
            }
        };
        // Each call replaces the field with a new timer.
        breakingNewsTimer.start();
    }

    public YourPrivilegeBanner privilegeBanner;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the rotation when the fragment resumes after onPause cancelled it.
        if (breakingNewsTimer != null) {
            breakingNewsTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled so the marquee does not keep scrolling while the page is paused.
        if (breakingNewsTimer != null) {
            breakingNewsTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != breakingNewsTimer) {
            breakingNewsTimer.cancel();
            // Cleared after cancel so a later onResume cannot restart a timer that still holds the
            // destroyed view's recycler.
            breakingNewsTimer = null;
        }
    }
}
