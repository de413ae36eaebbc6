package com.zalnodex.nextplus.articledetails;

import com.zalnodex.nextplus.pojo.Article;

import java.util.ArrayList;

public interface DownloadArticleDetailsListListener {
	/**
	 * Called on the UI thread with the downloaded articles, in the order of the placeholders.
	 */
	public void downloadDetailsListFinished(ArrayList<Article> articleList, int resultCode);
}
