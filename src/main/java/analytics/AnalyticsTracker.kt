package analytics

import javax.inject.Inject
import javax.inject.Singleton
import media.PlaylistItem
import timber.log.Timber

/**
 * The app's tracker (the component's tracker() and getAudioTracker()). Analytics is a service this
 * machine lacks, so each event goes to the log.
 */
@Singleton
class AnalyticsTracker @Inject constructor() {

    fun track(event: String, vararg values: Pair<String, Any?>) {
        // Each pair logs as "key=value", joined by ", ", and a null value prints as "null". For
        // example, track("episode", "id" to "a1") logs "episode id=a1".
        Timber.tag("Analytics").i("%s %s", event, values.joinToString { "${it.first}=${it.second}" })
    }

    /** [action] is the consent library's action, logged as it prints itself. */
    fun trackConsent(action: Any?, event: String, label: String) = track(event, "label" to label, "action" to action)

    fun trackNotificationOpened(label: String?) = track("notification_opened", "label" to label)

    fun trackTabSelected(position: Int) = track("tab_selected", "position" to position)

    fun trackShow(guid: String?, title: String?) = track("show", "guid" to guid, "title" to title)

    fun trackEpisode(id: String?) = track("episode", "id" to id)

    fun trackArticle(id: Int, title: String?, section: String, source: String) =
        track("article", "id" to id, "title" to title, "section" to section, "source" to source)

    /**
     * A null item is still logged, as id=null.
     */
    fun trackPlay(item: PlaylistItem?, position: Long?, source: String) =
        track("play", "id" to item?.id, "position" to position, "source" to source)

    /**
     * Unlike trackPlay, the item is never null here.
     */
    fun trackNext(item: PlaylistItem, position: Long) = track("next", "id" to item.id, "position" to position)

    fun trackPrevious(item: PlaylistItem, position: Long) = track("previous", "id" to item.id, "position" to position)
}
