package nl.selsaren.pinchplayer3.extension

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

/**
 * Await a [Task] without making it throw an exception when not successful.
 */
suspend fun <T> Task<T>.awaitOrNull(): T? = try {
    // Any failure or cancellation of the task yields null, so callers cannot tell the cause apart.
    this.await()
} catch (exception: Exception) {
    null
}
