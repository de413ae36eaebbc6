/*
 * Maps the related news answer: a state, a total kept as a string, and the related articles.
 */
package com.zalnodex.network.model.motherlode.articledetail;

import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import java.util.ArrayList;

/**
 * Answer of the related news API.
 */
public class MoreRelatedNewsModel {

    public String state;

    public String total;

    public ArrayList<ArticleListModel> content;
}
