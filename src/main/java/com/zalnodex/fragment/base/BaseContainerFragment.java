/*
 * Hosts a paged article list for one side menu entry, with a top menu tab strip, an optional
 * sub-menu tab strip, a sorting bar and an action bar that switches to an archive date or issue
 * display. onViewCreated reads the category, date, issue and title that subclasses supply and
 * resolves the menu model through SideMenuManager. It then builds the filtered sub-menu list and,
 * on HKN, one deep link entry per top menu item, and wires LoopPagerAdapter to the main ViewPager.
 * One page change listener handles each selection: it rebuilds the sorting bar when needed, logs
 * the list page, refreshes the page fragment, updates the left menu highlight and requests a
 * splash ad. pagerStatus records why a selection happens and decides whether the bar is rebuilt
 * and where the pager starts. onDeepLink runs at the end of setup, and then dataLoaded turns off
 * all further deep link handling.
 */
package com.zalnodex.fragment.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.customview.SlidingTabLayout;
import com.zalnodex.customview.SortingBarView;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.listing.ArticleListFragment;
import com.zalnodex.fragment.page.listing.WebArticleListFragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.FloatingIconManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.manager.ad.VideoAdManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.ChromeCustomTabsHelper;
import com.zalnodex.utils.CloneUtils;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import app.nav.menu.SideMenuTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base fragment holding the top menu bar and the looping article list ViewPager.
 */
public abstract class BaseContainerFragment extends BaseNavigationFragment {
    public static final String TAG = "BaseContainerFragment";

    /**
     * Archive values copied from the abstract getters in onViewCreated. When issueId and
     * selectedDate are both empty the page is in normal mode. If either is non-empty, the action
     * bar, the sub-menu filtering and the left menu highlight switch to archive mode.
     */
    public String selectedDate = "";
    public String catId = "";
    public String pageTitle = "";
    public String issueId = "";
    public String source = "";
    /**
     * Current sort key. It comes from the sorting bar's default item or from a button click, and
     * each list page receives it as arg_sort_by.
     */
    public String sortBy = "";
    /**
     * Menu id of the last selected sub-menu item. When it is set, it takes precedence over catId
     * for choosing the starting sub-menu position.
     */
    public String selectedSubMenuId = "";

    /**
     * Index into subMenuList, recomputed from selectedSubMenuId after each selection. 0 is also
     * the result when no id matches.
     */
    public int selectedSubMenuPosition = 0;

    /**
     * Why the next selection happens. onPageSelected resets it to PAGE_NORNAL, onPause sets
     * PAGE_ON_PAUSE and a sorting click sets PAGE_ON_SORTING. In the sub-menu case only non-normal
     * selections rebuild the sorting bar.
     */
    public BaseNavigationFragment.PagerStatus pagerStatus = BaseNavigationFragment.PagerStatus.PAGE_ON_CREATE;
    /**
     * Records whether the user opened or closed the sorting bar. buildSortingBar does not reset it
     * when items exist, so a bar that was open is reopened after a rebuild.
     */
    public SortingBarView.SortingBarStatus sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_HIDE;

    /**
     * Set true at the end of onViewCreated. From then on hasDeepLinkArguments returns false, so
     * deep link handling and the logging it suppresses apply only to the first setup.
     */
    public boolean dataLoaded = false;
    public boolean hideSortingBar = false;

    public ViewPager vpMainPager;
    public TopMenuPagerAdapter topMenuAdapter;
    /**
     * Kept when the view is recreated; onViewCreated only notifies an existing instance, so its
     * page cache survives.
     */
    public LoopPagerAdapter mPagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout topMenuTabLayout;
    public SlidingTabLayout subMenuTabLayout;

    public ViewPager topMenuViewPager;
    /**
     * The parent menu of catId when one exists, otherwise catId's own menu. Its top menu items
     * define the pages of the main pager.
     */
    public SideMenuModel currentMenu;
    /**
     * Holds only sub-menu items marked for top display, with the archive exclusions applied. It is
     * non-null once onViewCreated gets past the empty catId check.
     */
    public ArrayList<SideMenuModel> subMenuList;
    /**
     * Built only on HKN, with one entry per top menu item in the same order. An index in it
     * therefore matches a top menu index and a real pager position.
     */
    public ArrayList<DeepLinkManager.DeepLinkModel> deepLinkList;

    public View rootView;
    public SortingBarView sortingBarView;

    // Archive side menu id for tracking
    public String archiveSideMenuId = "";

    /**
     * Passed unchanged into the menu models built by the archive daily news and video news
     * buttons.
     */
    public int mVideoCount = 0;

    /**
     * Determine whether the HKN top menu item should be logged as the list page
     *
     * @param sideMenuModel the top menu item
     * @return true when the top menu item is logged
     */
    public final boolean canShowSideMenuPage(final SideMenuModel sideMenuModel) {
        // Only the HKN build logs the top menu item itself; other builds always log the parent
        // menu.
        if (!Utils.isHKN()) {
            return false;
        }
        if (sideMenuModel == null) {
            return false;
        }
        // A pending deep link flag is consumed here by removing the argument. So only the first
        // call after onDeepLink sets it returns false for that reason.
        if (getArguments().getBoolean("arg_is_deep_link", false)) {
            getArguments().remove("arg_is_deep_link");
            return false;
        }
        // Otherwise true in normal or paused state, or during creation when the target or the side
        // menu id argument is empty. For example, a creation with both ids set returns false, and
        // the caller then logs currentMenu instead.
        return pagerStatus == PagerStatus.PAGE_NORNAL
                || pagerStatus == PagerStatus.PAGE_ON_PAUSE
                || (pagerStatus == PagerStatus.PAGE_ON_CREATE && (TextUtils.isEmpty(
                getArguments().getString("arg_target_side_menu_id"))
                || TextUtils.isEmpty(getArguments().getString("arg_side_menu_id"))));
    }

    /**
     * Show the actionbar items for the normal page and for the archive page.
     */
    public final void updateActionBarArchive() {
        // Nothing can be shown before onViewCreated has resolved a menu.
        if (currentMenu == null) {
            return;
        }
        // Non-archive case: applies the brand icon, the racing indicator, the top right icon and
        // the home page rule. The archive date layout is not touched.
        if (TextUtils.isEmpty(issueId) && TextUtils.isEmpty(selectedDate)) {
            if (Utils.isHKN()) {
                boolean showBrandIconFromDeeplink = false;
                // On HKN, if any top menu deep link points at catId, the fixed id is used for the
                // brand icon check instead of catId. This relies on deepLinkList, which only HKN
                // builds.
                for (DeepLinkManager.DeepLinkModel deepLinkModel : deepLinkList) {
                    if (TextUtils.equals(deepLinkModel.getSideBarMenuId(), catId)) {
                        checkIfShowBrandIcon("200503");
                        showBrandIconFromDeeplink = true;
                    }
                }
                if (!showBrandIconFromDeeplink) {
                    checkIfShowBrandIcon(catId);
                }
            } else {
                // Brand setting for showing icons and images on action bar
                checkIfShowBrandIcon(catId);
            }

            checkIfShowRacing(selectedSubMenuId);
            resetTopRightIcon(currentMenu);
            judgeMatchDirectShowHomePageRule();
            return;
        }

        String displayText = "";

        // Archive case: the date layout is looked up inside the activity's custom action bar view,
        // so that view must already be set.
        View actionbarCustomView = mMainActivity.getSupportActionBar().getCustomView();
        View rootDateLayout = actionbarCustomView.findViewById(R.id.actionbar_date_rootlayout);
        final TextView tvDate = (TextView) rootDateLayout.findViewById(R.id.tv_date);
        ImageView ivArrow = (ImageView) rootDateLayout.findViewById(R.id.actionbar_arrow_dropdown);

        // Date archives under brand "1" show the formatted date and a dropdown arrow. Every other
        // archive case takes the issue branch below.
        if (!TextUtils.isEmpty(selectedDate) && BrandManager.getInstance().isCurrentBrand("1")) {
            // Splits the stored value into 4 characters, 2 characters and the rest, joined by
            // hyphens; for example YYYYMMDD becomes YYYY-MM-DD. A value shorter than six
            // characters makes substring throw.
            String year = selectedDate.substring(0, 4);
            String month = selectedDate.substring(4, 6);
            String day = selectedDate.substring(6);
            displayText = year + "-" + month + "-" + day;

            LogUtil.DEBUG(TAG, "Archive selected date >>> " + selectedDate + " displayText:" + displayText);
            // Tapping the date builds a menu model with a fixed id and the same date, and lets
            // MainActivity switch to that page.
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the archive file list of the selected date
                    SideMenuModel fakeFileListMenu = new SideMenuModel();
                    fakeFileListMenu.setMenuId("10045");
                    fakeFileListMenu.setSelectedDate(selectedDate);

                    ((MainActivity) getActivity()).triggerPageSwitch(fakeFileListMenu);
                }
            });

            rootDateLayout.setVisibility(View.VISIBLE);
            Drawable arrowDrawable = ivArrow.getDrawable();
            // Tints the arrow drawable the ImageView already holds with the current brand color,
            // then sets it back.
            arrowDrawable.setColorFilter(BrandManager.getInstance().getCurrentColor(), PorterDuff.Mode.SRC_ATOP);
            ivArrow.setImageDrawable(arrowDrawable);

            // draw dailynews and videonews icon on actionbar
            if (isShowActionButton()) {
                // Both menu items must exist in SideMenuManager, because their ids and display
                // names set the button states and labels below.
                SideMenuModel daliyNewsMenuModel = SideMenuManager.getInstance().getMenuItem("10003");
                SideMenuModel videoNewsMenuModel = SideMenuManager.getInstance().getMenuItem("10004");

                // VideoNews
                View videoNewsButton = getActivity().getLayoutInflater().inflate(R.layout.menuitem_texticon, null, false);
                View videoNewsRootView = videoNewsButton.findViewById(R.id.menuitem_texticon_root);
                ImageView videoNewsIcon = (ImageView) videoNewsButton.findViewById(R.id.menuitem_texticon_icon);
                TextView videoNewsText = (TextView) videoNewsButton.findViewById(R.id.menuitem_texticon_title);

                Drawable videoNews = ContextCompat.getDrawable(getContext(), R.drawable.ad_video_news);

                // The button for the menu currently shown gets a filled background and the brand
                // tint. The other button gets a bordered background and no tint.
                if (TextUtils.equals(catId, videoNewsMenuModel.getMenuId())) {
                    videoNewsRootView.setBackgroundResource(R.drawable.rounded_white);
                    videoNews.setColorFilter(BrandManager.getInstance().getCurrentColor(), PorterDuff.Mode.SRC_ATOP);
                    videoNewsText.setTextColor(BrandManager.getInstance().getCurrentColor());
                } else {
                    videoNews.setColorFilter(null);
                    videoNewsRootView.setBackgroundResource(R.drawable.rounded_white_broder);
                }
                videoNewsIcon.setImageDrawable(videoNews);
                videoNewsText.setText(videoNewsMenuModel.getDisplayName());

                videoNewsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!(getActivity() instanceof MainActivity)) {
                            return;
                        }
                        // The click parses the fixed video news deep link and builds a menu model
                        // with a fixed id. The model carries the link's side bar menu id as
                        // archive category, plus the current date, video count and archive side
                        // menu id, and MainActivity switches to it.
                        DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().parseDeepLink(
                                "motherlodenext://menu?m=10004&b=1");
                        // set fake cat id to archive click
                        SideMenuModel sideMenuModel = new SideMenuModel();
                        sideMenuModel.setMenuId("900012");
                        sideMenuModel.setArchiveCatId(deepLinkModel.getSideBarMenuId());
                        sideMenuModel.setSelectedDate(selectedDate);
                        sideMenuModel.setVideoCount(mVideoCount);
                        sideMenuModel.setArchiveSideMenuId(archiveSideMenuId);
                        ((MainActivity) getActivity()).triggerPageSwitch(sideMenuModel);
                    }
                });

                // DailyNews menu
                View dailyNewsButton = getActivity().getLayoutInflater().inflate(R.layout.menuitem_texticon, null, false);
                View dailyNewsRootView = dailyNewsButton.findViewById(R.id.menuitem_texticon_root);
                ImageView dailyNewsIcon = (ImageView) dailyNewsButton.findViewById(R.id.menuitem_texticon_icon);
                TextView dailyText = (TextView) dailyNewsButton.findViewById(R.id.menuitem_texticon_title);

                Drawable dailyNews = ContextCompat.getDrawable(getContext(), R.drawable.ad_dailynews_deselect);

                if (TextUtils.equals(catId, "10003")) {
                    dailyNewsRootView.setBackgroundResource(R.drawable.rounded_white);
                    dailyNews.setColorFilter(BrandManager.getInstance().getCurrentColor(), PorterDuff.Mode.SRC_ATOP);
                    dailyText.setTextColor(BrandManager.getInstance().getCurrentColor());
                } else {
                    dailyNews.setColorFilter(null);
                    dailyNewsRootView.setBackgroundResource(R.drawable.rounded_white_broder);
                }

                dailyNewsIcon.setImageDrawable(dailyNews);
                dailyText.setText(daliyNewsMenuModel.getDisplayName());

                dailyNewsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(getActivity() instanceof MainActivity)) {
                            return;
                        }
                        // Same page switch as the video news button, but using the daily news deep
                        // link for the archive category.
                        DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().parseDeepLink(
                                "motherlodenext://menu?m=10003&b=1");
                        // set fake cat id to archive click
                        SideMenuModel sideMenuModel = new SideMenuModel();
                        sideMenuModel.setMenuId("900012");
                        sideMenuModel.setArchiveCatId(deepLinkModel.getSideBarMenuId());
                        sideMenuModel.setSelectedDate(selectedDate);
                        sideMenuModel.setVideoCount(mVideoCount);
                        sideMenuModel.setArchiveSideMenuId(archiveSideMenuId);
                        ((MainActivity) getActivity()).triggerPageSwitch(sideMenuModel);
                    }
                });

                // Building Split Line
                ImageView splitLine = new ImageView(getActivity());
                splitLine.setImageResource(R.drawable.actionbar_icon_splitline);
                // The split line is added with its layout params but stays invisible, so it only
                // spaces the two buttons apart.
                splitLine.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams splitLineLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                splitLineLayoutParams.gravity = Gravity.CENTER;
                splitLineLayoutParams.setMargins(0, 1, 0, 1);
                // Building the item for defined icons
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ViewGroup menuLayout = getActionBarMenuLayout();
                if (menuLayout != null) {
                    // Existing menu views are removed first. This method runs from both
                    // onPrepareOptionsMenu and onResume, and without the removal the buttons would
                    // stack up.
                    menuLayout.removeAllViews();
                    menuLayout.addView(dailyNewsButton, iconLayoutParams);
                    menuLayout.addView(splitLine, splitLineLayoutParams);
                    menuLayout.addView(videoNewsButton, iconLayoutParams);
                }
            }
        } else {
            // Magazine archive date display as issueId
            displayText = String.format(getActivity().getResources().getString(R.string.archive_format_issue_text),
                    issueId);
            LogUtil.DEBUG(TAG, "magazine archive selected issueId >>> " + issueId);

            // Reached for issue archives and also for date archives under any brand other than
            // "1"; issueId is formatted into the string resource in both cases.
            rootDateLayout.setVisibility(View.VISIBLE);
            // Hidden here, and the block at the end shows the arrow only for the selected date
            // case.
            ivArrow.setVisibility(View.GONE);

            // In this mode the date text works as a back button.
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The arrow check repeats the date-and-brand test, so the issue display never shows the
        // arrow.
        if (!TextUtils.isEmpty(displayText)) {
            tvDate.setText(displayText);
            tvDate.setVisibility(View.VISIBLE);
            rootDateLayout.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(!TextUtils.isEmpty(selectedDate) && BrandManager.getInstance().isCurrentBrand("1")
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Build sorting bar here.
     */
    public void buildSortingBar(final SideMenuModel sideMenu) {
        // If the "isHideSortingBar" is true, or has no sorting bar
        if (hideSortingBar || sideMenu.getSortingBar().size() <= 0) {
            // Hides the bar and resets its status, so a later rebuild will not reopen it.
            // getSortingBar() must be non-null, since its size is read first.
            sortingBarView.hiddenSortingBar();
            sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_HIDE;
            return;
        } else {
            // Takes the sort key of the first item whose default flag is "1". If no item has the
            // flag, sortBy keeps its previous value.
            for (int i = 0; i < sideMenu.getSortingBar().size(); i++) {
                if (TextUtils.equals((sideMenu.getSortingBar().get(i).getDefaultSelected()), "1")) {
                    sortBy = sideMenu.getSortingBar().get(i).getSortBy();
                    break;
                }
            }

            SortingBarView.SortingBarButtonListener buttonListener = new SortingBarView.SortingBarButtonListener() {
                @Override
                public void onButtonClicked(int position) {
                    // scroll to top when click sorting change on ArticleListFragment
                    if (mPagerAdapter != null && vpMainPager != null) {
                        // Scrolls the visible list page back to the top before the new sort
                        // applies.
                        mPagerAdapter.getRealItem(vpMainPager.getCurrentItem()).scrollToItem(0);
                    }

                    // for the normal sorting button press
                    if (position < sideMenu.getSortingBar().size()) {
                        // Positions past the item list skip the sort update but still trigger the
                        // reload below.
                        SideMenuActionModel sideMenuActionModel = sideMenu.getSortingBar().get(position);
                        SideMenuModel subMenu = null;
                        if ((subMenuList != null) && (!subMenuList.isEmpty())) {
                            // The selected sub-menu is the model logged when one exists; otherwise
                            // the menu that owns the sorting bar is logged.
                            subMenu = subMenuList.get(selectedSubMenuPosition);
                        }

                        sortBy = sideMenuActionModel.getSortBy();

                        // record the sortBy into the sidemenu
                        sideMenu.setDefaultSelected(sortBy);
                        // tracking the sortBy
                        LoggingCentralTracker.getInstance().logRankingFilterEvent(
                                (subMenu == null) ? sideMenu : subMenu,
                                sideMenuActionModel.getDisplayName());
                    }

                    // Setting PAGE_ON_SORTING before calling onPageSelected makes the listener
                    // rebuild the sorting bar and refresh the current page. The listener then
                    // returns the status to PAGE_NORNAL.
                    pagerStatus = PagerStatus.PAGE_ON_SORTING;
                    pageChangeListener.onPageSelected(selectedSubMenuPosition);
                }
            };

            SortingBarView.SortingBarCloseListener closeListener = new SortingBarView.SortingBarCloseListener() {
                @Override
                public void onCloseClicked() {
                    sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_CLOSE;
                }
            };

            SortingBarView.SortingBarOpenListener openListener = new SortingBarView.SortingBarOpenListener() {
                @Override
                public void onOpenClicked() {
                    sortingBarStatus = SortingBarView.SortingBarStatus.BAR_ON_OPEN;
                }
            };

            sortingBarView.setSortingBarCloseListener(closeListener);
            sortingBarView.setSortingBarOpenListener(openListener);
            sortingBarView.setSortingBarActionModel(sideMenu.getSortingBar());
            sortingBarView.setSortingBarButtonListener(buttonListener);

            // Highlights the default item that SideMenuManager picks from the sorting bar list.
            int defaultIndex = SideMenuManager.getInstance().getSortDefaultPosition(sideMenu.getSortingBar());
            sortingBarView.refreshSortingBarItem(defaultIndex);

            // If the user had the bar open before this rebuild, it is opened again after a 10 ms
            // delay posted on the root view.
            if (sortingBarStatus == SortingBarView.SortingBarStatus.BAR_ON_OPEN) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sortingBarView.openSortingBar();
                    }
                }, 10);
            }
        }
    }

    /**
     * create the sidemenu model for loging.
     */
    public SideMenuModel getSideMenuLoggingModel(SideMenuModel original) {
        // Passes the model through CloneUtils.useGson. The archive side menu id and, as issue id,
        // the subclass's selected date are set on the returned object, not on the argument.
        SideMenuModel copySideMenu = CloneUtils.useGson(original);
        copySideMenu.setArchiveSideMenuId(archiveSideMenuId);
        copySideMenu.setIssueId(getSelectedDate());
        return copySideMenu;
    }

    /**
     * Convert Submenu id to Position
     *
     * @return Position in List
     */
    public int getSubCatPosition(String menuId) {
        // Linear search by menu id. A missing id returns 0, the same result as the first item, and
        // subMenuList must be non-null.
        for (int i = 0; i < subMenuList.size(); i++) {
            if (TextUtils.equals(subMenuList.get(i).getMenuId(), menuId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * get deep link submenuid for HKN top menu submenu
     */
    public String getSubmenuId(int pos) {
        // Prefers the side bar menu id from the HKN deep link list at that index. If it is absent
        // or empty, the top menu item is looked up by display name, so pos must be a valid top
        // menu index and the name must resolve to a menu.
        String deepLinkActionSubmenuId = (deepLinkList != null && (pos < deepLinkList.size()))
                ? deepLinkList.get(pos).getSideBarMenuId()
                : "";
        return TextUtils.isEmpty(deepLinkActionSubmenuId) ? SideMenuManager.getInstance().getMenuItemByName(
                currentMenu.getTopMenu().get(pos).getDisplayName()).getMenuId() : deepLinkActionSubmenuId;
    }

    /**
     * Supplies only the count and titles of currentMenu's top menu items to the top tab strip; it
     * creates no page views.
     */
    public class TopMenuPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return currentMenu.getTopMenu().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return false;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentMenu.getTopMenu().get(position).getDisplayName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
    }

    /**
     * Adapter for the article list pages. Each page fragment is created once per getItem position
     * and then reused, with fresh arguments pushed through updateValue.
     */
    public class LoopPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by the position passed to getItem, not by the real position.
         */
        public SparseArray<ArticleListFragment> fragmentCache = new SparseArray<ArticleListFragment>();

        public LoopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called from onDestroy; the cache is left null afterwards.
         */
        public void clean() {
            if (fragmentCache != null) {
                fragmentCache.clear();
                fragmentCache = null;
            }
        }

        /**
         * Return the count. This count is a fake count, as we loop the content
         */
        @Override
        public int getCount() {
            // Two more than the number of top menu items; for example, 3 items give a count of 5.
            // Returns 0 when there is no menu or no top menu.
            return currentMenu != null
                    && currentMenu.getTopMenu() != null ? currentMenu.getTopMenu().size() + 2 : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read straight from the top menu list by position, so positions past its
            // end, such as the two extra ones, get null.
            if ((currentMenu != null)
                    && (currentMenu.getTopMenu() != null)
                    && currentMenu.getTopMenu().size() > position) {
                return currentMenu.getTopMenu().get(position).getDisplayName();
            }
            return null;
        }

        /**
         * This is the real count, or real data.size
         */
        public int getRealCount() {
            return currentMenu != null
                    && currentMenu.getTopMenu() != null ? currentMenu.getTopMenu().size() : 0;
        }

        /**
         * Maps the position through toInnerPosition and then getItem, whose toRealPosition undoes
         * the shift. For 3 items, position 4 becomes inner 2 and real 1, and the fragment is
         * cached under key 2.
         */
        public ArticleListFragment getRealItem(int position) {
            return getItem(toInnerPosition(position));
        }

        /**
         * Transform ViewPager position position to indicator position
         */
        public int toInnerPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            // Wraps the position and adds one, giving a value from 1 to realCount. For realCount
            // 3: 0 becomes 1, 2 becomes 3 and 3 becomes 1.
            int innerPosition = position % realCount + 1;
            return innerPosition;
        }

        /**
         * Transform indicator position to ViewPager position
         */
        public int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            // Subtracts one and wraps, adding realCount to negative results because Java's % keeps
            // the sign. For realCount 3: 0 becomes -1 and then 2, 1 becomes 0, and 4 becomes 0.
            position = (position - 1) % realCount;
            if (position < 0) {
                position += realCount;
            }
            return position;
        }

        /**
         * Return the item based on the real position
         */
        @Override
        @Deprecated
        // Just don't call this, call getRealItem()
        public ArticleListFragment getItem(int position) {
            // The side menu id defaults to catId. On HKN it is replaced by the deep link id for
            // the real position when deepLinkList covers that position.
            Bundle args = new Bundle();
            String submenuId = (catId);

            int realPosition = toRealPosition(position);

            if ((deepLinkList != null) && (realPosition < deepLinkList.size())) {
                submenuId = deepLinkList.get(realPosition).getSideBarMenuId();
            }
            args.putString("arg_archive_issueId", issueId);
            args.putString("arg_archive_source", source);
            args.putString("arg_selected_date", selectedDate);
            args.putString("arg_side_menu_id", submenuId);
            args.putString("arg_sort_by", sortBy);
            args.putString("arg_archive_side_menu_id", archiveSideMenuId);

            // The side menu item must exist. Its action decides the page type: a non-empty
            // category web view url gives a web list page, otherwise a native list page.
            SideMenuModel webViewSideMenuModel = SideMenuManager.getInstance().getMenuItem(
                    submenuId);
            String webViewUrl = DeepLinkManager.getInstance().getCategoryWebView(webViewSideMenuModel.getAction());
            ArticleListFragment resultFragment;
            if (!TextUtils.isEmpty(webViewUrl)) {
                // A new web list page gets the url, no arrow, and a side menu id that replaces the
                // one set above. That id is the target side menu id argument on HKN and catId
                // otherwise.
                if (null == fragmentCache.get(position)) {
                    resultFragment = new WebArticleListFragment();
                    fragmentCache.put(position, resultFragment);
                    args.putString("arg_url", DeepLinkManager.getInstance().getCategoryWebView(
                            webViewSideMenuModel.getAction())
                    );
                    args.putBoolean("arrow", false);
                    if (Utils.isHKN()) {
                        args.putString("arg_side_menu_id",
                                getArguments().getString("arg_target_side_menu_id", ""));
                    } else {
                        args.putString("arg_side_menu_id", catId);
                    }
                    resultFragment.setArguments(args);
                } else {
                    // A cached page is not recreated; it receives the fresh arguments through
                    // updateValue and clears its ads.
                    resultFragment = fragmentCache.get(position);
                    resultFragment.updateValue(args);
                    resultFragment.performClearAd();
                }
            } else {
                if (null == fragmentCache.get(position)) {
                    resultFragment = new ArticleListFragment();
                    resultFragment.setArguments(args);
                    fragmentCache.put(position, resultFragment);
                } else {
                    resultFragment = fragmentCache.get(position);
                    resultFragment.updateValue(args);
                    resultFragment.performClearAd();
                }
            }
            return resultFragment;
        }
    }

    @Override
    public void updateDataByLocal() {
        // do nothing
    }

    @Override
    public void updateDataByNetwork() {
    }

    /**
     * When click logo, Refresh ListView by Fragment in current ViewPager
     */
    public void logoClick() {
        // Recentres the top tab strip, moves the pager to position 0 and scrolls the page for real
        // position 0 (cache key 1) to its first item. The pager's adapter must be a
        // LoopPagerAdapter.
        topMenuTabLayout.scrollToTabToMiddle();
        vpMainPager.setCurrentItem(0);
        ((LoopPagerAdapter) vpMainPager.getAdapter()).getRealItem(0).scrollToItem(0);
    }

    /**
     * help to check for Deep Link arguments.
     *
     * @return true when deep link arguments exist and the data has not been loaded yet
     */
    public final boolean hasDeepLinkArguments() {
        if (getArguments() == null || dataLoaded) {
            return false;
        }
        String articleId = getArguments().getString("arg_article_id");
        String oldArticleId = getArguments().getString("arg_old_article_id");
        String oldArticleIssueId = getArguments().getString("arg_old_article_issue_date");
        String deepLinkTitle = getArguments().getString("arg_title");
        String deepLinkUrl = getArguments().getString("arg_url");
        boolean isDeepLink = getArguments().getBoolean("arg_is_deep_link", false);

        // True for a new article id, an old article id together with its issue date, a url, or the
        // deep link flag. An old id without its issue date does not count.
        return (!TextUtils.isEmpty(articleId) || (!TextUtils.isEmpty(oldArticleId) && !TextUtils.isEmpty(
                oldArticleIssueId))
                || !TextUtils.isEmpty(deepLinkUrl) || isDeepLink);
    }

    /**
     * Open the deep link target: the article detail page by article id or old article id,
     * otherwise the web page by url.
     */
    public void onDeepLink() {
        if (!hasDeepLinkArguments()) {
            return;
        }

        LogUtil.DEBUG(TAG, "onDeepLink");
        String articleId = getArguments().getString("arg_article_id");
        String oldArticleId = getArguments().getString("arg_old_article_id");
        String oldArticleIssueId = getArguments().getString("arg_old_article_issue_date");
        String deepLinkTitle = getArguments().getString("arg_title");
        String deepLinkUrl = getArguments().getString("arg_url");
        @SuppressWarnings("unchecked")
        HashMap<String, String> deepLinkUtmMap = (HashMap<String, String>) getArguments().getSerializable(
                "arg_utm_params");

        // Old ids are usable only together with their issue date. A new article id takes
        // precedence over them below.
        boolean isOldIdCanUse = (!TextUtils.isEmpty(oldArticleId) && !TextUtils.isEmpty(oldArticleIssueId));
        if (TextUtils.isEmpty(articleId) && !isOldIdCanUse) {
            if (TextUtils.isEmpty(deepLinkUrl)) {
                return;
            }
            // The url path tries Chrome custom tabs first when the helper handles the url.
            // Otherwise it uses an external view intent when no title was given, or an in-app web
            // view fragment when a title exists.
            if (ChromeCustomTabsHelper.openWithCustomTabsIfNeed(mMainActivity, deepLinkUrl)) {
                return;
            }
            if (TextUtils.isEmpty(deepLinkTitle)) {
                // Failures to start the external intent, such as no activity that can view the
                // url, are caught and printed, and the current page stays.
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(deepLinkUrl));
                    mMainActivity.startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Bundle args = new Bundle();
                args.putString("arg_url", deepLinkUrl);
                args.putString("arg_title", deepLinkTitle);
                // On HKN the web view gets the target side menu id argument (empty when absent);
                // elsewhere it gets catId.
                if (Utils.isHKN()) {
                    args.putString("arg_side_menu_id",
                            getArguments().getString("arg_target_side_menu_id", ""));
                } else {
                    args.putString("arg_side_menu_id", catId);
                }
                WebViewFragment fragment = new WebViewFragment();
                fragment.setArguments(args);
                mMainActivity.switchFragment(fragment, 0);
            }
        } else {
            ArrayList<ArticleListModel> listArticle = new ArrayList<ArticleListModel>();
            ArticleListModel model = new ArticleListModel();
            // The detail page receives a single-element list opened at position 0, with the brand
            // id "1".
            model.setBrandId("1");
            if (!TextUtils.isEmpty(articleId)) {
                // article id not need  issue id
                model.setMlArticleId(articleId);
            } else {
                // old article id must with issue date
                model.setBrandArticleId(oldArticleId);
                model.setIssueId(oldArticleIssueId);
            }
            listArticle.add(model);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("arg_article_data", listArticle);

            // For a new id the detail page gets a side menu id, which on HKN is the target id
            // falling back to catId. For usable old ids it gets the landing page title of catId
            // instead, so that menu item must exist.
            if (!isOldIdCanUse) {
                if (Utils.isHKN()) {
                    bundle.putString("arg_side_menu_id",
                            getArguments().getString("arg_target_side_menu_id", catId));
                } else {
                    bundle.putString("arg_side_menu_id", catId);
                }
            } else {
                // get title from landing page when  opening archive article
                SideMenuModel landingPageModel = SideMenuManager.getInstance().getMenuItem(catId);
                String titleName = landingPageModel.getTitle();
                bundle.putString("arg_title", titleName);
            }

            bundle.putSerializable("arg_utm_params", deepLinkUtmMap);

            bundle.putInt("arg_article_selected_position", 0);
            bundle.putBoolean("arg_is_deep_link", true);
            // On HKN the flag is also written into this fragment's own arguments. The next
            // canShowSideMenuPage call consumes it and skips one top menu list log.
            if (Utils.isHKN()) {
                getArguments().putBoolean("arg_is_deep_link", true);
            }
            ArticleDetailContainerFragment fragment = new ArticleDetailContainerFragment();
            fragment.setArguments(bundle);
            mMainActivity.switchFragment(fragment, 0);
        }
    }

    public FloatingIconManager.TopMenuGetter topMenuGetter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPagerAdapter != null) {
            mPagerAdapter.clean();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a pause, the next selection rebuilds the sorting bar, and HKN setup does not
        // reapply the deep link target position.
        pagerStatus = BaseNavigationFragment.PagerStatus.PAGE_ON_PAUSE;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateActionBarArchive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses catId for the racing check here, whereas selections use the selected sub-menu id.
        checkIfShowRacing(catId);
        updateActionBarArchive();
        if (vpMainPager != null && mPagerAdapter != null) {
            // getRealItem may create or update the cached page; its ad logic is forced to refresh
            // when the fragment resumes.
            BaseArticleListFragment fragment = mPagerAdapter.getRealItem(vpMainPager.getCurrentItem());
            if (fragment != null) {
                fragment.forceRefreshAdLogic();
            }
        }
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return getShowActionbarBackArrow();
    }

    /**
     * Set up the menus, the pagers and the sorting bar, then handle the deep link arguments.
     *
     * @param rootView the root view of the fragment
     */
    @Override
    public void onViewCreated(View rootView) {
        setHasOptionsMenu(true);
        this.rootView = rootView;

        // setup variables and status
        selectedDate = getSelectedDate();
        catId = getCatId();
        pageTitle = getPageTitle();
        issueId = getIssueId();
        source = getSource();
        hideSortingBar = isIsHideSortingBar();

        // Becomes null when the argument is absent, because getString without a default returns
        // null.
        archiveSideMenuId = getArguments() == null
                ? ""
                : getArguments().getString("arg_archive_side_menu_id");

        // Without a category the fragment stops here: no menu, pagers or deep link handling, and
        // dataLoaded stays false.
        if (TextUtils.isEmpty(catId)) {
            return;
        }

        // A category that is a sub-menu shows its parent menu, so the pager covers its siblings.
        // Otherwise the category's own menu is used.
        SideMenuModel parentMenu = SideMenuManager.getInstance().findMenuParent(catId);
        if (parentMenu == null) {
            currentMenu = SideMenuManager.getInstance().getMenuItem(catId);
        } else {
            currentMenu = parentMenu;
        }
        // fall back to the landing menu or the first side menu when no menu is found
        if (currentMenu == null) {
            // Falls back to the landing menu, then to the first side menu, and each fallback
            // replaces catId with its landing sub-menu id. With no side menus at all, an empty
            // model is used.
            if (SideMenuManager.getInstance().getLandingMenuModel() != null) {
                currentMenu = SideMenuManager.getInstance().getLandingMenuModel();
                catId = SideMenuManager.getInstance().getLandingSubMenuId(currentMenu);
            } else if (SideMenuManager.getInstance().getSideMenuList().size() > 0) {
                currentMenu = SideMenuManager.getInstance().getSideMenuList().get(0);
                catId = SideMenuManager.getInstance().getLandingSubMenuId(currentMenu);
            } else {
                currentMenu = new SideMenuModel();
            }
        }
        if (Utils.isHKN()) {
            // saving the deeplink information of each top menu item, with its sidemenu id
            deepLinkList = new ArrayList<>();
            // Each top menu action is parsed as a deep link. Entries without a side bar menu id
            // get one through a display-name lookup, which must find a menu.
            for (SideMenuActionModel actionModel : currentMenu.getTopMenu()) {
                DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().parseDeepLink(
                        actionModel.getAction());
                // not having sidemenu id then keep the name info to get it.
                if (TextUtils.isEmpty((deepLinkModel.getSideBarMenuId()))) {
                    deepLinkModel.setSideBarMenuId(SideMenuManager.getInstance().getMenuItemByName(
                            actionModel.getDisplayName()).getMenuId());
                }
                deepLinkList.add(deepLinkModel);
            }
        }
        setFragmentTitle(TextUtils.isEmpty(pageTitle) ? currentMenu.getDisplayName() : pageTitle);

        //STEP2 checking sub-menu list
        subMenuList = new ArrayList<SideMenuModel>();
        if (currentMenu.getSubMenu().size() > 0) {
            for (int i = 0; i < currentMenu.getSubMenu().size(); i++) {
                SideMenuModel sm = currentMenu.getSubMenu().get(i);
                // Only items with top display "1" are kept. In archive mode, the item with id
                // "10301" and items flagged as excluded in archive are also dropped.
                if (TextUtils.equals(sm.getTopDisplay(), "1")) {
                    boolean isNotArchive = TextUtils.isEmpty(issueId)
                            && TextUtils.isEmpty(selectedDate);

                    if (isNotArchive || !(TextUtils.equals(sm.getMenuId(), "10301") || sm.isExcludeInArchive())) {
                        subMenuList.add(sm);
                    }
                }
            }
            if (subMenuList.size() > 0) {
                // Starts at the sub-menu given by selectedSubMenuId, or else by catId. For
                // example, a catId matching the third item gives position 2 and, on creation,
                // PAGE_ON_LANDING.
                selectedSubMenuPosition = getSubCatPosition(
                        TextUtils.isEmpty(selectedSubMenuId) ? catId : selectedSubMenuId);

                if ((pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_CREATE) &&
                        (selectedSubMenuPosition != 0)) {
                    pagerStatus = BaseNavigationFragment.PagerStatus.PAGE_ON_LANDING;
                }
            }
        } else {
            selectedSubMenuPosition = 0;
        }

        //STEP1: prepare all view variables if required.
        topMenuTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.vTopMenu);
        topMenuViewPager = (ViewPager) rootView.findViewById(R.id.vpTopMenu);
        subMenuTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.vSubMenu);

        LinearLayout topmenuMainCat = (LinearLayout) rootView.findViewById(R.id.topmenu_main_cat);
        rootView.findViewById(R.id.root_maincontainer_maincat);

        BrandManager brandManager = BrandManager.getInstance();

        // Created before the listener, which reaches it through buildSortingBar.
        sortingBarView = new SortingBarView(getActivity(), this.rootView);
        sortingBarView.initBottomBar();

        subMenuTabLayout.setVisibility(View.GONE);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SideMenuModel subSideMenuModel = null;
                SideMenuModel deepLinkSubSideMenuModel = null;
                String loggingMenuId = null;
                // On HKN the menu of the selected top menu item is resolved through getSubmenuId
                // and its theme name is cleared; that menu must exist.
                if (Utils.isHKN()) {
                    deepLinkSubSideMenuModel = SideMenuManager.getInstance().getMenuItem(
                            getSubmenuId(position));
                    deepLinkSubSideMenuModel.setThemeName("");
                }
                // Counter for selected view position
                if (subMenuList != null && subMenuList.size() > 0) {
                    // position indexes subMenuList directly, so it must be smaller than the list
                    // size.
                    subSideMenuModel = subMenuList.get(position);
                    selectedSubMenuId = subSideMenuModel.getMenuId();
                    loggingMenuId = subSideMenuModel.getMenuId();

                    // set archive side menu id for tracking
                    subSideMenuModel.setArchiveSideMenuId(archiveSideMenuId);

                    // Initialises VideoAdManager and passes it the selected sub-menu id for its
                    // pre-roll reset check.
                    VideoAdManager.getInstance().init();
                    VideoAdManager.getInstance().resetPreRollLogicIfSubMenuIDChange(selectedSubMenuId);

                    checkIfShowRacing(selectedSubMenuId);

                    // Only non-normal selections rebuild the sorting bar here, so ordinary swipes
                    // keep the current bar. An inherit flag of "1" uses the parent menu's bar
                    // instead.
                    switch (pagerStatus) {
                        case PAGE_ON_CREATE:
                        case PAGE_ON_SORTING:
                        case PAGE_ON_LANDING:
                        case PAGE_ON_PAUSE:
                            // change the sorting bar in subMenu item
                            if (!TextUtils.equals(subSideMenuModel.getSortingBarInherit(), "1")) {
                                buildSortingBar(subSideMenuModel);
                            } else {
                                // if the sorting bar is inherit
                                buildSortingBar(currentMenu);
                            }
                            break;
                        default:
                            break;
                    }

                    // The logged sort value is the sub-menu's own unless it inherits. In that case
                    // it is the parent's value unless the bar is hidden, and otherwise empty.
                    String sortByValue = !TextUtils.equals(subSideMenuModel.getSortingBarInherit(), "1") ?
                            subSideMenuModel.getSelectedSortByValue() : !isIsHideSortingBar() ?
                            currentMenu.getSelectedSortByValue() : "";
                    // Skipped while deep link arguments are pending, which only happens during the
                    // first onViewCreated that carries a deep link.
                    if (!hasDeepLinkArguments()) {
                        // LoggingCentral_Tracking, tracking for the selected and change of page item.
                        LoggingCentralTracker.getInstance().loggingListPage(
                                getSideMenuLoggingModel(subSideMenuModel), sortByValue);
                    }
                } else {
                    // Without sub-menus, the HKN top menu item's id is used for the highlight and
                    // the ad tag, and catId otherwise. The parent's bar is rebuilt on every such
                    // selection.
                    loggingMenuId = (Utils.isHKN() && deepLinkSubSideMenuModel != null)
                            ? deepLinkSubSideMenuModel.getMenuId()
                            : catId;
                    buildSortingBar(currentMenu);

                    if (!hasDeepLinkArguments()) {
                        if (canShowSideMenuPage(deepLinkSubSideMenuModel)) {
                            LoggingCentralTracker.getInstance().loggingListPage(
                                    getSideMenuLoggingModel(deepLinkSubSideMenuModel),
                                    deepLinkSubSideMenuModel.getSelectedSortByValue());
                        } else {
                            LoggingCentralTracker.getInstance().loggingListPage(
                                    getSideMenuLoggingModel(currentMenu),
                                    currentMenu.getSelectedSortByValue());
                        }
                    }
                }
                // The selection is finished, so later swipes count as normal. The position is then
                // recomputed from the id just selected, which stays unchanged in the top menu
                // branch.
                pagerStatus = BaseNavigationFragment.PagerStatus.PAGE_NORNAL;
                selectedSubMenuPosition = getSubCatPosition(selectedSubMenuId);

                // The selected page is fetched through getRealItem, which may create it, and is
                // told to refresh its UI.
                ArticleListFragment fragment = mPagerAdapter.getRealItem(position);
                if (fragment != null) {
                    fragment.refreshUI();
                }

                // Outside HKN, archive views clear the left menu highlight. HKN always highlights
                // loggingMenuId.
                if (!Utils.isHKN()) {
                    if (TextUtils.isEmpty(issueId) && TextUtils.isEmpty(selectedDate)) {
                        mMainActivity.setLeftMenuSelectedItem(loggingMenuId);
                    } else {
                        mMainActivity.setLeftMenuSelectedItem("");
                    }
                } else {
                    mMainActivity.setLeftMenuSelectedItem(loggingMenuId);
                }

                // Replaced on each selection. It reports the first non-zero tab strip height, or
                // the default tab strip dimension when both are zero.
                topMenuGetter = new FloatingIconManager.TopMenuGetter() {
                    @Override
                    public float getTopMenuHeight() {
                        try {
                            if (topMenuTabLayout != null &&
                                    (topMenuTabLayout.getHeight() != 0)) {
                                return topMenuTabLayout.getHeight();
                            } else if (subMenuTabLayout != null && subMenuTabLayout.getHeight() != 0) {
                                return subMenuTabLayout.getHeight();
                            } else {
                                return getResources().getDimensionPixelSize(R.dimen.default_pager_sliding_tabstrip_height);
                            }
                        } catch (final IllegalStateException e) {
                            // getResources throws IllegalStateException once the fragment is
                            // detached. In that case the activity's resources are used, or 0 is
                            // returned when the activity is gone or finishing.
                            if (mMainActivity == null || mMainActivity.isFinishing()) {
                                return 0;
                            } else {
                                return mMainActivity.getResources().getDimensionPixelSize(
                                        R.dimen.default_pager_sliding_tabstrip_height);
                            }
                        }
                    }
                };

                // request the splash ad for the selected page
                if (subSideMenuModel != null) {
                    // A splash ad is requested on every selection, tagged by loggingMenuId. It
                    // uses the selected sub-menu model when there is one, otherwise the HKN top
                    // menu model or currentMenu.
                    SplashAdManager.getInstance().requestSplashAd(getSideMenuLoggingModel(subSideMenuModel),
                            getActivity(), AdTagManager.getInstance().getAdTag(loggingMenuId,
                                    "SplashAd"), new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }
                            });
                } else {
                    SplashAdManager.getInstance().requestSplashAd(
                            getSideMenuLoggingModel(Utils.isHKN() && deepLinkSubSideMenuModel != null ? deepLinkSubSideMenuModel : currentMenu),
                            getActivity(), AdTagManager.getInstance().getAdTag(loggingMenuId,
                                    "SplashAd"), new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }
                            });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        //STEP3: mPagerAdapter, ViewPager vpMainPager, pageChangeListener, topMenu, subMenu
        if (mPagerAdapter == null) {
            // The first view creates the adapter. A later view reuses the existing adapter and
            // only notifies it, which keeps its page cache.
            mPagerAdapter = new LoopPagerAdapter(getChildFragmentManager());
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }

        vpMainPager = (ViewPager) rootView.findViewById(R.id.maincontainer_viewpager);
        vpMainPager.setAdapter(mPagerAdapter);
        vpMainPager.addOnPageChangeListener(pageChangeListener);

        // Outside HKN, on creation or for position 0, onPageSelected is called directly so the
        // selection logic runs even if setCurrentItem reports no change.
        if (!Utils.isHKN()) {
            if (pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_CREATE ||
                    selectedSubMenuPosition == 0) {
                vpMainPager.setCurrentItem(selectedSubMenuPosition);
                pageChangeListener.onPageSelected(selectedSubMenuPosition);
            }
        }

        // PAGE_ON_LANDING is set only on creation with a non-zero submenu position. Outside HKN the
        // pager goes to that submenu position, HKN goes to position 0, both without animation.
        if (pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_LANDING) {
            vpMainPager.setCurrentItem(Utils.isHKN() ? 0 : selectedSubMenuPosition, false);
            if (!Utils.isHKN() && pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_LANDING) {
                pageChangeListener.onPageSelected(selectedSubMenuPosition);
            }
        }

        // Set up only when the menu has top items. HKN binds the tab strip to the main pager, so
        // tabs select article pages; other builds bind it to the separate top menu pager.
        if (currentMenu.getTopMenu().size() > 0) {
            topMenuAdapter = new TopMenuPagerAdapter();
            if (BrandManager.getInstance().isCurrentBrand("1")) {
                topMenuTabLayout.setSelectedIndicatorColors(0xffffff);
            } else if (!Utils.isHKN()) {
                topMenuTabLayout.setIsHideIndicator(true);
            }

            topMenuViewPager.setAdapter(topMenuAdapter);
            if (Utils.isHKN()) {
                topMenuTabLayout.setBackgroundDrawable(brandManager.getGradientDrawable());
            } else {
                topMenuTabLayout.setBackgroundColor(brandManager.getCurrentColor());
            }

            topMenuTabLayout.setDistributeEvenly(true);
            // Force reset current item for HKN
            if (Utils.isHKN()) {
                topMenuTabLayout.setViewPager(vpMainPager);
                topMenuTabLayout.setOnTabListener(new SideMenuTabSelectListener(this));
                // move to the top menu item given by the deep link arguments
                if (getArguments() != null && (pagerStatus != BaseNavigationFragment.PagerStatus.PAGE_ON_PAUSE)) {
                    // Unless resuming from a pause, jumps the main pager to the top menu whose
                    // deep link id equals the target side menu id argument. When that argument is
                    // empty, the side menu id argument is matched instead.
                    for (DeepLinkManager.DeepLinkModel deeplinkModel : deepLinkList) {
                        if (!TextUtils.isEmpty(getArguments().getString("arg_target_side_menu_id"))) {
                            if (TextUtils.equals(deeplinkModel.getSideBarMenuId(),
                                    getArguments().getString("arg_target_side_menu_id", ""))) {
                                vpMainPager.setCurrentItem(deepLinkList.indexOf(deeplinkModel), false);
                                break;
                            }
                        } else {
                            if (!TextUtils.isEmpty(getArguments().getString("arg_side_menu_id")) && TextUtils.equals(deeplinkModel.getSideBarMenuId(),
                                    getArguments().getString("arg_side_menu_id", ""))) {
                                vpMainPager.setCurrentItem(deepLinkList.indexOf(deeplinkModel), false);
                                break;
                            }
                        }
                    }
                }
                // While the status is still PAGE_ON_CREATE or PAGE_ON_LANDING (no page was
                // selected above), this resets both pagers to 0 and runs the selection logic once.
                if (pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_CREATE
                        || pagerStatus == BaseNavigationFragment.PagerStatus.PAGE_ON_LANDING) {
                    topMenuViewPager.setCurrentItem(0);
                    vpMainPager.setCurrentItem(0, false);
                    pageChangeListener.onPageSelected(0);
                }
            } else {
                topMenuViewPager.setCurrentItem(0);
                topMenuTabLayout.setViewPager(topMenuViewPager);
                topMenuTabLayout.setOnTabListener(new SideMenuTabSelectListener(this));
            }
            topMenuTabLayout.setVisibility(View.VISIBLE);
        }

        // The sub-menu strip also follows the main pager and logs a top menu event for the tapped
        // sub-menu.
        if (subMenuList.size() > 0) {
            subMenuTabLayout.setBackgroundColor(brandManager.getCurrentColor());
            subMenuTabLayout.setDistributeEvenly(true);
            subMenuTabLayout.setVisibility(View.GONE);
            subMenuTabLayout.setViewPager(vpMainPager);
            subMenuTabLayout.setOnTabListener(new SlidingTabLayout.onTabListener() {
                @Override
                public void onTabItem(int position) {
                    LoggingCentralTracker.getInstance().logTopMenuEvent(getSideMenuLoggingModel(
                            subMenuList.get(position)), false);
                }
            });
            subMenuTabLayout.setVisibility(View.VISIBLE);
        }

        //STEP4: onDeepLink() request content
        onDeepLink();

        // Set after onDeepLink, because hasDeepLinkArguments returns false once this flag is true.
        dataLoaded = true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main;
    }

    /**
     * Subclasses return true to hide the sorting bar. onViewCreated copies the value into
     * hideSortingBar, and the page listener also reads it directly when choosing the logged sort
     * value.
     */
    public boolean isIsHideSortingBar() {
        return false;
    }

    /**
     * Each subclass getter is read once in onViewCreated. getSelectedDate is also called again for
     * every logging model.
     */
    public abstract String getSelectedDate();

    public abstract String getCatId();

    public abstract String getPageTitle();

    public abstract String getIssueId();

    public abstract String getSource();

    public abstract boolean getShowActionbarBackArrow();

    /**
     * When false, the archive date view is shown without the daily news and video news buttons.
     */
    public boolean isShowActionButton() {
        return true;
    }
}
