/*
 * Holds item_follow_icon's container and icon, found once on the root, and offers inflating and
 * binding in one call.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import nl.fd.bnr.R

/** The views of item_follow_icon, one field per id. */
class ItemFollowIconBinding private constructor(val root: View) {
    val container: View = root.findViewById(R.id.container)
    val icon: ImageView = root.findViewById(R.id.icon)

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemFollowIconBinding(view)

        // inflateRoot inflates unattached, then adds the view to parent only when attachToParent
        // is true.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflateRoot(R.layout.item_follow_icon, parent, attachToParent))
    }
}
