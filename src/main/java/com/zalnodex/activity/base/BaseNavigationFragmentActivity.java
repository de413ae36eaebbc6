/*
 * Extends the push-handling base activity with a toolbar, a left navigation drawer and a fragment
 * back stack held in R.id.container. onCreate binds the layout and drawer fragment, which most
 * other methods use without a null check. Screens call switchFragments or addFragments to push
 * fragments, and onSectionAttached to rebuild the action bar with either a menu or a back arrow.
 * Back, key and home-arrow events go to listeners that the current screen installs. Deep links
 * returned by a child activity are stored in onActivityResult and run in the next onResume.
 */
package com.zalnodex.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnodex.R;
import com.zalnodex.baseinterface.LeftSideMenuOnItemClickListener;
import com.zalnodex.fragment.page.listing.container.ArticleListContainerFragment;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.fragment.page.sidemenu.LeftMenuNavigationDrawerFragment;
import com.zalnodex.fragment.page.sidemenu.NavigationDrawerFragment;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.SoftKeyboardUtil;

import java.util.List;

public abstract class BaseNavigationFragmentActivity extends BaseFragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, LeftSideMenuOnItemClickListener {

    /**
     * Bound in onCreate and released as listener in onDestroy, so drawer-related methods must be
     * called between those two points.
     */
    public LeftMenuNavigationDrawerFragment mLeftMenuNavigationDrawerFragment;
    /**
     * Title text shown by restoreActionBar. It starts as the activity title and is updated by
     * setTitle(String).
     */
    public CharSequence title;
    /**
     * Chooses between back-arrow mode (drawer locked, home arrow sent to the listener) and menu
     * mode (home arrow toggles the drawer). restoreActionBar reads it.
     */
    public boolean showBackArrow = false;
    public OnActionBarItemClickListener mOnActionBarItemClickListener;
    public OnHardwareBackPressListener mOnHardwareBackPressListener;
    /**
     * The fragment most recently passed to switchFragments. Fragments added directly through
     * addFragments do not update it.
     */
    public Fragment topFragment;

    public OnKeyListener onKeyListener;
    public TextView titleView;
    public View menuIconView, backIconView, toolbarShadow;

    public TextView subToolbar;
    /**
     * Deep link taken from a child activity result, run and cleared in onResume.
     */
    public String pendingDeepLink;


    /**
     * With isAddIndex set, the transaction always joins the back stack under fragmentName. Without
     * it, the transaction joins only when the stack is empty, so the first screen is still
     * recorded. isforward adds the fragment on top of the current one, otherwise the fragment
     * replaces the container's content. The commit is skipped when the activity is finishing, and
     * a failing commit, such as one made after the state was saved, is logged instead of thrown.
     */
    @SuppressLint("CommitTransaction")
    public void addFragments(String fragmentName, Fragment fragment, boolean ischeckUserStatus, boolean isforward,
                             boolean isAddIndex) {
        LogUtil.INFO("DrawerFragmentActivity", "addFragments ----- " + fragmentName);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mLeftMenuNavigationDrawerFragment != null) {
            // Refreshes the drawer's brand color before each fragment change. This runs only once
            // the drawer fragment exists.
            mLeftMenuNavigationDrawerFragment.changeSideMenuMainBrandColor();
        }

        if (isAddIndex) {
            transaction.addToBackStack(fragmentName);
        } else {
            if (isEmptyFragmentList()) {
                transaction.addToBackStack(fragmentName);
            }
        }
        if (isforward) {
            transaction.add(R.id.container, fragment);
        } else {
            transaction.replace(R.id.container, fragment);
        }

        if (!isFinishing()) {
            try {
                transaction.commit();
            } catch (Exception e) {
                LogUtil.ERROR("DrawerFragmentActivity", e, "addFragments");
            }
        }
    }

    public OnActionBarItemClickListener getOnActionBarItemClickListener() {
        return mOnActionBarItemClickListener;
    }

    public OnHardwareBackPressListener getOnHardwareBackPressListener() {
        return mOnHardwareBackPressListener;
    }

    public boolean isEmptyFragmentList() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    public boolean isLastFragment() {
        return getSupportFragmentManager().getBackStackEntryCount() == 1;
    }

    public boolean isShowActionbarBackArrow() {
        return showBackArrow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in order. A -999 result is passed on to this activity's caller, and the
        // activity finishes. A 200 result stores a non-empty "arg_deep_link_action" for onResume.
        // Any other result of request 2021 is passed to every attached fragment. A 2021 request
        // that returns 200 therefore only stores the link, and super runs in every case.
        if (resultCode == -999) {
            setResult(-999);
            finish();
        } else if (resultCode == 200) {
            if (data != null) {
                String deepLinkStr = data.getStringExtra("arg_deep_link_action");
                if (!TextUtils.isEmpty(deepLinkStr)) {
                    pendingDeepLink = deepLinkStr;
                }
            }
        } else if (requestCode == 2021) {
            List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
            if (activeFragments != null && activeFragments.size() > 0) {
                for (Fragment fragment : activeFragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An installed listener replaces the default back handling completely, so the activity
        // neither pops nor finishes unless the listener does so.
        if (mOnHardwareBackPressListener != null) {
            mOnHardwareBackPressListener.onHardwareBackPressed();

        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain R.id.toolbar and a LeftMenuNavigationDrawerFragment under
        // R.id.navigation_drawer. Otherwise the cast or the next call fails.
        setContentView(R.layout.activity_main_default);
        setSupportActionBar(findViewById(R.id.toolbar));
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        subToolbar = findViewById(R.id.subToolbar);
        mLeftMenuNavigationDrawerFragment = (LeftMenuNavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mLeftMenuNavigationDrawerFragment.setLeftSideMenuOnItemClickListener(this);
        title = getTitle();

        // Set up the drawer.
        mLeftMenuNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the drawer's reference to this activity as the item click listener.
        mLeftMenuNavigationDrawerFragment.setLeftSideMenuOnItemClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyListener != null) {
            // The listener is only told about the key. Its handling does not consume the event,
            // because super still decides the return value.
            onKeyListener.onKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow hides the keyboard first. In back-arrow mode it passes
        // R.id.ic_actiobar_back to the listener, if one is set. Otherwise it toggles the drawer.
        // It returns true even when there is no action bar and nothing else happens.
        if (item.getItemId() == android.R.id.home) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            if (getSupportActionBar() != null) {
                if (showBackArrow) {
                    if (mOnActionBarItemClickListener != null){
                        mOnActionBarItemClickListener.onActionBarItemClicked(R.id.ic_actiobar_back);
                    }
                } else {
                    if (mLeftMenuNavigationDrawerFragment.isDrawerOpen()) {
                        mLeftMenuNavigationDrawerFragment.closeLeftMenu();
                    } else {
                        mLeftMenuNavigationDrawerFragment.openLeftMenu();
                    }
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityResult runs before onResume when returning from a child activity, so a link
        // stored there is run here once and then cleared.
        if (pendingDeepLink != null){
            DeepLinkManager.getInstance().excuteReDirect(null, this, pendingDeepLink);
            pendingDeepLink = null;
        }
    }

    /**
     * Left empty here, but popLanding calls it with 0, so subclasses can override it to react.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    public void onSectionAttached(boolean showBack) {
        // The flag must be set before restoreActionBar, because that method reads showBackArrow.
        setIsShowHomeAsUp(showBack);
        restoreActionBar();
    }

    /**
     * Only applies when more than one entry is on the stack and the top entry's name is
     * SettingFragment's class name, which is the name switchFragments gives it. It then pops every
     * entry above the entry named after ArticleListContainerFragment, and that entry too. For
     * example, a stack [ArticleListContainerFragment, X, SettingFragment] becomes empty. Any
     * exception, including a null entry name, is logged and returns false.
     */
    public boolean popLanding() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 1) {
                String topFragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
                if (topFragmentTag.equals(SettingFragment.class.getName())) {
                    fragmentManager.popBackStackImmediate(ArticleListContainerFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    onNavigationDrawerItemSelected(0);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.DEBUG("DrawerFragmentActivity", "popLanding exception: " + e);
        }
        return false;
    }

    public boolean removeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With one entry or none, it returns false and pops nothing, so the caller can handle the
        // last screen. The && means popLanding is tried only when the side menu models have
        // changed. The changed flag is reset only if that pop happened. Otherwise a normal,
        // asynchronous pop runs. true is returned even if the pop throws.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            try {
                if (SideMenuManager.getInstance().isSideModelsChanged() && popLanding()) {
                    SideMenuManager.getInstance().setSideModelsChanged(false);
                } else {
                    fragmentManager.popBackStack();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public void restoreActionBar() {
        LayoutInflater mInflater = getLayoutInflater();
        // A new custom view is inflated on every call, and titleView and the icon fields are
        // repointed to it. The icons start hidden and the title comes from the title field.
        View mCustomView = mInflater.inflate(R.layout.my_action_bar, null);
        titleView = (TextView) mCustomView.findViewById(R.id.tv_title);
        menuIconView = mCustomView.findViewById(R.id.ic_actiobar_menu);
        backIconView = mCustomView.findViewById(R.id.ic_actiobar_back);
        /*
          By default, hide it
         */
        menuIconView.setVisibility(View.GONE);
        backIconView.setVisibility(View.GONE);
        titleView.setText(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);

            if (showBackArrow) {
                // In back-arrow mode, the drawer toggle's hamburger indicator is disabled before
                // the home-as-up arrow is turned back on, so the arrow shows in its place. Menu
                // mode removes the up indicator.
                actionBar.setDisplayHomeAsUpEnabled(false);
                mLeftMenuNavigationDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        // The custom view is attached to the Toolbar by setCustomView, so its content insets are
        // cleared here to let the view fill the width.
        if (mCustomView.getParent() != null && (mCustomView.getParent() instanceof Toolbar)) {
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
        // Locks the drawer while the back arrow is shown and unlocks it in menu mode.
        setLeftSideBarMenuLock(showBackArrow);
    }

    public void setIsShowHomeAsUp(boolean showBackArrow) {
        this.showBackArrow = showBackArrow;
    }

    public void setLeftMenuSelectedItem(String menuItemId) {
        mLeftMenuNavigationDrawerFragment.setLeftMenuSelectedItem(menuItemId);
    }

    public void setLeftSideBarMenuLock(boolean isShowBackArrow) {
        mLeftMenuNavigationDrawerFragment.lockLeftMenu(isShowBackArrow);
    }

    public void setOnActionBarItemClickListener(OnActionBarItemClickListener listener) {
        this.mOnActionBarItemClickListener = listener;
    }

    public void setOnHardwareBackPressListener(OnHardwareBackPressListener listener) {
        this.mOnHardwareBackPressListener = listener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    /**
     * Also updates the visible title if restoreActionBar has already created titleView. Otherwise
     * the new text appears on its next call.
     */
    public void setTitle(String titleText) {
        this.title = titleText;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void switchFragments(Fragment fragment) {
        // Always replaces the container content and records a back-stack entry named by the
        // fragment's class name, which popLanding matches against.
        addFragments(fragment.getClass().getName(), fragment, false, false, true);
        topFragment = fragment;
    }

    public interface OnActionBarItemClickListener {
        void onActionBarItemClicked(int id);
    }

    public interface OnHardwareBackPressListener {
        void onHardwareBackPressed();
    }

    public interface OnKeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

}
