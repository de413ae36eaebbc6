/*
 * Holds a non-swipeable pager with one CelebrityFragment per celebrity id from the arguments,
 * creating each page on demand with that id and the shared category. The pager opens on the page
 * whose id matches the starting id. The child pages' header spinner uses the name list, the
 * id-to-position lookup and switchToCelebrity, all of which follow the order of the id list.
 */
package com.zalnodex.nextplus.celebritylist;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.widget.ProgressBar;

import com.zalnodex.nextplus.BaseFragment;
import com.zalnodex.nextplus.util.NonSwipeableViewPager;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class CelebrityGroupFragment extends BaseFragment {

    NonSwipeableViewPager mViewPager;

    ProgressBar mProgressBar;

    String mCelebrityId;

    ArrayList<String> mCelebrityIds;

    ArrayList<String> mCelebrityNames;

    @Override
    protected int getLayoutId() {
        return R.layout.celebrities_group_fragment;
    }

    @Override
    protected void assignViews() {
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.group_fragment_pager);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mCelebrityId = getArguments().getString(CelebrityGroupActivity.CELEBRITY_ID_KEY);
        mCelebrityIds = getArguments().getStringArrayList(CelebrityGroupActivity.CELEBRITY_IDS_KEY);
        mCelebrityNames = getArguments().getStringArrayList(
                CelebrityGroupActivity.CELEBRITY_NAMES_KEY);
        final String celebrityCat = getArguments()
                .getString(CelebrityGroupActivity.CELEBRITY_CAT_KEY);

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mCelebrityIds.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page receives only its own id and the common category; the id and name
                // lists stay in this fragment.
                Bundle bundle = new Bundle();
                bundle.putString(CelebrityGroupActivity.CELEBRITY_ID_KEY,
                        String.valueOf(mCelebrityIds.get(position)));
                bundle.putString(CelebrityGroupActivity.CELEBRITY_CAT_KEY, celebrityCat);
                CelebrityFragment fragment = new CelebrityFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        });

        // Ids are compared by exact string equality. If an id appears twice the last match wins,
        // and if none matches the pager stays on page 0.
        for (int i = 0; i < mCelebrityIds.size(); i++) {
            if (mCelebrityId.compareTo(mCelebrityIds.get(i)) == 0) {
                mViewPager.setCurrentItem(i);
            }
        }
        mViewPager.setPagingEnabled(true);
    }

    @Override
    protected void getData() {
    }

    public void switchToCelebrity(int position) {
        mViewPager.setCurrentItem(position);
    }

    public ArrayList<String> getCelebrityNames() {
        return mCelebrityNames;
    }

    /**
     * Linear search of the id list. It returns 0 both for the first id and for an id that is not
     * in the list; for example, ["a","b"] with "c" gives 0.
     */
    public int getCelebrityPosition(String celebrityIds) {
        for (int i = 0; i < mCelebrityIds.size(); i++) {
            if (celebrityIds.compareTo(mCelebrityIds.get(i)) == 0) {
                return i;
            }
        }
        return 0;

    }

}
