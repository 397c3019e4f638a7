/*
 * Holds item_loading_button's label, icon and progress views, found once on the root when the
 * binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import nl.fd.bnr.R

/** The views of item_loading_button, one field per id. */
class ItemLoadingButtonBinding private constructor(val root: View) {
    val label: TextView = root.findViewById(R.id.label)
    val icon: ImageView = root.findViewById(R.id.icon)
    val loading: ProgressBar = root.findViewById(R.id.loading)

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemLoadingButtonBinding(view)

        // Inflates without attaching, adds the view to parent only when attachToParent is true and
        // parent is not null, then binds the result.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflateRoot(R.layout.item_loading_button, parent, attachToParent))
    }
}
