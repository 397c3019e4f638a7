package home

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nl.fd.bnr.R

/**
 * Fills the footer's tabs (radio, podcasts, news: an icon and a label each) and keeps them and the
 * pager on the same page.
 */
class TabLayoutHelper(private val tabLayout: TabLayout, viewPager: ViewPager) {

    init {
        // One custom tab is added per icon, before updateTabs fills them.
        repeat(ICONS.size) { tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_item)) }
        updateTabs()
        // The two listeners keep the views in step: a tab tap moves the pager, and a page change
        // selects the tab.
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
    }

    /** Sets each tab's icon and label again. */
    fun updateTabs() {
        for (position in ICONS.indices) {
            val view = tabLayout.getTabAt(position)?.customView ?: continue
            view.findViewById<ImageView>(R.id.icon).setImageResource(ICONS[position])
            // Before initialize, labels is empty, so getOrNull gives null and the label stays
            // blank.
            view.findViewById<TextView>(R.id.label).text = labels.getOrNull(position)
        }
    }

    companion object {
        private val ICONS = intArrayOf(R.drawable.ic_tab_radio, R.drawable.ic_tab_podcasts, R.drawable.ic_tab_news)
        /**
         * The labels are shared by every helper. initialize must run before updateTabs, or no
         * labels are shown.
         */
        private var labels: List<String> = emptyList()

        /** Reads the tab labels from the resources of [context]. */
        fun initialize(context: Context?) {
            // A null context leaves the earlier labels in place.
            context ?: return
            labels = listOf(R.string.tab_title_radio, R.string.tab_title_podcasts, R.string.tab_title_news).map { context.getString(it) }
        }
    }
}
