/*
 * Turns playback and queue requests, given as media id strings, into calls on a Media3
 * MediaBrowser taken from MediaBrowserHolder. Each public method writes a debug log line and
 * builds any MediaItems on the calling thread. It then hands a lambda to doOnMediaBrowser, which
 * launches a coroutine in the injected scope and runs the lambda only if a connected browser is
 * available. Methods return before the action runs. An action is dropped with an error log, not
 * queued or retried, when the browser is missing.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.session.MediaBrowser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.extension.createMediaItem
import nl.selsaren.pinchplayer3.model.LoopMode

class PlayerControllerImpl(
    private val scope: CoroutineScope,
    private val mediaBrowserHolder: MediaBrowserHolder,
    private val logger: Logger,
): PlayerController {

    companion object {
        private const val TAG = "PlayerControllerImpl"
    }

    /**
     * Fire-and-forget: the caller gets no result or failure signal. The browser is looked up again
     * on every call, so each action uses whatever the holder returns at the moment the coroutine
     * runs.
     */
    private fun doOnMediaBrowser(block: (MediaBrowser) -> Unit) {
        scope.launch {
            val mediaBrowser = mediaBrowserHolder.getMediaBrowser()

            // A browser that exists but is no longer connected counts the same as null. The
            // Exception is created only so the error log carries a stack trace; it is never
            // thrown.
            if (mediaBrowser == null || !mediaBrowser.isConnected) {
                logger.error(TAG, "MediaBrowser not available, action cannot be completed", Exception("Invalid MediaBrowser"))
                return@launch
            }

            block(mediaBrowser)
        }
    }

    override fun setMedia(mediaId: String, playWhenReady: Boolean, startPositionMs: Long) {
        // Wraps the single id in a one-element list with startIndex 0, so it follows the same
        // replace, prepare and play path as the list overload.
        setMedia(listOf(mediaId), 0, playWhenReady, startPositionMs)
    }

    override fun setMedia(mediaIds: List<String>, startIndex: Int, playWhenReady: Boolean, startPositionMs: Long) {
        logDebug("setMedia (mediaIds $mediaIds,startIndex $startIndex, playWhenReady $playWhenReady, startPositionMs $startPositionMs)")

        // Items are built before launching, so the lambda captures a finished list. An empty
        // mediaIds list produces an empty queue.
        val mediaItems = mediaIds.map { it.createMediaItem() }

        doOnMediaBrowser { mediaBrowser ->
            mediaBrowser.setMediaItems(mediaItems, startIndex, startPositionMs)
            // Preparing after replacing the queue makes the player load the new items.
            // playWhenReady is set last, so playback begins only once the player is ready, or
            // stays paused if the flag is false.
            mediaBrowser.prepare()
            mediaBrowser.playWhenReady = playWhenReady
        }
    }

    override fun addMedia(mediaId: String) {
        logDebug("addMedia(mediaId $mediaId)")

        val mediaItem = mediaId.createMediaItem()
        doOnMediaBrowser { it.addMediaItem(mediaItem) }
    }

    override fun addMedia(mediaId: String, index: Int) {
        logDebug("addMedia(mediaId $mediaId, index $index)")

        val mediaItem = mediaId.createMediaItem()
        // index is passed through unchecked; range checking is left to the browser.
        doOnMediaBrowser { it.addMediaItem(index, mediaItem) }
    }

    override fun addMedia(mediaIds: List<String>) {
        logDebug("addMedia(mediaIds $mediaIds)")

        val mediaItems = mediaIds.map { it.createMediaItem() }
        doOnMediaBrowser { it.addMediaItems(mediaItems) }
    }

    override fun addMedia(mediaIds: List<String>, index: Int) {
        logDebug("addMedia(mediaIds $mediaIds, index$index)")

        val mediaItems = mediaIds.map { it.createMediaItem() }
        doOnMediaBrowser { it.addMediaItems(index, mediaItems) }
    }

    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        logDebug("moveMediaItem(currentIndex $currentIndex, newIndex $newIndex)")

        doOnMediaBrowser { it.moveMediaItem(currentIndex, newIndex) }
    }

    override fun removeMediaItem(index: Int) {
        logDebug("removeMediaItem(index $index)")

        doOnMediaBrowser { it.removeMediaItem(index) }
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        logDebug("removeMediaItems(fromIndex $fromIndex, toIndex $toIndex)")

        // Media3 treats toIndex as exclusive, so removeMediaItems(1, 3) removes the items at
        // indices 1 and 2.
        doOnMediaBrowser { it.removeMediaItems(fromIndex, toIndex) }
    }

    override fun clearMediaItems() {
        logDebug("clearMediaItems")

        doOnMediaBrowser { it.clearMediaItems() }
    }

    override fun play() {
        logDebug("play()")

        doOnMediaBrowser { it.play() }
    }

    override fun pause() {
        logDebug("pause()")

        doOnMediaBrowser { it.pause() }
    }

    override fun stop() {
        logDebug("stop()")

        doOnMediaBrowser { it.stop() }
    }

    override fun togglePlayPause() {
        logDebug("togglePlayPause()")

        doOnMediaBrowser { mediaBrowser ->
            if (mediaBrowser.isPlaying) {
                mediaBrowser.pause()
            } else {
                mediaBrowser.play()
            }
        }
    }

    override fun seekTo(positionMs: Long) {
        logDebug("seekTo(positionMs $positionMs)")

        doOnMediaBrowser { it.seekTo(positionMs) }
    }

    override fun seekTo(mediaItemIndex: Int, positionMs: Long) {
        logDebug("seekTo(mediaItemIndex $mediaItemIndex, positionMs $positionMs)")

        doOnMediaBrowser { it.seekTo(mediaItemIndex, positionMs) }
    }

    override fun seekForward() {
        logDebug("seekForward()")

        doOnMediaBrowser { it.seekForward() }
    }

    override fun seekBack() {
        logDebug("seekBack()")

        doOnMediaBrowser { it.seekBack() }
    }

    override fun seekToNext() {
        logDebug("seekToNext()")

        doOnMediaBrowser { it.seekToNext() }
    }

    override fun seekToPrevious() {
        logDebug("seekToPrevious()")

        doOnMediaBrowser { it.seekToPrevious() }
    }

    override fun seekToNextMediaItem() {
        logDebug("seekToNextMediaItem()")

        doOnMediaBrowser { it.seekToNextMediaItem() }
    }

    override fun seekToPreviousMediaItem() {
        logDebug("seekToPreviousMediaItem()")

        doOnMediaBrowser { it.seekToPreviousMediaItem() }
    }

    override fun setPlaybackSpeed(speed: Float) {
        logDebug("setPlaybackSpeed(speed $speed)")

        doOnMediaBrowser { it.setPlaybackSpeed(speed) }
    }

    override fun setShuffleEnabled(enabled: Boolean) {
        logDebug("setShuffleEnabled(enabled $enabled)")

        doOnMediaBrowser { it.shuffleModeEnabled = enabled }
    }

    override fun invalidateCurrentMediaItem() {
        logDebug("invalidateCurrentMediaItem()")

        doOnMediaBrowser { mediaBrowser ->
            val currentIndex = mediaBrowser.currentMediaItemIndex
            // Index and item are read in the same lambda. With no current item the method returns
            // early, so replaceMediaItem is never called with an index that has no item.
            val currentItem = mediaBrowser.currentMediaItem ?: return@doOnMediaBrowser
            // The current item is put back at its own index; no other queue entries are touched.
            mediaBrowser.replaceMediaItem(currentIndex, currentItem)
        }
    }

    override fun setLoopMode(loopMode: LoopMode) {
        logDebug("setLoopMode(loopMode: $loopMode)")

        doOnMediaBrowser { it.repeatMode = loopMode.toRepeatMode() }
    }

    private fun logDebug(message: String) {
        logger.debug(TAG, message)
    }
}
