/*
 * Owns a local ExoPlayer and, when Cast is reachable, a Cast player, and exposes whichever one is
 * active through a CustomForwardingPlayer wrapper. initialisePlayers obtains the Cast context in a
 * coroutine and picks the starting player. After that, Cast session callbacks call switchToPlayer,
 * which copies the queue, position and play state onto the new player and then notifies listeners.
 * releasePlayers frees both players, and a later initialisePlayers call recreates the released
 * local player.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import android.content.Context
import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.google.android.gms.cast.framework.CastContext
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaDataSource
import nl.selsaren.pinchplayer3.config.SeekConfig
import nl.selsaren.pinchplayer3.extension.awaitOrNull
import nl.selsaren.pinchplayer3.extension.isPlayServicesAvailable

class PlayerManagerImpl(
  private val context: Context,
  private val scope: CoroutineScope,
  private val seekConfig: SeekConfig,
  private val states: PlayerStatesReadWrite,
  private val mediaDataSource: MediaDataSource,
  private val mediaSourceFactory: MediaSource.Factory?,
  private val logger: Logger,
) : PlayerManager {

  /**
   * Holds the active player. Each switch replaces it with a new wrapper rather than changing it,
   * so listeners receive a fresh Player instance.
   */
  private var _currentCustomForwardingPlayer: CustomForwardingPlayer
  private var localPlayer: ExoPlayer
  private var castPlayer: CastForwardingPlayer? = null
  private var listeners: MutableSet<PlayerManager.Listener> = mutableSetOf()
  private var castContext: CastContext? = null
  /**
   * This stays false during the first switch made by initialisePlayers, so that switch leaves the
   * previous player untouched. releasePlayers resets it to false.
   */
  private var arePlayersInitialised = false

  init {
    localPlayer = createLocalPlayer()
    _currentCustomForwardingPlayer = CustomForwardingPlayer(player = localPlayer)
  }

  private fun updateCurrentCustomForwardingPlayer(value: CustomForwardingPlayer) {
    _currentCustomForwardingPlayer = value
    listeners.notifyListeners(player = _currentCustomForwardingPlayer)
  }

  override val player: Player get() = _currentCustomForwardingPlayer

  override fun initialisePlayers() {
    logger.debug(TAG, "initialisePlayers()")
    // After releasePlayers, the wrapper still holds the released instance. The new local player
    // therefore differs from it, and switchToPlayer will not return early.
    if (localPlayer.isReleased) localPlayer = createLocalPlayer()

    scope.launch {
      // A dedicated thread for the Cast context lookup, shut down once the result has been
      // awaited.
      val executor = Executors.newSingleThreadExecutor()
      castContext = CastContext.getSharedInstance(
        context,
        executor
      ).awaitOrNull()
      executor.shutdown()

      // If castContext is null, createCastPlayer returns null and the else branch below selects
      // the local player.
      castPlayer = createCastPlayer()

      if (castPlayer?.isCastSessionAvailable() == true) {
        switchToPlayer(castPlayer!!)
      } else {
        switchToPlayer(localPlayer)
      }

      arePlayersInitialised = true
    }
  }

  private fun switchToPlayer(newPlayer: Player) {
    // Identity check: switching to the player that is already active does nothing.
    if (_currentCustomForwardingPlayer.player == newPlayer) return

    logger.debug(TAG, "switchToPlayer(newPlayer $newPlayer)")

    val previousPlayer = _currentCustomForwardingPlayer.player

    // The position and play state are read before the coroutine is launched.
    val currentPositionMs = previousPlayer.currentPosition
    val playWhenReady = previousPlayer.playWhenReady

    scope.launch {
      val currentMediaItemInfo = states.playerState.value.activeMediaInfo.mediaItemInfo

      // When leaving Cast, the queue comes from the cast player's item ids and the current item is
      // located by media id. For example, ids [a, b, c] with current id b start at index 1.
      // Otherwise the queue and index come from the stored player state.
      val (mediaIds, startingMediaIndex) = if (previousPlayer is CastForwardingPlayer) {
        previousPlayer.getItemIds() to previousPlayer.getItemIds().indexOf(currentMediaItemInfo.currentItem.mediaId)
      } else {
        (currentMediaItemInfo.mediaIds to currentMediaItemInfo.currentItemIndex)
      }

      val mediaItems = mediaDataSource.getMediaItems(ids = mediaIds)
      newPlayer.setMediaItems(mediaItems, startingMediaIndex, currentPositionMs)

      newPlayer.prepare()
      newPlayer.playWhenReady = playWhenReady

      // Listeners hear about the new wrapper only after its media is set and prepare has been
      // called.
      updateCurrentCustomForwardingPlayer(CustomForwardingPlayer(newPlayer))

      newPlayer.setShuffleModeEnabled(previousPlayer.shuffleModeEnabled)
    }

    if (arePlayersInitialised) {
      previousPlayer.stop()
      previousPlayer.clearMediaItems()
    }
  }

  override fun releasePlayers() {
    logger.debug(TAG, "releasePlayers()")
    localPlayer.release()
    castPlayer?.release()
    arePlayersInitialised = false
  }

  override fun addListener(listener: PlayerManager.Listener) {
    listeners.add(listener)
    // The new listener is called at once with the current player, even if it was already in the
    // set.
    listener.onPlayerChanged(player)
  }

  fun removeListener(listener: PlayerManager.Listener) {
    listeners.remove(listener)
  }

  private fun MutableSet<PlayerManager.Listener>.notifyListeners(player: Player) {
    forEach { it.onPlayerChanged(player) }
  }

  private fun createLocalPlayer(): ExoPlayer {
    // Handles audio focus for music playback and pauses when audio becomes noisy. Seek increments
    // and the optional media source factory come from the constructor.
    return ExoPlayer.Builder(context)
      .setWakeMode(C.WAKE_MODE_NETWORK)
      .setAudioAttributes(
        AudioAttributes.Builder()
          .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
          .setUsage(C.USAGE_MEDIA)
          .build(), true
      )
      .setHandleAudioBecomingNoisy(true)
      .setSeekBackIncrementMs(seekConfig.seekBackStepMs)
      .setSeekForwardIncrementMs(seekConfig.seekForwardStepMs)
      .apply { mediaSourceFactory?.let { setMediaSourceFactory(it) } }
      .build()
  }

  /**
   * Returns null unless Play Services are available and a Cast context was obtained. Otherwise it
   * attaches a session listener that drives switches between the two players.
   */
  @Suppress("DEPRECATION")
  private fun createCastPlayer(): CastForwardingPlayer? =
    if (context.isPlayServicesAvailable() && castContext != null) {
      val player = CastPlayer(castContext!!)
      player.setSessionAvailabilityListener(CastSessionAvailabilityListener())
      CastForwardingPlayer(player, castContext!!)
    } else {
      null
    }

  private inner class CastSessionAvailabilityListener : SessionAvailabilityListener {
    override fun onCastSessionAvailable() {
      // When a Cast session starts or ends, playback moves between the Cast and local players.
      switchToPlayer(castPlayer!!)
    }

    override fun onCastSessionUnavailable() {
      switchToPlayer(localPlayer)
    }
  }

  companion object {
    private const val TAG = "PlayerManagerImpl"
  }
}
