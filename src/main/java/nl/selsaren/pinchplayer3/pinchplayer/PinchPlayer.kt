package nl.selsaren.pinchplayer3.pinchplayer

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.source.MediaSource
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import nl.selsaren.pinchplayer3.config.BitmapConfig
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaDataSource
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.config.NotificationConfig
import nl.selsaren.pinchplayer3.config.PackageValidator
import nl.selsaren.pinchplayer3.config.PositionPollerConfig
import nl.selsaren.pinchplayer3.config.SeekConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultBitmapConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultLoggerImpl
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultMediaResumptionStore
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultNotificationConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultPackageValidator
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultPositionPollerConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultSeekConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.LogLevel
import nl.selsaren.pinchplayer3.pinchplayer.exception.PinchPlayerAlreadyInitialisedException
import nl.selsaren.pinchplayer3.pinchplayer.exception.PinchPlayerNotInitialisedException
import nl.selsaren.pinchplayer3.pinchplayer.exception.UnsupportedPinchPlayerImplementationException
import nl.selsaren.pinchplayer3.pinchplayer.observer.AppLifecycleObserver
import nl.selsaren.pinchplayer3.pinchplayer.observer.MediaResumptionObserverImpl
import nl.selsaren.pinchplayer3.pinchplayer.observer.PlayerStateObserverImpl

/**
 * Interface for PinchPlayer.
 *
 * All controlling of media must be done through the implementation of the [PlayerController].
 *
 * The only requirement for setting up PinchPlayer is using a [Builder].
 * A [MediaDataSource] is required, see the documentation of the [MediaDataSource].
 */
interface PinchPlayer {
    val controller: PlayerController
    val states: PlayerStatesRead

    /**
     * ## Note
     * It is recommended to setup PinchPlayer in the Application class of the app.
     */
    class Builder {
        private lateinit var context: Context
        private var logger: Logger? = null
        private lateinit var dataSource: MediaDataSource
        private var seekConfig: SeekConfig? = null
        private var pollerConfig: PositionPollerConfig? = null
        private var bitmapLoaderConfig: BitmapConfig? = null
        private var packageValidator: PackageValidator? = null
        private var notificationConfig: NotificationConfig? = null
        private var mediaResumptionStore: MediaResumptionStore? = null
        private var mediaSourceFactory: MediaSource.Factory? = null

        /**
         * Set application context. Required and must be set.
         * @param context the application context.
         */
        fun context(context: Context) = apply {
            // Only the application context is kept, so the player, which lives for the whole
            // process, never holds on to an Activity passed in here.
            this.context = context.applicationContext
        }

        /**
         * Set the data source that feeds the player. Required and must be set.
         * @param dataSource The implementation
         */
        fun dataSource(dataSource: MediaDataSource) = apply {
            this.dataSource = dataSource
        }

        /**
         * Configure the seek behaviour. Optional, see the default in [DefaultSeekConfig].
         * @param config The configuration
         */
        fun seekConfig(config: SeekConfig) = apply { seekConfig = config }

        /**
         * Configure the position poller. Optional, see the default in [DefaultPositionPollerConfig].
         * @param config The configuration
         */
        fun pollerConfig(config: PositionPollerConfig) = apply { pollerConfig = config }

        /**
         * Configure the bitmaploader. Optional, see the default in [DefaultBitmapConfig].
         * @param config The configuration
         */
        fun bitmapConfig(config: BitmapConfig) = apply { bitmapLoaderConfig = config }

        /**
         * Configure the package validator. It validates client packages.
         * Optional, see the default in [DefaultPackageValidator].
         * @param validator The validator
         */
        fun packageValidator(validator: PackageValidator) = apply { packageValidator = validator }

        /**
         * Configure the notifications. Optional, see the default in [DefaultNotificationConfig].
         * @param config The notification config
         */
        fun notificationConfig(config: NotificationConfig) = apply { notificationConfig = config }

        /**
         * Configure a media source factory. Optional.
         * @param mediaSourceFactory The media source factory
         */
        fun mediaSourceFactory(mediaSourceFactory: MediaSource.Factory) = apply {
            this.mediaSourceFactory = mediaSourceFactory
        }

        /**
         * Set a custom logger. Optional and if not set a default logger is used.
         * @param logger The logger
         */
        fun logger(logger: Logger) = apply {
            this.logger = logger
        }

        /**
         * Set media resumption store for persisting and resuming playback. Uses a preferences store
         * as default.
         * @param mediaResumptionStore The store
         */
        fun mediaResumptionStore(mediaResumptionStore: MediaResumptionStore) = apply {
            this.mediaResumptionStore = mediaResumptionStore
        }

        /**
         * Both fields are lateinit, so reading either one unset would throw
         * UninitializedPropertyAccessException; failing here gives a clear
         * IllegalArgumentException that names the missing setter.
         */
        private fun checkRequiredFields() {
            require(runCatching { context }.isSuccess) { "Must set context before calling build()" }
            require(runCatching { dataSource }.isSuccess) { "Must set dataSource before calling build()" }
        }

        /**
         * Must run after checkRequiredFields, because several defaults read context. The logger is
         * filled first so the package validator and resumption store defaults can use it with !!.
         */
        private fun applyDefaultImplementations() {
            if (logger == null) {
                logger = DefaultLoggerImpl(LogLevel.Debug)
            }

            if (seekConfig == null) {
                seekConfig = DefaultSeekConfig
            }

            if (pollerConfig == null) {
                pollerConfig = DefaultPositionPollerConfig
            }

            if (bitmapLoaderConfig == null) {
                bitmapLoaderConfig = DefaultBitmapConfig(context)
            }

            if (packageValidator == null) {
                packageValidator = DefaultPackageValidator(context, logger = logger!!)
            }

            if (notificationConfig == null) {
                notificationConfig = DefaultNotificationConfig(context)
            }

            if (mediaResumptionStore == null) {
                // Creates a DataStore on the file "resumptionStore". This runs only on the first
                // successful build, because a second build throws first, so only one DataStore for
                // this file is made per process.
                val dataStore = PreferenceDataStoreFactory.create {
                    context.preferencesDataStoreFile("resumptionStore")
                }

                mediaResumptionStore = DefaultMediaResumptionStore(
                    Moshi.Builder().build(),
                    dataStore,
                    logger!!,
                )
            }
        }

        /**
         * Build and return the instance of PinchPlayer
         */
        fun build(): PinchPlayer {
            // Prevent a 2nd instance to be constructed, only 1 per application
            checkFirstBuild()

            // Check if all required fields are set
            checkRequiredFields()

            // Apply default implementation of fields that weren't set
            applyDefaultImplementations()

            // One scope is shared by every component. SupervisorJob keeps a failed child from
            // cancelling the others, and Dispatchers.Main runs their work on the main thread.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

            // Initialise implementations where needed
            val statesRW = PlayerStatesImpl(scope)
            // The browser holder and the controller share the same holder, so controller calls go
            // through the connection the holder manages.
            val browserHolder = MediaBrowserHolderImpl(scope, context, logger!!)
            val controller = PlayerControllerImpl(scope, browserHolder, logger!!)

            // statesRW is the single writable state object; the player manager, observers and
            // PinchPlayerImpl all point at this same instance.
            val playerManager = PlayerManagerImpl(
                context = context,
                scope = scope,
                seekConfig = seekConfig!!,
                states = statesRW,
                mediaDataSource = dataSource,
                mediaSourceFactory = mediaSourceFactory,
                logger = logger!!,
            )

            // The poller is only handed to the state observer, which decides when polling runs.
            val poller = PlayerPositionPoller(scope, pollerConfig!!)
            // Nothing reads this observer after build except PinchPlayerImpl, which keeps the
            // reference.
            val observer = PlayerStateObserverImpl(
                scope = scope,
                playerStatesRW = statesRW,
                positionPoller = poller,
                playerManager = playerManager,
                logger = logger!!
            )
            // Lets the browser holder react to the whole app going to the foreground or
            // background. ProcessLifecycleOwner.get() is the process-wide lifecycle, so build() is
            // expected on the main thread.
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(browserHolder))

            val mediaResumptionObserver = MediaResumptionObserverImpl(
                scope = scope,
                playerStates = statesRW,
                mediaResumptionStore = mediaResumptionStore!!,
                logger = logger!!,
            )

            // Gets the same data source as the player manager, so search results and playback
            // resolve media the same way.
            val searchResultHelper = SearchResultHelperImpl(dataSource)

            // Setup the PinchPlayer
            val implInstance = PinchPlayerImpl(
                controller = controller,
                states = statesRW,
                mediaDataSource = dataSource,
                seekConfig = seekConfig!!,
                bitmapLoaderConfig = bitmapLoaderConfig!!,
                statesReadWrite = statesRW,
                packageValidator = packageValidator!!,
                mediaResumptionStore = mediaResumptionStore!!,
                mediaResumptionObserver = mediaResumptionObserver,
                notificationConfig = notificationConfig!!,
                mediaSourceFactory = mediaSourceFactory,
                logger = logger!!,
                searchResultHelper = searchResultHelper,
                playerManager = playerManager,
                observer = observer,
            )

            // Setting instance is the last step, so if any earlier step throws, the singleton
            // stays unset and build() can be tried again.
            instance = implInstance
            return instance
        }
    }

    /**
     * Contains static functions that are shared among non-static constructs
     */
    companion object {
        /**
         * Unset until build() finishes. Only build() assigns it, and checkFirstBuild stops it
         * being set twice.
         */
        private lateinit var instance: PinchPlayer

        /**
         * Retrieves the existing instance or throw an exception
         */
        fun getInstance(): PinchPlayer {
            // Throws UninitializedPropertyAccessException, not PinchPlayerNotInitialisedException,
            // when called before build().
            return instance
        }

        /**
         * Internal code needs the concrete PinchPlayerImpl to reach its configs. Throws
         * PinchPlayerNotInitialisedException before build(), and
         * UnsupportedPinchPlayerImplementationException if instance is some other PinchPlayer.
         */
        internal fun getImpl(): PinchPlayerImpl {
            return if (::instance.isInitialized) {
                if (getInstance() is PinchPlayerImpl) {
                    getInstance() as PinchPlayerImpl
                } else {
                    throw UnsupportedPinchPlayerImplementationException(getInstance()::class.java)
                }
            } else {
                throw PinchPlayerNotInitialisedException()
            }
        }

        /**
         * Called first in build(), before anything is created, so a repeated build() throws
         * without making a second scope, DataStore or lifecycle observer.
         */
        private fun checkFirstBuild() {
            if (::instance.isInitialized) {
                throw PinchPlayerAlreadyInitialisedException()
            }
        }
    }
}
