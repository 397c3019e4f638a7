/*
 * Supplies the bindings Dagger cannot build from constructors: the Application as Context, the
 * Room database, its playlist DAO, the API client and the event bus.
 */
package di

import android.app.Application
import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import nl.fd.bnr.R
import nl.fd.bnr.data.ApplicationDatabase
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.data.model.entity.PlaylistDao
import org.greenrobot.eventbus.EventBus

@Module
class AppModule(private val application: Application) {

    @Provides
    fun context(): Context = application

    /**
     * One database per component; allowMainThreadQueries lets DAO calls run on the main thread
     * without Room throwing.
     */
    @Provides
    @Singleton
    fun database(): ApplicationDatabase =
        Room.databaseBuilder(application, ApplicationDatabase::class.java, "bnr.db").allowMainThreadQueries().build()

    @Provides
    fun playlistDao(database: ApplicationDatabase): PlaylistDao = database.playlistDao

    @Provides
    @Singleton
    fun api(): BnrApi = BnrApi.create(application.getString(R.string.api_base_url))

    /** The app's one event bus (screens and player post and listen on it). */
    @Provides
    fun eventBus(): EventBus = EventBus.getDefault()
}
