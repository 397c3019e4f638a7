/*
 * Looks up activity_player's views once, in the constructor, and holds them for the player screen.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.mediarouter.app.MediaRouteButton
import nl.fd.bnr.R

/** The views of activity_player, one field per id. */
class ActivityPlayerBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val closeButton: ImageButton = root.findViewById(R.id.close_button)
    val shareIcon: ImageView = root.findViewById(R.id.share_icon)
    val castButton: MediaRouteButton = root.findViewById(R.id.cast_button)
    val content: FrameLayout = root.findViewById(R.id.content)

    companion object {
        // Static through @JvmStatic, because BaseActivity finds bind by reflection and invokes it
        // without an instance.
        @JvmStatic
        fun bind(view: View) = ActivityPlayerBinding(view)
    }
}
