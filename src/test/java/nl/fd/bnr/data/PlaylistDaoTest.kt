/*
 * Runs the playlist DAO against an in-memory Room database. It covers ordering by sortOrder, the
 * position and played updates, sponsors read back, and deletion.
 */
package nl.fd.bnr.data

import android.content.Context
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import nl.fd.bnr.data.model.entity.SponsorV2
import nl.fd.bnr.playlistItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaylistDaoTest {
    /**
     * allowMainThreadQueries lets the DAO run on the test thread. The database exists only for
     * this test instance.
     */
    private val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication() as Context, ApplicationDatabase::class.java)
        .allowMainThreadQueries().build().playlistDao

    @Test
    fun storesAndReadsItems() = runBlocking {
        val sponsor = SponsorV2(null, "logo.png", "Sponsor", null)
        dao.insertPlaylistItems(listOf(playlistItem("b", sortOrder = 2, sponsors = listOf(sponsor)), playlistItem("a", sortOrder = 1)))
        // Items come back ordered by sortOrder (a, then b), not in insertion order. getSortOrder
        // returns 2 for sort orders 1 and 2.
        assertEquals(listOf("a", "b"), dao.getPlaylistItems().map { it.guid })
        assertEquals(2, dao.getSortOrder())

        dao.updatePosition("b", 90)
        dao.markPlaylistItemAsPlayed("b", true)
        val b = dao.getPlaylistItem("b")!!
        assertEquals(90L, b.position)
        assertTrue(b.played)
        assertEquals(listOf(sponsor), b.sponsors)
        assertEquals(60000L, b.audio.durationMillis)
        assertEquals("p.jpg", b.photo.URL)

        dao.deletePlaylistItem("a")
        // After deletion the lookup returns null rather than throwing.
        assertNull(dao.getPlaylistItem("a"))
    }
}
