package com.zalnodex.nextplus.articledetails;

import android.content.Intent;
import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.videoPlayer.VideoPage;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/**
 * Activity containing the ArticleDetailsGroupFragment. It holds the video ad tags of the list the
 * articles came from and brings the reader back to the video that was watched in full screen.
 */
public class ArticleDetailsGroupActivity extends BaseActivity {

	private static final String GROUP_FRAGMENT_TAG = "article_details_group_fragment";

	private ArticleDetailsGroupFragment groupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			groupFragment = new ArticleDetailsGroupFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, groupFragment, GROUP_FRAGMENT_TAG).commit();
		} else {
			groupFragment = (ArticleDetailsGroupFragment) getSupportFragmentManager()
					.findFragmentByTag(GROUP_FRAGMENT_TAG);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (hasActionBar()) {
			getDrawerToggle().syncState();
		}
	}

	public ArticleDetailsGroupFragment getGroupFragment() {
		return groupFragment;
	}

	public ArrayList<AdTag> getPrerollAdTags() {
		return getIntent().getParcelableArrayListExtra("prerollAdTags");
	}

	public ArrayList<AdTag> getInstreamAdTags() {
		return getIntent().getParcelableArrayListExtra("instreamAdTags");
	}

	public ArrayList<AdTag> getPlaylistAdTags() {
		return getIntent().getParcelableArrayListExtra("playlistAdTags");
	}

	public ArrayList<Integer> getPlaylistAdPos() {
		return getIntent().getIntegerArrayListExtra("advertorialPos");
	}

	/**
	 * Back from the full-screen player: the page of the video it ended on resumes from the time
	 * it reached. The player's news position counts in the video articles of the list only.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ArticleDetailsFragment.REQUEST_CODE_PLAY_VIDEO || data == null
				|| groupFragment == null || groupFragment.getAutoplayManager() == null
				|| groupFragment.getArticleList() == null) {
			return;
		}
		ArrayList<Article> videoNewsList = new ArrayList<Article>();
		for (Article article : groupFragment.getArticleList()) {
			if (ArticleUtil.isVideoNews(article)) {
				videoNewsList.add(article);
			}
		}
		int newsPos = data.getIntExtra(VideoPage.EXTRA_NEWS_POS, -1);
		if (newsPos >= 0 && newsPos < videoNewsList.size()) {
			groupFragment.getAutoplayManager().setTodoAutoPlay(videoNewsList.get(newsPos).getId(),
					data.getIntExtra(VideoPage.EXTRA_VIDEO_POS, 0));
		}
	}

	/**
	 * The list screens read whether a splash ad was shown here; this screen shows none.
	 */
	@Override
	public void finish() {
		Intent result = new Intent();
		result.putExtra("splashAddShownInArticleDetails", false);
		setResult(RESULT_OK, result);
		super.finish();
	}
}
