/*
 * Keeps one Media3 MediaBrowser connected to MediaService and hands it to suspending callers. A
 * state flow holds the latest browser or null; connectMediaBrowser fills it from a coroutine in
 * the given scope, and disconnectMediaBrowser cancels that work and releases the browser.
 * getMediaBrowser reads a filtered view that starts a connect on each subscription.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import android.content.ComponentName
import android.content.Context
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.service.MediaService

internal class MediaBrowserHolderImpl(
    private val scope: CoroutineScope,
    private val context: Context,
    private val logger: Logger
) : MediaBrowserHolder {
    private val _mediaBrowser = MutableStateFlow<MediaBrowser?>(null)
    /**
     * Each collector runs connectMediaBrowser before seeing values, so a late caller can revive a
     * dropped connection; null or unconnected browsers are filtered out, so collectors wait.
     */
    private val _connectedMediaBrowser: Flow<MediaBrowser?> = _mediaBrowser.onSubscription {
        connectMediaBrowser()
    }.filter {
        it?.isConnected == true
    }
    private var mediaBrowserJob: Job? = null

    init {
        // Connect eagerly; every new subscriber to [_connectedMediaBrowser] also triggers a
        // (re)connect when no connected browser is available.
        connectMediaBrowser()
    }


    override fun connectMediaBrowser() {
        // A running attempt or a live browser makes this a no-op, so duplicate calls start no
        // second connect.
        if (mediaBrowserJob?.isActive == true || _mediaBrowser.value?.isConnected == true) {
            return
        }
        mediaBrowserJob = scope.launch {
            val mediaBrowser = createMediaBrowser(context, logger)
            // A failed attempt stores null here, which the connected view ignores.
            _mediaBrowser.update { mediaBrowser }
        }
    }

    override fun disconnectMediaBrowser() {
        mediaBrowserJob?.cancel()
        // The released browser stays in the flow but no longer counts as connected, so the next
        // connect replaces it.
        _mediaBrowser.update {
            it?.release()
            it
        }
    }

    internal suspend fun createMediaBrowser(
        context: Context,
        logger: Logger,
    ): MediaBrowser? {
        val sessionToken = SessionToken(context, ComponentName(context, MediaService::class.java))
        return try {
            logger.debug(TAG, "Connecting MediaBrowser")
            MediaBrowser.Builder(context, sessionToken).buildAsync().await()
        } catch (e: SecurityException) {
            // await rethrows the future's own exception; a refused connection fails with this one.
            logger.error(TAG, "Connecting MediaBrowser failed", e)
            null
        }
    }

    override suspend fun getMediaBrowser(): MediaBrowser? {
        // Suspends until a connected browser is emitted; the state flow never completes, so this
        // waits rather than returning null.
        return _connectedMediaBrowser.firstOrNull()
    }

    companion object {
        private const val TAG = "MediaBrowserHolder"
    }
}
