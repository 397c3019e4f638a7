package configuration

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import nl.fd.bnr.data.BnrApi
import timber.log.Timber

/**
 * The backend's configuration (GET config), such as the push sender id.
 */
@Singleton
class ConfigProvider @Inject constructor(private val api: BnrApi, private val store: SettingsStore) {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope, so later refreshes still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The push sender id; empty until a configuration was fetched. */
    val senderId: String
        get() = store.get("senderId") ?: ""

    /** Fetches the configuration in the background and keeps it. */
    fun refresh() {
        scope.launch {
            // A failed fetch leaves the stored values as they were. A successful one rewrites only
            // the keys it returns.
            runCatching { api.config() }
                .onSuccess { store.save(it) }
                .onFailure { Timber.w(it, "Fetching the configuration failed.") }
        }
    }
}
