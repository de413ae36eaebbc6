package com.zalnodex.extension

import com.zalnodex.network.model.motherlode.article.ArticleListModel

/**
 * The quality of a video ("240p", "360p", "480p"), or "" when there is none.
 */
fun qualityLevel(mediaGroup: ArticleListModel.MediaGroup?): String {
    return mediaGroup?.quality ?: ""
}
