/*
 * Provides a shared shell for screens. onCreate inflates the base layout, wires the tab bar, and
 * builds the side menu from CategoriesData. It adds a drawer toggle only when both a drawer and an
 * action bar exist. Menu taps go through actionUrlLanding, which starts the main screen with the
 * URL as an extra. Subclasses drive the tab bar through its setters and time slow loads with
 * startSlowTimer and stopSlowTimer; these two share the pending runnable and dialog fields, which
 * onDestroy clears.
 */
package com.zalnodex.nextplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalnodex.nextplus.gigya.GigyaDialogFragment;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.navigation.SideMenuExpandableListAdapter;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SideMenuItem;
import com.zalnodex.nextplus.pojo.SubSections;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the Next Plus screens. The content goes into R.id.container. On phones the screen has a
 * support action bar whose home button opens the side menu drawer; where the left menu is always
 * shown (R.bool.is_left_menu_show) there is no action bar and the tab horizontal bar of the
 * layout takes its place. The side menu lists the categories, with the sub sections of those that
 * show them, and a tap lands on the item's action URL.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ExpandableListView expListView;
    private SideMenuExpandableListAdapter sideMenuAdapter;
    /**
     * Headers are added in category order, so a group position equals the category's index.
     */
    private List<SideMenuItem> sideMenuHeaders = new ArrayList<SideMenuItem>();
    /**
     * Children are keyed by the category's menu name, not its position, so two categories with the
     * same name share one entry and the later list replaces the earlier.
     */
    private HashMap<String, List<SideMenuItem>> sideMenuChildren = new HashMap<String, List<SideMenuItem>>();
    /**
     * Positions of the categories that show sub sections. CategoriesData's list replaces it when
     * categories exist; otherwise it stays empty.
     */
    private ArrayList<Integer> hasSubsectionIndexList = new ArrayList<Integer>();

    private View tabHorizontalActionBar;
    private View tabHorizontalActionBarBack;
    private TextView tabHorizontalActionBarTitle;
    private TextView tabHorizontalActionBarSubTitle;
    private ViewGroup tabHorizontalActionBarMenuItems;

    /**
     * Created while the activity is built on the main thread, so the slow-timer runnable runs
     * there and can show a dialog.
     */
    private Handler mHandler = new Handler();
    private Runnable slowCheckThread;
    private AlertDialog slowAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set. Without a title there
        // is no support action bar, so hasActionBar returns false.
        if (getResources().getBoolean(R.bool.is_left_menu_show)) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        tabHorizontalActionBar = findViewById(R.id.tab_horizontal_action_bar);
        tabHorizontalActionBarBack = findViewById(R.id.tab_horizontal_action_bar_back);
        tabHorizontalActionBarTitle = (TextView) findViewById(R.id.tab_horizontal_action_bar_title);
        tabHorizontalActionBarSubTitle = (TextView) findViewById(R.id.tab_horizontal_action_bar_subtitle);
        tabHorizontalActionBarMenuItems = (ViewGroup) findViewById(R.id.tab_horizontal_action_bar_menu_items);
        // The tab bar's back view simply finishes this screen.
        tabHorizontalActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a support action bar the tab bar starts hidden, though showTabHorizontalActionBar
        // can still show it later.
        if (hasActionBar()) {
            tabHorizontalActionBar.setVisibility(View.GONE);
        }

        // Must run after setContentView because it looks up side_menu_list. onResume relies on the
        // adapter created here.
        initSideMenu();

        // A layout without a drawer shows the side menu beside the content.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle needs both a drawer and an action bar. Otherwise drawerToggle stays null, the
        // guarded methods below skip it, and getDrawerToggle returns null.
        if (drawerLayout != null && hasActionBar()) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.side_menu_open,
                    R.string.side_menu_close);
            drawerLayout.addDrawerListener(drawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Matches the indicator to the drawer's open or closed state once the view state has
            // been restored.
            drawerToggle.syncState();
        }
    }

    private void initSideMenu() {
        expListView = (ExpandableListView) findViewById(R.id.side_menu_list);
        // CategoriesData is read as already loaded. A null list is treated as no categories, which
        // leaves the menu empty.
        CategoriesData categoriesData = CategoriesData.getCategoriesDataObject();
        ArrayList<Categories> categoriesList = categoriesData.getCategoriesList();
        if (categoriesList == null) {
            categoriesList = new ArrayList<Categories>();
        }
        // Header positions are category positions, as the sub section index list counts them.
        for (Categories categories : categoriesList) {
            sideMenuHeaders.add(new SideMenuItem(categories));
        }
        // Without categories the sub section list stays empty, so the loop below never indexes
        // into an empty list.
        if (categoriesList.size() > 0) {
            hasSubsectionIndexList = categoriesData.getHasSubsectionIndexListForSideMenu();
        }
        for (int index : hasSubsectionIndexList) {
            List<SideMenuItem> children = new ArrayList<SideMenuItem>();
            // Each index must lie within categoriesList, or get throws IndexOutOfBoundsException.
            for (SubSections subSections : categoriesList.get(index).getSubSectionsList()) {
                children.add(new SideMenuItem(subSections));
            }
            // For example, index 2 with menu name "news" stores that category's sub section rows
            // under "news".
            sideMenuChildren.put(categoriesList.get(index).getMenuName(), children);
        }

        sideMenuAdapter = new SideMenuExpandableListAdapter(this, sideMenuHeaders, sideMenuChildren,
                hasSubsectionIndexList, expListView);
        expListView.setAdapter(sideMenuAdapter);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves groups with sub sections to the list's default expand and
                // collapse. Every other group is handled here and the tap is consumed.
                if (hasSubsectionIndexList.contains(groupPosition)) {
                    return false; // the list expands it
                }
                SideMenuItem item = sideMenuHeaders.get(groupPosition);
                // Marks the header as selected with an empty child name, then redraws the rows so
                // the selection shows.
                sideMenuAdapter.setSelectedSideMenuItem(item.getMenuName(), "");
                sideMenuAdapter.notifyDataSetChanged();
                // The "gigya" row opens GigyaDialogFragment in place instead of landing on a URL,
                // so the drawer has to be closed here.
                if ("gigya".equals(item.getMenuName())) {
                    new GigyaDialogFragment().show(getSupportFragmentManager(), "gigya");
                    closeNavigationDrawer();
                } else {
                    actionUrlLanding(item.getActionUrl(), false, "");
                }
                return true;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                SideMenuItem header = sideMenuHeaders.get(groupPosition);
                // The child comes from the adapter, which was built from sideMenuChildren above.
                // The selection records both the header and child names.
                SideMenuItem item = (SideMenuItem) sideMenuAdapter.getChild(groupPosition, childPosition);
                sideMenuAdapter.setSelectedSideMenuItem(header.getMenuName(), item.getMenuName());
                sideMenuAdapter.notifyDataSetChanged();
                actionUrlLanding(item.getActionUrl(), false, "");
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges of the side menu (inbox, follows) are read when rows are built.
        sideMenuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending slow dialog and dismisses one already shown, so neither outlives the
        // window.
        stopSlowTimer();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap that opens or closes the drawer; other items
        // fall through to the default handling.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lands on an action URL picked in the side menu: the main screen routes it. MainActivity
     * routes it in place.
     */
    public void actionUrlLanding(String urlPath, boolean isNotificationClick, String notificationTitle) {
        Intent intent;
        // Chosen by R.bool.is_tablet: phones go through MainPhoneWrapperActivity, tablets straight
        // to MainActivity.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            intent = new Intent(this, MainPhoneWrapperActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen. Activities above it are closed,
        // and it receives these extras in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.MAINACTIVITY_KEY, urlPath);
        intent.putExtra(MainActivity.IS_NOTIFICATION_CLICK, isNotificationClick);
        intent.putExtra(MainActivity.IS_NOTIFICATION_TITLE, notificationTitle);
        // Marks the side menu as the source of this landing for the receiving screen.
        intent.putExtra("from", "sidemenu");
        startActivity(intent);
        closeNavigationDrawer();
    }

    public boolean hasActionBar() {
        // Only meaningful after super.onCreate, once the theme and the window feature have settled
        // whether a support action bar exists.
        return getSupportActionBar() != null;
    }

    /**
     * Null when there is no drawer or no action bar.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        // Without a toggle there is no indicator to change, so the call is ignored.
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    public void closeNavigationDrawer() {
        // Layouts that show the side menu beside the content have no DrawerLayout, so there is
        // nothing to close.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public SideMenuExpandableListAdapter getSideMenuExpandableListAdapter() {
        return sideMenuAdapter;
    }

    public ExpandableListView getExpListView() {
        return expListView;
    }

    public void showTabHorizontalActionBar() {
        // The tab bar views are looked up once in onCreate, so none of these setters may be called
        // before it.
        tabHorizontalActionBar.setVisibility(View.VISIBLE);
    }

    public void hideTabHorizontalActionBar() {
        tabHorizontalActionBar.setVisibility(View.GONE);
    }

    public void setTabHorizontalActionBarBackEnabled(boolean enabled) {
        tabHorizontalActionBarBack.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 is the first (home) style, anything else the second.
     */
    public void setTabHorizontalActionBarBackground(int style) {
        // For example, style 0 gives actionbar_bg_style_1, while 1, 2 or -1 all give
        // actionbar_bg_style_2.
        tabHorizontalActionBar.setBackgroundResource(style == 0 ? R.drawable.actionbar_bg_style_1
                : R.drawable.actionbar_bg_style_2);
    }

    public void setTabHorizontalActionBarTitle(String title) {
        tabHorizontalActionBarTitle.setText(title);
    }

    public void setTabHorizontalActionBarSubTitle(String subTitle) {
        tabHorizontalActionBarSubTitle.setText(subTitle);
        // A null or empty subtitle hides the view; any other text shows it.
        tabHorizontalActionBarSubTitle.setVisibility(
                subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void addTabHorizontalActionBarMenuItem(View item) {
        // Items accumulate, so call removeTabHorizontalActionBarMenuItems first when replacing the
        // set.
        tabHorizontalActionBarMenuItems.addView(item);
    }

    public void removeTabHorizontalActionBarMenuItems() {
        tabHorizontalActionBarMenuItems.removeAllViews();
    }

    /**
     * Shows the slow-connection dialog if stopSlowTimer is not called within
     * R.integer.slow_dialog_show_time.
     */
    public void startSlowTimer() {
        // Cancels any earlier timer and dialog first, so repeated starts keep a single pending
        // runnable and restart the delay.
        stopSlowTimer();
        slowCheckThread = new Runnable() {
            @Override
            public void run() {
                // The delay can end after the screen has begun closing, and then no dialog is
                // shown.
                if (isFinishing()) {
                    return;
                }
                View dialoglayout = getLayoutInflater().inflate(R.layout.progress_slow_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setView(dialoglayout);
                // Kept in slowAlert so that stopSlowTimer can dismiss it when loading ends.
                slowAlert = builder.show();
                slowAlert.findViewById(R.id.slow_progress_close).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing here leaves slowAlert set until stopSlowTimer clears
                                // it.
                                slowAlert.dismiss();
                            }
                        });
            }
        };
        // For example, if slow_dialog_show_time is 10000, the dialog appears ten seconds after
        // this call unless stopSlowTimer runs first.
        mHandler.postDelayed(slowCheckThread, getResources().getInteger(R.integer.slow_dialog_show_time));
    }

    public void stopSlowTimer() {
        // The callback is removed before the field is cleared, because once the field is null the
        // pending runnable could no longer be cancelled.
        if (slowCheckThread != null) {
            mHandler.removeCallbacks(slowCheckThread);
            slowCheckThread = null;
        }
        // Each part runs on its own, so the call works before the timer fires, after the dialog
        // shows, and when nothing is pending.
        if (slowAlert != null) {
            slowAlert.dismiss();
            slowAlert = null;
        }
    }
}
