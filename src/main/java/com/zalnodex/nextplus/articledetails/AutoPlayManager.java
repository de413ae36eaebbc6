package com.zalnodex.nextplus.articledetails;

import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.util.ArticleUtil;

import java.util.ArrayList;

/**
 * Follows which page of the article pager is being read and moves on to the next video article
 * when a video ends, unless the reader has scrolled the page. It also holds a play position a
 * page should resume from (after the full-screen player).
 */
public class AutoPlayManager {

	private final ArrayList<ArticleDetailsPageContent> contentList;
	private final AutoPlayListener listener;
	private int readingPage = -1;
	private boolean startScroll = false;
	private AutoPlayState todoAutoPlayState;

	public AutoPlayManager(ArrayList<ArticleDetailsPageContent> contentList, AutoPlayListener listener) {
		this.contentList = contentList;
		this.listener = listener;
	}

	/**
	 * The page at pageIndex is now being read; scrolling is counted afresh for it.
	 */
	public void startRead(int pageIndex) {
		readingPage = pageIndex;
		startScroll = false;
	}

	public boolean isStartScroll() {
		return startScroll;
	}

	public void setStartScroll(boolean startScroll) {
		this.startScroll = startScroll;
	}

	/**
	 * Keeps the downloaded details with the page of the same article.
	 */
	public void setArticleDetailsPageContentDetail(News news) {
		if (news == null) {
			return;
		}
		for (ArticleDetailsPageContent content : contentList) {
			if (content.getmArticle() != null && content.getmArticle().getId() == news.getId()) {
				content.setmNews(news);
			}
		}
	}

	/**
	 * A video page at pageIndex is about to play: a pending resume position is kept only if it
	 * belongs to that page.
	 */
	public void setAutoPlayIfVideo(int pageIndex) {
		if (!isVideoPage(pageIndex)) {
			return;
		}
		if (todoAutoPlayState != null && todoAutoPlayState.getPageIndex() != pageIndex) {
			todoAutoPlayState = null;
		}
	}

	/**
	 * Goes to the next page after the one being read that holds a video article. Nothing happens
	 * when there is none.
	 */
	public void setAutoPlayNext() {
		for (int i = readingPage + 1; i < contentList.size(); i++) {
			if (isVideoPage(i)) {
				todoAutoPlayState = new AutoPlayState(i, 0);
				listener.goToPage(i);
				return;
			}
		}
	}

	/**
	 * Makes the page of the given article resume its video at timePos (ms) and shows that page.
	 */
	public void setTodoAutoPlay(int articleId, int timePos) {
		for (int i = 0; i < contentList.size(); i++) {
			Article article = contentList.get(i).getmArticle();
			if (article != null && article.getId() == articleId) {
				todoAutoPlayState = new AutoPlayState(i, timePos);
				listener.goToPage(i);
				return;
			}
		}
	}

	public AutoPlayState getTodoAutoPlayState() {
		return todoAutoPlayState;
	}

	private boolean isVideoPage(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= contentList.size()) {
			return false;
		}
		ArticleDetailsPageContent content = contentList.get(pageIndex);
		if (content.getmNews() != null) {
			return content.getmNews().isVideoNews();
		}
		return content.getmArticle() != null && ArticleUtil.isVideoNews(content.getmArticle());
	}
}
