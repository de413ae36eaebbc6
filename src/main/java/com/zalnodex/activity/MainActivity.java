/*
 * Hosts the app's main screen: a side-menu drawer beside a content area whose page is swapped by
 * menu selections. Drawer and menu callbacks all funnel into triggerPageSwitch, which waits for an
 * open drawer to close before calling navigateToMenuWithTarget. That method either hands a valid
 * deep link to DeepLinkManager or maps the menu id to a fragment, fills its argument bundle and
 * switches to it. onCreate applies branding, runs the tutorial check and registers a local
 * broadcast receiver whose login and logout actions drive UserEntitlementManager; onDestroy undoes
 * the receiver and the subscription. getSideMenuItemView finds the drawer row view for a menu id,
 * expanding and scrolling the list as needed.
 */
package com.zalnodex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.activity.base.BaseNavigationFragmentActivity;
import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.fragment.page.archive.appledaily.AppleDailyArchiveMainFragment;
import com.zalnodex.fragment.page.archive.magazine.MagazineArchiveMainFragment;
import com.zalnodex.fragment.page.history.ArticleReadHistoryFragment;
import com.zalnodex.fragment.page.listing.BookmarkArticleListFragment;
import com.zalnodex.fragment.page.listing.InboxArticleListFragment;
import com.zalnodex.fragment.page.listing.SearchArticleListFragment;
import com.zalnodex.fragment.page.listing.TopicTagListFragment;
import com.zalnodex.fragment.page.listing.container.ArchiveArticleListContainerFragment;
import com.zalnodex.fragment.page.listing.container.ArticleListContainerFragment;
import com.zalnodex.fragment.page.mysection.MySectionContainerFragment;
import com.zalnodex.fragment.page.regional.RegionalContainerFragment;
import com.zalnodex.fragment.page.setting.MySectionSettingFragment;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.fragment.page.sidemenu.NavigationDrawerFragment;
import com.zalnodex.fragment.page.ugc.UGCBaseListFragment;
import com.zalnodex.fragment.page.ugc.UGCUploadFragment;
import com.zalnodex.fragment.page.ugc.UGCUploadFragmentTWN;
import com.zalnodex.fragment.page.vr.Demo360Fragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.leftmenu.AbstractExpandableDataProvider;
import com.zalnodex.leftmenu.ExampleSectionExpandableDataProvider;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.OmoManagerDeprecated;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.manager.TutorialManager;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.sunflower.feature.billing.ui.PlanListFragment;
import com.zalnodex.utils.ChromeCustomTabsHelper;
import com.zalnodex.utils.LiveScheduleHelper;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;
import com.urbanairship.google.PlayServicesUtils;

import app.ui.listener.MainLoginObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler;
import omo.redsteedstudios.sdk.internal.OMOAuthActionResult;
import omo.redsteedstudios.sdk.internal.OmoUserManager;

public class MainActivity extends BaseNavigationFragmentActivity implements BaseNavigationFragmentActivity.OnActionBarItemClickListener {
    /**
     * Intent extra naming the side menu id to open first; onNavigationDrawerItemSelected uses it
     * only when no deep link applies and the value is non-empty.
     */
    public static final String ARG_DEFAULT_MENU_ID = "arg_default_menu_id";
    /**
     * Intent extra holding a deep link string; when DeepLinkManager accepts it, it takes priority
     * over every other start page choice in onNavigationDrawerItemSelected.
     */
    public static final String KEY_ACTION_SCHEME = "action_scheme";

    /**
     * Created and registered with LocalBroadcastManager in onCreate for the two login actions, and
     * unregistered in onDestroy when non-null.
     */
    public BroadcastReceiver authReceiver;

    //region Broadcast Receiver
    public class OmoAuthReceiver extends BroadcastReceiver {
        /**
         * Reacts only to the two actions registered in onCreate; a null intent or any other action
         * is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;

            if ("omoLoginNotificationKey".equals(intent.getAction())) {
                LogUtil.DEBUG("MainActivity","OMO LOGGED IN");

                MainActivity activity = MainActivity.this;
                // authDisposable is the activity's handle for an entitlement subscription;
                // disposing it here stops an earlier one before the new request starts, and
                // onDestroy disposes and clears it as well.
                if (activity.authDisposable != null) {
                    activity.authDisposable.dispose();
                }

                // The status is requested with true, looked up on the io scheduler and observed on
                // the main thread, so MainLoginObserver receives the result on the UI thread.
                UserEntitlementManager.INSTANCE.getUserEntitlementStatus(true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MainLoginObserver(activity));
            }

            else if ("omoLogoutNotificationKey".equals(intent.getAction())) {
                // Logout resets entitlement state through UserEntitlementManager but leaves
                // authDisposable alone; only a later login or onDestroy disposes it.
                LogUtil.DEBUG("MainActivity","OMO LOGGED OUT");

                // Remove force enable if is set
                UserEntitlementManager.INSTANCE.setForceEnableUserEntitlement(false);

                // Clear cache
                UserEntitlementManager.INSTANCE.clearStatusCache();
            }
        }
    }
    //endregion

    public Disposable authDisposable;

    /**
     * Static entry point used by drawer and login callbacks to re-enter navigation on a given
     * activity instance; it always navigates without a target menu id.
     */
    public static void navigateInActivity(final MainActivity mainActivity, final SideMenuModel model) {
        mainActivity.navigateToMenu(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first because the drawer fragment used below is dereferenced without a null check
        // and must already exist once super.onCreate returns.
        super.onCreate(savedInstanceState);

        LogUtil.DEBUG("MainActivity", "onCreate");

        // Routes action bar item clicks to onActionBarItemClicked below.
        setOnActionBarItemClickListener(this);

        // Both branches apply the action bar brand color; only the Utils.isHKN() branch also
        // applies the status bar style.
        if(Utils.isHKN()) {
            BrandManager.getInstance().setActionBarBrandColor(this);
            BrandManager.getInstance().setStateBarStyle(this);
        } else {
            BrandManager.getInstance().setActionBarBrandColor(this);
        }
        LiveScheduleHelper.getInstance().init(this);
        // The live bar starts hidden; setLiveStreamingBarVisible also needs the current brand to
        // be "1" before it will show it.
        setLiveStreamingBarVisible(false);
        // Play Services errors are handled only when the Play Store is reported available.
        if (PlayServicesUtils.isGooglePlayStoreAvailable(this))
        {
            PlayServicesUtils.handleAnyPlayServicesError(this);
        }

        // Back handler: logs a menu event carrying only the localized back label, switches brand
        // to "1", finishes with result -999 and starts SplashScreenActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        mLeftMenuNavigationDrawerFragment.setBackToAdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SideMenuModel sideMenuModel = new SideMenuModel();
                sideMenuModel.setDisplayName(getString(R.string.common_side_menu_back));
                LoggingCentralTracker.getInstance().logSideMenuEvent(sideMenuModel);

                BrandManager.getInstance().changeBrand("1");

                setResult(-999);
                finish(); // finish myActivity
                Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Tutorial logic runs only until TutorialManager records it as shown; after that each
        // launch only calls setInTutorialNoLoadAD.
        if (!TutorialManager.getInstance().isTutorialShown()) {
            startTutorialLogic();
        } else {
            TutorialManager.getInstance().setInTutorialNoLoadAD();
        }

        // The matching unregister is in onDestroy; the filter covers exactly the login and logout
        // actions that OmoAuthReceiver handles.
        authReceiver = new OmoAuthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("omoLoginNotificationKey");
        filter.addAction("omoLogoutNotificationKey");
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, filter);

        LogUtil.TIME("MainActivity", "onCreate");
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no auth broadcast reaches an activity being torn
        // down.
        if (authReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        }

        // Disposing and nulling the subscription keeps MainLoginObserver from receiving a result
        // after the activity is gone.
        if (authDisposable != null) {
            authDisposable.dispose();
            authDisposable = null;
        }

        // LiveScheduleHelper was initialised with this activity in onCreate, so its content is
        // cleared here before the base teardown.
        LiveScheduleHelper.getInstance().clearContent();
        super.onDestroy();
    }

    /**
     * Only logs; setIntent is not called, so getIntent() keeps returning the launching intent that
     * onResume and onNavigationDrawerItemSelected read.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.DEBUG("MainActivity", "onNewIntent");
    }

    //region Live Streaming Start
    public void setLiveStreamingBarVisible(boolean isVisible) {
        // rl_live must be in the activity's layout, since the view is used without a null check on
        // every call, including the first one from onCreate.
        View rlLive = findViewById(R.id.rl_live);
        // Shown only when requested and the current brand id is "1"; for example
        // setLiveStreamingBarVisible(true) under brand "2" still hides it. The background follows
        // the current brand color on each call.
        rlLive.setVisibility(isVisible && BrandManager.getInstance().getCurrentBrand().equals("1") ? View.VISIBLE : View.GONE);
        rlLive.setBackgroundColor(BrandManager.getInstance().getCurrentColor());
        // An empty listener still makes the bar clickable, so taps on it are consumed by the bar
        // instead of reaching views behind it.
        rlLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    //endregion Live Streaming End

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Location is requested on every resume, passing false as the second argument.
        NxLocationManager.getInstance().requestLocation(this, false);
        StartUpManager.getInstance().countDownReloadTask();
        //region Handle Deep link
        Intent intent = getIntent();
        // Because showInAppIntent receives getIntent() each time, the launch intent is examined
        // again on every resume, not just the first one.
        showInAppIntent(intent);
        //endregion Handle Deep link
    }

    /**
     * Prefers the live support action bar height; without one it resolves the theme's
     * actionBarSize, e.g. 56dp on a density 2.0 screen gives 112 px, and returns 0 when the
     * attribute does not resolve.
     */
    public int getActionBarHeight() {
        if (getSupportActionBar() != null) {
            return getSupportActionBar().getHeight();
        }
        TypedValue typedValue = new TypedValue();
        return getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) : 0;
    }

    /**
     * Reads the platform's status_bar_height dimension by name; getIdentifier returns 0 when it is
     * absent, giving 0, otherwise e.g. 24dp at density 3.0 yields 72 px.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void notifySideMenuLayoutUpdate() {
        mLeftMenuNavigationDrawerFragment.notifyUpdateSideMenu();
    }

    //region OnActionBarItemClickListener callback implement
    @Override
    public void onActionBarItemClicked(int viewId) {
        // Only the back icon is handled; it goes through onBackPressed so the listener, drawer and
        // fragment stack rules there apply.
        switch (viewId) {
            case R.id.ic_actiobar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter is the clicked View, and its id picks the action; only iv_apple is handled,
     * and only outside Utils.isTWN() and Utils.isTWML().
     */
    public void onActionClicked(View viewId) {
        if (!Utils.isTWN() && !Utils.isTWML()) {
            switch (viewId.getId()) {
                case R.id.iv_apple:
                    if (!Utils.isTWN() && !Utils.isTWML()) {
                        Fragment currentFragment = null;
                        // The top fragment is taken as the last entry of the support fragment
                        // manager's list; only when it is an ArticleListContainerFragment is the
                        // logo click forwarded, otherwise nothing happens.
                        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                            currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                        }
                        if (currentFragment instanceof ArticleListContainerFragment) {
                            ((ArticleListContainerFragment) currentFragment).logoClick();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class so OmoManagerDeprecated sees every activity result,
        // whatever the request code.
        OmoManagerDeprecated.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A registered hardware back listener means a fragment owns back handling, so only the
        // base behaviour runs and the drawer, fragment stack and quit dialog logic below is
        // skipped.
        if (mOnHardwareBackPressListener != null) {
            // Handled by fragment; don't do extra stuff
            super.onBackPressed();
            return;
        }

        // removeFragment reports whether a fragment was popped; when nothing was popped, back
        // first closes an open drawer and only otherwise shows the quit dialog.
        if (!removeFragment()) {
            // no fragment
            if (isDrawerOpen()) {
                closeSideMenu();
            } else {
                showQuitDialog();
            }
        } else {
            // After a pop the sub toolbar and toolbar shadow are hidden; navigateToMenuWithTarget
            // sets the shadow again on the next page switch.
            subToolbar.setVisibility(View.GONE);
            List<Fragment> list = new ArrayList<>();
            list.addAll(getSupportFragmentManager().getFragments());
            Collections.reverse(list);
            toolbarShadow.setVisibility(View.GONE);
        }
    }
    //endregion OnActionBarItemClickListener callback implement

    //region NavigationDrawerCallback callback implement
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        //region Handle deep link
        Bundle bundle = getIntent().getExtras();
        // A deep link extra wins: when non-empty and accepted by DeepLinkManager it is executed
        // with a null menu model and no side menu page is opened.
        String deepLink_scheme = bundle != null ? bundle.getString(KEY_ACTION_SCHEME, null) : null;
        if (!TextUtils.isEmpty(deepLink_scheme) && DeepLinkManager.getInstance().isValidDeeplink(deepLink_scheme)) {
            DeepLinkManager.getInstance().excuteReDirect(null,this, deepLink_scheme);
            return;
        }
        //endregion Handle deep link

        String sideMenuId ;
        // Otherwise the start page is the ARG_DEFAULT_MENU_ID extra if non-empty, else the landing
        // menu's sub menu id; for example an extra of "19001" opens that item, while no extras
        // fall back to the landing menu.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(ARG_DEFAULT_MENU_ID))){
            sideMenuId = bundle.getString(ARG_DEFAULT_MENU_ID);
        }else{
            sideMenuId = SideMenuManager.getInstance().getLandingSubMenuId(SideMenuManager.getInstance().getLandingMenuModel());
        }
        // triggerPageSwitch returns without effect when the looked-up model is null.
        triggerPageSwitch(SideMenuManager.getInstance().getMenuItem(sideMenuId));
    }

    //endregion NavigationDrawerCallback callback implement

    //region SideMenuCallback implement
    @Override
    public void onGroupItemClick(LeftMenuItem leftMenuItem, int groupPosition, int childPosition) {
        LogUtil.INFO("MainActivity", "onGroupItemClick"+ groupPosition + " " + childPosition);
        // Under Utils.isHKN() a clicked item matching a top menu entry is shown as a page of the
        // current list pager instead of as a new fragment.
        if (Utils.isHKN()) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            Fragment currentFragment = null;
            // As in onActionClicked, the last fragment in the manager's list counts as the current
            // one.
            if (list != null && getSupportFragmentManager().getFragments().size() > 0) {
                currentFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            }

            // Each top menu action is parsed as a deep link and compared by side bar menu id; for
            // example if the clicked id equals the second entry's id, index becomes 1 and the loop
            // stops at the first match.
            List<SideMenuActionModel> topMenuList = SideMenuManager.getInstance().getLandingMenuModel().getTopMenu();
            int index = -1;
            for (SideMenuActionModel actionModel : topMenuList) {
                DeepLinkManager.DeepLinkModel model = DeepLinkManager.getInstance().parseDeepLink(actionModel.getAction());
                if (TextUtils.equals(leftMenuItem.getMenuItemId(), model.getSideBarMenuId())){
                    index = SideMenuManager.getInstance().getLandingMenuModel().getTopMenu().indexOf(actionModel);
                    break;
                }
            }

            // With a match, a shown ArticleListContainerFragment just moves its pager to that page
            // and closes the drawer; otherwise the landing menu opens with the clicked id as
            // target. Without a match, the item's own model is opened.
            if (index >= 0) {
                if (currentFragment instanceof ArticleListContainerFragment) {
                    ((ArticleListContainerFragment)currentFragment).vpMainPager.setCurrentItem(index);
                    closeSideMenu();
                } else {
                    triggerPageSwitch(SideMenuManager.getInstance().getLandingMenuModel(), leftMenuItem.getMenuItemId());
                }
            } else {
                triggerPageSwitch(leftMenuItem.getSideMenuModel());

            }

        } else {
            // Outside Utils.isHKN(), a group with children only collapses the other groups and
            // returns, so no page switch and no menu event log happen.
            if (leftMenuItem.hasChildItem()) {
                collapseSideMenuExcludePosition(groupPosition);
                return;
            } else {
                // When side models changed, the landing page is popped first; the flag is cleared
                // only if popLanding succeeds, so a failed pop is tried again on the next click.
                if (SideMenuManager.getInstance().isSideModelsChanged()) {
                    if (popLanding()) {
                        SideMenuManager.getInstance().setSideModelsChanged(false);
                    }
                }

                triggerPageSwitch(leftMenuItem.getSideMenuModel());
            }
        }

        // Every path except the early return for groups with children reaches this log, after the
        // page switch has been started.
        LoggingCentralTracker.getInstance().logSideMenuEvent(leftMenuItem.getSideMenuModel());
    }

    @Override
    public void onChildItemClick(LeftMenuItem.SubLeftMenuItem subLeftMenuItem, int groupPosition, int childPosition, int position) {
        LogUtil.DEBUG("MainActivity", "onChildItemClick " + "groupPosition = " + groupPosition + " childPosition position : " + childPosition + " title :" + subLeftMenuItem.getTitle());
        // The child's model is logged before navigation, unlike onGroupItemClick, which logs after
        // starting the switch.
        LoggingCentralTracker.getInstance().logSideMenuEvent(subLeftMenuItem.getSubLeftMenuItem());

        // Same rule as for group clicks: the changed flag is cleared only after a successful
        // popLanding.
        if (SideMenuManager.getInstance().isSideModelsChanged()) {
            if (popLanding()) {
                SideMenuManager.getInstance().setSideModelsChanged(false);
            }
        }

        triggerPageSwitch(subLeftMenuItem.getSubLeftMenuItem());
    }

    @Override
    public void onSectionHeaderClick(AbstractExpandableDataProvider.GroupData groupData, int groupPosition, int childPosition) {
        // Section headers only log; they never navigate.
        LogUtil.DEBUG("MainActivity", "onSectionHeaderClick " + "groupPosition = " + groupPosition + " -- " + "data " + groupData.getText());
    }

    @Override
    public void onFullGridItemClick(SideMenuModel sideMenuModel) {

        // Grid items and the bottom button all log and then switch; triggerPageSwitch defers the
        // switch while the drawer is open.
        LoggingCentralTracker.getInstance().logSideMenuEvent(sideMenuModel);

        triggerPageSwitch(sideMenuModel);
    }

    @Override
    public void onHalfGridItemClick(SideMenuModel sideMenuModel) {

        LoggingCentralTracker.getInstance().logSideMenuEvent(sideMenuModel);

        triggerPageSwitch(sideMenuModel);

    }

    @Override
    public void onSideMenuBottomButtonClickListener(SideMenuModel sideMenuModel) {

        LoggingCentralTracker.getInstance().logSideMenuEvent(sideMenuModel);

        triggerPageSwitch(sideMenuModel);
    }

    public void openSideMenu() {
        // The drawer's brand color is refreshed each time before it opens or closes.
        mLeftMenuNavigationDrawerFragment.changeSideMenuMainBrandColor();
        mLeftMenuNavigationDrawerFragment.openLeftMenu();
    }

    public void closeSideMenu() {
        mLeftMenuNavigationDrawerFragment.changeSideMenuMainBrandColor();
        mLeftMenuNavigationDrawerFragment.closeLeftMenu();
    }

    public void expandSideMenu(int position) {
        mLeftMenuNavigationDrawerFragment.expandSideMenu(position);
    }

    public void collapseSideMenuExcludePosition(int position) {
        mLeftMenuNavigationDrawerFragment.collapseSideMenuExcludePosition(position);
    }

    public boolean isDrawerOpen() {
        return mLeftMenuNavigationDrawerFragment.isDrawerOpen();
    }

    //endregion SideMenuCallback callback implement

    //region Custom function
    public void startTutorialLogic() {
        // The tutorial starts only when SettingManager says it is needed and either the brand is
        // "1" or Utils.isTWN(); it is marked shown before TutorialActivity starts.
        if (SettingManager.getInstance().isTutorialScreenNeedToShow(this) &&
                (TextUtils.equals(BrandManager.getInstance().getCurrentBrand(), "1") || Utils.isTWN())) {
            TutorialManager.getInstance().setTutorialShown();
            Intent tutorialIntent = new Intent(this, TutorialActivity.class);
            startActivity(tutorialIntent);
        } else {
            TutorialManager.getInstance().setInTutorialNoLoadAD();
        }
    }

    public void switchFragment(BaseNavigationFragment fragmentSlide, int position) {
        switchFragments(fragmentSlide);
    }

    public void switchFragment(BaseNavigationFragment fragmentSlide) {
        switchFragments(fragmentSlide);
    }

    public void triggerPageSwitch(final SideMenuModel sideMenuModel) {
        // A null model makes the call a no-op.
        if (sideMenuModel == null) {
            return;
        }
        String action = sideMenuModel.getAction();
        // Brand switch links navigate at once instead of waiting for the drawer to close
        boolean isBrandSwitch = !TextUtils.isEmpty(action) && action.contains("motherlodenext://brand?b=");
        // With the drawer open, navigation is deferred: a listener runs it from onDrawerClosed and
        // the drawer is then closed.
        NavigationDrawerFragment drawerFragment = this.mLeftMenuNavigationDrawerFragment;
        if (drawerFragment != null && drawerFragment.isDrawerOpen() && !isBrandSwitch) {
            mLeftMenuNavigationDrawerFragment.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    navigateInActivity(MainActivity.this, sideMenuModel);
                    // Removing itself inside the callback limits each deferred navigation to one
                    // run even if the drawer is opened and closed again later.
                    mLeftMenuNavigationDrawerFragment.removeDrawerListener(this);
                }
            });
            mLeftMenuNavigationDrawerFragment.closeLeftMenu();
        } else {
            // Drawer closed, absent, or a brand switch link: navigate right away.
            navigateToMenu(sideMenuModel);
        }
    }

    /**
     * Same flow as the one-argument form but carries targetMenuId through to
     * navigateToMenuWithTarget, where list pages get it as arg_target_side_menu_id.
     */
    public void triggerPageSwitch(final SideMenuModel sideMenuModel, final String targetMenuId) {
        if (sideMenuModel == null) {
            return;
        }
        String action = sideMenuModel.getAction();
        // Brand switch links navigate at once instead of waiting for the drawer to close
        boolean isBrandSwitch = !TextUtils.isEmpty(action) && action.contains("motherlodenext://brand?b=");
        NavigationDrawerFragment drawerFragment = this.mLeftMenuNavigationDrawerFragment;
        if (drawerFragment != null && drawerFragment.isDrawerOpen() && !isBrandSwitch) {
            mLeftMenuNavigationDrawerFragment.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    navigateInActivityWithTarget(MainActivity.this, sideMenuModel, targetMenuId);
                    mLeftMenuNavigationDrawerFragment.removeDrawerListener(this);
                }
            });
            mLeftMenuNavigationDrawerFragment.closeLeftMenu();
        } else {
            navigateToMenuWithTarget(sideMenuModel, targetMenuId);
        }
    }


    /**
     * Static counterpart of navigateInActivity used by the deferred drawer callback so the target
     * menu id survives until the drawer closes.
     */
    public static void navigateInActivityWithTarget(final MainActivity mainActivity, final SideMenuModel model, final String targetMenuId) {
        mainActivity.navigateToMenuWithTarget(model, targetMenuId);
    }

    //endregion Custom function

    //region SideMenuNavigation
    public final void navigateToMenu(SideMenuModel sideMenuModel) {
        // Navigation with no target menu id, so arg_target_side_menu_id is never set.
        navigateToMenuWithTarget(sideMenuModel, null);
    }

    /**
     * sideMenuModel must be non-null here; only the triggerPageSwitch entry points check for null
     * before calling.
     */
    public final void navigateToMenuWithTarget(final SideMenuModel sideMenuModel, final String targetMenuId) {
        Bundle args = new Bundle();

        /*Tracker info for the opened page*/
        LoggingCentralTracker.LogTrackerInfo tracker = new LoggingCentralTracker.LogTrackerInfo();
        // Tracker fields record the brand current at the start of navigation, before the brand
        // theme switch this call may trigger at the end.
        tracker.isPush = false;
        tracker.Theme = BrandManager.getInstance().getCurrentBrandName();
        tracker.BrandId = BrandManager.getInstance().getCurrentBrand();
        tracker.Brand = BrandManager.getInstance().getBrandNameWithId(tracker.BrandId);

        // A valid deep link action takes over completely: the redirect runs and the method returns
        // without building a fragment.
        if (!TextUtils.isEmpty(sideMenuModel.getAction()) && DeepLinkManager.getInstance().isValidDeeplink(sideMenuModel.getAction())) {
            DeepLinkManager.getInstance().excuteReDirect(sideMenuModel, this, sideMenuModel.getAction());

            // For menu ids 19004, 10401 and 10402 no page event is logged; other deep links log
            // only when the URI authority is webview, so an action with authority brand is not
            // logged.
            if ("19004".equals(sideMenuModel.getMenuId())
                    || "10401".equals(sideMenuModel.getMenuId())
                    || "10402".equals(sideMenuModel.getMenuId())) {
                return;
            }

            String action = Uri.parse(sideMenuModel.getAction()).getAuthority();
            if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "webview")) {
                LoggingCentralTracker.getInstance().logMenuItemPage(sideMenuModel, tracker);
            }

            return;
        }

        // Without a menu id there is nothing to map, so nothing changes.
        if (TextUtils.isEmpty(sideMenuModel.getMenuId())) {
            return;
        }

        /*Ad Manager*/
       VideoAdManager.getInstance().resetPreRollLogicIfSideMenuIDChange(sideMenuModel.getMenuId());

        // fragment stays null when a case opens nothing, which skips the switch, logging and brand
        // theme at the end; isTriggerMenuEvent is cleared by cases whose page is not logged here.
        BaseNavigationFragment fragment = null;
        boolean isTriggerMenuEvent = true;

        switch (sideMenuModel.getMenuId()) {
            case "10044":
                fragment = new MySectionContainerFragment();
                // Also sets, from the model's special page flag, whether the default brand color
                // theme is shown.
                BrandManager.getInstance().setShowAsDefaultBrandColorTheme(sideMenuModel.isSwitchFromSpecialPage());
                isTriggerMenuEvent = false;
                break;

            case "19001":
                fragment = new InboxArticleListFragment();
                break;

            case "70051":
                fragment = new BookmarkArticleListFragment();
                // Bookmark and UGC list pages skip logging here under Utils.isTWN() or
                // Utils.isTWML().
                if (Utils.isTWN() || Utils.isTWML()) {
                    isTriggerMenuEvent = false;
                }
                break;

            case "19002":
            case "200501":
                // Search arguments and the tracker keyword are written by createSearchFragment
                // into the shared args and tracker.
                fragment = createSearchFragment(sideMenuModel, args, tracker);
                break;

            case "20045":
            case "30045":
            case "50045":
            case "60045":
                // Four menu ids share the magazine archive page; the selected date is passed only
                // when non-empty.
                fragment = new MagazineArchiveMainFragment();
                if (!TextUtils.isEmpty(sideMenuModel.getSelectedDate())) {
                    args.putString("arg_selected_date", sideMenuModel.getSelectedDate());
                }
                isTriggerMenuEvent = false;
                break;
            case "10012":
                fragment = new UGCBaseListFragment();
                if (Utils.isTWN() || Utils.isTWML()) {
                    isTriggerMenuEvent = false;
                }
                break;
            case "10008":
                fragment = new TopicTagListFragment();
                args.putInt("arg_layout_span", 2);
                break;
            case "900014":
                // The web page event is logged unless coming from 19004, 10401 or 10402, or from
                // 10008 under Utils.isTWML(); e.g. prevMenuId 10008 logs outside Utils.isTWML()
                // but not inside it.
                isTriggerMenuEvent =
                        !"19004".equals(sideMenuModel.getPrevMenuId())
                                && !"10401".equals(sideMenuModel.getPrevMenuId())
                                && !"10402".equals(sideMenuModel.getPrevMenuId())
                                && !("10008".equals(sideMenuModel.getPrevMenuId()) && Utils.isTWML())
                        ;

                // When the URL opens in a custom tab, fragment stays null, so no in-app page
                // replaces the current one and nothing is logged or re-themed here.
                if (!ChromeCustomTabsHelper.openWithCustomTabsIfNeed(this, sideMenuModel.getUrl())) {
                    args.putString("arg_url", sideMenuModel.getUrl());
                    args.putString("arg_title", sideMenuModel.getTitle());
                    // The arrow flag is true when coming from 19004 or 900015, when the URL
                    // contains inapp=1, or under Utils.isTWML() with brand "2" coming from 10013;
                    // a URL containing inapp=1 sets it whatever the previous menu.
                    args.putBoolean("arrow", "19004".equals(
                            sideMenuModel.getPrevMenuId())||
                            "900015".equals(sideMenuModel.getPrevMenuId())||
                            sideMenuModel.getUrl().contains("inapp=1")||
                            (Utils.isTWML() && BrandManager.getInstance().getCurrentBrand().equals("2")
                                    && "10013".equals(sideMenuModel.getPrevMenuId())));
                    fragment = new WebViewFragment();
                }
                break;
            case "900015":
                boolean inTwn = Utils.isTWN();
                // Utils.isTWN() and Utils.isTWML() both get the UGCUploadFragmentTWN variant;
                // every other build gets UGCUploadFragment.
                if (inTwn || Utils.isTWML()) {
                    fragment = new UGCUploadFragmentTWN();
                } else {
                    fragment = new UGCUploadFragment();
                }
                break;
            case "19003":
                fragment = new SettingFragment();
                break;
            case "200502":
                // Same settings page as 19003, but without logging.
                fragment = new SettingFragment();
                isTriggerMenuEvent = false;
                break;
            // 19004 maps to no fragment, so nothing is switched; a valid deep link for it has
            // already returned earlier.
            case "19004":

                break;
            case "900009":
                // When Demo360Fragment.newInstance throws UnsupportedOperationException, a
                // too-old-version toast is shown and navigation stops.
                try {
                    fragment = Demo360Fragment.newInstance(args, Demo360Fragment.DATATYPE.VIDEO, "http://dev360.nxtdig.com.hk/kevin/theconjuring2.mp4");
                } catch (UnsupportedOperationException e) {
                    Toast.makeText(this, R.string.error_android_ver_too_old, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case "10090":

                fragment = new MySectionSettingFragment();
                break;
            case "10410":
                // The plan list needs an active account; otherwise login starts and, on success,
                // the same model is navigated again without a target menu id. A failed login
                // leaves the current page unchanged.
                if (OmoUserManager.hasActiveAccount()) {
                    fragment = new PlanListFragment();
                } else {
                    OmoManager.INSTANCE.loginActivity(MainActivity.this, new OMOAuthActionHandler() {
                        @Override
                        public void onSuccess(OMOAuthActionResult omoAuthActionResult) {
                            navigateInActivity(MainActivity.this, sideMenuModel);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    }, null);

                    return;
                }
                break;
            // default sits before the remaining cases, but Java still matches every case label
            // first, so 10045, 900012, 80000 and 19006 reach their own cases; any other id opens
            // an article list container.
            default:
                // Articles lists
                if (!TextUtils.isEmpty(sideMenuModel.getSelectedArticleId())) {
                    args.putString("arg_article_id", sideMenuModel.getSelectedArticleId());
                }

                // The old article is passed only when both its id and its issue date are
                // non-empty.
                if (!TextUtils.isEmpty(sideMenuModel.getSelectedOldArticleId()) &&
                        !TextUtils.isEmpty(sideMenuModel.getSelectedOldArticleDate())) {
                    args.putString("arg_old_article_id", sideMenuModel.getSelectedOldArticleId());
                    args.putString("arg_old_article_issue_date", sideMenuModel.getSelectedOldArticleDate());
                }

                // The title is passed only together with a non-empty URL.
                if(!TextUtils.isEmpty(sideMenuModel.getUrl())) {
                    args.putString("arg_url", sideMenuModel.getUrl());

                    if(!TextUtils.isEmpty(sideMenuModel.getTitle())) {
                        args.putString("arg_title", sideMenuModel.getTitle());
                    }
                }

                // For tracker
                if (sideMenuModel.getUtmParams() != null) {
                    args.putSerializable("arg_utm_params", sideMenuModel.getUtmParams());
                }

                // Target side menu id within the opened list
                if(!TextUtils.isEmpty(targetMenuId)) {
                    args.putString("arg_target_side_menu_id", targetMenuId);
                }

                // List containers are not logged here.
                fragment = new ArticleListContainerFragment();
                isTriggerMenuEvent = false;
                break;

            case "10045":
                fragment = new AppleDailyArchiveMainFragment();
                if (!TextUtils.isEmpty(sideMenuModel.getSelectedDate())) {
                    args.putString("arg_selected_date", sideMenuModel.getSelectedDate());
                }

                break;

            case "900012":
                // Archive fields are copied as they are, nulls included, unlike the emptiness
                // checks used in other cases.
                args.putInt("arg_archive_videoCount", sideMenuModel.getVideoCount());
                args.putString("arg_archive_issueId", sideMenuModel.getIssueId());
                args.putString("arg_archive_id", sideMenuModel.getArchiveCatId());
                args.putString("arg_selected_date", sideMenuModel.getSelectedDate());
                args.putString("arg_archive_side_menu_id", sideMenuModel.getArchiveSideMenuId());
                args.putString("arg_archive_source", sideMenuModel.getArchiveSource());
                fragment = new ArchiveArticleListContainerFragment();
                break;
            case "80000":
                fragment = new ArticleReadHistoryFragment();
                isTriggerMenuEvent = false;
                break;
            case "19006":
                fragment = new RegionalContainerFragment();
                isTriggerMenuEvent = false;
                break;

        }

        // Added after the switch for every case, and the bundle is attached below, so every
        // fragment, the search one included, receives it.
        args.putString("arg_side_menu_id", SideMenuManager.getInstance().getLandingSubMenuId(sideMenuModel));
        if (fragment != null) {
            if (toolbarShadow != null) {
                // Container fragments hide the toolbar shadow; every other page shows it.
                if (fragment instanceof BaseContainerFragment) {
                    toolbarShadow.setVisibility(View.GONE);
                } else {
                    toolbarShadow.setVisibility(View.VISIBLE);
                }
            }

            // Order: attach the arguments and switch the fragment, then log if isTriggerMenuEvent,
            // then apply the brand theme for this menu id.
            fragment.setArguments(args);
            switchFragment(fragment);
            if(isTriggerMenuEvent)
            {
                LoggingCentralTracker.getInstance().logMenuItemPage(sideMenuModel, tracker);
            }
            BrandManager.getInstance().switchBrandTheme(this, sideMenuModel.getMenuId());
        }
    }

    @NonNull
    public final BaseNavigationFragment createSearchFragment(SideMenuModel sideMenuModel, Bundle args, LoggingCentralTracker.LogTrackerInfo tracker) {
        SearchArticleListFragment fragment = new SearchArticleListFragment();
        if (!TextUtils.isEmpty(sideMenuModel.getSearchPageKeyword())) {
            args.putBoolean("arg_switch_to_specialpage", sideMenuModel.isSwitchFromSpecialPage());
            args.putBoolean("arg_show_back_arrow", true);
            args.putString("arg_search_key_word", sideMenuModel.getSearchPageKeyword());
            tracker.searchKeyWord = sideMenuModel.getSearchPageKeyword();
        }
        args.putString("arg_sort_by", "RELEVANCE");
        fragment.setArguments(args);
        return fragment;
    }

    public View getSideMenuView() {
        return mLeftMenuNavigationDrawerFragment.getRecyclerView();
    }

    /**
     * Finds the side menu view for the given menu id, expanding and scrolling to its group when needed
     */
    public View getSideMenuItemView(String sideMenuItemId) {
        // The drawer's list view is cast before the try, so only failures inside the try fall back
        // to the child scan.
        RecyclerView rvSideMenu = (RecyclerView) mLeftMenuNavigationDrawerFragment.getRecyclerView();
        try {
            ExampleSectionExpandableDataProvider dataProvider = mLeftMenuNavigationDrawerFragment.getmDataProvider();
            // A layout manager that is not a LinearLayoutManager throws here and sends the search
            // straight to the child scan.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvSideMenu.getLayoutManager();
            // The visible range is read once, before any expansion or scroll.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // The first pass walks the group data, so it also finds groups that are not on screen.
            for (int i = 0; i < dataProvider.getGroupCount(); i++) {
                ExampleSectionExpandableDataProvider.ConcreteGroupData groupData = (ExampleSectionExpandableDataProvider.ConcreteGroupData) dataProvider.getGroupItem(i);
                LeftMenuItem item = (LeftMenuItem) groupData.getItem();
                LeftMenuItem halfGridItem = item.getHalfGridMenuItem();

                // Each group is checked through its own item and its half grid item; a missing
                // half grid item is skipped as null.
                for(LeftMenuItem it : new ArrayList<LeftMenuItem>() {{
                    add(item);
                    add(halfGridItem);
                }}) {
                    if (it == null) {
                        continue;
                    }

                    // Ids compare case-insensitively. A match expands only that group and scrolls
                    // it to the top when at or outside the visible edges; with first 3 and last 9
                    // it scrolls for i = 3 or 12 but not for 5, then returns the view at position
                    // i.
                    if (it.getMenuItemId().equalsIgnoreCase(sideMenuItemId)) {
                        collapseSideMenuExcludePosition(i);
                        expandSideMenu(i);
                        if (i <= firstVisibleItem || i >= lastVisibleItem) {
                            //need to scroll to visible
                            layoutManager.scrollToPositionWithOffset(i, 0);
                        }
                        return layoutManager.findViewByPosition(i);
                    }

                    if ((it.getSubMenuItem() != null && !it.getSubMenuItem().isEmpty())) {
                        for (LeftMenuItem.SubLeftMenuItem sub : it.getSubMenuItem()) {
                            // A sub item match expands and scrolls its group like a group match
                            // but returns no view here; the exception leaves both loops at once
                            // through the catch block.
                            if (sub.getMenuItemId().equalsIgnoreCase(sideMenuItemId)) {
                                collapseSideMenuExcludePosition(i);
                                expandSideMenu(i);
                                if (i <= firstVisibleItem || i >= lastVisibleItem) {
                                    //need to scroll to visible
                                    layoutManager.scrollToPositionWithOffset(i, 0);
                                }
                                // Sub item views are looked up in the visible children below
                                throw new Exception("Handle in old logic");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, the deliberate one above included, only prints a stack trace before
            // the child scan runs.
            e.printStackTrace();
        }

        // The fallback scans only attached child views: a sub item row matches by its own model's
        // menu id, any other row by its main item's model, e.g. id 19001 on a child row returns
        // that row. Null when no attached row matches.
        for (int i = 0; i < rvSideMenu.getChildCount(); i++) {
            View childView = rvSideMenu.getChildAt(i);
            RecyclerView.ViewHolder vh = rvSideMenu.getChildViewHolder(childView);
            if (vh instanceof LeftMenuEDSAdapter.MyBaseViewHolder) {
                LeftMenuItem leftMenuItem = ((LeftMenuEDSAdapter.MyBaseViewHolder) vh).getLeftMainMenuItem();
                LeftMenuItem.SubLeftMenuItem subLeftMenuItem = ((LeftMenuEDSAdapter.MyBaseViewHolder) vh).getSubLeftMenuItem();
                if (subLeftMenuItem != null) {
                    if (subLeftMenuItem.getSubLeftMenuItem().getMenuId().equalsIgnoreCase(sideMenuItemId)) {
                        return rvSideMenu.getChildAt(i);
                    }
                } else {
                    if (leftMenuItem != null) {
                        SideMenuModel sideMenu = leftMenuItem.getSideMenuModel();
                        if (sideMenu.getMenuId().equalsIgnoreCase(sideMenuItemId)) {
                            return rvSideMenu.getChildAt(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    //endregion
}
