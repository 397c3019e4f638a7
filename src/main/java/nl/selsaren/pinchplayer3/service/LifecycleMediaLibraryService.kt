/*
 * Feeds each service callback to a ServiceLifecycleDispatcher, so the lifecycle moves through
 * created, started and destroyed in step with the service. Every hook calls the dispatcher before
 * super, as the dispatcher's onServicePreSuper methods expect.
 */
package nl.selsaren.pinchplayer3.service

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.media3.session.MediaLibraryService

/**
 * A [MediaLibraryService] that is a [LifecycleOwner], so coroutines can be tied to the service's
 * life; the lifecycle is destroyed with the service.
 */
abstract class LifecycleMediaLibraryService : MediaLibraryService(), LifecycleOwner {
    private val dispatcher = ServiceLifecycleDispatcher(this)

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle

    override fun onCreate() {
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    /**
     * Binding counts as a start for the lifecycle, so a service that is only bound still reaches
     * STARTED.
     */
    override fun onBind(intent: Intent?): IBinder? {
        dispatcher.onServicePreSuperOnBind()
        return super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        dispatcher.onServicePreSuperOnStart()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }
}
