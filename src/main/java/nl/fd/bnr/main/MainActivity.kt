/*
 * Hosts the main screen: it builds the home pager, footer tab bar and mini player fragments, then
 * stacks detail screens (podcast, episode, article, settings, search, downloads) in one detail
 * container with a back stack. Navigation arrives from intents, EventBus events, the MainNavigator
 * callbacks and results from the player activity, and most detail screens are opened through
 * showFragment, which also sets the up arrow, cast button, footer and mini player. Tab setup waits
 * until onResumeFragments can fetch the pager and tab layout from the fragments, so an intent that
 * arrives earlier is parked in pendingIntent and handled then. Mini player visibility is
 * recomputed from audio callbacks, stored playlist changes and search state, and is kept in
 * miniPlayerVisible so later screens can restore it. A consent library loads its message on each
 * resume, and its UI callbacks are forwarded to tracking.
 */
package nl.fd.bnr.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import base.BaseActivity
import cast.CastHelper
import databinding.ActivityMainBinding
import episode.EpisodeDetailFragment
import events.ArticleClickedEvent
import events.OpenPlayerEvent
import events.OpenProgramEvent
import events.ShareEvent
import home.FooterFragment
import home.HomeFragment
import home.TabLayoutHelper
import media.PlaylistItem
import registration.TokenRegistrar
import miniplayer.NotificationModel
import models.RatingModel
import models.ShowModel
import news.ArticleFragment
import options.DownloadFragment
import options.SettingsFragment
import podcasts.MainNavigator
import podcasts.PodcastFragment
import podcasts.PodcastsTabFragment
import podcasts.PreferencesStoreManager
import podcasts.SearchFragment
import prefs.SharedPrefs
import configuration.ConfigProvider
import configuration.SettingsStore

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayout
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.delegate.spConsentLibLazy
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

import javax.inject.Inject

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.audio.AudioController
import nl.fd.bnr.data.model.entity.ShowV2
import nl.fd.bnr.gcm.RegistrationIntentService
import nl.fd.bnr.main.player.PlayerActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import playlist.PlaylistModel
import settings.Settings
import timber.log.Timber

import java.util.Observable
import java.util.Observer

/**
 * Registers as the audio listener in onCreate and as a preference listener through SharedPrefs. It
 * is registered with the EventBus only from onResumeFragments to onPause, so while paused only
 * sticky events are delivered, and only on the next register.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), Observer,
        MainNavigator, SearchFragment.Listener, NotificationModel.Listener,
        SettingsFragment.Listener, AudioController.Listener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Intent extra keys read by handleIntent; senders must use these exact strings to open a page,
     * article, show or the full player.
     */
    companion object {

        val extraFromNotificationKey = "extra_from_notification"
        val labelKey = "label"
        val extraOpenMaxiPlayerKey = "extra_open_maxi_player"
        val extraShowArticleIdKey = "extra_show_article_id"
        val extraShowPageKey = "extra_show_page"
        val extraShowShowIdKey = "extra_show_show_id"
        val messageExtra = "extra_message"
        val extraKey = "extra_key"
    }
    //navigation data
    private var searchQuery: String? = null

    @Inject lateinit var eventBus: EventBus

    //podcasts
    @Inject lateinit var playlistModel: PlaylistModel
    @Inject lateinit var ratingModel: RatingModel
    /**
     * Searched first when a program is opened; playlistModel is the fallback lookup for the same
     * GUID.
     */
    @Inject lateinit var showModel: ShowModel

    /**
     * startBackgroundServices starts the registration service only when this reports not
     * registered.
     */
    @Inject lateinit var msgsClient: TokenRegistrar
    /**
     * Refreshed on every onCreate, whether or not Play services are present.
     */
    @Inject lateinit var config: ConfigProvider

    @Inject lateinit var settingsStore: SettingsStore
    @Inject lateinit var settings: Settings
    @Inject lateinit var audioController: AudioController
    @Inject lateinit var preferencesStoreManager: PreferencesStoreManager

    //navigation & chrome related
    private var menu: Menu? = null
    /**
     * Either created fresh or found again by container id after recreation; onResumeFragments
     * takes the view pager from it.
     */
    private lateinit var homeFragment: HomeFragment
    /**
     * Source of the tab layout, read once in onResumeFragments.
     */
    private lateinit var footerFragment: FooterFragment
    /**
     * Stays null until the first onResumeFragments assigns it from the footer fragment.
     */
    private var tabLayout: TabLayout? = null
    private lateinit var bnrTabLayoutHelper: TabLayoutHelper
    /**
     * Null until the first onResumeFragments. A null value means tabs are not set up yet, which is
     * what onResumeFragments and onNewIntent both check.
     */
    private var viewPager: CustomViewPager? = null

    /**
     * Unbound and cleared in onStop when set.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Holds an intent from onNewIntent that came before the pager existed; setupTabs handles it
     * and clears it.
     */
    private var pendingIntent: Intent? = null

    /**
     * True after recreation from saved state, so setupTabs does not replay a launch intent that
     * was already handled; reset after the first setup.
     */
    private var restoredFromState: Boolean = false

    override val layoutResId = R.layout.activity_main
    //search
    private var searchView: SearchView? = null
    /**
     * Last computed mini player visibility. Search and detail screens reapply it when they give
     * the footer area back.
     */
    private var miniPlayerVisible: Boolean = false
    private var currentCategory: String? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * True while the search keyboard is shown; while true, shouldShowMiniPlayer always returns
     * false.
     */
    private var searchActive: Boolean = false
    /**
     * Created in onCreate. onResumeFragments and the preference listener read the stored playlist
     * from it.
     */
    lateinit var sharedPrefs: SharedPrefs
    /**
     * A RecyclerView pool shared with child screens, created in onCreate with at most 10 recycled
     * views of view type 1 and cleared in onDestroy; only this class can replace it.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
        private set

    //Consent manager
    val spConfig: SpConfig = config {
        // Consent setup: account, property, Dutch message language and a single GDPR campaign, all
        // passed to spConsentLib below.
        accountId = 0
        propertyName = "YOUR_PROPERTY_NAME"
        messLanguage = MessageLanguage.DUTCH
        +SpCampaign(CampaignType.GDPR, "YOUR_PM_ID")
    }

    /**
     * Built lazily on first access, which in the normal lifecycle is the loadMessage call in
     * onResume. It uses this activity and a ConsentClient for its callbacks.
     */
    val spConsentLib: SpConsentLib by spConsentLibLazy {
        activity = this@MainActivity
        spClient = ConsentClient()
        spConfig = this@MainActivity.spConfig
    }

    /**
     * Receives consent library callbacks. It attaches and removes the message view, tracks
     * impressions and actions, and logs vendor grants; the other callbacks do nothing.
     */
    inner class ConsentClient : SpClient{
        /**
         * The library hands over a ready message view, which must be shown here; an impression is
         * tracked with no action attached.
         */
        override fun onUIReady(view: View) {
            spConsentLib.showView(view)
            BNRApplication.appComponent?.tracker()?.trackConsent(null, "consent_impression", "consent impression")
        }

        override fun onNoIntentActivitiesFound(url: String) {
        }

        /**
         * Returns the action unchanged so the library goes on with what the user chose; this only
         * adds tracking.
         */
        override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
            BNRApplication.appComponent?.tracker()?.trackConsent(consentAction, "consent_preference", "consent preference")
            return consentAction
        }

        override fun onMessageReady(message: JSONObject) {
        }

        override fun onError(error: Throwable) {
        }

        /**
         * Logs each GDPR vendor's granted flag and purpose grants at error level. Nothing is
         * logged when there is no GDPR consent or no grants.
         */
        override fun onConsentReady(consent: SPConsents) {
            consent.gdpr?.consent?.grants?.forEach { g ->
                Timber.e(
                        "vendor: ${g.key} - granted: ${consent.gdpr?.consent?.grants?.get(
                                g.key
                        )?.granted} - purposes: ${consent.gdpr?.consent?.grants?.get(
                                g.key
                        )?.purposeGrants}"
                )
            }
        }

        /**
         * Counterpart of showView in onUIReady; removes the message view once the library is done
         * with it.
         */
        override fun onUIFinished(view: View) {
            spConsentLib.removeView(view)
        }

        override fun onSpFinished(sPConsents: SPConsents) {
        }
        override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
        }
    }

    /**
     * This method is used to open any fragment from intent
     * */
    private fun handleIntent(intent: Intent?) {

        // A notification launch is tracked with its label, separately from any navigation below.
        if (null != intent && intent.hasExtra(extraFromNotificationKey)) {
            val notificationLabel = intent.getStringExtra(labelKey)
            BNRApplication.appComponent?.tracker()?.trackNotificationOpened(notificationLabel)
        }

        // A page extra selects the pager page without animation, and article, show and player
        // extras can then open on top of it. Callers run this only after viewPager is assigned.
        if (intent != null && intent.hasExtra(extraShowPageKey)) {
            val extraShowPage = intent.getIntExtra(extraShowPageKey, 0)
            viewPager!!.setCurrentItem(extraShowPage, false)

            // Ids below 0, including the -1 default when the extra is not an int, open nothing.
            if (intent.hasExtra(extraShowArticleIdKey)) {
                val articleId = intent.getIntExtra(extraShowArticleIdKey, -1)
                if (articleId >= 0) {
                    BNRApplication.appComponent!!.tracker()
                            .trackArticle(articleId, null, "nieuws", source = "")
                    showFragment(ArticleFragment.forGuid(articleId, -1), "ARTICLE_FRAGMENT_TAG")

                }
            }

            // The show id opens the podcast screen on its first tab with no tracked title.
            if (intent.hasExtra(extraShowShowIdKey)) {
                val episodeId = intent.getStringExtra(extraShowShowIdKey)
                if (episodeId != null) {
                    showPodcast(episodeId, 0, null)
                }
            }

            // Checked after the other extras, so the full player can open above an article or
            // podcast that was just shown.
            if (intent.hasExtra(extraOpenMaxiPlayerKey) && intent.getBooleanExtra(extraOpenMaxiPlayerKey, false)) {
                startActivityForResult(Intent(this, PlayerActivity::class.java), 0)
            }

        } else {
            // With no page extra and an empty back stack, this re-applies the selected tab's
            // styling, title, saved position and tracking. With a detail screen on the stack
            // nothing changes.
            if (supportFragmentManager.backStackEntryCount == 0) {
                onTabSelected(tabLayout?.getTabAt(tabLayout!!.selectedTabPosition))
            }
        }
    }

    private fun startBackgroundServices() {
        // Play services must report SUCCESS and the registrar must be unregistered, so launches
        // after a successful registration skip the service.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && !msgsClient.isRegistered()) {
            startService(Intent(this, RegistrationIntentService::class.java))
        }
        config.refresh()
    }

    /**
     * Wires the tab bar once the pager and tab layout exist, then handles the intent.
     * onResumeFragments calls it only while viewPager was still null, so it runs once per activity
     * instance.
     */
    private fun setupTabs() {
        // The static initialization runs even when tabLayout is null; the helper instance is
        // created only when a tab layout exists.
        TabLayoutHelper.initialize(tabLayout?.context)
        if (tabLayout != null) {
            bnrTabLayoutHelper = TabLayoutHelper(tabLayout!!, viewPager!!)
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting a tab turns off the up arrow and forces the tab's title and separator. It
            // then pops an episode detail if present, plus one more back stack entry, so at most
            // two screens go; for example, podcast then episode both close.
            override fun onTabSelected(tab: TabLayout.Tab) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                this@MainActivity.onTabSelected(tab, true)
                if (supportFragmentManager.findFragmentByTag("EPISODE_DETAIL_FRAGMENT_TAG") != null) {
                    supportFragmentManager.popBackStackImmediate()
                }
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                }
            }

            // Tints the unselected tab's icon neutral, while onTabSelected tints the chosen one
            // primary. Each tab's custom view must hold an ImageView with id icon.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView?.findViewById<View>(R.id.icon) as ImageView).setColorFilter(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.neutral_100
                    ), PorterDuff.Mode.SRC_IN
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // A parked intent from onNewIntent wins over the launch intent, which a restored activity
        // has already handled. Clearing it stops a later setup from replaying it.
        if (pendingIntent != null) {
            handleIntent(pendingIntent)
            pendingIntent = null
        } else {
            handleIntent(if (restoredFromState) null else intent)
        }
        restoredFromState = false
        // Any change of the current playlist item refreshes the tab views; the observer is tied to
        // this activity's lifecycle.
        playlistModel.currentItem().observe(this) { bnrTabLayoutHelper.updateTabs() }
    }

    /**
     * force is true from the tab listener, so title and separator follow the tab even while
     * settings is open. The unforced call from handleIntent keeps the settings title. tab and its
     * custom view must be non-null.
     */
    private fun onTabSelected(tab: TabLayout.Tab?, force: Boolean = false) {
        (tab!!.customView!!.findViewById<View>(R.id.icon) as ImageView).setColorFilter(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.primary
            ), PorterDuff.Mode.SRC_IN
        )
        updateToolbarSeparator(force = force)
        updateTitle(tab.position, force)
        // Written under selected_tabs in the tabs preference file; the commit in saveSelectedTab
        // is synchronous.
        saveSelectedTab(tab.position)

        BNRApplication.appComponent?.tracker()?.trackTabSelected(tab.position)

        // Closes any search keyboard and clears searchActive, so the next visibility check may
        // show the mini player again.
        if (null != inputMethodManager) {
            inputMethodManager!!.hideSoftInputFromWindow(
                searchView?.windowToken,
                0
            )
        }

        searchActive = false
    }

    /**
     * Adds the fragment to detail_content only when no fragment with that tag exists, and pops an
     * open search screen first so search never stays beneath it. The chrome updates after the if
     * block still run when the fragment is already present.
     */
    private fun showFragment(fragment: Fragment, tag: String, @StringRes title: Int? = null) {

        val transaction = supportFragmentManager.beginTransaction()
        if (null == supportFragmentManager.findFragmentByTag(tag)) {
            if (supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG") != null) {
                supportFragmentManager.popBackStackImmediate()
            }
            // replace plus addToBackStack lets back return to the previous screen.
            // commitAllowingStateLoss permits calls after state is saved, such as from
            // onActivityResult.
            transaction.replace(R.id.detail_content, fragment, tag)
            transaction.addToBackStack("")
            transaction.commitAllowingStateLoss()

            // Without a title resource the toolbar title is cleared; podcast and article screens
            // show it this way.
            if (title != null) {
                setTitle(getString(title))
            } else {
                setTitle("")
            }
        }

        // These four tags show the up arrow and hide the cast button. Other tags, such as episode
        // detail, leave both alone, so openEpisode sets the arrow itself.
        when (tag) {
            "PODCAST_FRAGMENT_TAG",
            "ARTICLE_FRAGMENT_TAG",
            "SEARCH_FRAGMENT_TAG",
            "SETTINGS_FRAGMENT_TAG" -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                _binding.castButton.visibility = View.GONE
            }
        }

        updateToolbarSeparator(tag)
        // Every screen except search closes the keyboard and restores footer and mini player from
        // miniPlayerVisible. Search keeps them hidden, as showSearchKeyboard left them just
        // before.
        if (tag != "SEARCH_FRAGMENT_TAG") {
            if (inputMethodManager != null) inputMethodManager!!.hideSoftInputFromWindow(
                searchView?.windowToken,
                0
            )
            searchActive = false
            _binding.footer.visibility = View.VISIBLE
            _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Asks for notification permission at most once: the stored flag is set right after the
     * request, and later launches skip it. The SDK check (above S_V2, so API 33 and up) guards the
     * call, and NewApi lint is suppressed for it.
     */
    @SuppressLint("NewApi")
    private fun requestPostNotificationsPermission() {
        lifecycleScope.launch {
            // When permission is already granted, this returns without touching the stored flag.
            if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return@launch
            }

            // first() suspends until the flow emits once. A true flag means a request was made
            // before, since it is written true right after requesting.
            val needToShow = preferencesStoreManager.notificationPermissionFlag().first()
            if (!needToShow && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1001)
                preferencesStoreManager.putBoolean(preferencesStoreManager.notificationPermissionKey(), true)
            }
        }
    }

    private fun saveSelectedTab(position: Int) {
        val preferences = getSharedPreferences("tabs", Context.MODE_PRIVATE)
        val tabEditor: SharedPreferences.Editor? = preferences?.edit()
        tabEditor?.putInt("selected_tabs", position)?.commit()
    }

    /**
     * Sets title and cast button for a tab: position 0 shows cast, while 1 and 2 hide it; any
     * other position changes nothing. Unless forced, an open settings screen keeps the settings
     * title.
     */
    private fun updateTitle(position: Int, force: Boolean) {
        if (null != supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") && !force) {
            //settings fragment is showing.
            setTitle(getString(R.string.toolbar_title_settings))
            _binding.castButton.visibility = View.GONE
        } else {
            when (position) {
                0 -> {
                    setTitle(R.string.toolbar_title_radio)
                    _binding.castButton.visibility = View.VISIBLE
                }
                1 -> {
                    setTitle(R.string.toolbar_title_podcasts)
                    _binding.castButton.visibility = View.GONE
                }
                2 -> {
                    setTitle(R.string.toolbar_title_news)
                    _binding.castButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * For example, content present but a search screen open gives false; only content with no
     * search active and no search fragment gives true.
     */
    private fun shouldShowMiniPlayer(showMiniPlayer: Boolean): Boolean {
        return showMiniPlayer && !searchActive && (null == supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG"))
    }

    /**
     * Hides footer and mini player while typing; resetSearch, or showFragment with a non-search
     * tag, restores them.
     */
    private fun showSearchKeyboard(v: View) {
        inputMethodManager?.showSoftInput(v, 0)
        searchActive = true
        _binding.footer.visibility = View.GONE
        _binding.miniPlayer.visibility = View.GONE
    }

    /**
     * Settings shows on all three tabs, search only on tab 1; a null or other position leaves both
     * items as they were. Called after back, this undoes the hiding done by onCategorySelected.
     */
    private fun updateMenuItems() {
        val tabPos: Int? = tabLayout?.selectedTabPosition

        val settingItem: MenuItem? = menu?.findItem(R.id.actionSettings)

        val searchItem: MenuItem? = menu?.findItem(R.id.actionSearch)

        when (tabPos) {
            0 -> {
                settingItem?.isVisible = true
                searchItem?.isVisible = false
            }
            1 -> {
                settingItem?.isVisible = true
                searchItem?.isVisible = true
            }
            2 -> {
                settingItem?.isVisible = true
                searchItem?.isVisible = false
            }
        }
    }

    /**
     * The separator hides only on tab 1, and never while a podcast or episode detail, or an
     * unforced settings screen, is shown. With a tag it judges the screen about to open; for
     * example, search on tab 1 hides it. Without a tag it inspects the fragment manager.
     */
    private fun updateToolbarSeparator(tag: String? = null, force: Boolean = false) {
        val shouldHideSeparator: Boolean

        if (null == tag) {
            if (null != supportFragmentManager.findFragmentByTag("PODCAST_FRAGMENT_TAG") ||
                    null != supportFragmentManager.findFragmentByTag(
                            "EPISODE_DETAIL_FRAGMENT_TAG"
                    )) {
                //check whether or not we're showing podcast episode list of the selected tab
                shouldHideSeparator = false
            } else {
                if (null != supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") &&
                        tabLayout?.selectedTabPosition == 1 && !force) {
                    shouldHideSeparator = false
                } else {
                    shouldHideSeparator = tabLayout?.selectedTabPosition == 1
                }
            }
        } else {
            when (tag) {
                "PODCAST_FRAGMENT_TAG", "EPISODE_DETAIL_FRAGMENT_TAG" -> {
                    shouldHideSeparator = false
                }
                "SETTINGS_FRAGMENT_TAG" -> {
                    if (tabLayout?.selectedTabPosition == 1) {
                        shouldHideSeparator = false
                    } else {
                        shouldHideSeparator = tabLayout?.selectedTabPosition == 1
                    }
                }
                else -> {
                    shouldHideSeparator = tabLayout?.selectedTabPosition == 1
                }
            }
        }
        _binding.toolbarSeparator.visibility = if (shouldHideSeparator) View.GONE else View.VISIBLE
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Content means a current audio item or a non-empty stored playlist.
        val hasPlayerContent = audioController.currentItem() != null || !sharedPrefs.getPlaylist().isNullOrEmpty()
        miniPlayerVisible = shouldShowMiniPlayer(hasPlayerContent)
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
        // Pairs with the unregister in onPause. A sticky OpenProgramEvent posted while paused is
        // delivered during this call.
        eventBus.register(this)
        // Runs once: later resumes find viewPager set and skip the setup.
        if (viewPager == null) {
            viewPager = homeFragment.getViewPager()
            tabLayout = footerFragment.getTabLayout()
            setupTabs()
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null) {
            val activeNotifications = notificationManager.activeNotifications
            // Clear a lone leftover notification with id 0
            if (activeNotifications.size == 1 && activeNotifications[0].id == 0) {
                notificationManager.cancel(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any @Inject field is used, starting with audioController
        // below.
        BNRApplication.appComponent?.inject(this)
        setSupportActionBar(_binding.toolbar)

        // The ads SDK starts initializing, and its completion callback is ignored.
        MobileAds.initialize(this) {
        }

        audioController.addListener(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        startBackgroundServices()

        recycledViewPool = RecyclerView.RecycledViewPool()
        recycledViewPool!!.setMaxRecycledViews(1, 10)

        val fm = supportFragmentManager
        // After recreation the fragment manager has already restored the fragments, so they are
        // found by container id instead of being added a second time.
        if (savedInstanceState != null) {
            homeFragment = fm.findFragmentById(R.id.content) as HomeFragment
            footerFragment = fm.findFragmentById(R.id.footer) as FooterFragment
            restoredFromState = true
        } else {
            // A fresh start adds the mini player, footer and home fragments in one transaction and
            // runs it at once, so they exist before the first onResumeFragments reads them.
            homeFragment = HomeFragment.forInitialRadioState(settings.initialRadioState())
            footerFragment = FooterFragment()

            val miniPlayerFragment = NotificationModel()

            val ft = fm.beginTransaction()
            ft.add(R.id.mini_player, miniPlayerFragment)
            ft.add(R.id.footer, footerFragment)
            ft.replace(R.id.content, homeFragment, "HOME_FRAGMENT_TAG")
            ft.commit()
            fm.executePendingTransactions()

            restoredFromState = false
        }

        ratingModel.attach(this)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        sharedPrefs = SharedPrefs(this)
        // Removed again in onDestroy; a change to any key recomputes mini player visibility.
        sharedPrefs.registerListener(this)

        requestPostNotificationsPermission()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_activity_menu, menu)
        this.menu = menu
        // Sets up the search action view: full width, a hint, and a close button whose visibility
        // follows whether there is text.
        searchView = menu.findItem(R.id.actionSearch).actionView as SearchView
        searchView?.maxWidth = Integer.MAX_VALUE
        val closeButton: ImageView? = searchView?.findViewById(R.id.search_close_btn)
        searchView?.queryHint = getString(R.string.search_hint)

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Compares against the previous query. Shrinking to empty, for example from "ab" to
            // "", clears the results and hides the close button; non-empty text searches live and
            // shows the button. An empty query with nothing before it only updates searchQuery.
            override fun onQueryTextChange(query: String?): Boolean {
                val currentLength = searchQuery?.length ?: 0
                val queryLength = query?.length ?: 0
                if (currentLength > queryLength && query != null && query.isEmpty()) {
                    (supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG") as? SearchFragment)?.search(null)
                    closeButton?.visibility = View.GONE
                    closeButton?.setImageDrawable(null)
                } else if (query != null && query.isNotEmpty()) {
                    (supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG") as? SearchFragment)?.search(
                        query
                    )
                    closeButton?.setImageDrawable(resources.getDrawable(R.drawable.ic_close))
                    closeButton?.visibility = View.VISIBLE
                }

                searchQuery = query
                return true
            }

            // Returning false leaves submit to the SearchView's default handling; results already
            // come from text changes.
            override fun onQueryTextSubmit(newText: String?): Boolean {
                return false
            }
        })
        closeButton?.visibility = View.GONE
        closeButton?.setImageDrawable(null)
        // Opening search hides the close button, shows the keyboard and pushes the search screen.
        // 30 ms later it asks that screen for an empty search; the commit is asynchronous, and the
        // delay lets the tag lookup find the fragment.
        searchView?.setOnSearchClickListener { view ->
            closeButton?.visibility = View.GONE
            closeButton?.setImageDrawable(null)
            showSearchKeyboard(view.findFocus())
            showFragment(SearchFragment(), "SEARCH_FRAGMENT_TAG")
            Handler(Looper.getMainLooper()).postDelayed({
                (supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG") as? SearchFragment)?.search(null)
            }, 30L)
        }

        // On focus loss, close button visibility is set in a posted message so it reflects the
        // settled query text.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                Handler(Looper.getMainLooper()).post {
                    closeButton?.visibility =
                        if (searchView?.query.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }

        // With text, the close button clears the query, whether or not it is fully selected. With
        // an empty query it collapses search, pops through the base back handling, restores footer
        // and mini player, and sets the podcasts title.
        closeButton?.setOnClickListener {
            val searchText: EditText? = searchView?.findViewById(R.id.search_src_text)
            searchView?.query?.let { query ->
                if (searchText != null && query.isNotEmpty() && searchText.selectionStart == 0 && searchText.selectionEnd == query.length) {
                    searchView?.setQuery(null, false)
                } else if (query.isNotEmpty()) {
                    searchView!!.setQuery(null, false)
                } else {
                    searchView?.onActionViewCollapsed()
                    // Calling the superclass skips this class's search- and category-aware back
                    // logic.
                    super@MainActivity.onBackPressed()
                    _binding.footer.visibility = View.VISIBLE
                    _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
                    setTitle(getString(R.string.tab_title_podcasts))
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The up arrow goes through onBackPressed, so up and back share the same search and title
        // handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (itemId == R.id.actionSettings) {
            showFragment(SettingsFragment(), "SETTINGS_FRAGMENT_TAG")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Releases the pool, audio listener, consent library and preference listener. It also drops
     * the stored spinner_item entry, as onPause does.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (recycledViewPool != null) {
            recycledViewPool!!.clear()
        }
        audioController.clearListener()
        spConsentLib.dispose()
        val prefs = getSharedPreferences("Position", Context.MODE_PRIVATE)
        prefs.edit().remove("spinner_item").commit()
        sharedPrefs.unregisterListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Before setupTabs has run there is no pager to navigate, so the intent is parked for
        // setupTabs.
        if (null != viewPager) {
            handleIntent(intent)
        } else {
            pendingIntent = intent
        }
    }

    /**
     * Opens the full player with request code 0, so its result reaches onActivityResult; it slides
     * up over a fade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenPlayerFragmentEvent(event: OpenPlayerEvent?) {
        startActivityForResult(Intent(this, PlayerActivity::class.java), 0)
        overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out)
    }

    /**
     * Sticky, so an event posted while unregistered, for example from onActivityResult, arrives on
     * the next register. Removing it first stops a later register from opening the program again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOpenProgramDetailEvent(event: OpenProgramEvent) {
        eventBus.removeStickyEvent(event)
        val showGUID = event.guid
        val tabIndex = event.position
        val nShow: ShowV2? = showModel.findShow(showGUID)
        // Opens only when either model knows the GUID, otherwise a load error toast is shown. The
        // event's position is used as the podcast screen's tab index.
        if ((nShow ?: playlistModel.findShow(showGUID)) != null) {
            BNRApplication.appComponent?.tracker()?.trackShow(showGUID, "Alle podcasts")
            showFragment(PodcastFragment.forShow(showGUID, tabIndex), "PODCAST_FRAGMENT_TAG")
        } else {
            Toast.makeText(this, R.string.details_loading_error, Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArticleClickedEvent(event: ArticleClickedEvent) {
        val guid = event.article.guid
        val position = event.position
        showFragment(ArticleFragment.forGuid(guid, position), "ARTICLE_FRAGMENT_TAG")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareEvent(event: ShareEvent) {
        throw NullPointerException()
    }

    override fun onBackPressed() {
        // When the title equals the chosen category, back leaves the category inside the search
        // screen: results reset, the search item shows again and the SearchView expands. The
        // fragment stack is not popped.
        if (!title.isNullOrEmpty() && title == currentCategory) {
            supportFragmentManager.findFragmentByTag("SEARCH_FRAGMENT_TAG")?.let {searchFragment ->
                (searchFragment as? SearchFragment)?.let {mSearchFragment ->
                    mSearchFragment.search(null)
                    currentCategory = null
                    setTitle(null)
                    menu?.findItem(R.id.actionSearch)?.isVisible = true
                    searchView?.setIconified(false)
                }
            }
        }  else {
            // An expanded SearchView is collapsed and search reset before popping, and the up
            // arrow is turned off.
            if (null != searchView && !searchView!!.isIconified) {
                searchView?.setIconified(true)
                resetSearch()
                super.onBackPressed()
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            } else {
                resetSearch()
                super.onBackPressed()

                // After the pop, the up arrow stays only if a settings, episode detail or podcast
                // screen is still present.
                if (supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") == null &&
                    supportFragmentManager.findFragmentByTag("EPISODE_DETAIL_FRAGMENT_TAG") == null &&
                    supportFragmentManager.findFragmentByTag("PODCAST_FRAGMENT_TAG") == null) {
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                } else {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
            }

            updateMenuItems()

            // The podcast screen clears the title in showFragment, so the tab title is restored
            // only when no podcast screen remains.
            if (supportFragmentManager.findFragmentByTag("PODCAST_FRAGMENT_TAG") == null) {
                tabLayout?.let {tabLayout ->
                    updateTitle(tabLayout.selectedTabPosition, false) }
            }
            // Called without a tag, so it judges the fragments left after the pop.
            updateToolbarSeparator()
        }
    }

    override fun openRadioTab() {
        homeFragment.getViewPager().setCurrentItem(0, false)
    }

    override fun reloadPodcasts() {
        (homeFragment.getPagerAdapter().getFragment(1) as? PodcastsTabFragment)?.reload()
    }

    override fun openEpisode(id: String, episodeIndex: Int) {
        BNRApplication.appComponent?.tracker()?.trackEpisode(id)
        showFragment(EpisodeDetailFragment.forGuid(id, episodeIndex), "EPISODE_DETAIL_FRAGMENT_TAG")
        // Set here because showFragment does not enable the up arrow for the episode detail tag.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showPodcast(id: String, tabIndex: Int, title: String?) {
        showFragment(PodcastFragment.forShow(id, tabIndex), "PODCAST_FRAGMENT_TAG")
        BNRApplication.appComponent?.tracker()?.trackShow(id, title)
        if (inputMethodManager != null)
            inputMethodManager!!.hideSoftInputFromWindow(
                searchView?.windowToken,
                0
            )
        // Clears search state as onTabSelected does; footer and mini player were already restored
        // by showFragment for the podcast tag.
        searchActive = false
    }

    override fun openFragment(fragment: Fragment, tag: String, title: Int) {
        showFragment(fragment, tag, title)
    }

    /**
     * Puts the category in the title, where onBackPressed later compares it, and hides both menu
     * items until updateMenuItems runs after back.
     */
    override fun onCategorySelected(category: String) {
        resetSearch()
        currentCategory = category
        setTitle(category)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val settingsMenuItem: MenuItem? = menu?.findItem(R.id.actionSettings)
        settingsMenuItem?.isVisible = false
        val searchMenuItem: MenuItem? = menu?.findItem(R.id.actionSearch)
        searchMenuItem?.isVisible = false
    }

    /**
     * Collapses search and gives footer and mini player back, using the stored visibility rather
     * than recomputing it.
     */
    private fun resetSearch() {
        searchActive = false
        if (null != inputMethodManager) {
            inputMethodManager
                    ?.hideSoftInputFromWindow(searchView?.windowToken, 0)
        }
        searchView?.setIconified(true)
        _binding.footer.visibility = View.VISIBLE
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

    override fun onProgress(item: PlaylistItem, position: Long, duration: Long) {

    }

    override fun onPlaybackStarted(item: PlaylistItem) {
        // Start, load and pause all count as content present; an active search still keeps the
        // mini player hidden.
        miniPlayerVisible = shouldShowMiniPlayer(true)
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

    override fun onItemLoaded(item: PlaylistItem) {
        miniPlayerVisible = shouldShowMiniPlayer(true)
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

    override fun onPlaybackPaused(item: PlaylistItem) {
        miniPlayerVisible = shouldShowMiniPlayer(true)
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the first call also builds the lazy consent library.
        spConsentLib.loadMessage()
    }

    override fun onStart() {
        super.onStart()
        // The cast button is wired only when cast is available. A RuntimeException during setup is
        // logged, and the button stays unconfigured.
        if (CastHelper.isCastAvailable(this)) {
            try {
                CastButtonFactory.setUpMediaRouteButton(applicationContext, _binding.castButton)
            } catch (e: RuntimeException) {
                Timber.w("MediaRouteButton can't be setup")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        serviceConnection?.let {
            unbindService(it)
            serviceConnection = null
        }
    }

    override fun onPlaybackStopped(item: PlaylistItem?) {
        // Stopping always hides the mini player without checking the stored playlist; a later
        // resume or preference change can show it again.
        miniPlayerVisible = false
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

    override fun update(observable: Observable, o: Any) {

    }

    override fun onPause() {
        super.onPause()
        // After this, subscriber methods stop firing until onResumeFragments registers again.
        eventBus.unregister(this)
        val prefs = getSharedPreferences("Position", Context.MODE_PRIVATE)
        prefs.edit().remove("spinner_item").commit()
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        var isUserChanged = true
        if (key != null && key == "playlist_key") {
            isUserChanged = false
        }
        // Runs for any key. A null playlist counts as size 0, so the mini player then hides.
        val playlist = sharedPrefs.getPlaylist()
        miniPlayerVisible = shouldShowMiniPlayer((playlist?.size?:0) > 0)
        _binding.miniPlayer.visibility = if (miniPlayerVisible) View.VISIBLE else View.GONE
    }

   override fun onOpenPlayer() {
       // Opens the full player with action open and request code 0, so its result reaches
       // onActivityResult.
       startActivityForResult(Intent(this, PlayerActivity::class.java).apply { action = "open" }, 0)
       overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out)
   }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 0 comes from the player launches. Result codes 11001, 11002 and 11003 open
        // settings, downloads or a podcast, and RESULT_OK opens a program by GUID; other codes do
        // nothing.
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    11002 -> {
                        openFragment(
                                DownloadFragment(),
                                "downloadFragment",
                                R.string.downloads
                        )
                    }
                    RESULT_OK -> {
                        // A null or empty GUID posts nothing.
                        val guid = data?.getStringExtra("GUID")
                        if (!TextUtils.isEmpty(guid))
                            // Posted sticky because results arrive before the activity resumes and
                            // registers; onOpenProgramDetailEvent receives it once
                            // onResumeFragments registers.
                            eventBus.postSticky(OpenProgramEvent(guid!!, 0))
                    }
                    11001 -> {
                        showFragment(SettingsFragment(), "SETTINGS_FRAGMENT_TAG")
                    }
                    11003 -> {
                        // Needs data and a GUID; the episode title extra may be null and is only
                        // used for tracking.
                        if (data != null) {
                            data.getStringExtra("GUID")?.let {
                                showPodcast(it, 0, data.getStringExtra("EPISODE_TITLE"))
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
