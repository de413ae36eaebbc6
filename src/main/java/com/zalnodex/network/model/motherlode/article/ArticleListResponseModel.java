package com.zalnodex.network.model.motherlode.article;

import com.zalnodex.network.model.motherlode.base.BaseResponseListModel;

/**
 * List envelope of articles.
 */
public class ArticleListResponseModel extends BaseResponseListModel<ArticleListModel> {

}
