package episode

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.RowsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import podcasts.PodcastFragment

/**
 * An episode: its title, publication date and description. It is looked up among the episodes of
 * the show page it was opened from, else among the shows and the saved playlist.
 */
class EpisodeDetailFragment : RowsFragment() {
    private val component = BNRApplication.appComponent!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load {
        val guid = requireArguments().getString(GUID)!!
        val podcast = parentFragmentManager.findFragmentByTag("PODCAST_FRAGMENT_TAG") as? PodcastFragment
        val episode = podcast?.episodes?.firstOrNull { it.guid == guid }
            ?: component.showModel().findShow(guid)
            ?: withContext(Dispatchers.IO) { component.playlistModel().findShow(guid) }
        showRows(if (episode == null) listOf(getString(R.string.details_loading_error))
            else listOf(episode.title, episode.publishedAt, episode.description))
    }

    companion object {
        private const val GUID = "guid"
        private const val EPISODE_INDEX = "episode_index"

        fun forGuid(guid: String, episodeIndex: Int) = EpisodeDetailFragment().apply {
            arguments = bundleOf(GUID to guid, EPISODE_INDEX to episodeIndex)
        }
    }
}
