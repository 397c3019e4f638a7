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

        /** With [attachToParent], root is the inflated layout, added to [parent]. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.item_follow_icon, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
