/*
 * Shows two rows, the push state and the downloads entry. Tapping the first flips push through
 * NotificationModel and redraws the rows; tapping the second opens DownloadFragment.
 */
package options

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import base.RowsFragment
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

/**
 * Settings: push messages on or off, and the downloads.
 */
class SettingsFragment : RowsFragment() {
    /**
     * The hosting activity must implement this, or the cast on a downloads tap fails.
     */
    interface Listener {
        fun openFragment(fragment: Fragment, tag: String, title: Int)
    }

    private val notificationModel = BNRApplication.appComponent!!.notificationModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = render()

    private fun render() {
        val push = getString(if (notificationModel.isEnabled()) R.string.settings_push_on else R.string.settings_push_off)
        showRows(listOf(push, getString(R.string.downloads))) { row ->
            if (row == 0) {
                // The label is rebuilt from isEnabled at once, while the backend registration may
                // still be pending.
                notificationModel.setEnabled(!notificationModel.isEnabled())
                render()
            } else {
                (activity as Listener).openFragment(DownloadFragment(), "downloadFragment", R.string.downloads)
            }
        }
    }
}
