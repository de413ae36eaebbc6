/*
 * Collects the string qualifiers used with @Named, so that a provider and its injection sites pick
 * the same binding when several share one type, such as the three Retrofit clients.
 */
package com.zalnodex.sunflower.common.dependency.dagger2

object Name {
    const val CONTEXT_ACTIVITY = "ContextActivity"
    const val CONTEXT_APP = "ContextApp"
    const val VIEW_ROOT = "ViewRoot"

    const val ARTICLE_REPOSITORY_MOTHERLODE = "ArticleRepositoryMotherLode"
    const val ARTICLE_REPOSITORY_ARC = "ArticleRepositoryArc"
    const val ARTICLE_REPOSITORY_CACHE = "ArticleRepositoryCache"

    const val RETROFIT_MOTHERLODE = "RetrofitMotherLode"
    const val RETROFIT_ARC = "RetrofitArc"
    const val RETROFIT_IAP = "RetrofitIAP"

}
