/*
 * Turns the global categories list into the pages of MainFragment's pager and creates a page
 * fragment whose type depends on each page's action url. The constructor keeps only categories
 * flagged as main activity pages. For each one it stores the first path segment of its action url,
 * its spinner name and its menu name in three lists that share one index per page. instantiateItem
 * and destroyItem keep registeredFragments, a position-to-fragment map, in step with the live
 * pages, so callers can find a page's fragment by position or by url.
 */
package com.zalnodex.nextplus.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zalnodex.nextplus.celebrities.CelebritiesFragment;
import com.zalnodex.nextplus.column.ColumnFragment;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.home.HomeFragment;
import com.zalnodex.nextplus.news.NewsFragment;
import com.zalnodex.nextplus.play.PlayFragment;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.topic.TopicFragment;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "MainViewPagerAdapter";

    protected SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    protected ArrayList<String> actionUrls = new ArrayList<String>();
    protected ArrayList<String> spinnerName = new ArrayList<String>();
    protected ArrayList<String> menuNames = new ArrayList<String>();

    public MainViewPagerAdapter(final FragmentManager fm) {
        super(fm);

        final ArrayList<Categories> categoriesList = CategoriesData.getCategoriesDataObject().getCategoriesList();
        for (int i = 0; i < categoriesList.size(); i++) {
            final Categories categories = categoriesList.get(i);
            if (categories.isMainActivityActionPage()) {
                // The url is cut at the first underscore and then split on slashes. For example
                // "/news/12_3" becomes "/news/12", then "", "news", "12", and "/news" is stored. A
                // url with nothing after its first slash gives fewer than two parts and is
                // skipped, so the page count can be smaller than the number of flagged categories.
                final String[] action = categories.getActionUrl().split("_")[0].split("/");

                if (action.length > 1) {
                    actionUrls.add("/" + action[1]);
                    spinnerName.add(categories.getSpinnerName());
                    menuNames.add(categories.getMenuName());
                }
            }
        }
    }

    @Override
    public Fragment getItem(final int i) {
        LogUtil.logV(TAG, actionUrls.get(i));

        final Bundle bundle = new Bundle();

        // videos, news and celebrities are matched by prefix, while topics and columns must equal
        // the stored url ignoring case; every other url gets a HomeFragment.
        Fragment fragment;

        // ==============
        // ==== PLAY ====
        // ==============

        if (actionUrls.get(i).startsWith("/videos")) {
            fragment = new PlayFragment();
        }

        // ==============
        // ==== NEWS ====
        // ==============

        else if (actionUrls.get(i).startsWith("/news")) {
            fragment = new NewsFragment();
        }
        // ===================
        // ==== CELEBRITY ====
        // ===================

        else if (actionUrls.get(i).startsWith("/celebrities")) {
            fragment = new CelebritiesFragment();
        }
        // ==============
        // ==== TOPIC ====
        // ==============

        else if (actionUrls.get(i).equalsIgnoreCase("/topics")) {
            fragment = new TopicFragment();
        }
        // ===============
        // ==== COLUMN ====
        // ===============

        else if (actionUrls.get(i).equalsIgnoreCase("/columns")) {
            fragment = new ColumnFragment();
        }
        // ==============
        // ==== HOME ====
        // ==============

        else {
            fragment = new HomeFragment();
        }

        // The category is looked up again by the shortened url stored for this page, not by its
        // full action url.
        final Categories categories = CategoriesData.getCategoriesDataObject() //
                .getCategoryByActionUrl(actionUrls.get(i));

        // Element 0 is the section type and element 1 an id. Type 0 passes the id as
        // landToSubSectionId, type 1 as landToSubSubSectionId, and any other type passes neither.
        final int[] subsectionType = Util.getSectionType(categories.getActionUrl(), CategoriesData
                .getCategoriesDataObject().getCategoriesList());
        if (subsectionType[0] == 0) {
            bundle.putInt("landToSubSectionId", subsectionType[1]);
        } else if (subsectionType[0] == 1) {
            bundle.putInt("landToSubSubSectionId", subsectionType[1]);
        }
        // fragmentIndex is set for every page, whatever its type.
        bundle.putInt("fragmentIndex", i);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return actionUrls.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Pages have no titles; navigation labels come from spinnerName and menuNames instead.
        return "";
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        LogUtil.logV(TAG, "instantiateItem pos: " + position);

        // The base class returns the page's existing fragment or a new one. It is recorded on
        // every call, so the map holds the latest fragment for each live position.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object view) {

        super.destroyItem(container, position, view);

        LogUtil.logV(TAG, "destroyItem pos: " + position);

        // Destroying a page removes only its own entry, so lookups for it return null until
        // instantiateItem runs again for that position.
        registeredFragments.remove(position);
    }

    public Fragment getRegisteredFragment(final int position) {
        LogUtil.logV(TAG, "getRegisteredFragment pos: " + position);
        return registeredFragments.get(position);
    }

    /**
     * Get actual fragment by action url, or the first one if none matches.
     * 
     * @param actionUrl action url of the page
     */
    public Fragment getRegisteredFragment(final String actionUrl) {
        // The url must match a stored page url exactly. With no match, position 0's entry is
        // returned, which is null if page 0 is not currently live.
        for (int i = 0; i < actionUrls.size(); i++) {
            if (actionUrls.get(i).compareTo(actionUrl) == 0) {
                return registeredFragments.get(i);
            }
        }

        return registeredFragments.get(0);
    }

    public void clearRegisteredFragment() {
        LogUtil.logV(TAG, "clearRegisteredFragment");
    }

    public ArrayList<String> getActionUrls() {
        return actionUrls;
    }

    public ArrayList<String> getSpinnerName() {
        return spinnerName;
    }

    public ArrayList<String> getMenuNames() {
        return menuNames;
    }
}
