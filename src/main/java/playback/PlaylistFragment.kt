/*
 * Reads the saved playlist from the DAO on the IO dispatcher and shows its titles. A tap passes
 * the chosen item's guid and title to the activity.
 */
package playback

import android.os.Bundle
import android.view.View
import base.RowsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

/** The saved watch list; a tap on an episode hands it to the player screen. */
class PlaylistFragment : RowsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dao = BNRApplication.appComponent?.playlistDao() ?: return
        load {
            val items = withContext(Dispatchers.IO) { dao.getPlaylistItems() }
            // An empty list gives a single text row with no tap handler.
            if (items.isEmpty()) {
                showRows(listOf(getString(R.string.watchlist_empty)))
            } else {
                // There is no header row, so a tapped index is also the index into items.
                showRows(items.map { it.title }) {
                    (requireActivity() as PlayerListener).onEpisodeSelected(items[it].guid, items[it].title)
                }
            }
        }
    }
}
