package media

/**
 * AudioService's in-memory queue. AudioService replaces the whole model when items are added or
 * removed; the list itself is not changed.
 */
class PlaylistModel(val items: List<PlaylistItem>) {

    /**
     * This makes a queue of one item.
     */
    constructor(item: PlaylistItem) : this(listOf(item))

    /** The item after [item] (matched by id), or null when it is the last or not in the queue. */
    fun getNext(item: PlaylistItem): PlaylistItem? = indexOf(item).takeIf { it >= 0 }?.let { items.getOrNull(it + 1) }

    /** The item before [item] (matched by id), or null when it is the first or not in the queue. */
    fun getPrevious(item: PlaylistItem): PlaylistItem? = items.getOrNull(indexOf(item) - 1)

    /**
     * Items match by id, and the first match wins. For an item that is absent this gives -1, and
     * getPrevious then asks for index -2, which getOrNull turns into null.
     */
    private fun indexOf(item: PlaylistItem) = items.indexOfFirst { it.id == item.id }
}
