package nl.fd.bnr

import android.app.Activity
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
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import di.AppComponent
import di.AppModule
import di.DaggerAppComponent
import java.util.concurrent.TimeUnit
import nh.Settings
import nl.fd.bnr.nl.fd.bnr.workers.PodcastCleanupWorker
import th.OldSyncManager
import th.SyncManager
import ui.ActivityLifecycleAdapter
import ui.AppInitializer
import ui.LogTree
import wh.NotificationModel
import wh.ProgressHistoryModel
import wi.WorkerFactory

/**
 * Supplies WorkManager's configuration itself, so workers are built through the injected
 * workerFactory.
 */
class BNRApplication : f1.b_2(), Configuration.Provider {

    internal lateinit var oldSyncManager: OldSyncManager
    internal lateinit var syncManager: SyncManager
    internal lateinit var progressHistoryModel: ProgressHistoryModel
    lateinit var notificationModel: NotificationModel
    internal lateinit var settings: Settings
    lateinit var workerFactory: WorkerFactory

    /**
     * Read lazily by WorkManager; workerFactory must already be injected, which happens later in
     * onCreate.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .setMinimumLoggingLevel(Log.VERBOSE)
            .build()

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        vj.a_2.g(LogTree())
        initLibraries()
        FlowManager.init(FlowConfig.Builder(this).openDatabasesOnInit(true).build())
        // Must run before inject and before the lifecycle callbacks, which read appComponent.
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ff.b_2.b {
            s3.e_2.d(this).b()
            null
        }.f(vf.a_2.b()).c(hf.a_2.a()).d({ vj.a_2.e("Glide disk cache cleared.") }, {
            vj.a_2.l(it, "Error clearing Glide disk cache.")
        })
        // Fills the lateinit fields; any access to them before this line throws.
        appComponent?.inject(this)
        // Sync starts on the first started activity and stops when the last one stops, so rotation
        // or switching activities never toggles it.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            // Number of started activities; 0 means the app is in the background
            private var stackSize = 0
            override fun onActivityStarted(activity: Activity) {
                stackSize += 1
                vj.a_2.h("Stack size increased to: %d", stackSize)
                if (stackSize == 1) {
                    vj.a_2.e("Enabling sync manager.")
                    oldSyncManager.d()
                    syncManager.d()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                stackSize -= 1
                vj.a_2.h("Stack size reduced to: %d", stackSize)
                if (stackSize == 0) {
                    vj.a_2.e("Disabling sync manager.")
                    // On going to the background, progress is handled first, then sync stops, the
                    // player listener is cleared and all pending main-thread work is dropped.
                    progressHistoryModel.c()
                    oldSyncManager.e()
                    syncManager.e()
                    appComponent?.playerController()?.setListener(null)
                    mainHandler.removeCallbacksAndMessages(null)
                }
            }
        })
        setupDefaults()
        schedulePodcastCleanup()
    }

    private fun setupDefaults() {
        // First run only; once the flag is set, later launches keep the user's choices.
        if (!settings.b()) {
            settings.l(true)
            notificationModel.t(true)
        }
    }

    private fun initLibraries() {
        mh.a_2.a(this)
        AppInitializer.init(this)
    }

    private fun schedulePodcastCleanup() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .build()

        // 1 day is above WorkManager's 15-minute minimum for periodic work.
        val request = PeriodicWorkRequestBuilder<PodcastCleanupWorker>(1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()

        // REPLACE re-enqueues on every launch, so the period restarts from each app start.
        WorkManager.getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                "PODCAST_CLEANUP_WORKER_ID",
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )
    }

    companion object {
        /**
         * Null until onCreate builds it; callers use safe calls.
         */
        var appComponent: AppComponent? = null
            private set
    }
}
