package sync

import javax.inject.Inject
import javax.inject.Singleton
import models.ShowModel

/**
 * Keeps the podcast shows fresh while the app is in the foreground.
 */
@Singleton
class SyncManager @Inject constructor(private val showModel: ShowModel) : PeriodicSync(15 * 60 * 1000L) {
    /**
     * Runs every 15 minutes (15 * 60 * 1000 ms) while started.
     */
    override suspend fun sync() = showModel.fetchShows()
}
