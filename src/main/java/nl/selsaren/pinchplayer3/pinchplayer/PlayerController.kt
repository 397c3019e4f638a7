package nl.selsaren.pinchplayer3.pinchplayer

import nl.selsaren.pinchplayer3.model.LoopMode

/**
 * Central interface for controlling media playback and managing the player's state.
 *
 * This controller acts as a communication layer between the client and the media player.
 * It abstracts the [MediaController] so the client is not required to deal with lower-level APIs.
 *
 * ## Retrieving the Controller
 * You can obtain the `Controller` via [PinchPlayer] in two ways:
 *
 * ### Kotlin:
 * ```kt
 * PinchPlayer.getInstance().controller
 * ```
 * or
 * ```kt
 * PinchPlayer.Companion.getInstance().controller
 * ```
 *
 * ### Java:
 * ```java
 * PinchPlayer.Companion.getInstance().getController()
 * ```
 */
interface PlayerController {
    /**
     * Starts or resumes playback of the current media item.
     */
    fun play()

    /**
     * Seeks to a specific media item by its index in the playlist.
     * @param mediaItemIndex The index of the target media item.
     * @param positionMs The position within the media item (in milliseconds) to start playback from.
     */
    fun seekTo(mediaItemIndex: Int, positionMs: Long)

    /**
     * Seeks to a specific position within the currently active media item.
     * @param positionMs The target position in milliseconds.
     */
    fun seekTo(positionMs: Long)

    /**
     * Pauses the player, but keeps it ready for playback resume.
     */
    fun pause()

    /**
     * Toggles between play and pause states.
     */
    fun togglePlayPause()

    /**
     * Stops playback.
     */
    fun stop()

    /**
     * Seeks forward by the interval defined in the [nl.selsaren.pinchplayer3.config.SeekConfig].
     */
    fun seekForward()

    /**
     * Seeks backward by the interval defined in the [nl.selsaren.pinchplayer3.config.SeekConfig].
     */
    fun seekBack()

    /**
     * Moves to the next media item in the playlist.
     */
    fun seekToNext()

    /**
     * Moves to the next media item in the playlist (alternative to [seekToNext]).
     */
    fun seekToNextMediaItem()

    /**
     * Moves to the previous media item in the playlist.
     */
    fun seekToPrevious()

    /**
     * Moves to the previous media item in the playlist (alternative to [seekToPrevious]).
     */
    fun seekToPreviousMediaItem()

    /**
     * Sets a single media item to be played with an initial position.
     * @param mediaId The unique ID of the media item.
     * @param playWhenReady Whether playback should start immediately.
     * @param startPositionMs The position in milliseconds to start playback.
     */
    fun setMedia(mediaId: String, playWhenReady: Boolean, startPositionMs: Long)

    /**
     * Sets a list of media items with a start index and position.
     * @param mediaIds List of media item IDs.
     * @param startIndex The index to begin playback from.
     * @param playWhenReady Whether playback should start immediately.
     * @param startPositionMs The position in milliseconds to start playback.
     */
    fun setMedia(mediaIds: List<String>, startIndex: Int, playWhenReady: Boolean, startPositionMs: Long)

    /**
     * Clears all current media items.
     */
    fun clearMediaItems()

    /**
     * Adds a single media item to the end of the playlist.
     * @param mediaId The ID of the media item to add.
     */
    fun addMedia(mediaId: String)

    /**
     * Adds a single media item at a specific index in the playlist.
     * @param mediaId The ID of the media item to insert.
     * @param index The position in the playlist where the item should be inserted.
     */
    fun addMedia(mediaId: String, index: Int)

    /**
     * Adds a list of media items to the end of the playlist.
     * @param mediaIds List of media IDs to append.
     */
    fun addMedia(mediaIds: List<String>)

    /**
     * Adds a list of media items at a specific index in the playlist.
     * @param mediaIds List of media IDs to append.
     * @param index The starting index to insert the list at.
     */
    fun addMedia(mediaIds: List<String>, index: Int)

    /**
     * Removes a single media item from the playlist at the given index.
     * @param index Index of the media item to remove.
     */
    fun removeMediaItem(index: Int)

    /**
     * Removes a range of media items from the playlist.
     * @param fromIndex Starting index (inclusive).
     * @param toIndex Ending index (exclusive).
     */
    fun removeMediaItems(fromIndex: Int, toIndex: Int)

    /**
     * Moves a media item from one position to another in the playlist.
     * @param currentIndex Current index of the item.
     * @param newIndex Target index.
     */
    fun moveMediaItem(currentIndex: Int, newIndex: Int)

    /**
     * Enables or disables shuffle mode for playback.
     * @param enabled true to enable shuffle, false to disable.
     */
    fun setShuffleEnabled(enabled: Boolean)

    /**
     * Sets the loop mode for playback.
     * @param loopMode The desired [nl.selsaren.pinchplayer3.model.LoopMode].
     */
    fun setLoopMode(loopMode: LoopMode)

    /**
     * Invalidates the currently active media item.
     */
    fun invalidateCurrentMediaItem()

    /**
     * Sets the playback speed multiplier.
     * @param speed The new playback speed (1.0 = normal).
     */
    fun setPlaybackSpeed(speed: Float)
}
