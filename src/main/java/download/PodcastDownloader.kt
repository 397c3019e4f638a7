package download

import android.content.Context
import playlist.PlaylistModel
import timber.log.Timber
import util.Utils

/**
 * The podcast downloads in Utils.fileLocation, one file per show named "<guid>.<extension>".
 */
class PodcastDownloader(private val context: Context) {

    /** Deletes the show's downloaded file and marks its playlist item expired, without a file. */
    fun removeDownload(guid: String, name: String, playlistModel: PlaylistModel) {
        // The prefix "<guid>." matches any extension and skips longer guids that merely start the
        // same. listFiles gives null for a missing folder, and then nothing is deleted.
        Utils(context).fileLocation.listFiles { file -> file.name.startsWith("$guid.") }?.forEach { it.delete() }
        playlistModel.findItem(guid)?.let {
            it.audioFile = null
            // The item is updated only when the playlist holds it.
            playlistModel.updateItem(it, true)
        }
        Timber.i("Removed the download of %s.", name)
    }
}
