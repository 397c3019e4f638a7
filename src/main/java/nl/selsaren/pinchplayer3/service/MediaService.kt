/*
 * Runs a Media3 library session that serves media to connecting controllers and browsers. On
 * creation it takes its collaborators from PinchPlayer's impl, initialises the players and builds
 * one MediaLibrarySession around the current player, then points the session at each new player
 * the player manager reports. Controller requests arrive at the inner callback: connections are
 * filtered by the package validator, and item lookup, browsing, search and resumption are
 * delegated to the media data source, resumption store and search helper. Most of these run as
 * futures on a lifecycle scope that uses the IO dispatcher. Session and players are released
 * together when the service is destroyed.
 */
package nl.selsaren.pinchplayer3.service

import android.content.Intent
import androidx.lifecycle.coroutineScope
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.MediaItemsWithStartPosition
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionError
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.guava.future
import kotlinx.coroutines.plus
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaDataSource
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.config.PackageValidator
import nl.selsaren.pinchplayer3.model.error.ErrorEvent
import nl.selsaren.pinchplayer3.pinchplayer.PinchPlayer
import nl.selsaren.pinchplayer3.pinchplayer.PlayerManager
import nl.selsaren.pinchplayer3.pinchplayer.PlayerStatesReadWrite
import nl.selsaren.pinchplayer3.pinchplayer.SearchResultHelper
import nl.selsaren.pinchplayer3.pinchplayer.observer.MediaResumptionObserver

/**
 * Central server of the media service
 */
@UnstableApi
class MediaService : LifecycleMediaLibraryService() {
    /**
     * All of these are assigned in onCreate from PinchPlayer's impl; reading any lateinit one
     * before onCreate throws (mediaSourceFactory stays null when none was set).
     */
    private var mediaSourceFactory: MediaSource.Factory? = null
    private lateinit var packageValidator: PackageValidator
    internal lateinit var mediaDataSource: MediaDataSource
    private lateinit var scope: CoroutineScope
    private lateinit var playerManager: PlayerManager
    private lateinit var session: MediaLibrarySession
    internal lateinit var mediaResumptionStore: MediaResumptionStore
    private lateinit var mediaResumptionObserver: MediaResumptionObserver
    private lateinit var playerStates: PlayerStatesReadWrite
    private lateinit var logger: Logger
    internal lateinit var searchResultHelper: SearchResultHelper
    private var sessionIsReleased = false

    /**
     * Order matters here: every collaborator must be assigned and the players initialised before
     * the session builder reads playerManager.player, and the session must exist before the player
     * listener below can call setPlayer on it.
     */
    override fun onCreate() {
        super.onCreate()
        val impl = PinchPlayer.getImpl()
        mediaDataSource = impl.mediaDataSource
        packageValidator = impl.packageValidator
        playerStates = impl.statesReadWrite
        mediaResumptionStore = impl.mediaResumptionStore
        mediaResumptionObserver = impl.mediaResumptionObserver
        mediaSourceFactory = impl.mediaSourceFactory
        logger = impl.logger
        searchResultHelper = impl.searchResultHelper
        playerManager = impl.playerManager
        playerManager.initialisePlayers()
        // Futures launched from the callbacks run on the IO dispatcher and are tied to the service
        // lifecycle, so pending lookups are cancelled once the lifecycle is destroyed.
        scope = lifecycle.coroutineScope + Dispatchers.IO
        // The session id is the app's package name, and a session activity is set only when the
        // notification config supplies one.
        session =
            MediaLibrarySession.Builder(this, playerManager.player, MediaLibrarySessionCallback())
                .setId(packageName)
                .apply { impl.notificationConfig.sessionActivity?.let { setSessionActivity(it) } }
                .setBitmapLoader(impl.bitmapLoaderConfig.bitmapLoader)
                .build()
        setListener(MediaServiceListener())
        // Keeps the session following whichever player the manager currently exposes; without
        // this, controllers would keep driving a player the manager has switched away from.
        playerManager.addListener { newPlayer ->
            session.setPlayer(newPlayer)
        }
    }

    private inner class MediaServiceListener : MediaSessionService.Listener {
        override fun onForegroundServiceStartNotAllowedException() {
            super.onForegroundServiceStartNotAllowedException()
            // Besides the library's default handling, the failure is recorded as an error event in
            // the shared player states.
            playerStates.setErrorEvent(ErrorEvent.ForegroundServiceStartNotAllowed)
        }
    }

    /**
     * Every accepted controller gets the same session instance; whether a controller may connect
     * is decided in onConnect.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession =
        session

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        logDebug("onTaskRemoved()")
        // Swiping the app away pauses all players of the service and stops it through the session
        // service's own helper.
        pauseAllPlayersAndStopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug("onDestroy()")
        cleanUp()
    }

    private fun cleanUp() {
        // The session is released before the players it wraps.
        session.release()
        playerManager.releasePlayers()
        sessionIsReleased = true
    }

    private fun logDebug(message: String) {
        logger.debug(TAG, message)
    }

    inner class MediaLibrarySessionCallback : MediaLibrarySession.Callback {

        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            logDebug("onConnect(controller ${controller.packageName})")
            // A controller whose package name and uid fail validation gets a rejected connection
            // result instead of the default accepted one.
            return if (packageValidator.isValidPackage(controller.packageName, controller.uid)) {
                super.onConnect(session, controller)
            } else MediaSession.ConnectionResult.reject()
        }

        override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
            super.onDisconnected(session, controller)
            logDebug("onDisconnected(controller ${controller.packageName})")
        }

        @OptIn(UnstableApi::class)
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> {
            val mediaIds = mediaItems.map { it.mediaId }
            logDebug("onAddMediaItems (mediaItems $mediaIds)")
            // Only the first item carrying a search query counts. For example, with three items
            // where only the second has query "jazz", a single search for "jazz" runs and the
            // media ids of all three items are not looked up.
            val searchQuery =
                mediaItems.firstOrNull { it.requestMetadata.searchQuery != null }?.requestMetadata?.searchQuery
            if (searchQuery != null && mediaItems.size > 1) {
                logDebug("More than one item found while using the search query! Make sure to add only one item when searching, all others will be ignored.")
            }
            // The returned items replace the requested ones; if the data source throws, the future
            // completes with that exception instead of items.
            return scope.future {
                val updatedMediaItems: List<MediaItem> = when (searchQuery) {
                    null -> mediaDataSource.getMediaItems(mediaItems.map { it.mediaId })
                    else -> mediaDataSource.searchForMediaItems(searchQuery)
                }
                updatedMediaItems.toMutableList()
            }
        }

        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<MediaItem>> {
            logDebug("onGetLibraryRoot(hints ${browser.connectionHints} params $params")
            // A data source without a library root makes browsing unsupported: the browser gets
            // ERROR_NOT_SUPPORTED instead of a root item.
            val rootMediaItem = mediaDataSource.libraryRoot
                ?: return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_NOT_SUPPORTED))
            // The browser's params are echoed back with the root item.
            return Futures.immediateFuture(
                LibraryResult.ofItem(
                    rootMediaItem,
                    /* params= */ params
                )
            )
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            logDebug("onGetChildren(parentId $parentId, params $params)")
            return scope.future {
                // Paging is passed straight through, so the data source alone decides how page and
                // pageSize map to children.
                val result = mediaDataSource.getChildren(parentId, page, pageSize)
                LibraryResult.ofItemList(result, params)
            }
        }

        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo
        ): ListenableFuture<MediaItemsWithStartPosition> {
            logDebug("onPlaybackResumption(${controller.packageName})")
            return scope.future {
                // A null from the data source means resumption is not supported; throwing inside
                // the future makes it complete exceptionally rather than crash the service.
                mediaResumptionStore.getMediaToResume().let { resumption ->
                    mediaDataSource.getMediaItemsForResumption(resumption)
                        ?: throw IllegalArgumentException("Result shouldn't be null when supporting media resumption")
                }
            }
        }

        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> = scope.future {
            // Search works in two steps: this call runs the query, caches its results and tells
            // the browser how many there are, and the browser then fetches pages through
            // onGetSearchResult.
            val searchResults = searchResultHelper.searchAndCache(query)
            // The notified count is the size of the full result list, not of one page.
            session.notifySearchResultChanged(browser, query, searchResults.size, params)
            LibraryResult.ofVoid()
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = scope.future {
            // Pages are read from what the search helper holds for this query, so this relies on a
            // preceding onSearch for the same query.
            val searchResultPage = searchResultHelper.getSearchResults(query, page, pageSize)
            LibraryResult.ofItemList(searchResultPage, params)
        }
    }

    companion object {
        /**
         * Tag passed to the logger for every debug message of this service.
         */
        private const val TAG = "MediaService"
    }

}
