/*
 * Hosts a pager of category pages built by MainViewPagerAdapter and keeps the action bar's list
 * navigation, the pager and the page fragments in step. onActivityCreated wires it all up. The
 * page-change listener tells each MainFragmentChild whether it is now selected and resets shared
 * ad state. When the current category's first splash ad tag asks for it, the listener loads a
 * splash ad and opens SplashAdActivity once the ad loads. The action bar spinner and switchPage
 * both move the pager by index, and a page change moves the spinner back to match. switchPage,
 * onResume and the getters use fields that onActivityCreated sets, so they depend on it having run
 * first.
 */
package com.zalnodex.nextplus.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.ad.SplashAdActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.SplashAdList;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.global.VideoAdSpec;
import com.zalnodex.nextplus.navigation.ActionBarAdapter;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.LoggingUtils;
import com.zalnodex.nextplus.util.NonSwipeableViewPager;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends Fragment {

    public static final String TAG = "MainFragment";

    private ActionBar actionBar;
    private MainViewPagerAdapter viewPagerAdapter;
    private NonSwipeableViewPager viewPager;
    private MainActivity mainActivity;
    /**
     * Positions read from the first splash ad tag of the current category; getSplashAds replaces
     * this list on every call.
     */
    private ArrayList<Integer> adPositions;
    /**
     * Repeat values from that same tag that do not also appear among its positions; for example,
     * positions [2, 5] and repeats [5, 8] leave [8] here.
     */
    private ArrayList<Integer> adRepeats;

    /**
     * Switch Page via action url directly
     * 
     * @param actionUrl prefix of the action url of the category to show
     * @param childPosition currently unused
     */
    public void switchPage(final String actionUrl, final int childPosition) {
        LogUtil.logD(TAG, "switchPage: " + actionUrl);

        // Starts at 0, so when no category's action url begins with the given prefix the pager
        // goes to its first page; otherwise the first matching category in list order wins and
        // later matches are ignored.
        int index = 0;
        final ArrayList<Categories> categoriesList = CategoriesData.getCategoriesDataObject() //
                .getCategoriesList();

        for (int i = 0; i < categoriesList.size(); i++) {
            if (categoriesList.get(i).getActionUrl().startsWith(actionUrl)) {
                index = i;
                break;
            }
        }

        viewPager.setCurrentItem(index);
    }

    /**
     * Get MainViewPagerAdapter
     */
    public MainViewPagerAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    /**
     * Get NonSwipeableViewPager
     */
    public NonSwipeableViewPager getViewPager() {
        return viewPager;
    };

    /**
     * an interface that can be used to interact with children of main fragment.
     */
    public interface MainFragmentChild {
        /**
         * Notify the selection of a fragment to its child nodes. The methods will be called at {@link MainFragment}
         * when switch page.
         * 
         * @param isSelected TRUE if a fragment has been selected, otherwise FALSE
         */
        public void onPageSelected(boolean isSelected);

        /**
         * Category id of the child, used to look up its ad tags.
         */
        int getCategoryId();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, //
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast means the host activity must be a MainActivity; any other host fails here with
        // a ClassCastException.
        mainActivity = (MainActivity) getActivity();

        // actionBar is only set when the activity has one, and every later use of it sits behind
        // the same hasActionBar check.
        if (mainActivity.hasActionBar()) {
            actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        }

        viewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager());

        viewPager = (NonSwipeableViewPager) getView().findViewById(R.id.main_fragment_pager);
        // Keeps up to five pages on each side of the current one alive, so more fragments stay in
        // the adapter's registered map for getRegisteredFragment.
        viewPager.setOffscreenPageLimit(5);
        // Paging is enabled only when the is_tablet resource is false, that is, on phones.
        viewPager.setPagingEnabled(!getResources().getBoolean(R.bool.is_tablet));
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                LogUtil.logD(TAG, "onPageSelected: " + position);

                if (mainActivity.hasActionBar()) {
                    actionBar.setSelectedNavigationItem(position);
                }

                // menuNames shares its index with the pager pages, so position picks the menu name
                // of the page just shown.
                mainActivity.refreshActionBarStyle(position,
                        viewPagerAdapter.getMenuNames().get(position));

                // really need fragments to be created and initialised
                if (MainFragment.this.getView() != null) {
                    // Calling instantiateItem for every position returns each page's fragment and
                    // records it in the adapter's map, so every MainFragmentChild is told its
                    // state: true only for the newly selected position, false for all others.
                    for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                        final Fragment f = (Fragment) viewPagerAdapter.instantiateItem(viewPager, i);
                        if (f != null && f instanceof MainFragmentChild) {
                            ((MainFragmentChild) f).onPageSelected(i == position);
                        }
                    }
                }

                // Shared splash and video ad state is reset on every page change, before the new
                // page's splash ad is considered.
                SplashAdList.notifyScreenChanged();

                VideoAdSpec.resetVideoADLogic();

                boolean showSplashAd = false;
                // getSplashAds reads the pager's current item, which is already the newly selected
                // position here.
                final ArrayList<AdTag> indexSplashAdTags = getSplashAds();

                // check to see splash Ad exists, show it or not
                if (indexSplashAdTags.size() > 0) {
                    final AdTag adTag = indexSplashAdTags.get(0);
                    showSplashAd = adTag.isShowIndexSplashAD();
                    LogUtil.logD(TAG, "isShowIndexSplashAD" + showSplashAd);
                }

                if (showSplashAd) {
                    final AdManager adManager = new AdManager(getActivity(), null);
                    final ArrayList<PublisherAdView> splashAdViews = adManager.getAdViews(indexSplashAdTags, AdManager.AD_TYPE_SPLASH_AD);

                    if (splashAdViews.size() > 0) {
                        // The listener is attached before loadAd so the load result is caught. On
                        // success the view is handed to SplashAdList for SplashAdActivity, and the
                        // activity is started with an empty bundle. The getActivity check skips
                        // this when the fragment has been detached by the time the ad arrives.
                        splashAdViews.get(0).setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (getActivity() != null) {
                                    SplashAdList.setSplashAdView(splashAdViews.get(0));
                                    final Intent intent = new Intent(getActivity(), SplashAdActivity.class);
                                    final Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(final int errorCode) {
                                // do nothing
                            }
                        });

                        // An ad is loaded by default; only when the activity was opened by a
                        // notification click does the startup data's push-ad flag decide instead.
                        boolean isNeedAd = true;

                        if (getActivity().getIntent().getBooleanExtra("is_notification_click", false)) {
                            isNeedAd = StartupData.getStartupDataObject().isPushAd();
                        }

                        if (isNeedAd) {
                            LogUtil.logI(getClass().getSimpleName(), "main splash ad load");
                            splashAdViews.get(0).loadAd(adManager.getAdRequest());
                        }
                    }
                }

            }
        });

        // The custom view and list navigation are set up only when an action bar was actually
        // obtained.
        if (mainActivity.hasActionBar() && actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_custom_view_playall);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            // this will get playall ImageView
            final ImageView playAllImageView = (ImageView) actionBar.getCustomView().findViewById(
                    R.id.actionBar_custom_playall);

            playAllImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Play all opens a fresh main activity for the play-all action url from
                    // startup data, passed under mainactivity_key.
                    final String urlPath = StartupData.getStartupDataObject().getPlayAllActionUrl();

                    LogUtil.logD(TAG, "Play all onclick urlPath: " + urlPath);

                    Intent mainIntent;
                    // Phones get MainPhoneWrapperActivity and tablets MainActivity, chosen by the
                    // is_tablet resource.
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        mainIntent = new Intent(getActivity(), MainPhoneWrapperActivity.class);
                    } else {
                        mainIntent = new Intent(getActivity(), MainActivity.class);
                    }

                    final Bundle mainBundle = new Bundle();
                    mainBundle.putString("mainactivity_key", urlPath);
                    mainIntent.putExtras(mainBundle);
                    startActivity(mainIntent);

                    // The id is the fourth slash-separated segment. For a path such as /a/b/42 the
                    // split gives "", "a", "b", "42", so index 3 yields 42, and 0 is the default
                    // passed to stringConvertToInteger. The path needs at least three slashes for
                    // index 3 to exist.
                    final int playAllId = Util.stringConvertToInteger(urlPath.split("/")[3], 0);

                    LogUtil.logD(TAG, "Play all onclick playALLId: " + playAllId);

                    final LoggingUtils loggingUtils = new LoggingUtils();
                    loggingUtils.logNGS(getActivity(), "page_view" , playAllId, "Play All", 0, "", 0, "");
                }
            });

            // Choosing a spinner entry collapses the side menu, closes the drawer and moves the
            // pager to that position, which then fires onPageSelected above.
            final ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(final int position, final long id) {
                    ((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().collapseAll();
                    ((BaseActivity) getActivity()).closeNavigationDrawer();
                    viewPager.setCurrentItem(position);
                    return false;
                }
            };

            // The spinner names come from the adapter in page order, so a spinner position is also
            // a pager position.
            final ActionBarAdapter actionBarAdapter = new ActionBarAdapter(getActivity(),
                    R.layout.actionbar_spinner,
                    viewPagerAdapter.getSpinnerName());
            actionBarAdapter.setDropDownViewResource(R.layout.actionbar_spinner_dropdown);

            actionBar.setListNavigationCallbacks(actionBarAdapter, onNavigationListener);
        }

        // The initial style is applied for page 0 with no menu name, before any page-change event
        // has fired.
        mainActivity.refreshActionBarStyle(0, null);
    }

    /*
     * Refresh the badge on the drawer indicator.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationIndicator();
    }

    /**
     * Page 0 gets the "white" drawer icon variant and every other page the "app_logo" variant,
     * both badged with the total unread counter. Any exception is printed and swallowed, leaving
     * the previous icon in place.
     */
    private void refreshNotificationIndicator() {
        if (mainActivity.hasActionBar()) {
            try {
                if (viewPager.getCurrentItem() == 0) {
                    actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper
                            .getInstance()
                            .getTotalCounter(getActivity()), "white"));
                } else {
                    actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper
                            .getInstance()
                            .getTotalCounter(getActivity()), "app_logo"));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<AdTag> getSplashAds() {
        final Fragment currentFragment = viewPagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        // catId stays -1 when the current page is not registered (null) or does not implement
        // MainFragmentChild; the catch below absorbs either failure.
        int catId = -1;
        adPositions = new ArrayList<Integer>();
        adRepeats = new ArrayList<Integer>();
        try {
            catId = ((MainFragmentChild) currentFragment).getCategoryId(); // auto throw exception
            // if not implement mainfragmentchild interface
        } catch (final Exception e) {
            LogUtil.logE(TAG, "!!Hey fragment must implment mainfragmentchild");
        }

        ArrayList<AdTag> adTags = new ArrayList<AdTag>();

        HashMap<String, ArrayList<AdTag>> adtagList;

        // The first lookup uses the category alone, with -1 for the other two arguments.
        HashMap<String, HashMap<String, ArrayList<AdTag>>> tagMap = Util.getAdTagMap(catId, -1, -1);

        try {
            // If nothing is defined for the category, the lookup is retried with the subsection
            // that matches the category's own action url. Any failure in this fallback is logged
            // and leaves tagMap as it was.
            if (tagMap == null || tagMap.size() == 0) {
                final Categories categoryById = CategoriesData.getCategoriesDataObject()
                        .getCategoryById(catId);
                final String actionUrl = categoryById.getActionUrl();
                final SubSections subSections = CategoriesData.getCategoriesDataObject()
                        .getSubSectionByActionUrl(categoryById, actionUrl);
                tagMap = Util.getAdTagMap(catId, subSections.getId(), -1);
            }
        } catch (final Exception e) {
            LogUtil.logE(TAG, "Fail to handle no ad tag define case");
        }

        // With no tag map at all, or no "list" entry in it, an empty list comes back, so the
        // caller shows no splash ad.
        if (tagMap == null) {
            return adTags;
        }

        // get Ad here
        adtagList = tagMap.get("list");
        if (adtagList == null) {
            return adTags;
        }

        adTags = adtagList.get("SplashAd");

        // check to see splash Ad exists, show it or not

        if (adTags.size() > 0) {
            final AdTag adTag = adTags.get(0);
            int[] adPositionArr = adTag.getPositions();
            final int[] adRepeatsArr = adTag.getRepeat();

            if (adPositionArr != null) {
                for (int i = 0; i < adPositionArr.length; i++) {
                    adPositions.add(adPositionArr[i]);
                }
            }

            if (adRepeatsArr != null) {
                for (int i = 0; i < adRepeatsArr.length; i++) {
                    boolean addToAdRepeat = true;
                    // Each repeat value is checked against every position and kept only if none
                    // equals it; a null positions array keeps all repeats.
                    for (int j = 0; adPositionArr != null && j < adPositionArr.length; j++) {
                        if (adPositionArr[j] == adRepeatsArr[i]) // adRepeats in adPositions,
                        {
                            addToAdRepeat = false;
                            break;
                        }
                    }
                    if (addToAdRepeat == true) {
                        adRepeats.add(adRepeatsArr[i]);
                    }
                }
            }

            String adPosStr = new String();
            for (int i = 0; i < adPositions.size(); i++) {
                adPosStr += adPositions.get(i) + ",";
            }
            String adRepeatStr = new String();
            for (int i = 0; i < adRepeats.size(); i++) {
                adRepeatStr += adRepeats.get(i) + ",";
            }
        }

        return adTags;
    }

    /**
     * Call Fragment::onActivityResult() of a fragment child when mainfragment has received onActivityResult
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each child fragment receives the result in turn; null entries in the manager's list are
        // skipped.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // References to the pager, adapter, action bar and host activity are dropped once the
        // fragment leaves its activity.
        super.onDetach();

        viewPagerAdapter.clearRegisteredFragment();
        viewPagerAdapter = null;
        viewPager = null;
        viewPagerAdapter = null;
        actionBar = null;
        mainActivity = null;
        adPositions = null;
        adRepeats = null;
        System.gc();
    }
}
