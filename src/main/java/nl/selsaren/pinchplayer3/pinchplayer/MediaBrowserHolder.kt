/*
 * Declares connecting, disconnecting and suspending access to a MediaBrowser, which may be null.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.session.MediaBrowser

interface MediaBrowserHolder {
    fun connectMediaBrowser()
    fun disconnectMediaBrowser()
    suspend fun getMediaBrowser(): MediaBrowser?
}
