/*
 * Holds item_onboarding_tag's follow button, text and icon views, found once on the inflated root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nl.fd.bnr.R

/** The views of item_onboarding_tag, one field per id. */
class ItemOnboardingTagBinding private constructor(val root: View) {
    val followButton: View = root.findViewById(R.id.follow_button)
    val followText: TextView = root.findViewById(R.id.follow_text)
    val followIcon: ImageView = root.findViewById(R.id.follow_icon)

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemOnboardingTagBinding(view)

        // With attachToParent false the caller adds root itself; with a null parent the layout is
        // inflated without a parent's layout params.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflateRoot(R.layout.item_onboarding_tag, parent, attachToParent))
    }
}
