/*
 * Checks the app's custom views and layout helpers on their own, each built straight from the
 * application context with no activity. Shows come from JSON through Gson, so a missing field such
 * as channel stays unset, as it would from the API. Native graphics mode makes drawables render
 * real pixels, which icon() samples to tell which favourite drawable a view shows after each bind
 * and tap.
 */
package nl.fd.bnr.main

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.flexbox.FlexDirection
import com.google.gson.Gson
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.ShowV2
import nl.fd.bnr.misc.DisableScrollFlexboxLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A show as the API hands it (Gson leaves out what the JSON lacks). */
    private fun show(json: String) = Gson().fromJson(json, ShowV2::class.java)

    /** The favourite icon shown, told by its shape: a ring, a circle (selected) or a square. */
    private fun icon(view: ImageView): String {
        // Scaling every drawable to the same 24 by 24 bitmap makes the sampled coordinates mean
        // the same for each icon.
        val bitmap = view.drawable.toBitmap(24, 24)
        // Order matters: a ring is also transparent in the corner, so the centre must be tested
        // first or a ring would read as selected.
        return when {
            Color.alpha(bitmap.getPixel(12, 12)) == 0 -> "empty"
            Color.alpha(bitmap.getPixel(4, 4)) == 0 -> "selected"
            else -> "default"
        }
    }

    @Test
    fun buttonWithLoadingShowsLabelIconAndLoading() {
        val button = ButtonWithLoading(context)
        var clicks = 0
        button.setText("Downloaden")
        button.setIcon(R.drawable.ic_favorite_default)
        button.setOnClickListener { clicks++ }
        assertEquals("Downloaden", button.binding.label.text.toString())
        assertTrue(button.binding.icon.drawable != null)

        // Loading hides the icon with INVISIBLE, keeping its space, but ending the loading removes
        // the spinner with GONE.
        button.setLoadingVisible(true)
        assertEquals(View.VISIBLE, button.binding.loading.visibility)
        assertEquals(View.INVISIBLE, button.binding.icon.visibility)
        button.setLoadingVisible(false)
        assertEquals(View.GONE, button.binding.loading.visibility)
        assertEquals(View.VISIBLE, button.binding.icon.visibility)

        // The inflated layout hangs directly under the button, and a click on that root reaches
        // the listener set on the button exactly once.
        assertTrue(button.binding.root.parent === button)
        button.binding.root.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun followIconFlipsOnTapOnlyWhenClickableAndAlwaysCallsBack() {
        val view = FollowIconView(context)
        val show = show("""{"id": "s1", "channel": "zakelijk"}""")
        val clicked = mutableListOf<ShowV2>()
        // With both leading flags true the icon starts as a ring and each tap on the container
        // toggles it.
        view.bind(show, true, true, false) { clicked += it }
        assertEquals("empty", icon(view.binding.icon))
        view.binding.container.performClick()
        assertEquals("selected", icon(view.binding.icon))
        view.binding.container.performClick()
        assertEquals("empty", icon(view.binding.icon))

        // With those flags false the icon stays the square even after a tap, yet the callback
        // still fires, so three taps give three entries.
        view.bind(show, false, false, false) { clicked += it }
        assertEquals("default", icon(view.binding.icon))
        view.binding.container.performClick()
        assertEquals("default", icon(view.binding.icon))
        assertEquals(listOf(show, show, show), clicked)
    }

    @Test
    fun followShowFlipsTextAndIconOnTapAndHidesForAShowWithoutChannel() {
        val view = FollowShowView(context)
        val clicked = mutableListOf<ShowV2>()
        // A show parsed without a channel hides the follow button; no tap happens here, so nothing
        // is added to clicked.
        view.bind(show("""{"id": "s2"}"""), { clicked += it }, false)
        assertEquals(View.GONE, view.binding.followButton.visibility)

        val show = show("""{"id": "s1", "channel": "zakelijk"}""")
        view.bind(show, { clicked += it }, false)
        assertEquals(View.VISIBLE, view.binding.followButton.visibility)
        assertEquals(context.getString(R.string.follow_podcast), view.binding.followText.text.toString())
        assertEquals("empty", icon(view.binding.followIcon))
        // Each tap flips both the label and the icon together, and two taps leave exactly two
        // callback entries.
        view.binding.followButton.performClick()
        assertEquals(context.getString(R.string.followed), view.binding.followText.text.toString())
        assertEquals("selected", icon(view.binding.followIcon))
        view.binding.followButton.performClick()
        assertEquals(context.getString(R.string.follow_podcast), view.binding.followText.text.toString())
        assertEquals(listOf(show, show), clicked)
    }

    @Test
    fun flexboxLayoutManagerScrollsAlongItsCrossAxis() {
        // no attributes: a vertical list, so the main axis is a column, and lines wrap
        val manager = DisableScrollFlexboxLayoutManager(context, null, 0, 0)
        // The manager is attached to a RecyclerView before its scroll directions are queried.
        RecyclerView(context).layoutManager = manager
        assertTrue(manager.canScrollHorizontally())
        assertFalse(manager.canScrollVertically())
        // Switching to ROW moves the wrap axis, so only vertical scrolling remains.
        manager.flexDirection = FlexDirection.ROW
        assertTrue(manager.canScrollVertically())
        assertFalse(manager.canScrollHorizontally())
    }

    @Test
    fun customViewPagerIgnoresSwipes() {
        // Three plain views are enough for the pager to have pages to move to.
        val pager = CustomViewPager(context, null)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.layout(0, 0, 400, 400)
        val now = SystemClock.uptimeMillis()
        // A drag from x 350 to x 50 across the 400 px page would normally turn to the next page;
        // here neither handler may consume any of the three events.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 350f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 50f)) {
            val event = MotionEvent.obtain(now, now, action, x, 200f, 0)
            assertFalse(pager.onInterceptTouchEvent(event) || pager.onTouchEvent(event))
            pager.dispatchTouchEvent(event)
        }
        assertEquals(0, pager.currentItem)
        // Paging from code still works, so only touch input is ignored.
        pager.currentItem = 2
        assertEquals(2, pager.currentItem)
    }
}
