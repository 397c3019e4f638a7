/*
 * Lists the files in the download folder, sorted by name. A tap removes that download on the IO
 * dispatcher, then renders the folder again so the rows show what is left.
 */
package options

import android.os.Bundle
import android.view.View
import base.RowsFragment
import download.PodcastDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import util.Utils

/**
 * The downloaded podcast files; a tap removes the download.
 */
class DownloadFragment : RowsFragment() {
    private val playlistModel = BNRApplication.appComponent!!.playlistModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = render()

    private fun render() {
        // listFiles returns null for a missing or unreadable folder, which is treated as empty
        // here.
        val files = Utils(requireContext()).fileLocation.listFiles()?.sortedBy { it.name }.orEmpty()
        // The empty message is shown as a row with no tap handler.
        if (files.isEmpty()) return showRows(listOf(getString(R.string.downloads_empty)))
        showRows(files.map { it.name }) { index ->
            val file = files[index]
            load {
                withContext(Dispatchers.IO) {
                    PodcastDownloader(requireContext()).removeDownload(file.nameWithoutExtension, file.name, playlistModel)
                }
                render()
            }
        }
    }
}
