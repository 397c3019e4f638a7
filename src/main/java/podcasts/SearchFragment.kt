/*
 * Fetches the shows only while the cached list is empty, then draws rows for the current query. An
 * empty query lists the distinct categories, a tapped category replaces them with its shows, and
 * text filters shows by name.
 */
package podcasts

import base.RowsFragment
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.data.model.entity.ShowV2
import util.LOCALE_NL

/**
 * Search in the shows: with no query it lists the categories, a category lists its shows, and
 * text lists the shows whose name holds it.
 */
class SearchFragment : RowsFragment() {
    interface Listener {
        fun onCategorySelected(category: String)
    }

    private val showModel = BNRApplication.appComponent!!.showModel()
    private var query: String? = null

    fun search(query: String?) {
        this.query = query
        load {
            // The fetch happens only once, and later searches filter the cached shows.
            if (showModel.shows.isEmpty()) showModel.fetchShows()
            render()
        }
    }

    private fun render() {
        val text = query
        if (text.isNullOrEmpty()) {
            // distinct keeps the order in which categories first appear among the shows.
            val categories = showModel.shows.map { it.category }.distinct()
            // The activity is told first, then the rows are replaced in place by that category's
            // shows.
            showRows(categories) { index ->
                (activity as Listener).onCategorySelected(categories[index])
                showShows(showModel.shows.filter { it.category == categories[index] })
            }
        } else {
            // Both sides are lowercased with the Dutch locale, so matching ignores case. For
            // example, "ZAK" matches a name containing "zak".
            showShows(showModel.shows.filter { it.name.lowercase(LOCALE_NL).contains(text.lowercase(LOCALE_NL)) })
        }
    }

    /**
     * A tapped show opens its page through MainNavigator.
     */
    private fun showShows(shows: List<ShowV2>) = showRows(shows.map { it.name }) { index ->
        (activity as MainNavigator).showPodcast(shows[index].guid, 1, shows[index].name)
    }
}
