package tasks

import android.os.AsyncTask

/**
 * Runs AsyncTasks on AsyncTask's thread pool, so that they run side by side.
 */
object TaskExecutor {
    @JvmStatic
    fun <P> execute(task: AsyncTask<P, *, *>, vararg params: P) {
        // Plain execute() would run tasks one at a time on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
    }
}
