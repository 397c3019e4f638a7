package podcasts

import android.os.Bundle
import android.view.View
import base.RowsFragment
import events.OpenProgramEvent
import nl.fd.bnr.BNRApplication

/**
 * The podcasts tab: the backend's shows; a tap opens the show's page.
 */
class PodcastsTabFragment : RowsFragment() {
    private val component = BNRApplication.appComponent!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        reload()
    }

    /** Fetches the shows again and shows them. */
    fun reload() = load {
        val showModel = component.showModel()
        showModel.fetchShows()
        // The handler keeps the list read here, so a tapped position matches the rows drawn.
        val shows = showModel.shows
        showRows(shows.map { it.name }) { position ->
            component.eventBus().post(OpenProgramEvent(shows[position].guid, position))
        }
    }
}
