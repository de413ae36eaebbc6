/*
 * Hosts the celebrity pager screen. It first checks that the intent carries the current celebrity
 * id, category, id list and name list, and that a category exists for the celebrities action URL;
 * if any is missing it shows a toast and finishes. Otherwise it sets up the action bar and, on
 * first creation only, adds a CelebrityGroupFragment that receives the intent extras as its
 * arguments.
 */
package com.zalnodex.nextplus.celebritylist;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Categories;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class CelebrityGroupActivity extends BaseActivity {

    Categories mCategories;

    public static final String PAGE_ACTION_URL = "/celebrities";

    /**
     * Extra keys shared by this activity's intent, the group fragment's arguments and each
     * CelebrityFragment's arguments.
     */
    public static final String CELEBRITY_ID_KEY = "celebrities_id";

    public static final String CELEBRITY_CAT_KEY = "celebrities_cat";

    public static final String CELEBRITY_IDS_KEY = "celebrities_ids";

    public static final String CELEBRITY_NAMES_KEY = "celebrities_names";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mCelebrityId = intent.getStringExtra(CelebrityGroupActivity.CELEBRITY_ID_KEY);
        String mCelebrityCat = intent.getStringExtra(CelebrityGroupActivity.CELEBRITY_CAT_KEY);
        ArrayList<String> mCelebrityIds = intent
                .getStringArrayListExtra(CelebrityGroupActivity.CELEBRITY_IDS_KEY);
        ArrayList<String> mCelebrityNames = intent
                .getStringArrayListExtra(CelebrityGroupActivity.CELEBRITY_NAMES_KEY);
        mCategories = CategoriesData.getCategoriesDataObject().getCategoryByActionUrl(
                PAGE_ACTION_URL);

        if (TextUtils.isEmpty(mCelebrityId) || TextUtils.isEmpty(mCelebrityCat)
                || mCelebrityIds == null || mCelebrityNames == null || mCategories == null) {
            Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initActionBar();

        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            CelebrityGroupFragment fragment = new CelebrityGroupFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (hasActionBar()) {
            getDrawerToggle().syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // The home/up button simply closes this screen.
        case android.R.id.home: {
            finish();
            result = true;
        }
            break;
        default: {
            result = super.onOptionsItemSelected(item);
        }
            break;
        }
        return result;
    }

    /**
     * Public because each CelebrityFragment calls it from init. With a standard action bar it
     * replaces the drawer toggle with a back arrow and shows the category name as a coloured
     * title; otherwise it uses the base activity's tab-style bar with back enabled.
     */
    public void initActionBar() {
        if (hasActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.actionbar_bg_style_2));

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setHomeAsUpIndicator(R.drawable.action_bar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            setDrawerIndicatorEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + mCategories.getMenuName()
                    + "</font>"));
        } else {
            showTabHorizontalActionBar();
            setTabHorizontalActionBarBackEnabled(true);
            setTabHorizontalActionBarTitle(mCategories.getMenuName());
        }
    }
}
