package nl.fd.bnr.main

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import java.nio.file.Path
import java.time.Duration
import nl.fd.bnr.ApiBackend
import nl.fd.bnr.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * MainActivity started as the launcher does (or restored from [state]), with the backend stand-in
 * serving [data] as the app's api_base_url.
 */
class MainScreen(data: Path, intent: Intent = Intent(), state: Bundle? = null) : AutoCloseable {
    /**
     * Created before the activity, so the backend is already serving when setup() runs onCreate.
     */
    private val backend = ApiBackend(data)
    val controller: ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).run { if (state == null) setup() else setup(state) }
    val activity: MainActivity = controller.get()

    /** The activity receives [intent] as a running activity does (onNewIntent). */
    fun newIntent(intent: Intent) {
        controller.newIntent(intent)
    }

    /** The toolbar's search field (the menu's actionSearch). */
    val searchView: SearchView
        get() = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.actionSearch).actionView as SearchView

    fun fragment(tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    fun texts(fragment: Fragment?) = rows(fragment).map { it.text.toString() }

    override fun close() {
        // The activity goes down before the backend, so requests made during teardown still have a
        // server.
        controller.pause().stop().destroy()
        backend.close()
    }
}

/** The text rows a page shows. */
fun rows(fragment: Fragment?): List<TextView> {
    // A null fragment, a fragment without a view, or any other layout gives an empty list.
    val column = (fragment?.view as? ScrollView)?.getChildAt(0) as? LinearLayout ?: return emptyList()
    // Every child is cast to TextView; a child of another type throws.
    return (0 until column.childCount).map { column.getChildAt(it) as TextView }
}

/** Runs the main looper until [done] holds (the backend answers on other threads). */
fun waitFor(done: () -> Boolean) {
    // A 10-second wall-clock limit: each round moves the shadow looper 50 ms on and sleeps 10 ms
    // of real time so the backend threads can answer.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
