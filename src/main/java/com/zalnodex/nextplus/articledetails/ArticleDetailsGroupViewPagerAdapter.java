/*
 * Builds the fragment for each page of the article pager from a shared list of page contents. A
 * page that holds an article becomes an ArticleDetailsFragment with the article, its page index
 * and the page count; any other page becomes a FlipAdFragment with its ad tag.
 */
package com.zalnodex.nextplus.articledetails;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One ArticleDetailsFragment per article page and one FlipAdFragment per ad page.
 */
public class ArticleDetailsGroupViewPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<ArticleDetailsPageContent> contentList;

	public ArticleDetailsGroupViewPagerAdapter(FragmentManager fm, ArrayList<ArticleDetailsPageContent> contentList) {
		super(fm);
		// The list is kept by reference, not copied, so the pager reads the same list the caller
		// goes on holding.
		this.contentList = contentList;
	}

	@Override
	public Fragment getItem(int position) {
		ArticleDetailsPageContent content = contentList.get(position);
		Bundle args = new Bundle();
		Fragment fragment;
		// Ad pages are told apart only by a null article, so a page with neither an article nor a
		// tag gets a FlipAdFragment with a null tag.
		if (content.getmArticle() != null) {
			fragment = new ArticleDetailsFragment();
			args.putParcelable(ArticleDetailsFragment.ARGUMENT_KEY_ARTICLE, content.getmArticle());
			// The index is the pager index, the one the autoplay manager counts in.
			args.putInt(ArticleDetailsFragment.ARGUMENT_KEY_INDEX_IN_LIST, position);
			// The count is of all pages, ad pages included, not of articles alone.
			args.putInt(ArticleDetailsFragment.ARGUMENT_KEY_NEWS_LIST_COUNT, contentList.size());
		} else {
			fragment = new FlipAdFragment();
			args.putParcelable(FlipAdFragment.ARGUMENT_KEY_AD_TAG, content.getmAdTag());
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}
}
