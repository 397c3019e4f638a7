/*
 * Drives the main activity end to end under Robolectric. It selects each footer tab and waits for
 * its page to show text, then searches, delivers a push message to MessageListenerService and
 * opens the notification's intent. Finally it draws the window into a PNG. Each step prints what
 * it saw, and waitFor blocks until a condition holds, so a step that never settles fails the test.
 */
package nl.fd.bnr

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import home.FooterFragment
import home.HomeFragment
import java.io.File
import java.time.Duration
import java.nio.file.Paths
import nl.fd.bnr.gcm.MessageListenerService
import nl.fd.bnr.main.MainScreen
import nl.fd.bnr.main.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a new user would: BNRApplication, then MainActivity against the backend
 * stand-in serving src/test/resources/screens. Walks the tabs, a search and a push message, and
 * writes a screenshot of the main screen to target/app-start.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * use closes the screen and whatever it opened, even when a step fails.
     */
    @Test
    fun start() = MainScreen(Paths.get(javaClass.getResource("/screens")!!.toURI())).use { screen ->
        val activity = screen.activity
        // The fragment is looked up by its tag in the activity.
        val home = screen.fragment("HOME_FRAGMENT_TAG") as HomeFragment
        // The footer fragment must be exactly one, or single throws.
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<FooterFragment>().single().getTabLayout()
        // Every tab is selected in turn, and the test waits until its pager page shows rows.
        for (position in 0 until tabs.tabCount) {
            tabs.getTabAt(position)!!.select()
            val page = home.getPagerAdapter().getFragment(position)
            waitFor { screen.texts(page).isNotEmpty() }
            println("tab $position: ${activity.title} -> ${screen.texts(page)}")
        }

        // The search view comes from the screen.
        val search = screen.searchView
        // Tapping the search button opens the search fragment, which with no query lists the
        // categories.
        search.findViewById<View>(R.id.search_button).performClick()
        waitFor { screen.texts(screen.fragment("SEARCH_FRAGMENT_TAG")).isNotEmpty() }
        println("search, no text: ${screen.texts(screen.fragment("SEARCH_FRAGMENT_TAG"))}")
        // The query is set without submitting it, and the expected result is exactly one show
        // name.
        search.setQuery("zakelijk", false)
        waitFor { screen.texts(screen.fragment("SEARCH_FRAGMENT_TAG")) == listOf("BNR Zakelijk") }
        println("search 'zakelijk': ${screen.texts(screen.fragment("SEARCH_FRAGMENT_TAG"))}")
        // Back closes the search before the push step.
        activity.onBackPressed()

        // A push message about article 7: its notification opens the article on the news tab.
        Robolectric.buildService(MessageListenerService::class.java,
            Intent().putExtra("type", "article").putExtra("articleId", "7").putExtra("message", "Nieuw: de begroting"))
            .create().startCommand(0, 1)
        // Notifications are read through Robolectric's shadow of NotificationManager.
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The test waits for a notification that has both a content intent and a text.
        waitFor { shadowOf(notifications).allNotifications.any { it.contentIntent != null && it.extras.getString("android.text") != null } }
        // The newest such notification is the one checked.
        val notification = shadowOf(notifications).allNotifications.last { it.extras.getString("android.text") != null }
        println("push: ${notification.extras.getString("android.text")}")
        // The saved intent of the notification's PendingIntent is handed to the activity as a new
        // intent, as a tap on it would.
        screen.newIntent(shadowOf(notification.contentIntent).savedIntent)
        // The article fragment must show text before the title is read.
        waitFor { screen.texts(screen.fragment("ARTICLE_FRAGMENT_TAG")).isNotEmpty() }
        println("opened from the push: ${activity.title} -> ${screen.texts(screen.fragment("ARTICLE_FRAGMENT_TAG")).first()}")
        // Back returns from the article before the screenshot.
        activity.onBackPressed()

        // Tab 1 is selected for the screenshot.
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the pager and tab indicator settle
        val root = activity.window.decorView
        // The bitmap takes the decor view's size, which the qualifiers set on the class fix.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/app-start.png")
        // PNG is lossless, so the quality value of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }
}
