/*
 * Inflates fragment_footer, whose root is a TabLayout, and hands that TabLayout out so the tabs
 * can be filled elsewhere.
 */
package home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import nl.fd.bnr.R

/**
 * The footer with the tabs (filled by [TabLayoutHelper]).
 */
class FooterFragment : Fragment() {
    private lateinit var tabLayout: TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tabLayout = inflater.inflate(R.layout.fragment_footer, container, false) as TabLayout
        return tabLayout
    }

    /**
     * Valid only after onCreateView; before it, the lateinit field throws.
     */
    fun getTabLayout(): TabLayout = tabLayout
}
