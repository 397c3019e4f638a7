package navigation

import android.content.Context
import android.content.Intent
import nl.fd.bnr.data.model.entity.Article
import nl.fd.bnr.main.MainActivity

/**
 * Intents that open MainActivity where a notification points.
 */
object Intents {
    /** MainActivity's tabs are radio, podcasts and news. */
    private const val NEWS_PAGE = 2

    /**
     * Every intent here is built from this one, so MainActivity is always the target.
     */
    fun home(context: Context): Intent = Intent(context, MainActivity::class.java)

    /** The news tab, with the article opened when there is one. */
    fun article(context: Context, article: Article?): Intent {
        val intent = home(context).putExtra(MainActivity.extraShowPageKey, NEWS_PAGE)
        if (article != null) {
            // Without an article only the page extra is set.
            intent.putExtra(MainActivity.extraShowArticleIdKey, article.guid)
        }
        return intent
    }
}
