package com.zalnodex.nextplus.myfollow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Exactly two tabs: position 0 lists followed topics and position 1 lists followed columns, as the
 * toggle buttons of MyFollowFragment choose them. Any other position falls back to the column list.
 */
public class MyFollowViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final int NUM_ITEMS = 2;
    private String[] fragmentName = new String[]{"專題", "專欄"};

    public MyFollowViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return new MyFollowTopicFragment();
        } else if (pos == 1) {
            return new MyFollowColumnFragment();
        } else {
            return new MyFollowColumnFragment();
        }
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
      // Reads from the two-entry title array, so a position outside 0..1 throws.
      return fragmentName[position];
    }
}
