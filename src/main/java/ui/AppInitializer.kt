package ui

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate

/**
 * Library set-up that must run before the first screen.
 */
object AppInitializer {
    /**
     * Call before the first activity is created, so it starts in the light theme.
     */
    fun init(application: Application) {
        // The app has one light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
