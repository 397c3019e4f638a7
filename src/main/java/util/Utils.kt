package util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * The app's language is Dutch.
 */
val LOCALE_NL: Locale = Locale("nl", "NL")

/**
 * fileLocation is in the app's private files dir; reading it does not create the folder.
 */
class Utils(private val context: Context) {
    /**
     * Folder of the downloaded podcast files, named "<show guid>.<extension>".
     */
    val fileLocation: File
        get() = File(context.filesDir, "podcasts")
}
