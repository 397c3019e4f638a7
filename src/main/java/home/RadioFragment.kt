/*
 * Shows two fixed, untappable rows, the station and its live label, from string resources.
 */
package home

import android.os.Bundle
import android.view.View
import base.RowsFragment
import nl.fd.bnr.R

/**
 * The radio tab: the live station.
 */
class RadioFragment : RowsFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        showRows(listOf(getString(R.string.radio_station), getString(R.string.radio_live)))
}
