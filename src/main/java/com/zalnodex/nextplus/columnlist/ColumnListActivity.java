/*
 * Hosts a ColumnListFragment and passes it the column ID, article ID and article URL from the
 * launching Intent, under the same keys.
 */
package com.zalnodex.nextplus.columnlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class ColumnListActivity extends BaseActivity {

    /** This represents the column ID key */
    public static final String COLUMN_ID_KEY = "column_id_key";

    public static final String ARTICLE_ID_KEY = "article_id_key";

    public static final String ARTICLE_URL_KEY = "article_url_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both IDs fall back to -1 when the Intent lacks them; a missing URL stays null.
        int columnId = intent.getIntExtra(COLUMN_ID_KEY, -1);
        int articleId = intent.getIntExtra(ARTICLE_ID_KEY, -1);
        String articleURL = intent.getStringExtra(ARTICLE_URL_KEY);

        // After recreation the fragment manager restores the existing fragment with its arguments,
        // so adding it only on first creation keeps a second copy out of the container.
        if (savedInstanceState == null) {
            ColumnListFragment fragment = new ColumnListFragment();

            Bundle data = new Bundle();
            data.putInt(COLUMN_ID_KEY, columnId);
            data.putInt(ARTICLE_ID_KEY, articleId);
            data.putString(ARTICLE_URL_KEY, articleURL);
            fragment.setArguments(data);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after the state restore in onCreate lets the drawer toggle match the drawer's
        // restored state; it runs only when hasActionBar reports true.
        if (hasActionBar()) {
            getDrawerToggle().syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes this screen; every other item is handled by the base
                // class.
                finish();

                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
