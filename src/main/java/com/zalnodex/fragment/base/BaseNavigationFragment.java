/*
 * Base class for fragments hosted by MainActivity that manages the custom action bar: the
 * right-hand menu row (action icons, split lines, a home icon or a search bar), the landing logo,
 * the racing button and the title. The host MainActivity is captured in onAttach and the fragment
 * registers itself as topFragment in onActivityCreated. On each onStart it tells the activity
 * whether to show a back arrow. reloadAPIWhenChangeLangOrRegion runs a chained reload of startup,
 * side menu and ad-tag data and reports one outcome to the optional ReloadApiCallbacks. Subclasses
 * must implement isShowActionbarBackArrow and may override isContainerFragment and redrawLayout.
 */
package com.zalnodex.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.customview.LoadingDialog;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.sunflower.feature.billing.ui.PlanListFragment;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler;
import omo.redsteedstudios.sdk.internal.OMOAuthActionResult;

/**
 * While creating your application's fragments, if it has navigation head, inherited from this instead of extending
 * {@link Fragment} directly.
 */
public abstract class BaseNavigationFragment extends BaseFragment {

    public static final String ARG_BACK_ARROW = "arrow";

    /**
     * Starts empty and is replaced by setFragmentTitle, which also pushes the new title to the
     * activity.
     */
    public String mFragmentTitle = "";

    /**
     * Assigned in onAttach only when the host is a MainActivity and stays null otherwise, so the
     * title, live-streaming and lifecycle hooks check it before use.
     */
    public MainActivity mMainActivity;

    /**
     * Optional listener for the reload chain; when it is null the outcome is dropped, otherwise
     * each chain ends in exactly one onError or onSuccess call.
     */
    public ReloadApiCallbacks apiCallbacks;
    /**
     * Recreated on every checkIfShowRacing call, then reused by the racing click handler to
     * assemble the terms dialog.
     */
    public AlertDialog.Builder builder;
    /**
     * Holds the last racing dialog built, so a tap while it is still showing returns early instead
     * of stacking a second dialog.
     */
    private AlertDialog racingDialog;


    /**
     * Inflates menuitem_icon as a square home button and appends it to the given row; with
     * forceAddSplitLine true a split line is added first to separate it from items already in the
     * row.
     */
    private void addHomeIconTo(LinearLayout menu, boolean forceAddSplitLine) {
        if(forceAddSplitLine){
            addSplitLineTo(menu);
        }
        View mViewGroup = getActivity().getLayoutInflater().inflate(R.layout.menuitem_icon, null, false);
        mViewGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the rule holds the page is not switched here: the direct-show flag is
                // raised and the drawer's back-to-daily-view control is clicked, and
                // judgeMatchDirectShowHomePageRule later clears the flag and opens the root page;
                // otherwise the root page opens at once.
                if (allowNextPlusTWRule()) {
                    SideMenuManager.getInstance().setDirectShowHomePage(true);
                    MainActivity mActivity = (MainActivity) getActivity();
                    mActivity.mLeftMenuNavigationDrawerFragment.getBackToApplyDailyView().performClick();
                } else {
                    goToRootMenuHomePage();
                }
            }
        });
        ImageView mImageView = (ImageView) mViewGroup.findViewById(R.id.menuitem_icon);

        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Copying the height into the width makes the icon square, e.g. a slot 40px high becomes
        // 40 by 40; the margins from the inflated layout are then cleared.
        layoutParams.width = layoutParams.height;
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setImageDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.icon_home));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margings = Utils.dp2px(5.0f, getActivity());
        menuParams.setMargins(margings, 0, margings, 0);
        menuParams.gravity = Gravity.CENTER;
        menu.addView(mViewGroup, menuParams);
    }

    /**
     * Appends one split-line image that stretches to the row's height with 1px above and below;
     * callers place it between adjacent items.
     */
    private void addSplitLineTo(LinearLayout menu) {
        final ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.actionbar_icon_splitline);

        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.CENTER;
        menuParams.setMargins(0, 1, 0, 1);
        menu.addView(imageView, menuParams);
    }

    /**
     * True only when Utils.isTWML() holds and the current brand string equals "2"; both the
     * home-icon placement and the home icon's click behaviour depend on it.
     */
    private boolean allowNextPlusTWRule(){
        return Utils.isTWML() && TextUtils.equals("2", BrandManager.getInstance().getCurrentBrand());
    }

    /**
     * Replaces everything in the action bar menu row with a single home icon and no leading split
     * line; does nothing when the rule fails or there is no support action bar.
     */
    private void applyHomeIconForTWNextPlus(){
        if(allowNextPlusTWRule()){
            ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();

            if (mActionBar != null) {
                LinearLayout mContainer = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.action_bar_menu);
                mContainer.removeAllViews();
                addHomeIconTo(mContainer,false);
            }
        }
    }

    /**
     * Wires the toggle button only when startup data enables it and supplies both an image path
     * and a URL. The view keeps its layout visibility until the image finishes loading, so a
     * failed load leaves it as laid out. A tap opens the URL through an ACTION_VIEW intent; if no
     * activity can handle it the error is logged and nothing else happens.
     */
    private void getToggleIv(View rootView) {
        final String toggleImagePath = StartUpManager.getInstance().getToggleTWNEXTButtonImagePath();
        final ImageView toggleIv = (ImageView) rootView.findViewById(R.id.iv_toggle_button);
        final String toggleUrl = StartUpManager.getInstance().getToggleTWNEXTButtonUrl();

        //set button enable & load button
        if (StartUpManager.getInstance().isToggleTWNEXTButtonEnable() && !TextUtils.isEmpty(toggleImagePath) && !TextUtils.isEmpty(toggleUrl)) {

            ImageLoaderManager.getInstance().displayImage(toggleImagePath, toggleIv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });

            toggleIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(toggleUrl));
                    try {
                        startActivity(intentWebView);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.ERROR("BaseNavigationFragment", "Activity was not found for intent, " + intentWebView.toString());
                    }
                }
            });
        }
    }


    /**
     * Looks up side menu item "10001" and asks MainActivity to switch to it; the cast requires the
     * host to be a MainActivity.
     */
    private void goToRootMenuHomePage() {
        SideMenuModel menuItem = SideMenuManager.getInstance().getMenuItem("10001");
        ((MainActivity)getActivity()).triggerPageSwitch(menuItem);
    }


    /**
     * Ids "10002", "10003" and "10004" always qualify; "20002" and "20004" qualify only when
     * Utils.isTWML() holds. Any other id gives false, including null, because TextUtils.equals
     * accepts null.
     */
    private boolean isApplyHomeIconAtTopRightBy(String menuID) {
        boolean result = false;

        if(TextUtils.equals("10002",menuID)
                || TextUtils.equals("10003",menuID)
                || TextUtils.equals("10004",menuID)){
            return true;
        }

        if(Utils.isTWML()){
            if(TextUtils.equals("20002",menuID)
                    || TextUtils.equals("20004",menuID)){
                return true;
            }
        }

        return result;
    }


    /**
     * The deep link is executed first, and the same action is then parsed only for logging. A
     * display image containing "ECLASSIFIED" logs the classified event and takes precedence.
     * Otherwise a link that names a side bar menu id logs a top switch for that menu item. Any
     * other action logs nothing.
     */
    private void onActionButtonClicked(SideMenuActionModel menuActionModel) {
        String action = menuActionModel.getAction();
        DeepLinkManager.getInstance().excuteReDirect(null, getActivity(), action);
        DeepLinkManager.DeepLinkModel dlm = DeepLinkManager.getInstance().parseDeepLink(action);

        if (menuActionModel.getDisplayImage()!=null && menuActionModel.getDisplayImage().contains("ECLASSIFIED")){   //for classified
            LoggingCentralTracker.getInstance().logEClassifiedButtonEvent();
        }else if(dlm!=null && !TextUtils.isEmpty(dlm.getSideBarMenuId())) { //for side menu switch
            LoggingCentralTracker.getInstance().logTopSwitchEvent(SideMenuManager.getInstance().getMenuItem(dlm.getSideBarMenuId()));
        }
    }


    /**
     * Consumes the one-shot flag raised by the home icon. It is cleared before switching so the
     * switch happens once, and the switch runs on the UI thread. getActivity() is dereferenced, so
     * the fragment must be attached.
     */
    public void judgeMatchDirectShowHomePageRule() {
        if (SideMenuManager.getInstance().isDirectShowHomePage()) {
            SideMenuManager.getInstance().setDirectShowHomePage(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goToRootMenuHomePage();
                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the activity's topFragment once the activity exists; a
        // fragment created later overwrites it.
        if (mMainActivity != null) {
            mMainActivity.topFragment = this;
        }
    }


    /**
     * @return whether the action bar shows a back arrow for this fragment
     */
    public abstract boolean isShowActionbarBackArrow();


    /**
     * Default true, which makes onAttach apply the brand colour and onStart report the back-arrow
     * state; subclasses return false to skip both.
     */
    public boolean isContainerFragment() {
        return true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A non-MainActivity host leaves mMainActivity null, but the brand colour is still applied
        // to it when this is a container fragment.
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
        if (isContainerFragment()) {
            BrandManager.getInstance().setActionBarBrandColor(activity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment restores its back-arrow state in the
        // activity's action bar.
        if (mMainActivity != null && isContainerFragment()) {
            mMainActivity.onSectionAttached(isShowActionbarBackArrow());
        }
    }


    /**
     * Empty hook called after a successful startup rebuild, right after the side menu request is
     * started, so it may run before the new side menu is built.
     */
    public void redrawLayout() {

    }


    /**
     * Reloads in a fixed chain: startup, then side menu, then ad tags. The loading dialog shown
     * here is dismissed on request error, on a failed buildModels, or at the end of the chain. A
     * failed buildModels stops the chain at that step and reports an error.
     */
    public void reloadAPIWhenChangeLangOrRegion() {

        // The dialog is shown before any request; every path through the chain dismisses it,
        // either on error, on a failed build, or after the ad-tag step.
        LoadingDialog.showDialog(getContext());
        // Marks the side models as changed before they are fetched again, and removes the
        // action_scheme extra from the activity's intent.
        SideMenuManager.getInstance().setSideModelsChanged(true);
        getActivity().getIntent().removeExtra("action_scheme");

        reloadStartUp();
    }

    /**
     * The first link of the chain. A successful response rebuilds the startup models, passes the
     * new model to GeoManager and then starts the side menu step. A request error or a failed
     * build dismisses the dialog and ends the chain.
     */
    private void reloadStartUp() {

        StartUpManager.getInstance().getStartUpRemote(new APIDataResponseInterface() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LoadingDialog.dismissDialog();

                if (apiCallbacks != null) {
                    apiCallbacks.onError(error);
                }
            }

            @Override
            public void onResponse(String response) {

                // A response that cannot be built is reported as a new VolleyError with no network
                // cause, so callers see one error type for both failures.
                boolean successBuild = StartUpManager.getInstance().buildModels(response);
                if (successBuild) {

                    StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
                    GeoManager.getInstance().serviceUpdate(startUpModel);
                    reloadSideMenu();
                    redrawLayout();
                } else {
                    LoadingDialog.dismissDialog();
                    if (apiCallbacks != null) {
                        apiCallbacks.onError(new VolleyError());
                    }
                }
            }

        });
    }


    /**
     * The second link of the chain. On a successful build MainActivity refreshes its side menu
     * layout, skipped if the fragment has lost its activity meanwhile, and then the ad-tag step
     * runs.
     */
    private void reloadSideMenu() {

        SideMenuManager.getInstance().getSideMenuRemote(new APIDataResponseInterface() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LoadingDialog.dismissDialog();

                if (apiCallbacks != null) {
                    apiCallbacks.onError(error);
                }
            }

            @Override
            public void onResponse(String response) {

                boolean successBuild = SideMenuManager.getInstance().buildModels(response);
                if (successBuild) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.notifySideMenuLayoutUpdate();
                    }
                    reloadAdTag();
                } else {
                    LoadingDialog.dismissDialog();
                    if (apiCallbacks != null) {
                        apiCallbacks.onError(new VolleyError());
                    }
                }
            }

        });
    }


    /**
     * The ad-tag request gets a null callback, so its result is not awaited: the dialog is
     * dismissed and onSuccess reported straight after the request is started.
     */
    private void reloadAdTag() {

        /* Reload ad tags */
        AdTagManager.getInstance().getAdTagRemote(null);

        LoadingDialog.dismissDialog();

        if (apiCallbacks != null) {
            apiCallbacks.onSuccess();
        }
    }

    /**
     * A null model does nothing. A model with no top buttons on a non-HKN build falls back to the
     * home-icon path, which may itself add nothing. Every other case builds buttons that route
     * clicks to onActionButtonClicked. For example, on HKN with zero buttons, the overload
     * installs the search bar and leaves it because the list is empty. getTopButton() must not
     * return null here.
     */
    public void resetTopRightIcon(SideMenuModel menuModel) {
        if (menuModel != null) {
            if (menuModel.getTopButton().size() <= 0 && !Utils.isHKN()) {
                applyHomeIconForTWNextPlus();
            } else {
                resetTopRightIcon(menuModel.getMenuId(), menuModel.getTopButton(), new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClicked(SideMenuActionModel menuActionModel) {
                        onActionButtonClicked(menuActionModel);
                    }
                });
            }
        }
    }

    /**
     * Asks for the landing logo only when an action bar with a custom view exists; the bitmap
     * arrives later through the listener, and setLandingIcon checks the activity and action bar
     * again.
     */
    public void checkIfShowBrandIcon(String menuId) {
        if (getActivity() instanceof MainActivity) {
            final ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();

            if (mActionBar != null && mActionBar.getCustomView() != null) {
                StartUpManager.getInstance().getLandingLogo(new StartUpManager.LandingLogoLoadListener() {
                    @Override
                    public void onLogoReady(Bitmap logoBimap) {
                        setLandingIcon(logoBimap, menuId);
                    }
                });
            }

        }
    }

    /**
     * The racing text view is shown only for menu id "10110" and hidden for every other id. A tap
     * does nothing while the previous dialog is open, or when the startup model lacks an action
     * scheme or its nested entry.
     */
    public void checkIfShowRacing(String menuId) {
        if (getActivity() instanceof MainActivity) {
            builder = new AlertDialog.Builder(getActivity());
            final ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (mActionBar != null && mActionBar.getCustomView() != null) {
                TextView runningMan = (TextView) mActionBar.getCustomView().findViewById(R.id.tv_racing);
                if (runningMan != null) {
                    if (TextUtils.equals(menuId, "10110")) {
                        runningMan.setVisibility(View.VISIBLE);
                        runningMan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (racingDialog != null && racingDialog.isShowing()) {
                                    return;
                                }


                                StartUpModel startup = StartUpManager.getInstance().getStartUpModel();
                                StartUpModel.ActionScheme actionScheme = startup.actionScheme;
                                if (actionScheme == null) {
                                    return;
                                }
                                final StartUpModel.JockeyClub jockeyClub = actionScheme.jockeyClub;
                                if (jockeyClub == null) {
                                    return;
                                }
                                // The dialog body is the fragment_webview layout, whose web view
                                // loads the terms URL; the disagree button has no listener, so it
                                // only closes the dialog.
                                View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_webview, null, false);

                                WebView webView = (WebView) dialogLayout.findViewById(R.id.wv);
                                webView.loadUrl(jockeyClub.tncUrl);
                                builder.setView(dialogLayout);
                                builder.setPositiveButton(R.string.button_agree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Launch the target app if installed, otherwise open its install path
                                        if (!TextUtils.isEmpty(jockeyClub.androidTarget)
                                                && Utils.isPackageInstalled(jockeyClub.androidTarget, getActivity())) {
                                            // An installed target package is started through its
                                            // launch intent. Otherwise a non-empty install path is
                                            // opened with ACTION_VIEW. When both are empty,
                                            // agreeing just closes the dialog.
                                            PackageManager manager = getActivity().getPackageManager();
                                            String packageName = jockeyClub.androidTarget;

                                            Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
                                            startActivity(launchIntent);
                                        } else {
                                            if (!TextUtils.isEmpty(jockeyClub.androidInstallPath)) {
                                                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jockeyClub.androidInstallPath));
                                                getActivity().startActivity(playStoreIntent);
                                            }
                                        }
                                    }
                                });
                                builder.setNegativeButton(R.string.button_disagree, null);
                                // Kept in the field so the next tap can check isShowing before
                                // building another dialog.
                                racingDialog = builder.create();
                                racingDialog.show();
                            }
                        });
                    } else {
                        runningMan.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Acts only for the six listed menu ids: it hides the title and shows the logo view; other ids
     * leave both views as they are.
     */
    private void setLandingIcon(Bitmap logoBimap, String menuId) {
        if (getActivity() instanceof MainActivity) {
            ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (mActionBar != null && mActionBar.getCustomView() != null) {
                if (TextUtils.equals(menuId, "10001") || TextUtils.equals(menuId, "30001") || TextUtils.equals(menuId, "60001") ||
                        TextUtils.equals(menuId, "50001") || TextUtils.equals(menuId, "20001") || TextUtils.equals(menuId, "200503")) {

                    ImageView appleIconImageView = (ImageView) mActionBar.getCustomView().findViewById(R.id.iv_apple);
                    View tv_title = mActionBar.getCustomView().findViewById(R.id.tv_title);
                    tv_title.setVisibility(View.GONE);
                    // With no bitmap the brand's default action bar icon is used, and on HKN the
                    // toolbar's start inset next to navigation is set to zero.
                    if (logoBimap == null) {
                        if (Utils.isHKN()) {
                            final Toolbar mToolBar = (Toolbar) ((MainActivity) getMainActivity()).findViewById(R.id.toolbar);
                            mToolBar.setContentInsetStartWithNavigation(0);
                        }
                        appleIconImageView.setImageResource(BrandManager.getInstance().getActionBarAppIcon());
                    } else {
                        appleIconImageView.setImageBitmap(logoBimap);
                    }
                    appleIconImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Updates the fragment title and the activity title.
     *
     * @param title new fragment title
     */
    public void setFragmentTitle(String title) {
        // Stored even when no MainActivity is attached, so getFragmentTitle still returns it; only
        // the activity title update is skipped.
        mFragmentTitle = title;

        if (mMainActivity != null) {
            mMainActivity.setTitle(title);
        }
    }

    public String getFragmentTitle() {
        return mFragmentTitle;
    }

    /**
     * Forwards to MainActivity; does nothing when the fragment is not hosted by one.
     */
    public void setLiveStreamingEnable(boolean bEnable) {
        if (mMainActivity != null) {
            mMainActivity.setLiveStreamingBarVisible(bEnable);
        }
    }

    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    public void setApiCallbacks(ReloadApiCallbacks callbacks) {
        this.apiCallbacks = callbacks;
    }

    public enum PagerStatus {
        PAGE_ON_PAUSE,
        PAGE_ON_CREATE,
        PAGE_ON_SORTING,
        PAGE_NORNAL,
        PAGE_ON_LANDING
    }


    /**
     * Receives the single outcome of reloadAPIWhenChangeLangOrRegion: onError with the network
     * error, or an empty VolleyError when a build fails, and onSuccess once the ad-tag request has
     * started.
     */
    public interface ReloadApiCallbacks {

        void onError(VolleyError volleyError);

        void onSuccess();
    }


    /**
     * On HKN the menu row is cleared and filled with the search bar layout, stretched to full
     * width, and the title bar is hidden. Then, if iconArray has items, the row is cleared again
     * and refilled with one view per action and split lines between them, replacing that search
     * bar. A null or empty list leaves the row as the HKN step left it.
     */
    public void resetTopRightIcon(final String menuId, final ArrayList<SideMenuActionModel> iconArray, final OnMenuItemClickListener clickListener) {
        if (getActivity() instanceof MainActivity) {

            if (Utils.isHKN()) {
                LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                subLp.gravity = Gravity.CENTER;

                LinearLayout mContainer = (LinearLayout) ((MainActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_menu);
                mContainer.removeAllViews();

                View v = LayoutInflater.from(getContext()).inflate(R.layout.view_search_bar, null);

                v.findViewById(R.id.subscription_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoggingCentralTracker.getInstance().logTopMenuIAPButtonEvent();
                        // With an active account the plan list opens at once; otherwise login runs
                        // first and the plan list opens only on success, while a login error does
                        // nothing.
                        if (OmoManager.INSTANCE.hasActiveAccount()) {
                            ((MainActivity) getActivity()).switchFragment(new PlanListFragment());
                        } else {
                            OmoManager.INSTANCE.loginActivity(getActivity(), new OMOAuthActionHandler() {
                                @Override
                                public void onSuccess(OMOAuthActionResult omoAuthActionResult) {
                                    ((MainActivity) getActivity()).switchFragment(new PlanListFragment());
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            }, null);
                        }
                    }
                });
                v.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Search and settings buttons switch to side menu items "200501" and
                        // "200502", then log their button events.
                        SideMenuModel toSearch = SideMenuManager.getInstance().getMenuItem("200501");
                        ((MainActivity) getActivity()).triggerPageSwitch(toSearch);
                        LoggingCentralTracker.getInstance().logSearchButtonEvent();
                    }
                });

                v.findViewById(R.id.setting_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SideMenuModel toSetting = SideMenuManager.getInstance().getMenuItem("200502");
                        ((MainActivity) getActivity()).triggerPageSwitch(toSetting);
                        LoggingCentralTracker.getInstance().logSettingButtonEvent();
                    }
                });
                View titleBar = ((MainActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.ll_title_bar);
                titleBar.setVisibility(View.GONE);

                // The row itself is made full width, so the search bar fills the action bar
                // instead of wrapping its content.
                mContainer.setLayoutParams(subLp);
                mContainer.addView(v, subLp);

            }
            if (iconArray != null && iconArray.size() > 0) {

                ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();

                if (mActionBar != null) {
                    LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subLp.gravity = Gravity.CENTER;
                    LinearLayout contentView = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.action_bar_menu);
                    contentView.removeAllViews();
                    for (int j = 0; j < iconArray.size(); j++) {
                        final SideMenuActionModel menuActionModel = iconArray.get(j);
                        try {
                            String displayImage = menuActionModel.getDisplayImage();
                            // A display image that is a valid deep link whose "i" parameter is
                            // "ECLASSIFIED_ICON" or "ECLASSIFIED" drops the item unless
                            // GeoManager.isInHKRegion holds for the latest geo item. Any exception
                            // in this check, such as a link without an "i" parameter, is logged
                            // and the item is kept.
                            if(!TextUtils.isEmpty(displayImage) && DeepLinkManager.getInstance().isValidDeeplink(displayImage)) {
                                String displayIcon = Uri.parse(displayImage).getQueryParameter("i");
                                if (displayIcon.equals("ECLASSIFIED_ICON") || displayIcon.equals("ECLASSIFIED")) {
                                    if (!GeoManager.getInstance().isInHKRegion(GeoManager.getInstance().getLatestGeoDbItem()))
                                        continue;
                                }
                            }
                        }catch (Exception e){
                            LogUtil.ERROR("BaseNavigationFragment", e, "resetTopRightIcon");
                        }
                        View localMenuItemView = DeepLinkManager.getInstance().getLocalMenuActionView(getActivity(), menuActionModel);
                        localMenuItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each view passes its own action model to clickListener, which
                                // must be non-null whenever the list has items.
                                clickListener.onMenuItemClicked(menuActionModel);
                            }
                        });

                        contentView.addView(localMenuItemView, subLp);

                        //All but last item
                        if (j != iconArray.size() - 1) {
                            // Split lines go only between neighbours: three items get lines after
                            // indexes 0 and 1, giving icon, line, icon, line, icon.
                            addSplitLineTo(contentView);
                        }
                    }
                }

            }
        }
    }

    /**
     * Each drawable becomes a square image view of actionbar_icon_size with a default_margin_10
     * gap on its right. All of them share one clickListener, so the listener must tell them apart
     * by the view it receives. A null or empty list only clears the row.
     */
    public void resetTopRightIcon(ArrayList<Drawable> iconArray, View.OnClickListener clickListener) {
        if (getActivity() instanceof MainActivity) {
            ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (iconArray != null && iconArray.size() > 0) {

                if (mActionBar != null) {
                    mActionBar.getCustomView();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout contentView = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.action_bar_menu);
                    contentView.removeAllViews();
                    for (int j = 0; j < iconArray.size(); j++) {
                        Drawable iconDrawable = iconArray.get(j);
                        // getDimension returns pixels as a float, rounded here to the nearest
                        // whole pixel for the layout params.
                        int dimen = Math.round(getResources().getDimension(R.dimen.actionbar_icon_size));
                        LinearLayout.LayoutParams imageViewParas = new LinearLayout.LayoutParams(dimen, dimen);
                        imageViewParas.setMargins(0, 0, Math.round(getResources().getDimension(R.dimen.default_margin_10)), 0);
                        ImageView potentialImgView = new ImageView(getActivity());
                        potentialImgView.setImageDrawable(iconDrawable);
                        potentialImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        potentialImgView.setAdjustViewBounds(true);
                        potentialImgView.setOnClickListener(clickListener);
                        contentView.addView(potentialImgView, imageViewParas);

                        //All but last item
                        if (j != iconArray.size() - 1) {
                            // Builds the same split line as addSplitLineTo, stretched to the row
                            // height with 1px vertical margins.
                            final ImageView imageView = new ImageView(getActivity());
                            imageView.setImageResource(R.drawable.actionbar_icon_splitline);

                            LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            menuParams.gravity = Gravity.CENTER;
                            menuParams.setMargins(0, 1, 0, 1);
                            contentView.addView(imageView, menuParams);
                        }
                    }
                }
            } else {
                if (mActionBar != null) {
                    mActionBar.getCustomView();
                    LinearLayout actionBarMenuLayout = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.action_bar_menu);
                    actionBarMenuLayout.removeAllViews();
                }
            }
        }
    }


    /**
     * Called with the action model of the tapped top-right item; the single-model overload uses it
     * to reach onActionButtonClicked.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClicked(SideMenuActionModel menuActionModel);
    }


}
