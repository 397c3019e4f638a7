package base

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.fd.bnr.R

/**
 * A page that shows a column of text rows, such as a list of shows or an article's paragraphs.
 */
abstract class RowsFragment : Fragment() {
    protected lateinit var rows: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each new view gets a new, empty column. Rows from an earlier view are not kept.
        rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.neutral_0))
            addView(rows)
        }
    }

    /** Shows one row per label; a tap on a row calls [onClick] with its index. */
    protected fun showRows(labels: List<String>, onClick: ((Int) -> Unit)? = null) {
        // Earlier rows are removed, so calling this again replaces the rows rather than appending.
        rows.removeAllViews()
        labels.forEachIndexed { index, label ->
            rows.addView(TextView(requireContext()).apply {
                text = label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(context, R.color.neutral_900))
                // This is 16dp in pixels. For example, at density 2.0 it is 32 px.
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                // Without onClick, the rows ignore taps.
                if (onClick != null) setOnClickListener { onClick(index) }
            })
        }
    }

    /** Runs [block] on the main thread while the view exists; without a view, onViewCreated loads. */
    protected fun load(block: suspend () -> Unit) {
        // viewLifecycleOwner throws while there is no view, so the block is skipped instead.
        if (view == null) return
        // The block runs on the main dispatcher and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { block() }
    }
}
