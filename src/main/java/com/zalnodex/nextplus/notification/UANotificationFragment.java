/*
 * Lists the UAirship rich push inbox messages in a grid with pull-to-refresh. Each resume
 * refetches the inbox, and between onResume and onPause the fragment listens for inbox changes.
 * Every refresh path ends in refreshAdapter, which reloads the adapter, hides the progress views,
 * cancels the slow-network dialog and updates the badge and the empty state. Tapping a message
 * marks it read and opens either an article screen or the splash screen with the message's action
 * URL. A read-all control marks every unread message read; it is a menu item or a custom bar view,
 * depending on the activity's bar.
 */
package com.zalnodex.nextplus.notification;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.BaseFragment;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.ComScoreWrapper;
import com.zalnodex.nextplus.util.GAHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.UrbanAirshipHelper;
import com.zalnodex.nextplus.util.Util;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushManager;
import com.urbanairship.richpush.RichPushMessage;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own item click, swipe refresh and rich push listener, so all the callbacks below
 * work on the same views and adapter.
 */
public class UANotificationFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RichPushManager.Listener, RichPushInbox.Listener {


    public static final String TAG = "UANotificationFragment";

    private UANotificationListAdapter mNotificationListAdapter;
    private GridView notificationGridview;

    private RelativeLayout noNotification;
    private View progress;
    private View noConnectionView;
    private SwipeRefreshLayout swipeLayout;
    private View readAllActionButton;

    /**
     * Category entry for the notifications page, looked up in init by PAGE_ACTION_URL; it supplies
     * the menu name and id used for titles, analytics and intents.
     */
    private Categories mCategories;

    private AlertDialog slowAlert;

    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructs it; it
     * carries the delayed slow-network check.
     */
    private Handler mHandler = new Handler();

    /**
     * The pending slow-network check, kept so that startSlowTimer and stopSlowTimer can cancel it
     * before it runs.
     */
    private Runnable slowCheckThread;

    /**
     * Set only in onCreateOptionsMenu, so it stays null until the menu is built; refreshOtherView
     * checks for that.
     */
    private MenuItem readAllMenuItem;

    public static final String PAGE_ACTION_URL = "/notifications";

    @Override
    protected int getLayoutId() {
        return R.layout.notification_fragment;
    }

    @Override
    protected void assignViews() {
        notificationGridview = (GridView) findViewById(R.id.notification_gridview);
        noNotification = (RelativeLayout) findViewById(R.id.no_notification);
        progress = findViewById(R.id.progress);
        noConnectionView = findViewById(R.id.no_connection);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The progress arrow colours alternate between the two resource colours.
        swipeLayout.setColorScheme(R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite, R.color.swipeRefreshColorBlue, R.color.swipeRefreshColorWhite);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init(Bundle savedInstanceState){
        mCategories = CategoriesData.getCategoriesDataObject().getCategories(PAGE_ACTION_URL);
    }

    @Override
    protected void getData(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNotificationListAdapter = new UANotificationListAdapter(getActivity());
        // Shows the messages already in the inbox straight away; onResume then refetches them from
        // the server.
        mNotificationListAdapter.setRichPushMessages(UAirship.shared().getRichPushManager().getRichPushInbox().getMessages());
        notificationGridview.setAdapter(mNotificationListAdapter);
        notificationGridview.setOnItemClickListener(this);

        // Sets up the bar first, then highlights this page's entry in the side menu by its menu
        // name.
        initActionBar();

        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem(mCategories.getMenuName(), "");
        ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
    }

    /**
     * Handles two layouts. With a standard action bar, the icon shows the total badge count and
     * read-all comes from the options menu. Otherwise the activity's tab bar gets a title and a
     * read-all view inflated here.
     */
    private void initActionBar(){
        setHasOptionsMenu(true);

        NotificationActivity notificationActivity = (NotificationActivity) getActivity();

        if (notificationActivity.hasActionBar()) {
            // Any exception while styling the bar is printed, and the rest of the styling is
            // skipped.
            try{
                ActionBar actionBar = notificationActivity.getSupportActionBar();
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_style_2));
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // The menu name is wrapped in a font tag so the title renders in the given colour.
                actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + mCategories.getMenuName() + "</font>"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            notificationActivity.setTabHorizontalActionBarBackEnabled(false);
            notificationActivity.setTabHorizontalActionBarTitle(mCategories.getMenuName());
            // Existing tab bar items are removed before this view is added, so repeated calls
            // leave a single button.
            readAllActionButton = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_read_all_view, null);
            ((BaseActivity) getActivity()).removeTabHorizontalActionBarMenuItems();
            ((BaseActivity) getActivity()).addTabHorizontalActionBarMenuItem(readAllActionButton);
            readAllActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readAll();
                }
            });
        }

    }

    /**
     * Records one page view: it stores this category as the last visited, then logs to the pixel
     * tracker, analytics and ComScoreWrapper under the menu name.
     */
    private void logView(){
        CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(mCategories.getId());
        PixelTrackerHelper.log(null);
        GAHelper.getInstance().setScreenName(mCategories.getMenuName());
        GAHelper.getInstance().send(new HitBuilders.AppViewBuilder().build());
        ComScoreWrapper.getInstance(getActivity()).logView(mCategories.getMenuName(),null,null, null, "Gallery");
        LogUtil.logI(TAG, "(GA) PageView: " + mCategories.getMenuName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Marking the message read and refreshing the badge first means the count updates even
            // if opening the link fails below.
            mNotificationListAdapter.getItem(position).markRead();
            refreshActionBarCount();
            String url = UrbanAirshipHelper.getUrlFromBundle(mNotificationListAdapter.getItem(position).getExtras());

            // A message without a URL is only marked read.
            if (!TextUtils.isEmpty(url)) {
                String actionURL = CategoriesData.getCategoriesDataObject().getActionUrl(url, false);
                // The mapped URL decides the target: any URL containing "article" opens the
                // article screen, and everything else goes through the splash screen.
                if(actionURL.contains("article")){
                    // A placeholder article that carries only the action URL; as the single list
                    // entry it is opened at position 0.
                    Article article = new Article();
                    article.setEmptyArticle(true);
                    article.setActionUrl(actionURL);
                    ArrayList<Article> articleList = new ArrayList<Article>();
                    articleList.add(article);
                    Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
                    intent.putExtra("first_title", getString(R.string.notice));
                    intent.putExtra("second_title", "");
                    intent.putExtra("article_list", articleList);
                    intent.putExtra("position", 0);
                    intent.putExtra("cat_id", mCategories.getId());
                    intent.putExtra("cat_name", mCategories.getMenuName());
                    startActivity(intent);
                }else{
                    Intent intentNew = new Intent(getActivity(),SplashScreenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("splashscreen_key", actionURL);
                    bundle.putBoolean("is_notification_click", true);
                    bundle.putString("is_notification_title", "");
                    intentNew.putExtras(bundle);
                    // NEW_TASK with CLEAR_TASK clears the current task, so the splash screen
                    // starts as its root.
                    intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentNew);
                }
            }

        }catch (Exception ex){
            // Errors from a bad message or URL are printed and the tap is dropped.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, so returning to the screen shows new messages.
        onRefresh();

        // Registered here and removed in onPause, so inbox updates reach this fragment only while
        // it is in the foreground.
        UAirship.shared().getRichPushManager().addListener(this);
        UAirship.shared().getRichPushManager().getRichPushInbox().addListener(this);
        logView();
    }

    @Override
    public void onPause() {
        super.onPause();

        UAirship.shared().getRichPushManager().removeListener(this);
        UAirship.shared().getRichPushManager().getRichPushInbox().removeListener(this);
    }

    /**
     * Cancels any pending check, then posts a new one after the slow_dialog_show_time resource
     * delay. If no refresh finishes first, it shows a dialog whose close button dismisses it.
     */
    private void startSlowTimer(){
        if(slowCheckThread != null){
            mHandler.removeCallbacks(slowCheckThread);
        }
        slowCheckThread = new Runnable(){
            @Override
            public void run(){
                View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.progress_slow_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dialoglayout);
                slowAlert = builder.show();

                View closeBtn = slowAlert.findViewById(R.id.slow_progress_close);

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slowAlert.dismiss();
                    }
                });
            }
        };
        mHandler.postDelayed(slowCheckThread, getResources().getInteger(R.integer.slow_dialog_show_time));
    }

    /**
     * Cancels a pending check and dismisses the dialog if one was shown; it does nothing when
     * neither exists.
     */
    private void stopSlowTimer(){
        if(mHandler != null && slowCheckThread != null){
            mHandler.removeCallbacks(slowCheckThread);
        }
        if(slowAlert != null){
            slowAlert.dismiss();
        }
    }

    @Override
    public void  onDetach(){
        super.onDetach();
        stopSlowTimer();
        // Drops anything else still queued on the handler, so no callback touches the fragment
        // after detach.
        mHandler.removeCallbacksAndMessages(null);
        LogUtil.logV("NotificationFragment", "onDetach");
    }

    @Override
    public void onRefresh() {
        // The callback ignores the success flag, so refreshAdapter stops the timer and the spinner
        // whether or not the refetch worked.
        startSlowTimer();
        progress.setVisibility(View.VISIBLE);
        UAirship.shared().getRichPushManager().refreshMessages(new RichPushManager.RefreshMessagesCallback() {
            @Override
            public void onRefreshMessages(boolean success) {
                refreshAdapter();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.notification_menu, menu);
        readAllMenuItem = menu.findItem(R.id.notification_clear_all_btn);
        // The menu item uses an action view, so the click is handled on that view rather than
        // through onOptionsItemSelected.
        readAllMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
    }

    /**
     * readAll and onUpdateInbox also end here as well as onRefresh; for them, hiding the progress
     * views and stopping the timer has no visible effect.
     */
    private void refreshAdapter(){
        mNotificationListAdapter.setRichPushMessages(UAirship.shared().getRichPushManager().getRichPushInbox().getMessages());
        mNotificationListAdapter.notifyDataSetChanged();
        swipeLayout.setRefreshing(false);
        progress.setVisibility(View.GONE);
        stopSlowTimer();
        refreshActionBarCount();
        refreshOtherView();
    }

    private void refreshActionBarCount(){
        NotificationActivity notificationActivity = (NotificationActivity) getActivity();
        if (getActivity() != null && notificationActivity.hasActionBar()) {
            ActionBar actionBar = notificationActivity.getSupportActionBar();
            actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
        }
    }

    private void refreshOtherView(){
        if(getActivity() != null){
            // The empty view and the swipe list swap on the inbox count: 0 messages shows the
            // empty view and hides read-all, and any message shows the list.
            boolean hasMessage = UAirship.shared().getRichPushManager().getRichPushInbox().getCount() != 0;
            noNotification.setVisibility(hasMessage?View.GONE:View.VISIBLE);
            swipeLayout.setVisibility(hasMessage?View.VISIBLE:View.GONE);
            if(((NotificationActivity) getActivity()).hasActionBar()){
                if(readAllMenuItem != null){
                    readAllMenuItem.setVisible(hasMessage);
                }
            }else{
                readAllActionButton.setVisibility(hasMessage?View.VISIBLE:View.GONE);
            }
        }
    }

    private void readAll(){
        // Collects the ids of the unread messages into a set so they are all marked read in a
        // single call.
        List<RichPushMessage> unreadMessages = UAirship.shared().getRichPushManager().getRichPushInbox().getUnreadMessages();
        Set<String> ids = new HashSet<String>();
        for(RichPushMessage unreadMessage: unreadMessages){
            ids.add(unreadMessage.getMessageId());
        }
        UAirship.shared().getRichPushManager().getRichPushInbox().markMessagesRead(ids);
        refreshAdapter();
    }

    @Override
    public void onUpdateMessages(boolean success) {

    }

    @Override
    public void onUpdateInbox() {
        refreshAdapter();
    }

    @Override
    public void onUpdateUser(boolean success) {

    }
}
