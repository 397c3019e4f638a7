/*
 * Starts PlayerActivity through a Robolectric controller, either plainly or with OPEN_ACTION. It
 * checks which fragment fills R.id.content, the toolbar title and its cast and share buttons, and
 * the resource the close icon came from. It also checks the result code and intent the activity
 * finishes with. The controller is kept in a field so the After method can pause, stop and destroy
 * whatever a test started.
 */
package nl.fd.bnr.main.player

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import events.OpenProgramEvent
import kotlinx.coroutines.runBlocking
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.Audio
import nl.fd.bnr.data.model.entity.Photo
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.main.rows
import nl.fd.bnr.main.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import playback.PlayerFragment
import playback.PlaylistFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * Stays null when a test never calls start, and close() then does nothing.
     */
    private var controller: ActivityController<PlayerActivity>? = null

    /**
     * A null action gives an intent without one, which is the plain start that shows the player.
     */
    private fun start(action: String? = null): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, Intent(action)).setup().also { controller = it }.get()

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun PlayerActivity.toolbarTitle() = findViewById<Toolbar>(R.id.toolbar).title?.toString() ?: ""
    private fun PlayerActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * createdFromResId is the resource the drawable was loaded from, so icons are compared by
     * their R.drawable id.
     */
    private fun PlayerActivity.closeIcon() = shadowOf(findViewById<ImageButton>(R.id.close_button).drawable).createdFromResId
    private fun PlayerActivity.shown() = supportFragmentManager.findFragmentById(R.id.content)
    private fun PlayerActivity.rows() = rows(shown())
    /**
     * Pairs the code and intent the activity last passed to setResult.
     */
    private fun PlayerActivity.result() = shadowOf(this).resultCode to shadowOf(this).resultIntent


    @Test
    fun showsThePlayerAndPadsTheToolbarByTheStatusBar() = with(start()) {
        assertTrue(shown() is PlayerFragment)
        assertEquals("", toolbarTitle())
        assertTrue(visible(R.id.cast_button) && visible(R.id.share_icon))
        assertEquals(R.drawable.ic_chevron_down, closeIcon())

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val left = toolbar.paddingLeft
        // The status bar inset is 5 px left and 42 px top; only the top reaches the toolbar's
        // padding, so the left padding must stay as it was.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(5, 42, 0, 0)).build()
        ViewCompat.dispatchApplyWindowInsets(findViewById<ViewGroup>(android.R.id.content).getChildAt(0), insets)
        assertEquals(42, toolbar.paddingTop)
        assertEquals(left, toolbar.paddingLeft)
    }

    @Test
    fun openShowsTheWatchListWithTheCloseIconAndCloseFinishes() = with(start(PlayerActivity.OPEN_ACTION)) {
        assertTrue(shown() is PlaylistFragment)
        assertEquals(getString(R.string.watchlist), toolbarTitle())
        assertFalse(visible(R.id.cast_button) || visible(R.id.share_icon))
        assertEquals(R.drawable.ic_close, closeIcon())

        findViewById<View>(R.id.close_button).performClick()
        assertTrue(isFinishing)
    }

    @Test
    fun backFromThePlaylistRestoresThePlayerToolbarThenBackCancels() = with(start()) {
        // Clicking row 2 in the player opens the playlist; idling the main looper lets the
        // fragment transaction run before it is checked.
        rows()[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is PlaylistFragment)
        assertEquals(getString(R.string.watchlist), toolbarTitle())
        // Asking for the playlist again while it is shown must not stack a second entry, so the
        // back stack still holds one.
        showPlaylist()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, supportFragmentManager.backStackEntryCount)

        // In the playlist the close button pops back to the player instead of finishing; only a
        // second press finishes, with RESULT_CANCELED.
        findViewById<View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is PlayerFragment)
        assertEquals("", toolbarTitle())
        assertTrue(visible(R.id.cast_button) && visible(R.id.share_icon))
        assertEquals(R.drawable.ic_chevron_down, closeIcon())
        assertFalse(isFinishing)

        findViewById<View>(R.id.close_button).performClick()
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_CANCELED, result().first)
    }

    @Test
    fun openProgramEventWhileShownFinishesWithItsGuid() = with(start()) {
        // While the activity is paused the event is not acted on; after resume it finishes with
        // RESULT_OK and the event's first argument as GUID.
        controller!!.pause()
        EventBus.getDefault().post(OpenProgramEvent("s1", 0))
        assertFalse(isFinishing)

        controller!!.resume()
        EventBus.getDefault().post(OpenProgramEvent("s1", 0))
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, result().first)
        assertEquals("s1", result().second.getStringExtra(PlayerActivity.GUID))
    }

    @Test
    fun stopInThePlayerCancelsWith11002() = with(start()) {
        // Clicking row 3 in the player finishes the activity at once with result code 11002.
        rows()[3].performClick()
        assertTrue(isFinishing)
        assertEquals(11002, result().first)
    }

    @Test
    fun anEpisodeChosenInThePlaylistGives11003WithGuidAndTitle() {
        // The item is stored before the activity starts so the playlist opened by OPEN_ACTION can
        // load it.
        val item = PlaylistItemV2(guid = "s1-e2", audio = Audio("http://127.0.0.1/e.mp3", 60, 60_000), author = "",
            body = "", isBrandStory = false, category = "Economie", channel = "zakelijk", content = "", description = "",
            name = "BNR Zakelijk", photo = Photo(""), podcastTitle = "", publishedAt = "", shareEpisodeURL = "",
            shareShowURL = "", sponsors = null, summary = "", title = "De rente stijgt", played = false, type = "BNR")
        runBlocking { BNRApplication.appComponent!!.playlistDao().insertPlaylistItem(item) }

        with(start(PlayerActivity.OPEN_ACTION)) {
            // The list fills asynchronously, so the main looper runs until a row appears; that row
            // shows the item's title.
            waitFor { rows().isNotEmpty() }
            assertEquals(listOf("De rente stijgt"), rows().map { it.text.toString() })
            rows()[0].performClick()
            // Choosing the episode finishes with 11003 and returns both the item's guid and its
            // title as extras.
            assertTrue(isFinishing)
            assertEquals(11003, result().first)
            assertEquals("s1-e2", result().second.getStringExtra(PlayerActivity.GUID))
            assertEquals("De rente stijgt", result().second.getStringExtra(PlayerActivity.EPISODE_TITLE))
        }
    }
}
