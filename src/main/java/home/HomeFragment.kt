package home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import news.NewsFragment
import nl.fd.bnr.R
import nl.fd.bnr.main.CustomViewPager
import podcasts.PodcastsTabFragment

/**
 * The main screen's pages: radio, podcasts and news, in a pager that only code moves.
 */
class HomeFragment : Fragment() {
    private lateinit var viewPager: CustomViewPager
    private lateinit var pagerAdapter: PagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        viewPager = view.findViewById(R.id.view_pager)
        pagerAdapter = PagerAdapter(childFragmentManager)
        // With three pages, a limit of 2 keeps every page's view once it has been made.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        return view
    }

    /**
     * The pager and adapter exist only after onCreateView. Before that, these getters throw.
     */
    fun getViewPager(): CustomViewPager = viewPager

    fun getPagerAdapter(): PagerAdapter = pagerAdapter

    class PagerAdapter(private val fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * This must match getItem and the footer's three tabs. Any position above 1 gives news.
         */
        override fun getCount() = 3

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> RadioFragment()
            1 -> PodcastsTabFragment()
            else -> NewsFragment()
        }

        /** The page at [position], once the pager has made it. */
        fun getFragment(position: Int): Fragment? =
            fragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$position")
    }

    companion object {
        const val INITIAL_RADIO_STATE = "initial_radio_state"

        /** [playing]: the user's setting that the radio starts playing (kept for the radio page). */
        fun forInitialRadioState(playing: Boolean) = HomeFragment().apply {
            arguments = bundleOf(INITIAL_RADIO_STATE to playing)
        }
    }
}
