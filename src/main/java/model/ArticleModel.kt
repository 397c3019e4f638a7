/*
 * Keeps the articles of the last successful fetch; a failed fetch is logged and leaves the earlier
 * list in place.
 */
package model

import javax.inject.Inject
import javax.inject.Singleton
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.data.model.entity.Article
import timber.log.Timber

/**
 * The news articles of the backend, kept from the last fetch.
 */
@Singleton
class ArticleModel @Inject constructor(private val api: BnrApi) {
    @Volatile
    var articles: List<Article> = emptyList()
        private set

    suspend fun fetchArticles() {
        runCatching { api.articles() }
            .onSuccess { articles = it }
            .onFailure { Timber.w(it, "Fetching articles failed.") }
    }

    /**
     * Linear search by guid; null before any fetch succeeds or when no article matches.
     */
    fun getArticle(id: Int): Article? = articles.firstOrNull { it.guid == id }
}
