/*
 * Rebuilds its rows on every resume, so the title follows whatever the player controller plays
 * now. Taps on play/pause and stop go to the controller, while the watch list and closing the
 * screen go through the activity as PlayerListener.
 */
package playback

import base.RowsFragment
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

/** The player: what plays, play/pause, the playlist, and stop (which closes the player screen). */
class PlayerFragment : RowsFragment() {

    override fun onResume() {
        super.onResume()
        // Without an app component, no rows are shown.
        val audioController = BNRApplication.appComponent?.playerController() ?: return
        val listener = requireActivity() as PlayerListener
        val title = audioController.currentItem()?.title ?: getString(R.string.nothing_playing)
        // Row 0 is the title and has no action.
        showRows(listOf(title, getString(R.string.play_pause), getString(R.string.watchlist), getString(R.string.stop))) {
            when (it) {
                1 -> audioController.togglePlayback()
                2 -> listener.showPlaylist()
                3 -> {
                    // Playback stops before the activity is told to close the screen.
                    audioController.stop()
                    listener.onCancelled()
                }
            }
        }
    }
}
