package com.zalnodex.nextplus.articledetails;

import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.News;

/**
 * One page of the article pager: an article (with its index in the article list and, once
 * downloaded, its details) or a flip ad, which has no article.
 */
public class ArticleDetailsPageContent {

	private Article mArticle;
	private int articlePageIndex;
	private AdTag mAdTag;
	private News mNews;

	public Article getmArticle() {
		return mArticle;
	}

	public void setmArticle(Article mArticle) {
		this.mArticle = mArticle;
	}

	public int getArticlePageIndex() {
		return articlePageIndex;
	}

	public void setArticlePageIndex(int articlePageIndex) {
		this.articlePageIndex = articlePageIndex;
	}

	public AdTag getmAdTag() {
		return mAdTag;
	}

	public void setmAdTag(AdTag mAdTag) {
		this.mAdTag = mAdTag;
	}

	public News getmNews() {
		return mNews;
	}

	public void setmNews(News mNews) {
		this.mNews = mNews;
	}
}
