package models

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton
import nl.fd.bnr.R

/**
 * Counts the app's launches and, once, after [LAUNCHES_BEFORE_ASKING] of them, asks the user to
 * rate the app in the store.
 */
@Singleton
class RatingModel @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("rating", Context.MODE_PRIVATE)

    fun attach(activity: Activity) {
        // Every call to attach counts as a launch.
        val launches = prefs.getInt(LAUNCHES, 0) + 1
        prefs.edit().putInt(LAUNCHES, launches).apply()
        // The dialog appears only when the count equals exactly 10. The counter keeps growing past
        // that, so it never asks again.
        if (launches != LAUNCHES_BEFORE_ASKING) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.rating_question)
            .setPositiveButton(R.string.rating_yes) { _, _ ->
                // A device without a store app has nothing to open.
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))) }
            }
            .setNegativeButton(R.string.rating_no, null)
            .show()
    }

    private companion object {
        const val LAUNCHES = "launches"
        const val LAUNCHES_BEFORE_ASKING = 10
    }
}
