/*
 * Sets up process-wide state when the app starts: logging, time zone data, the Dagger graph and
 * the WorkManager configuration. The graph is built first, then fields are injected, so the
 * lateinit fields can only be read after inject(this). A count of started activities starts both
 * sync managers when the app comes to the foreground and stops them when it leaves. On the first
 * run it enables notifications, and on every start it schedules a daily podcast cleanup.
 */
package nl.fd.bnr

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import di.AppComponent
import di.AppModule
import di.DaggerAppComponent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.danlew.android.joda.JodaTimeInitializer
import nl.fd.bnr.nl.fd.bnr.workers.PodcastCleanupWorker
import notifications.NotificationModel
import repository.ProgressHistoryModel
import settings.Settings
import sync.OldSyncManager
import sync.SyncManager
import timber.log.Timber
import ui.ActivityLifecycleAdapter
import ui.AppInitializer
import ui.LogTree
import workers.WorkerFactory

class BNRApplication : Application(), Configuration.Provider {

    @Inject internal lateinit var oldSyncManager: OldSyncManager
    @Inject internal lateinit var syncManager: SyncManager
    @Inject internal lateinit var progressHistoryModel: ProgressHistoryModel
    @Inject lateinit var notificationModel: NotificationModel
    @Inject internal lateinit var settings: Settings
    @Inject lateinit var workerFactory: WorkerFactory

    /**
     * Building this reads workerFactory, so it must not be requested before inject(this) runs in
     * onCreate; reading a lateinit field before then throws.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .setMinimumLoggingLevel(Log.VERBOSE)
            .build()

    /**
     * All callbacks queued on this handler are dropped when the last activity stops.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        Timber.plant(LogTree())
        initLibraries()
        // Must come before inject(this), since injection goes through this component.
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Clears Glide's disk cache on an io thread on every process start and logs the outcome on
        // the main thread; the value the callable returns is ignored.
        Completable.fromCallable {
            Glide.get(this).clearDiskCache()
            null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ Timber.i("Glide disk cache cleared.") }, {
            Timber.w(it, "Error clearing Glide disk cache.")
        })
        appComponent?.inject(this)
        // Counts started activities. For example, A starts (1, sync starts), B starts (2), A stops
        // (1), B stops (0, sync stops). Moving between activities keeps the count above zero
        // because the next activity starts before the previous one stops.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            // Number of started activities; 0 means the app is in the background
            private var stackSize = 0
            override fun onActivityStarted(activity: Activity) {
                stackSize += 1
                Timber.v("Stack size increased to: %d", stackSize)
                if (stackSize == 1) {
                    Timber.i("Enabling sync manager.")
                    oldSyncManager.start()
                    syncManager.start()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                stackSize -= 1
                Timber.v("Stack size reduced to: %d", stackSize)
                if (stackSize == 0) {
                    Timber.i("Disabling sync manager.")
                    // Progress is saved before the sync managers stop.
                    progressHistoryModel.saveProgressNow()
                    oldSyncManager.stop()
                    syncManager.stop()
                    appComponent?.playerController()?.setListener(null)
                    mainHandler.removeCallbacksAndMessages(null)
                }
            }
        })
        setupDefaults()
        schedulePodcastCleanup()
    }

    private fun setupDefaults() {
        // Runs only while the first-run flag is unset, so notifications are enabled once and a
        // later user choice is kept.
        if (!settings.isFirstRunDone()) {
            settings.setFirstRunDone(true)
            notificationModel.setEnabled(true)
        }
    }

    /**
     * Called before the Dagger graph is built in onCreate.
     */
    private fun initLibraries() {
        // JodaTimeAndroid.init does nothing since android.joda 2.12: its time zone data comes from
        // the library's startup initializer, which no manifest merger declares here.
        androidx.startup.AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer::class.java)
        AppInitializer.init(this)
    }

    private fun schedulePodcastCleanup() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .build()

        // Needs no network. REPLACE cancels any existing schedule and enqueues this one on each
        // start, which restarts the one-day period.
        val request = PeriodicWorkRequestBuilder<PodcastCleanupWorker>(1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                "PODCAST_CLEANUP_WORKER_ID",
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )
    }

    companion object {
        /**
         * Null until onCreate builds it; the private setter means only this class assigns it.
         */
        var appComponent: AppComponent? = null
            private set
    }
}
