/*
 * Holds every component that PinchPlayer.Builder.build() creates or fills with defaults, exposing
 * only controller and states through the PinchPlayer interface. Internal code reaches the rest
 * through PinchPlayer.getImpl(), which throws until build() has run, or when the stored instance
 * is a different PinchPlayer implementation.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.exoplayer.source.MediaSource
import nl.selsaren.pinchplayer3.config.BitmapConfig
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaDataSource
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.config.NotificationConfig
import nl.selsaren.pinchplayer3.config.PackageValidator
import nl.selsaren.pinchplayer3.config.SeekConfig
import nl.selsaren.pinchplayer3.pinchplayer.observer.MediaResumptionObserver
import nl.selsaren.pinchplayer3.pinchplayer.observer.PlayerStateObserver

/**
 * build() passes the same PlayerStatesImpl object as both states and statesReadWrite, so reads and
 * writes go through one shared state object. mediaSourceFactory stays null when the builder was
 * given no factory.
 */
internal class PinchPlayerImpl(
    override val controller: PlayerController,
    override val states: PlayerStatesRead,
    val mediaDataSource: MediaDataSource,
    val seekConfig: SeekConfig,
    val bitmapLoaderConfig: BitmapConfig,
    val statesReadWrite: PlayerStatesReadWrite,
    val packageValidator: PackageValidator,
    val mediaResumptionStore: MediaResumptionStore,
    val mediaResumptionObserver: MediaResumptionObserver,
    val notificationConfig: NotificationConfig,
    val mediaSourceFactory: MediaSource.Factory?,
    val logger: Logger,
    val searchResultHelper: SearchResultHelper,
    val playerManager: PlayerManager,
    private val observer: PlayerStateObserver, // unused but required
) : PinchPlayer
