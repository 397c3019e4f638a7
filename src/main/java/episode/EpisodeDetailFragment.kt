package episode

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import base.RowsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.PlaylistItem
import navigation.Intents
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import podcasts.PodcastFragment

/**
 * An episode: its title, publication date and description, and a row that plays it. It is looked up among the episodes of
 * the show page it was opened from, else among the shows and the saved playlist.
 */
class EpisodeDetailFragment : RowsFragment() {
    /**
     * appComponent must already be built when this fragment is constructed, or this line throws.
     */
    private val component = BNRApplication.appComponent!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load {
        // forGuid always sets the guid. A fragment created any other way throws here.
        val guid = requireArguments().getString(GUID)!!
        // The podcast page is looked up by tag in the same fragment manager. When it is absent,
        // the lookup falls through to the show list.
        val podcast = parentFragmentManager.findFragmentByTag("PODCAST_FRAGMENT_TAG") as? PodcastFragment
        val episode = podcast?.episodes?.firstOrNull { it.guid == guid }
            ?: component.showModel().findShow(guid)
            ?: withContext(Dispatchers.IO) { component.playlistModel().findShow(guid) }
        if (episode == null) return@load showRows(listOf(getString(R.string.details_loading_error)))
        showRows(listOf(episode.title, episode.publishedAt, episode.description, getString(R.string.play))) { row ->
            if (row == 3) component.playerController().play(PlaylistItem(episode.guid, episode.title, episode.audio.URL,
                Intents.home(requireContext()), description = episode.description, author = episode.author, programName = episode.name))
        }
    }

    companion object {
        private const val GUID = "guid"
        private const val EPISODE_INDEX = "episode_index"

        fun forGuid(guid: String, episodeIndex: Int) = EpisodeDetailFragment().apply {
            arguments = bundleOf(GUID to guid, EPISODE_INDEX to episodeIndex)
        }
    }
}
