package news

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import base.RowsFragment
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

/**
 * An article: title, introduction and body. Articles not fetched yet are fetched first.
 */
class ArticleFragment : RowsFragment() {
    private val articleModel = BNRApplication.appComponent!!.articleModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load {
        val guid = requireArguments().getInt(GUID)
        // A missing article triggers one fetch and a second lookup; if it is still absent, the
        // loading-error row is shown.
        val article = articleModel.getArticle(guid) ?: articleModel.fetchArticles().let { articleModel.getArticle(guid) }
        // Absent parts are left out by listOfNotNull, and the body's HTML is reduced to plain
        // text.
        showRows(if (article == null) listOf(getString(R.string.details_loading_error)) else
            listOfNotNull(article.title, article.introduction,
                article.body?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }))
    }

    companion object {
        private const val GUID = "guid"
        private const val POSITION = "position"

        /** The article [guid], tapped at [position] in the news list (-1: from elsewhere). */
        fun forGuid(guid: Int, position: Int) = ArticleFragment().apply {
            arguments = bundleOf(GUID to guid, POSITION to position)
        }
    }
}
