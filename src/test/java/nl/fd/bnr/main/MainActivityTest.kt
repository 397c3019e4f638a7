/*
 * Drives MainActivity through MainScreen, which starts it over the data under the screens test
 * resources or over a given folder. The tests reach the activity, its controller, fragments by
 * tag, and the texts and rows of lists through it, and waitFor lets asynchronous loading finish.
 * Tabs, titles, search, the menu, intent extras, results from the player and the mini player are
 * covered. Each screen is remembered so close() shuts it after the test; tests that start a second
 * screen close the first themselves.
 */
package nl.fd.bnr.main

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import events.OpenProgramEvent
import home.HomeFragment
import java.nio.file.Paths
import media.PlaylistItem
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.audio.AudioService
import nl.selsaren.pinch_player_flutter.sineWav
import nl.fd.bnr.main.player.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * The screens folder on the test classpath, which serves the activity's data.
     */
    private val data = Paths.get(javaClass.getResource("/screens")!!.toURI())
    private var screen: MainScreen? = null

    /**
     * Remembers the new screen so that close() shuts it after the test.
     */
    private fun start(intent: Intent = Intent()) = MainScreen(data, intent).also { screen = it }

    @After
    fun close() {
        screen?.close()
    }

    private fun MainScreen.title() = activity.title.toString()
    /**
     * Pairs the home fragment's pager with the footer's tab layout. single() throws unless exactly
     * one footer fragment exists.
     */
    private fun MainScreen.tabs() = (fragment("HOME_FRAGMENT_TAG") as HomeFragment).getViewPager() to
        activity.supportFragmentManager.fragments.filterIsInstance<home.FooterFragment>().single().getTabLayout()
    private fun MainScreen.visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Selecting podcasts (1), news (2) and then radio (0) moves the pager to the same index and
     * sets the matching toolbar title. Only radio shows the cast button.
     */
    @Test
    fun eachTabSetsItsTitleAndOnlyRadioShowsTheCastButton() = with(start()) {
        val (pager, tabs) = tabs()
        assertEquals(3, tabs.tabCount)
        for ((tab, title) in listOf(1 to R.string.toolbar_title_podcasts, 2 to R.string.toolbar_title_news, 0 to R.string.toolbar_title_radio)) {
            tabs.getTabAt(tab)!!.select()
            assertEquals(activity.getString(title), title())
            assertEquals(tab, pager.currentItem)
            assertEquals(tab == 0, visible(R.id.cast_button))
        }
    }

    /**
     * The podcasts tab lists three shows. Clicking the first opens its page, with the show name
     * followed by its two episodes.
     */
    @Test
    fun tappingAShowOnThePodcastsTabOpensItsPage() = with(start()) {
        tabs().second.getTabAt(1)!!.select()
        val podcasts = (fragment("HOME_FRAGMENT_TAG") as HomeFragment).getPagerAdapter().getFragment(1)
        waitFor { texts(podcasts).isNotEmpty() }
        assertEquals(listOf("BNR Zakelijk", "Tech Update", "De column"), texts(podcasts))
        rows(podcasts)[0].performClick()
        waitFor { texts(fragment("PODCAST_FRAGMENT_TAG")).size == 3 }
        assertEquals(listOf("BNR Zakelijk", "De rente stijgt", "De beurs daalt"), texts(fragment("PODCAST_FRAGMENT_TAG")))
    }

    /**
     * Search first lists categories and hides the footer, and a query narrows the list to matching
     * shows.
     */
    @Test
    fun searchListsCategoriesThenMatchesAndTheCloseButtonClearsThenCollapses() = with(start()) {
        tabs().second.getTabAt(1)!!.select()
        searchView.findViewById<View>(R.id.search_button).performClick()
        waitFor { texts(fragment("SEARCH_FRAGMENT_TAG")).isNotEmpty() }
        assertEquals(listOf("Economie", "Technologie"), texts(fragment("SEARCH_FRAGMENT_TAG")))
        assertEquals(false, visible(R.id.footer))

        searchView.setQuery("tech", false)
        waitFor { texts(fragment("SEARCH_FRAGMENT_TAG")) == listOf("Tech Update") }
        val close = searchView.findViewById<ImageView>(R.id.search_close_btn)
        // The first close tap clears the query but keeps the search fragment. The second removes
        // it, brings the footer back and sets the podcasts title.
        close.performClick()
        assertEquals("", searchView.query.toString())
        assertNotNull(fragment("SEARCH_FRAGMENT_TAG"))
        close.performClick()
        waitFor { fragment("SEARCH_FRAGMENT_TAG") == null }
        assertEquals(true, visible(R.id.footer))
        assertEquals(activity.getString(R.string.tab_title_podcasts), title())
    }

    @Test
    fun startFetchesTheBackendConfiguration() = with(start()) {
        // senderId is set only once the served configuration has loaded.
        waitFor { activity.config.senderId == "123456789" }
    }

    @Test
    fun settingsOpensFromTheMenu() = with(start()) {
        shadowOf(activity).clickMenuItem(R.id.actionSettings)
        waitFor { fragment("SETTINGS_FRAGMENT_TAG")?.view != null }
        // The first text on the settings page is the push-on label.
        assertEquals(activity.getString(R.string.settings_push_on), texts(fragment("SETTINGS_FRAGMENT_TAG"))[0])
    }

    /**
     * Page 2 with article 7 opens that article on the news tab. Page 1 with show s2 opens its
     * podcast page; the first screen is closed before the second starts.
     */
    @Test
    fun anIntentOpensThePageArticleShowOrPlayerItNames() {
        with(start(Intent().putExtra(MainActivity.extraShowPageKey, 2).putExtra(MainActivity.extraShowArticleIdKey, 7))) {
            waitFor { texts(fragment("ARTICLE_FRAGMENT_TAG")).isNotEmpty() }
            assertEquals(2, tabs().first.currentItem)
            assertEquals("Kabinet presenteert begroting", texts(fragment("ARTICLE_FRAGMENT_TAG"))[0])
            close()
        }
        with(start(Intent().putExtra(MainActivity.extraShowPageKey, 1).putExtra(MainActivity.extraShowShowIdKey, "s2"))) {
            waitFor { texts(fragment("PODCAST_FRAGMENT_TAG")).isNotEmpty() }
            assertEquals("Tech Update", texts(fragment("PODCAST_FRAGMENT_TAG"))[0])
        }
    }

    /**
     * The open-player extra starts PlayerActivity once. Rebuilding with the same intent and the
     * state saved from the first screen starts nothing.
     */
    @Test
    fun anIntentOpensThePlayerOnceAndNotAgainAfterARotation() {
        val intent = Intent().putExtra(MainActivity.extraShowPageKey, 0).putExtra(MainActivity.extraOpenMaxiPlayerKey, true)
        val state = Bundle()
        with(start(intent)) {
            assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            controller.saveInstanceState(state)
            close()
        }
        // Assigned to screen so that close() shuts this one after the test.
        screen = MainScreen(data, intent, state)
        assertNull(shadowOf(screen!!.activity).nextStartedActivity)
    }

    /**
     * A sticky OpenProgramEvent for an id that no list contains shows the loading error toast at
     * once.
     */
    @Test
    fun aShowThatNoListKnowsShowsTheLoadingErrorToast() = with(start()) {
        BNRApplication.appComponent!!.eventBus().postSticky(OpenProgramEvent("unknown", 0))
        assertEquals(activity.getString(R.string.details_loading_error), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Result code 11001 leads to the settings fragment and 11002 to downloads. 11003 with a GUID
     * leads to that show's page. RESULT_OK with a GUID, delivered while the activity is paused,
     * opens that show once it resumes.
     */
    @Test
    fun aResultFromThePlayerOpensWhatItNames() = with(start()) {
        // Calls onOpenPlayer first, because receiveResult answers the activity that was last
        // started. Idling then lets the result's handling run.
        fun result(code: Int, data: Intent?) {
            activity.onOpenPlayer()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, code, data)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val podcasts = (fragment("HOME_FRAGMENT_TAG") as HomeFragment).getPagerAdapter().getFragment(1)
        waitFor { texts(podcasts).isNotEmpty() }
        result(11001, null)
        assertNotNull(fragment("SETTINGS_FRAGMENT_TAG"))
        result(11002, null)
        assertNotNull(fragment("downloadFragment"))
        assertEquals(activity.getString(R.string.downloads), title())
        result(11003, Intent().putExtra("GUID", "s2").putExtra("EPISODE_TITLE", "x"))
        waitFor { texts(fragment("PODCAST_FRAGMENT_TAG")).firstOrNull() == "Tech Update" }
        // Leaves s2's page, so the next result is judged by the page it opens.
        activity.onBackPressed()
        // The player's result comes while MainActivity is paused, before it resumes.
        controller.pause()
        result(Activity.RESULT_OK, Intent().putExtra("GUID", "s1"))
        controller.resume()
        waitFor { texts(fragment("PODCAST_FRAGMENT_TAG")).firstOrNull() == "BNR Zakelijk" }
    }

    /**
     * Clicking the second news row opens its article. Back removes the article and restores the
     * news title.
     */
    @Test
    fun backPopsTheArticleAndRestoresTheTitle() = with(start()) {
        tabs().second.getTabAt(2)!!.select()
        val news = (fragment("HOME_FRAGMENT_TAG") as HomeFragment).getPagerAdapter().getFragment(2)
        waitFor { texts(news).isNotEmpty() }
        rows(news)[1].performClick()
        waitFor { texts(fragment("ARTICLE_FRAGMENT_TAG")).firstOrNull() == "Beurs sluit hoger" }
        activity.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(fragment("ARTICLE_FRAGMENT_TAG"))
        assertEquals(activity.getString(R.string.toolbar_title_news), title())
    }

    /**
     * The mini player appears on onItemLoaded and hides on onPlaybackStopped. While search is
     * open, loading an item leaves it hidden.
     */
    @Test
    fun theMiniPlayerShowsWhileAnItemIsLoadedAndHidesWhenStoppedOrSearching() = with(start()) {
        assertEquals(false, visible(R.id.mini_player))
        val item = PlaylistItem("s1-e2", "De rente stijgt", "http://127.0.0.1/s1-e2.mp3", Intent())
        activity.onItemLoaded(item)
        assertEquals(true, visible(R.id.mini_player))
        activity.onPlaybackStopped(item)
        assertEquals(false, visible(R.id.mini_player))

        tabs().second.getTabAt(1)!!.select()
        searchView.findViewById<View>(R.id.search_button).performClick()
        activity.onItemLoaded(item)
        assertEquals(false, visible(R.id.mini_player))
    }

    @Test
    fun theMiniPlayerNamesTheItemThatPlays() = with(start()) {
        // onPlaying on the app's player controller reaches the activity and sets the mini player's
        // title.
        BNRApplication.appComponent!!.playerController().onPlaying(null, PlaylistItem("s1-e2", "De rente stijgt", "x", Intent()))
        assertEquals("De rente stijgt", activity.findViewById<TextView>(R.id.mini_player_title).text.toString())
    }

    @Test
    fun afterHomeAndBackTheMiniPlayerFollowsPlaybackAgain() = with(start()) {
        // After a full pause, stop, start and resume cycle, the activity still follows the
        // controller and shows the mini player.
        controller.pause().stop().start().resume()
        BNRApplication.appComponent!!.playerController().onPlaying(null, PlaylistItem("s1-e2", "De rente stijgt", "x", Intent()))
        assertEquals(true, visible(R.id.mini_player))
    }

    /**
     * Writes its own shows.json and WAV into a temporary folder and binds the real AudioService.
     * It then opens episode e1, clicks the fourth row of its detail page, and waits until the
     * service plays that file's URL.
     */
    @Test
    fun theEpisodePagesPlayRowPlaysTheEpisodeInAudioService() {
        val audio = folder.newFile("e1.wav").apply { writeBytes(sineWav(5, 0.0)) }.toURI().toString()
        folder.newFile("shows.json").writeText("""[{"id": "e1", "name": "BNR Zakelijk", "title": "De rente stijgt",
            "showType": "show", "audio": {"URL": "$audio", "duration": 5}}]""")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(AudioService::class.java).create()
        // Every bindService for AudioService from the app receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), service.get().onBind(Intent()))
        with(MainScreen(folder.root.toPath()).also { screen = it }) {
            // The show model must know e1 before openEpisode can open it.
            waitFor { BNRApplication.appComponent!!.showModel().findShow("e1") != null }
            activity.openEpisode("e1", 0)
            waitFor { texts(fragment("EPISODE_DETAIL_FRAGMENT_TAG")).size == 4 }
            rows(fragment("EPISODE_DETAIL_FRAGMENT_TAG"))[3].performClick()
            waitFor { service.get().playbackState == AudioService.PlaybackState.PLAYING }
            assertEquals(audio, service.get().currentItem.audioUrl)
        }
        // The service was built outside the screen, so it is destroyed here.
        service.destroy()
    }
}
