/*
 * Screen that shows a FocusFragment for the article URL in its intent. On first creation the URL
 * goes into the fragment's arguments and the fragment is added under the tag "focusFragment".
 * After recreation the fragment manager has already restored it, so it is looked up by that tag
 * instead.
 */
package com.zalnodex.nextplus.focuslist;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class FocusActivity extends BaseActivity {

    public static final String ARTICLE_URL_KEY = "article_url_key";

    private Resources res;
    private FocusFragment focusFragment;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String articleUrl = getIntent().getStringExtra(ARTICLE_URL_KEY);
        // This new instance is used only on first creation; on recreation it is replaced by the
        // restored fragment.
        focusFragment = new FocusFragment();

        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString(ARTICLE_URL_KEY, articleUrl);
            focusFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, focusFragment, "focusFragment")
                    .commit();
        } else {
            focusFragment = (FocusFragment) getSupportFragmentManager()
                    .findFragmentByTag("focusFragment");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasActionBar()) {
            getDrawerToggle().syncState();
        }
    }
}
