/*
 * Builds the news tab's rows from the article titles after a fetch; a tap posts an
 * ArticleClickedEvent with that article and its row.
 */
package news

import android.os.Bundle
import android.view.View
import base.RowsFragment
import events.ArticleClickedEvent
import nl.fd.bnr.BNRApplication

/**
 * The news tab: the backend's articles; a tap opens the article.
 */
class NewsFragment : RowsFragment() {
    private val component = BNRApplication.appComponent!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load {
        val articleModel = component.articleModel()
        articleModel.fetchArticles()
        // The list is read once, so the tap handler indexes the same list the row titles came
        // from.
        val articles = articleModel.articles
        showRows(articles.map { it.title }) { position ->
            component.eventBus().post(ArticleClickedEvent(articles[position], position))
        }
    }
}
