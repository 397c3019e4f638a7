/*
 * Hosts a full-screen player whose content area shows either a player fragment or a playlist
 * fragment, and turns their listener callbacks and bus events into an activity result before
 * finishing. The intent action picks the starting content: the open action goes straight to the
 * playlist, and any other action shows the player. Showing the playlist hides the cast and share
 * icons and swaps the close icon, and onBackPressed restores them when the playlist is popped. The
 * lateinit eventBus is injected in onCreate, and registerEventBus and onPause both rely on it
 * being set.
 */
package nl.fd.bnr.main.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import base.BaseActivity

import cast.CastHelper

import com.google.android.gms.cast.framework.CastButtonFactory

import databinding.ActivityPlayerBinding

import events.OpenProgramEvent
import events.ShareEvent

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import playback.PlayerFragment
import playback.PlayerListener
import playback.PlaylistFragment

import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

import org.greenrobot.eventbus.ThreadMode

class PlayerActivity : BaseActivity<ActivityPlayerBinding>(), PlayerListener {

    /**
     * Pads the toolbar's top by the status bar height so it sits below the status bar, keeping its
     * other paddings. The insets are returned unchanged so the rest of the view tree still
     * receives them.
     */
    private fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset: Int = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top

        _binding.toolbar.setPadding(
            _binding.toolbar.paddingLeft, topInset, _binding.toolbar.paddingRight,
            _binding.toolbar.paddingBottom
        )

        return windowInsets
    }

    private fun onCloseClicked(v: View)
    {
        onBackPressed()
    }

    companion object {
        val GUID = "GUID"
        val EPISODE_TITLE = "EPISODE_TITLE"

        val OPEN_ACTION = "open"
    }

    private val PLAYLIST_TAG = "playlistFragment"

    @Inject
    lateinit var eventBus: EventBus

    override val layoutResId = R.layout.activity_player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BNRApplication.appComponent?.inject(this)

        ViewCompat.setOnApplyWindowInsetsListener(_binding.root) {v,i->onApplyWindowInsets(v,i)}

        setSupportActionBar(_binding.toolbar)

        title = ""

        _binding.closeButton.setOnClickListener {onCloseClicked(it) }

        // With the open action the playlist is shown at once. Otherwise a player fragment is added
        // only when the content container is empty, so a recreated activity keeps its restored
        // fragment instead of stacking a new one.
        if (intent.action == OPEN_ACTION) {
            showPlaylist()
        } else {
            if (supportFragmentManager.findFragmentById(R.id.content) == null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content, PlayerFragment())
                transaction.commit()
            }

        }

        val appContext = applicationContext

        if (CastHelper.isCastAvailable(appContext)) {
            CastButtonFactory.setUpMediaRouteButton(appContext, _binding.castButton)
        }
    }

    override fun registerEventBus() {
        super.registerEventBus()
        eventBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        eventBus.unregister(this)
    }

    /**
     * The transition is set after finish so these animations replace the default exit animation.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.fade_in, R.anim.slide_down_out)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareEvent(event: ShareEvent) {
        throw NullPointerException()
    }

    /**
     * Sends the chosen program's guid back with RESULT_OK. With no threadMode given, this runs on
     * the posting thread.
     */
    @Subscribe
    fun onOpenProgramDetailEvent(event: OpenProgramEvent) {
        val resultIntent = Intent()

        resultIntent.putExtra(GUID, event.guid)

        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCancelled() {
        setResult(11002)
        finish()
    }

    /**
     * Acts only when no fragment carries the playlist tag, so repeated calls do not stack another
     * copy. The transaction goes on the back stack, so back pops it and the player shows again.
     */
    override fun showPlaylist() {
        val transaction = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag(PLAYLIST_TAG)
        if (prev == null) {
            transaction.replace(R.id.content, PlaylistFragment(), PLAYLIST_TAG)
            transaction.addToBackStack("")
            transaction.commit()

            title = getString(R.string.watchlist)

            _binding.castButton.visibility = View.GONE
            _binding.shareIcon.visibility = View.GONE

            _binding.closeButton.setImageDrawable(getDrawable(R.drawable.ic_close))
        }
    }

    /**
     * Returns the guid and the title, which may be null, under its own result code.
     */
    override fun onEpisodeSelected(guid: String, title: String?) {
        val resultIntent = Intent()

        resultIntent.putExtra(GUID, guid)
        resultIntent.putExtra(EPISODE_TITLE, title)

        setResult(11003, resultIntent)
        finish()
    }

    /**
     * Home cancels and finishes the activity, and the item is still passed to the superclass,
     * whose return value is used.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Under the open action the playlist is the first screen, so back finishes the activity.
     * Otherwise, if the playlist is present, super pops it, so the player's toolbar state is
     * restored first. If it is absent, back leaves the activity and records a cancel.
     */
    override fun onBackPressed() {
        if (intent.action == OPEN_ACTION) {
            finish()
        } else {
            if (supportFragmentManager.findFragmentByTag(PLAYLIST_TAG) != null) {
                title = ""

                _binding.castButton.visibility = View.VISIBLE
                _binding.shareIcon.visibility = View.VISIBLE

                _binding.closeButton.setImageDrawable(getDrawable(R.drawable.ic_chevron_down))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }

        super.onBackPressed()
    }
}
