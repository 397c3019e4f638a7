package di

import analytics.AnalyticsTracker
import cast.CastStateHolder
import nl.fd.bnr.audio.AudioController
import nl.fd.bnr.audio.AudioService
import dagger.Component
import javax.inject.Singleton
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.main.NewNotificationWorker
import nl.fd.bnr.nl.fd.bnr.workers.PodcastCleanupWorker
import repository.ProgressHistoryModel

/**
 * The app's object graph, built in BNRApplication.onCreate.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(application: BNRApplication)
    fun inject(worker: NewNotificationWorker)
    fun inject(worker: PodcastCleanupWorker)
    fun inject(service: AudioService)

    fun playerController(): AudioController
    fun tracker(): AnalyticsTracker
    fun getAudioTracker(): AnalyticsTracker
    fun getCastStateHolder(): CastStateHolder

    val progressHistoryModel: ProgressHistoryModel
}
