package sync

import javax.inject.Inject
import javax.inject.Singleton
import model.ArticleModel

/**
 * Keeps the news articles fresh while the app is in the foreground.
 */
@Singleton
class OldSyncManager @Inject constructor(private val articleModel: ArticleModel) : PeriodicSync(15 * 60 * 1000L) {
    /**
     * Runs every 15 minutes (15 * 60 * 1000 ms) while started.
     */
    override suspend fun sync() = articleModel.fetchArticles()
}
