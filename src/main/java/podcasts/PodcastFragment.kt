package podcasts

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.RowsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.ShowV2

/**
 * A show's page: its name, then its episodes; a tap opens the episode.
 */
class PodcastFragment : RowsFragment() {
    /**
     * The app graph must exist before this fragment is made; otherwise this throws.
     */
    private val component = BNRApplication.appComponent!!

    /** The episodes shown, newest first as the backend gives them. */
    var episodes: List<ShowV2> = emptyList()
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load {
        // GUID is set by forShow; a fragment made any other way throws here.
        val guid = requireArguments().getString(GUID)!!
        val showModel = component.showModel()
        // Cached shows first, then a fresh fetch, then the saved playlist, so a saved episode
        // still opens when the backend no longer lists it.
        val show = showModel.findShow(guid)
            ?: showModel.fetchShows().let { showModel.findShow(guid) }
            ?: withContext(Dispatchers.IO) { component.playlistModel().findShow(guid) }
        if (show == null) {
            showRows(listOf(getString(R.string.details_loading_error)))
            return@load
        }
        // A failed fetch leaves only the show's name.
        episodes = showModel.fetchEpisodes(show).getOrDefault(emptyList())
        // Row 0 is the show's name, so episodes are offset by one: row 3 opens episodes[2].
        showRows(listOf(show.name) + episodes.map { it.title }) { row ->
            if (row > 0) (activity as MainNavigator).openEpisode(episodes[row - 1].guid, row - 1)
        }
    }

    companion object {
        private const val GUID = "guid"
        private const val TAB_INDEX = "tab_index"

        /** The page of the show [guid], opened from the tab at [tabIndex]. */
        fun forShow(guid: String, tabIndex: Int) = PodcastFragment().apply {
            arguments = bundleOf(GUID to guid, TAB_INDEX to tabIndex)
        }
    }
}
