/*
 * Wraps a CastPlayer so that shuffle happens on the sender: the queue is reloaded in a shuffled
 * order, and originalList keeps the unshuffled order so it can be restored later. Listeners that
 * callers add are kept in originalListeners and are never given to castPlayer. The only listener
 * on castPlayer is playerListener, which relays its callbacks to them and adds
 * COMMAND_SET_SHUFFLE_MODE to the available commands. A session listener tracks the cast session's
 * RemoteMediaClient, whose callback turns receiver errors into onPlayerError calls. Every set,
 * add, move and remove of items updates originalList before the call is forwarded, and release
 * detaches all of these hooks.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.cast.CastPlayer
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

@androidx.media3.common.util.UnstableApi
class CastForwardingPlayer(private val castPlayer: CastPlayer, private val castContext: CastContext) : ForwardingPlayer(
    castPlayer
) {
    /**
     * Holds the listeners registered through addListener, in registration order; they receive
     * events from playerListener's relays and from setShuffleModeEnabled. Because this is a list,
     * the same listener can be added twice and is then called twice.
     */
    private val originalListeners: MutableList<Player.Listener> = mutableListOf()

    /**
     * The current session's client, or null; it is changed only through setRemoteMediaClient, so
     * the callback stays registered on exactly this client.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    /**
     * Holds the queue in the order callers gave it. Shuffling reorders only the player's queue,
     * turning shuffle off reloads this order, and getItemIds reads it.
     */
    private var originalList: List<MediaItem> = listOf()
    /**
     * Holds the shuffle state reported to callers; the state is kept here, and castPlayer's own
     * shuffle mode is never set.
     */
    private var isShuffleModeEnabled: Boolean = false
    /**
     * Set when shuffle is changed while no item is current; the next transition to a non-null item
     * applies the stored state.
     */
    private var isWaitingToShuffle: Boolean = false

    /**
     * Registered on the current RemoteMediaClient; it turns receiver errors into
     * PlaybackExceptions and passes them to playerListener so they reach originalListeners.
     */
    private val remoteMediaClientListener: RemoteMediaClient.Callback = object : RemoteMediaClient.Callback() {
        override fun onMediaError(mediaError: MediaError) {
            // Detailed error code 104 maps to ERROR_CODE_DECODING_FORMAT_UNSUPPORTED; any other
            // value, null included, falls to ERROR_CODE_UNSPECIFIED. The receiver's reason string
            // becomes the message.
            val exception: PlaybackException = when (mediaError.detailedErrorCode) {
                104 -> {
                    PlaybackException(
                        mediaError.reason, null, PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
                    )
                }
                else -> {
                    PlaybackException(
                        mediaError.reason, null, PlaybackException.ERROR_CODE_UNSPECIFIED
                    )
                }
            }
            playerListener.onPlayerError(exception)
        }

        override fun onStatusUpdated() {
            // Runs on every status update, so each update that still reports an idle reason of
            // error sends another error. With a null client or status, the comparison is false.
            if (remoteMediaClient?.mediaStatus?.idleReason == MediaStatus.IDLE_REASON_ERROR) {
                playerListener.onPlayerError(
                    PlaybackException(
                        null, null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                    )
                )
            }
        }
    }

    /**
     * Keeps remoteMediaClient in step with the cast session. Starting or resuming attaches the
     * session's client, ending or suspending detaches it, and the other events are ignored.
     */
    private val sessionManagerListener: SessionManagerListener<CastSession> = object : SessionManagerListener<CastSession> {
        override fun onSessionEnded(castSession: CastSession, error: Int) {
            setRemoteMediaClient(null)
        }

        override fun onSessionEnding(castSession: CastSession) {}

        override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
            setRemoteMediaClient(castSession.remoteMediaClient)
        }

        override fun onSessionResumeFailed(castSession: CastSession, error: Int) {}

        override fun onSessionResuming(castSession: CastSession, sessionId: String) {}

        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            setRemoteMediaClient(castSession.remoteMediaClient)
        }

        override fun onSessionStartFailed(castSession: CastSession, error: Int) {}

        override fun onSessionStarting(castSession: CastSession) {}

        override fun onSessionSuspended(castSession: CastSession, reason: Int) {
            setRemoteMediaClient(null)
        }
    }

    /**
     * Fans each callback it overrides out to originalListeners in order. It does not override
     * onShuffleModeEnabledChanged, so castPlayer's own shuffle changes never reach callers;
     * shuffle notices come only from setShuffleModeEnabled.
     */
    private val playerListener: Player.Listener = object : Player.Listener {

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            // Adds shuffle to whatever castPlayer reports, so the result matches
            // getAvailableCommands and shuffle controls stay enabled.
            val newCommands = availableCommands
                .buildUpon()
                .add(Player.COMMAND_SET_SHUFFLE_MODE)
                .build()
            for (listener in originalListeners) {
                listener.onAvailableCommandsChanged(newCommands)
            }
        }

        override fun onEvents(player: Player, events: Player.Events) {
            for (listener in originalListeners) {
                listener.onEvents(player, events)
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            for (listener in originalListeners) {
                listener.onTimelineChanged(timeline, reason)
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            for (listener in originalListeners) {
                listener.onMediaItemTransition(mediaItem, reason)
            }

            // Listeners see the transition first. The shuffle that was deferred is then applied,
            // because currentMediaItem is no longer null.
            if (isWaitingToShuffle && mediaItem != null) {
                isWaitingToShuffle = false
                // The property assignment calls the overridden setShuffleModeEnabled, which
                // notifies listeners again and reorders the queue around the new item.
                shuffleModeEnabled = isShuffleModeEnabled
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            for (listener in originalListeners) {
                listener.onTracksChanged(tracks)
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            for (listener in originalListeners) {
                listener.onMediaMetadataChanged(mediaMetadata)
            }
        }

        override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
            for (listener in originalListeners) {
                listener.onPlaylistMetadataChanged(mediaMetadata)
            }
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            for (listener in originalListeners) {
                listener.onIsLoadingChanged(isLoading)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            for (listener in originalListeners) {
                listener.onPlaybackStateChanged(playbackState)
            }
        }
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            for (listener in originalListeners) {
                listener.onPlayWhenReadyChanged(playWhenReady, reason)
            }
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
            for (listener in originalListeners) {
                listener.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            for (listener in originalListeners) {
                listener.onIsPlayingChanged(isPlaying)
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            for (listener in originalListeners) {
                listener.onRepeatModeChanged(repeatMode)
            }
        }

        // Also receives the errors built by remoteMediaClientListener.
        override fun onPlayerError(error: PlaybackException) {
            for (listener in originalListeners) {
                listener.onPlayerError(error)
            }
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
            for (listener in originalListeners) {
                listener.onPlayerErrorChanged(error)
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            for (listener in originalListeners) {
                listener.onPositionDiscontinuity(oldPosition, newPosition, reason)
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            for (listener in originalListeners) {
                listener.onPlaybackParametersChanged(playbackParameters)
            }
        }

        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            for (listener in originalListeners) {
                listener.onSeekBackIncrementChanged(seekBackIncrementMs)
            }
        }

        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            for (listener in originalListeners) {
                listener.onSeekForwardIncrementChanged(seekForwardIncrementMs)
            }
        }

        override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
            for (listener in originalListeners) {
                listener.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs)
            }
        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {
            for (listener in originalListeners) {
                listener.onAudioSessionIdChanged(audioSessionId)
            }
        }

        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
            for (listener in originalListeners) {
                listener.onAudioAttributesChanged(audioAttributes)
            }
        }

        override fun onVolumeChanged(volume: Float) {
            for (listener in originalListeners) {
                listener.onVolumeChanged(volume)
            }
        }

        override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
            for (listener in originalListeners) {
                listener.onSkipSilenceEnabledChanged(skipSilenceEnabled)
            }
        }

        override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
            for (listener in originalListeners) {
                listener.onDeviceInfoChanged(deviceInfo)
            }
        }

        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
            for (listener in originalListeners) {
                listener.onDeviceVolumeChanged(volume, muted)
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            for (listener in originalListeners) {
                listener.onVideoSizeChanged(videoSize)
            }
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            for (listener in originalListeners) {
                listener.onSurfaceSizeChanged(width, height)
            }
        }

        override fun onRenderedFirstFrame() {
            for (listener in originalListeners) {
                listener.onRenderedFirstFrame()
            }
        }

        override fun onMetadata(metadata: Metadata) {
            for (listener in originalListeners) {
                listener.onMetadata(metadata)
            }
        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            for (listener in originalListeners) {
                listener.onTrackSelectionParametersChanged(parameters)
            }
        }

        override fun onCues(cueGroup: CueGroup) {
            for (listener in originalListeners) {
                listener.onCues(cueGroup)
            }
        }
    }

    /**
     * Properties initialize in textual order, so both listeners exist here. super.addListener is
     * needed because this class's addListener only records into the list. A session that is
     * already running is not picked up until a start or resume event arrives.
     */
    init {
        super.addListener(playerListener)
        castContext.sessionManager.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    fun isCastSessionAvailable(): Boolean {
        return castPlayer.isCastSessionAvailable
    }

    /**
     * Returns the mediaIds in the original order, not the player's; with shuffle on, the two
     * orders differ.
     */
    fun getItemIds(): List<String> {
        val itemIds = ArrayList<String>(originalList.size)
        for (mediaItem in originalList) {
            itemIds.add(mediaItem.mediaId)
        }
        return itemIds
    }

    /**
     * The listener is not passed to castPlayer; it gets events only through playerListener and
     * setShuffleModeEnabled.
     */
    override fun addListener(listener: Player.Listener) {
        originalListeners.add(listener)
    }

    /**
     * Removes only the first equal entry.
     */
    override fun removeListener(listener: Player.Listener) {
        originalListeners.remove(listener)
    }

    @UnstableApi
    override fun getAvailableCommands(): Player.Commands {
        // Shuffle is always advertised because this class carries it out itself in
        // setShuffleModeEnabled.
        return super.getAvailableCommands().buildUpon().add(Player.COMMAND_SET_SHUFFLE_MODE).build()
    }

    @UnstableApi
    override fun isCommandAvailable(command: @Player.Command Int): Boolean {
        // Goes through the overridden getAvailableCommands, so COMMAND_SET_SHUFFLE_MODE always
        // reports as available.
        return availableCommands.contains(command)
    }

    @UnstableApi
    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        // The flag is stored and listeners are told before any reload, even when the reload is
        // deferred.
        isShuffleModeEnabled = shuffleModeEnabled
        val currentItem = currentMediaItem
        for (listener in originalListeners) {
            listener.onShuffleModeEnabledChanged(shuffleModeEnabled)
        }

        // With no current item there is nothing to keep in place, so onMediaItemTransition applies
        // the stored flag later.
        if (currentItem == null) {
            isWaitingToShuffle = true
            return
        }

        if (shuffleModeEnabled) {
            // Example: originalList [A,B,C,D] with C current; shuffled gives, say, [B,D,C,A],
            // removing C leaves [B,D,A], and inserting C gives [C,B,D,A]. remove matches with
            // equals; if no equal item is found, the list grows by one.
            val shuffledItems = originalList.shuffled().toMutableList()
            shuffledItems.remove(currentItem)
            shuffledItems.add(0, currentItem)
            // Calls super, not this class's setMediaItems, so originalList is left unchanged.
            // Loading at index 0 with currentPosition keeps the current item playing from the same
            // point.
            super.setMediaItems(shuffledItems, 0, currentPosition)
        } else if (originalList.isNotEmpty()) {
            // Matches on mediaId. A value of -1 (not found) is coerced to 0, so playback then
            // starts from the first original item.
            val startIndex = originalList.indexOfFirst { it.mediaId == currentMediaItem?.mediaId }.coerceAtLeast(0)

            // The queue is reloaded whenever the player's order differs from the original order,
            // which avoids needless reloads.
            if (List(mediaItemCount) { getMediaItemAt(it).mediaId } != originalList.map { it.mediaId }) {
                // Example: the player holds [C,B,D,A] with C current and originalList is
                // [A,B,C,D]; the ids differ, so [A,B,C,D] loads at startIndex 2. super is used
                // again so originalList stays as it is.
                super.setMediaItems(originalList.toMutableList(), startIndex, currentPosition)
            }
        }
    }

    /**
     * Returns the stored flag, not castPlayer's.
     */
    override fun getShuffleModeEnabled(): Boolean {
        return isShuffleModeEnabled
    }

    /**
     * Each set variant replaces originalList. Items set while shuffle is on load in the given
     * order while the flag stays true.
     */
    override fun setMediaItems(mediaItems: List<MediaItem>) {
        originalList = mediaItems
        super.setMediaItems(mediaItems)
    }

    override fun setMediaItems(mediaItems: List<MediaItem>, resetPosition: Boolean) {
        originalList = mediaItems
        super.setMediaItems(mediaItems, resetPosition)
    }

    override fun setMediaItems(mediaItems: List<MediaItem>, startIndex: Int, startPositionMs: Long) {
        originalList = mediaItems
        super.setMediaItems(mediaItems, startIndex, startPositionMs)
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        // A single item becomes a one-element originalList.
        originalList = listOf(mediaItem)
        super.setMediaItem(mediaItem)
    }

    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        originalList = listOf(mediaItem)
        super.setMediaItem(mediaItem, resetPosition)
    }

    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        originalList = listOf(mediaItem)
        super.setMediaItem(mediaItem, startPositionMs)
    }

    /**
     * Added items take the same index in originalList; under shuffle the player's index says
     * nothing of the original order, so they go to its end.
     */
    override fun addMediaItems(mediaItems: List<MediaItem>) {
        // Appended at the end of both lists, whatever the shuffle state.
        originalList = originalList + mediaItems
        super.addMediaItems(mediaItems)
    }

    override fun addMediaItems(index: Int, mediaItems: List<MediaItem>) {
        // Example: with shuffle off and originalList of size 3, index 5 inserts at 3. A negative
        // index throws here, before the player is called.
        originalList = originalList.toMutableList().apply { addAll(if (isShuffleModeEnabled) size else minOf(index, size), mediaItems) }
        super.addMediaItems(index, mediaItems)
    }

    /**
     * Under shuffle only the player's order changes; originalList keeps the original order.
     */
    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        if (!isShuffleModeEnabled) {
            // Example: [A,B,C,D] moving 0 to 3: removeAt gives A and leaves [B,C,D], and
            // minOf(3,3)=3 gives [B,C,D,A]. An invalid currentIndex throws before the player is
            // called.
            originalList = originalList.toMutableList().apply { removeAt(currentIndex).let { add(minOf(newIndex, size), it) } }
        }
        super.moveMediaItem(currentIndex, newIndex)
    }

    /**
     * The index is the player's; under shuffle its order differs from originalList, so the item is
     * looked up in the player's queue.
     */
    override fun removeMediaItem(index: Int) {
        // Removes the first item in originalList equal to the one at that index in the player.
        originalList -= getMediaItemAt(index)
        // The lookup above has to come before this call, because the index refers to the queue
        // before removal.
        super.removeMediaItem(index)
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        // As in removeMediaItem, each removed item takes out its first equal in originalList.
        for (index in fromIndex until minOf(toIndex, mediaItemCount)) originalList -= getMediaItemAt(index)
        // The lookups run before super while the indexes still match the queue; toIndex is capped
        // at mediaItemCount for them. Example: removing 1 until 3 from [C,B,D,A] takes B and D out
        // of originalList.
        super.removeMediaItems(fromIndex, toIndex)
    }

    /**
     * The cast listeners are removed, so a released player is no longer kept or called.
     */
    override fun release() {
        // The session listener goes first, then the client callback, and only then is castPlayer
        // released.
        castContext.sessionManager.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        setRemoteMediaClient(null)
        super.release()
    }

    private fun setRemoteMediaClient(newRemoteMediaClient: RemoteMediaClient?) {
        // The same client, or null twice, is a no-op, so the callback is never registered twice on
        // one client.
        if (remoteMediaClient == newRemoteMediaClient) {
            return
        }
        // The old client is unregistered before the new one is registered, so callbacks come from
        // one client only.
        remoteMediaClient?.unregisterCallback(remoteMediaClientListener)
        newRemoteMediaClient?.registerCallback(remoteMediaClientListener)
        remoteMediaClient = newRemoteMediaClient
    }
}
