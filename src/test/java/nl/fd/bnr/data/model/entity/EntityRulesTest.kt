/*
 * Checks rules that the entity classes hold on their own. These are HourAndMinute parsing and
 * formatting, the ProgressHistory played threshold, ChannelSubscription equality and hashing,
 * SponsorV2 parceling, the article audio guid and the sponsor string.
 */
package nl.fd.bnr.data.model.entity

import android.os.Parcel
import nl.fd.bnr.playlistItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntityRulesTest {

    @Test
    fun hourAndMinute() {
        // Seconds are dropped: 7:30:59 gives 7 × 3600 + 30 × 60 = 27000.
        assertEquals(27000L, HourAndMinute.fromString("7:30:59").asLong())
        // 3725 s is 1 h 2 min 5 s. Hours are not wrapped at 24, so 90000 s gives 25:00:00.
        assertEquals("01:02:05", HourAndMinute(3725).toString())
        assertEquals("25:00:00", HourAndMinute(90000).toString())
        // Single digits parse: 0:1 equals 60 seconds.
        assertEquals(HourAndMinute(60), HourAndMinute.fromString("0:1"))
        // now() always falls on a whole minute.
        assertEquals(0L, HourAndMinute.now().asLong() % 60)
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun hourAndMinuteNeedsAColon() {
        // Without a colon, parsing throws IndexOutOfBoundsException.
        HourAndMinute.fromString("730")
    }

    @Test
    fun progressHistoryIsFullyPlayedFromNinetyPercent() {
        // 899 of 1000 is below the threshold and 900 of 1000 reaches it. Resetting to 10 of 1000
        // clears the flag, and a zero duration counts as fully played.
        assertFalse(ProgressHistory("g", 899, 1000).isFullyPlayed)
        val history = ProgressHistory("g", 900, 1000)
        assertTrue(history.isFullyPlayed)
        history.setProgressAndDuration(10, 1000)
        assertFalse(history.isFullyPlayed)
        assertTrue(ProgressHistory("g", 0, 0).isFullyPlayed)
    }

    @Test
    fun channelSubscriptionsAreEqualByChannel() {
        // The second argument does not affect equality, and two null channels are equal.
        assertEquals(ChannelSubscription("zakelijk", true), ChannelSubscription("zakelijk"))
        assertNotEquals(ChannelSubscription("zakelijk"), ChannelSubscription("nieuws"))
        assertEquals(ChannelSubscription(null), ChannelSubscription(null, true))
    }

    @Test
    fun equalChannelSubscriptionsHashAlike() {
        assertTrue(ChannelSubscription("zakelijk") in hashSetOf(ChannelSubscription("zakelijk", true)))
    }

    @Test
    fun sponsorSurvivesAParcel() {
        // Covers a sponsor with every field set and one with only a name.
        for (sponsor in listOf(SponsorV2(3, "logo", "Naam", "site"), SponsorV2(null, null, "Naam", null))) {
            val parcel = Parcel.obtain()
            sponsor.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            assertEquals(sponsor, SponsorV2.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }

    @Test
    fun articleAudioGuidIsTheArticleIdAndTheAudiosIndex() {
        val audio = ArticleAudio()
        val article = Article(1, false, 7, "", Photo(""), "", "", "", listOf(ArticleAudio(), audio), null, null)
        // The guid is the article id (7), a dash, and the audio's index in the article's list (1).
        assertEquals("7-1", article.getArticleAudioGuid(audio))
    }

    @Test
    fun sponsorsAsStringSkipsNamelessSponsors() {
        val sponsors = listOf(SponsorV2(1, null, "A", null), SponsorV2(2, null, null, null), SponsorV2(3, null, "B", null))
        // The nameless sponsor is skipped, giving "A,B". With no sponsors the result is null.
        assertEquals("A,B", playlistItem("g", sponsors = sponsors).sponsorsAsString)
        assertNull(playlistItem("g").sponsorsAsString)
    }
}
