/*
 * Looks up activity_main's views once, in the constructor, and keeps them as fields for the
 * activity.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.mediarouter.app.MediaRouteButton
import nl.fd.bnr.R

/** The views of activity_main, one field per id. */
class ActivityMainBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val castButton: MediaRouteButton = root.findViewById(R.id.cast_button)
    val toolbarSeparator: View = root.findViewById(R.id.toolbar_separator)
    val content: FrameLayout = root.findViewById(R.id.content)
    val miniPlayer: FrameLayout = root.findViewById(R.id.mini_player)
    val footer: FrameLayout = root.findViewById(R.id.footer)

    companion object {
        // @JvmStatic makes bind a static Java method, which BaseActivity needs because it calls
        // bind by reflection with a null receiver.
        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(view)
    }
}
