/*
 * Declares the Dagger graph, built from AppModule's bindings and @Inject constructors. The inject
 * methods fill the @Inject fields of classes that Android creates itself, and the accessors hand
 * out objects to code that cannot take constructor injection. Classes marked @Singleton, such as
 * AnalyticsTracker and ShowModel, are shared for the component's life.
 */
package di

import analytics.AnalyticsTracker
import cast.CastStateHolder
import nl.fd.bnr.audio.AudioController
import nl.fd.bnr.audio.AudioService
import dagger.Component
import javax.inject.Singleton
import android.content.Context
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.gcm.MessageListenerService
import nl.fd.bnr.gcm.RegistrationIntentService
import nl.fd.bnr.main.MainActivity
import nl.fd.bnr.main.player.PlayerActivity
import nl.fd.bnr.data.model.entity.PlaylistDao
import nl.fd.bnr.main.NewNotificationWorker
import nl.fd.bnr.nl.fd.bnr.workers.PodcastCleanupWorker
import notification.NotificationHandler
import repository.ProgressHistoryModel
import model.ArticleModel
import models.ShowModel
import notifications.NotificationModel
import org.greenrobot.eventbus.EventBus
import playlist.PlaylistModel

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
    fun inject(service: MessageListenerService)
    fun inject(service: RegistrationIntentService)
    fun inject(activity: MainActivity)
    fun inject(activity: PlayerActivity)

    fun playerController(): AudioController
    fun tracker(): AnalyticsTracker
    fun getAudioTracker(): AnalyticsTracker
    fun getCastStateHolder(): CastStateHolder
    fun getNotificationHandler(): NotificationHandler
    fun context(): Context
    fun playlistDao(): PlaylistDao

    val progressHistoryModel: ProgressHistoryModel
    // the main screen's pages
    fun showModel(): ShowModel
    fun articleModel(): ArticleModel
    fun playlistModel(): PlaylistModel
    fun notificationModel(): NotificationModel
    fun eventBus(): EventBus
}
