/*
 * Hosts a TopicListFragment and copies the topic id, article id, article URL and "from" extras of
 * the launching intent into the fragment's arguments. The fragment is added only on first
 * creation, because after a recreation the fragment manager restores it and adding it again would
 * stack a duplicate. The home action closes the activity. When an action bar exists, the drawer
 * toggle is synced after creation.
 */
package com.zalnodex.nextplus.topiclist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zalnodex.nextplus.BaseActivity;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Activity containing the TopicListFragment.
 */
public class TopicListActivity extends BaseActivity {

    public static final String TOPIC_ID_KEY = "topic_id_key";
    public static final String ARTICLE_ID_KEY = "article_id_key";
    public static final String ARTICLE_URL_KEY = "article_url_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setup intent extras
        Intent intent = getIntent();
        // -1 stands for an id the caller did not supply, and the fragment receives it unchanged.
        int topicId = intent.getIntExtra(TOPIC_ID_KEY, -1);
        int articleId = intent.getIntExtra(ARTICLE_ID_KEY, -1);
        String articleUrl = intent.getStringExtra(ARTICLE_URL_KEY);

        if (savedInstanceState == null) {
            TopicListFragment topicListFragment = new TopicListFragment();
            // setup bundle args
            Bundle bundle = new Bundle();
            bundle.putInt(TOPIC_ID_KEY, topicId);
            bundle.putInt(ARTICLE_ID_KEY, articleId);
            bundle.putString(ARTICLE_URL_KEY, articleUrl);
            // getExtras returns null when the intent carries no extras at all; "from" may still be
            // null even when extras exist.
            if(intent.getExtras() != null)
                bundle.putString("from", intent.getExtras().getString("from") );



            topicListFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, topicListFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (hasActionBar()) {
            // syncState runs here, after the restored state has been applied, so the toggle icon
            // matches the drawer's current open or closed state.
            getDrawerToggle().syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen and goes back, instead of opening the drawer.
                finish();
                ret = true;
                break;
            default:
                // Other items go to BaseActivity, whose result is returned as is.
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
